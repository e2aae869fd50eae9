package app.rater;

import android.media.audiofx.LoudnessEnhancer;

/**
 * Boosts loudness with LoudnessEnhancer effects: one on the output mix (session 0) and one on the
 * last player session handed in. The effects are kept here so they last as long as the service.
 */
public class BoostController {

    // Target gain in millibels at full strength (100).
    private static final int MAX_GAIN_MB = 1000;

    private static LoudnessEnhancer global;
    private static LoudnessEnhancer session;
    private static int sessionId;

    private static LoudnessEnhancer global() {
        if (global == null)
            global = new LoudnessEnhancer(0);
        return global;
    }

    /** Sets the global effect's target gain from a 0-100 strength. */
    public static void setStrength(int gain) {
        // Integer math: strength 50 gives 500 mB and 33 gives 330 mB. Nothing clamps the input, so
        // values above 100 go past MAX_GAIN_MB.
        global().setTargetGain(gain * MAX_GAIN_MB / 100);
    }

    /** Enables the global effect above 0 and disables it at 0. */
    public static void applyStrength(int gain) {
        global().setEnabled(gain > 0);
    }

    /** Boosts one audio session; a new session replaces the effect on the old one. */
    public static void applyToSession(int gain, int id) {
        // A new effect is built only when the id changes. The previous one is released first so
        // its native resources are freed.
        if (session == null || sessionId != id) {
            if (session != null)
                session.release();
            session = new LoudnessEnhancer(id);
            sessionId = id;
        }
        session.setTargetGain(gain * MAX_GAIN_MB / 100);
        session.setEnabled(gain > 0);
    }
}
