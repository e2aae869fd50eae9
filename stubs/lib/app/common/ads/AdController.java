package lib.app.common.ads;

import android.app.Activity;
import android.util.Log;

import app.rater.AppRater;

/**
 * Stand-in for the ad library's controller: ads are not rebuilt, each call only logs. Back press
 * hands the decision to the rater.
 */
public class AdController {

    private static final String TAG = "AdController";

    public interface Listener {
    }

    public AdController(Activity activity, Listener listener) {
    }

    public void load() {
        Log.i(TAG, "load");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void onToggle() {
        Log.i(TAG, "onToggle");
    }

    /** Returns true when the screen may close, which is when the rater lets the caller proceed. */
    public boolean onBackPressed(AppRater rater) {
        return rater.shouldShowRateDialog();
    }
}
