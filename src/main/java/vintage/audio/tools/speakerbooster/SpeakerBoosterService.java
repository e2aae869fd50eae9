/*
 * On each start command, the service reads "bosstActive" from the "VATSpk" preferences. It passes
 * gain 100 to BoostController when the flag is true or missing, and 0 otherwise. When
 * SessionIdReceiver has stored a nonzero "audioSession", the same gain is also applied to that
 * session.
 */
package vintage.audio.tools.speakerbooster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import app.rater.BoostController;

public class SpeakerBoosterService extends Service {

    /**
     * Static and shared. initialize must run before applyBoost, so onStartCommand calls it again
     * on every start.
     */
    private static SharedPreferences prefs;

    public SpeakerBoosterService() {
    }

    private static void applyBoost(int gain) {
        int session = prefs.getInt("audioSession", 0);
        BoostController.setStrength(gain);
        BoostController.applyStrength(gain);
        if (session != 0)
            BoostController.applyToSession(gain, session);
    }

    public static void initialize(Context context) {
        prefs = context.getSharedPreferences("VATSpk", 0);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        initialize(this);
    }

    public void onDestroy() {
    }

    public int onStartCommand(Intent intent, int i, int j) {
        int gain = 0;
        try {
            initialize(this);
            boolean flag = prefs.getBoolean("bosstActive", true);
            if (flag)
                gain = 100;
            applyBoost(gain);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }
}
