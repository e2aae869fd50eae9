/*
 * Runs the booster service and the session broadcast under Robolectric, then reads
 * BoostController's private static effects by reflection to check their state. The effects are
 * only seen through those fields, so the assertions also show which strength and session id
 * reached the controller.
 */
package vintage.audio.tools.speakerbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.rater.BoostController;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    /**
     * This is Android's standard action for a player opening an audio session. The test sends it
     * with or without the standard AUDIO_SESSION extra.
     */
    private static final String OPEN = "android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("VATSpk", 0);

    private static LoudnessEnhancer effect(String name) {
        // Reads a private static field directly, so the result is whatever effect the controller
        // holds, or null before its first use.
        return ReflectionHelpers.getStaticField(BoostController.class, name);
    }

    private static void runService() {
        // Creates the service and delivers one start with flags 0 and start id 1.
        Robolectric.buildService(SpeakerBoosterService.class).create().startCommand(0, 1);
    }

    @Test
    public void serviceBoostsTheOutputWhileTheBoosterIsOn() {
        runService();
        assertTrue(effect("global").getEnabled());
        // 1000 mB is full strength: 100 * 1000 / 100 in setStrength, so the default preferences
        // give strength 100.
        assertEquals(1000f, effect("global").getTargetGain(), 0f);

        // commit writes synchronously, so the next run sees the booster off, which gives strength
        // 0, a gain of 0 * 1000 / 100 = 0 and a disabled effect.
        prefs.edit().putBoolean("bosstActive", false).commit();
        runService();
        assertFalse(effect("global").getEnabled());
        assertEquals(0f, effect("global").getTargetGain(), 0f);
    }

    @Test
    public void sessionBroadcastBoostsThatSession() {
        app.sendBroadcast(new Intent(OPEN).putExtra("android.media.extra.AUDIO_SESSION", 42));
        // Idling the main looper runs the queued broadcast, so the receiver has stored the session
        // and started the service before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, prefs.getInt("audioSession", 0));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SpeakerBoosterService.class.getName(), started.getComponent().getClassName());
        runService();
        assertEquals(42, (int) ReflectionHelpers.getStaticField(BoostController.class, "sessionId"));
        assertTrue(effect("session").getEnabled());

        app.sendBroadcast(new Intent(OPEN));
        shadowOf(Looper.getMainLooper()).idle();
        // The -1 default proves a 0 was written when the broadcast carried no session extra.
        assertEquals(0, prefs.getInt("audioSession", -1));
    }
}
