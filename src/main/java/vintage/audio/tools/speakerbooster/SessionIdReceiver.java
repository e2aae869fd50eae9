/*
 * Handles broadcasts that carry an audio session id. It stores the id as "audioSession" in
 * "VATSpk" and starts SpeakerBoosterService, which applies the boost to that session.
 */
package vintage.audio.tools.speakerbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SessionIdReceiver extends BroadcastReceiver {

    public SessionIdReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        String action = null;
        int i = 0;
        try {
            action = intent.getAction();
            // A missing extra gives 0, which still overwrites the stored id and tells the service
            // there is no session.
            i = intent.getIntExtra("android.media.extra.AUDIO_SESSION", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("VATSpk", 0).edit();
        editor.putInt("audioSession", i);
        editor.apply();
        if (action != null)
            try {
                context.startService(new Intent(context, SpeakerBoosterService.class));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }
}
