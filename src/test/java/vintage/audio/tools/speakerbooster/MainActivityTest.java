/*
 * Drives MainActivity, SplashActivity and StartActivity through Robolectric and checks the effects
 * of each action through shadows: stream volumes in AudioManager, icons by drawable resource id,
 * the posted notification, vibration length, dialogs and the "VATSpk" and "apprater" preferences.
 * Calls to the stub AdController are counted through its log lines. Most tests begin from empty
 * preferences, which the app treats as a first run.
 */
package vintage.audio.tools.speakerbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("VATSpk", 0);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int icon(Activity activity, int id) {
        // The shadow records the resource a drawable was inflated from, so icons compare as
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(710927);
    }

    private long vibrated() {
        // Returns the duration of the last vibration requested, in milliseconds.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private static Intent next(Activity activity) {
        // Each call takes the next intent off the queue, so a second call returns the following
        // start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherAndNotificationEntriesOpenTheMainScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        start();
        // getSavedIntent recovers the intent wrapped in the notification's PendingIntent. Tapping
        // goes StartActivity, then SplashActivity, then MainActivity.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        Activity startActivity = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        assertEquals(SplashActivity.class.getName(), next(startActivity).getComponent().getClassName());
        assertTrue(startActivity.isFinishing());
    }

    @Test
    public void slidersAndIconsFollowTheStreamsWhileTheBoosterIsOff() {
        // The stream numbers are the AudioManager constants: 1 system, 2 ring, 3 music, 4 alarm
        // and 5 notification. The ring slider follows stream 1. With the booster off, the sliders
        // show these volumes instead of raising them.
        prefs.edit().putBoolean("bosstActive", false).commit();
        audio.setStreamVolume(1, 0, 0);
        audio.setStreamVolume(3, 5, 0);
        audio.setStreamVolume(4, 3, 0);
        MainActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        SeekBar ring = activity.findViewById(R.id.ringSeekBar);
        SeekBar media = activity.findViewById(R.id.mediaSeekBar);
        SeekBar alarm = activity.findViewById(R.id.alarmSeekBar);
        assertEquals(audio.getStreamMaxVolume(1), ring.getMax());
        assertEquals(0, ring.getProgress());
        assertEquals(audio.getStreamMaxVolume(3), media.getMax());
        assertEquals(5, media.getProgress());
        assertEquals(audio.getStreamMaxVolume(4), alarm.getMax());
        assertEquals(3, alarm.getProgress());
        assertEquals(R.drawable.ic_ring_muted, icon(activity, R.id.ringImageView));
        assertEquals(R.drawable.ic_media_sound, icon(activity, R.id.mediaImageView));
        assertEquals(R.drawable.ic_alarm_sound, icon(activity, R.id.alarmImageView));
        assertEquals(R.drawable.ic_onoff_custom, icon(activity, R.id.onOffImageView));
        assertNull(notification());
    }

    @Test
    public void onOffSwitchFlipsTheBooster() {
        // Media is set to 2 here so that the assertion below shows startup raising it.
        audio.setStreamVolume(3, 2, 0);
        MainActivity activity = start();
        // A first run starts with the booster on and the streams at their max.
        assertEquals(R.drawable.ic_onon_custom, icon(activity, R.id.onOffImageView));
        assertEquals(audio.getStreamMaxVolume(3), ((SeekBar) activity.findViewById(R.id.mediaSeekBar)).getProgress());
        assertEquals("Booster enabled", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        View onOff = activity.findViewById(R.id.onOffImageView);
        onOff.performClick();
        assertEquals(R.drawable.ic_onoff_custom, icon(activity, R.id.onOffImageView));
        assertFalse(prefs.getBoolean("bosstActive", true));
        assertNull(notification());
        // Turning the booster off vibrates for 50 ms and starts the service again so it can apply
        // the new state.
        assertEquals(50, vibrated());
        assertEquals(SpeakerBoosterService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Notification and ring are lowered first, so the loop below proves the second click
        // raises streams 4, 5, 2 and 1 back to their max.
        audio.setStreamVolume(5, 0, 0);
        audio.setStreamVolume(2, 0, 0);
        onOff.performClick();
        assertEquals(R.drawable.ic_onon_custom, icon(activity, R.id.onOffImageView));
        assertTrue(prefs.getBoolean("bosstActive", false));
        for (int stream : new int[] {4, 5, 2, 1})
            assertEquals(audio.getStreamMaxVolume(stream), audio.getStreamVolume(stream));
        assertEquals("Booster enabled", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void movingASliderSetsTheVolumeAndSwitchesTheBoosterOff() {
        MainActivity activity = start();
        SeekBar alarm = activity.findViewById(R.id.alarmSeekBar);
        // Moving any slider both sets that stream's volume and turns the booster off, which clears
        // the notification.
        alarm.setProgress(0);
        assertEquals(0, audio.getStreamVolume(4));
        assertEquals(R.drawable.ic_alarm_muted, icon(activity, R.id.alarmImageView));
        assertEquals(R.drawable.ic_onoff_custom, icon(activity, R.id.onOffImageView));
        assertFalse(prefs.getBoolean("bosstActive", true));
        assertNull(notification());
        // Robolectric's setProgress simulates no touch, so the end of a drag is sent by hand. It
        // gives a 20 ms vibration.
        shadowOf(alarm).getOnSeekBarChangeListener().onStopTrackingTouch(alarm);
        assertEquals(20, vibrated());
    }

    @Test
    public void tipsPopupShowsUntilTheUserStopsIt() {
        start();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView tip = popup.findViewById(R.id.textView1);
        assertEquals(android.text.Html.fromHtml(app.getString(R.string.for_maximum_results_2_colors)).toString(),
                tip.getText().toString());
        // Checks that the tip uses the bundled DejaVuSans font, by the file name recorded in the
        // shadow typeface.
        assertTrue(shadowOf(tip.getTypeface()).getFontDescription().getFamilyName().endsWith("DejaVuSans.ttf"));
        popup.findViewById(R.id.stopItButton).performClick();
        // Dismissal may be posted, so the looper is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(prefs.getBoolean("showPopupDialog", true));
        assertEquals(1, ads("showAd"));

        // reset clears the recorded dialog. With showPopupDialog now false, the second start opens
        // no popup and shows the ad instead within a second, which brings the count to 2.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ads("showAd"));
    }

    @Test
    public void gotItOnlyDismissesThePopup() {
        start();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.gotItButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertTrue(prefs.getBoolean("showPopupDialog", true));
        assertEquals(1, ads("showAd"));
    }

    @Test
    public void backAsksForARatingOnceThenCloses() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rate.findViewById(R.id.another_cool_app_btn).getVisibility());
        rate.findViewById(R.id.i_love_it).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), next(activity).getDataString());
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingWithoutAStoreAppStillClosesThePrompt() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. This checks that the prompt still closes and the flag is
        // still set.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.i_love_it).performClick();
        assertFalse(rate.isShowing());
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void maybeLaterDismissesTheRatePrompt() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.maybe_later).performClick();
        assertFalse(rate.isShowing());
        assertNull(next(activity));
        assertFalse(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    @Test
    public void mainScreenDrivesTheAds() {
        // setup resumes the screen, pause pauses it and the click toggles it, so each of load,
        // resume, pause and onToggle is logged exactly once. The name is the failure message.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        activity.findViewById(R.id.onOffImageView).performClick();
        for (String call : new String[] {"load", "resume", "pause", "onToggle"})
            assertEquals(call, 1, ads(call));
    }

    private static long ads(String call) {
        // Counts this test's AdController log entries whose message equals the call name exactly.
        return ShadowLog.getLogsForTag("AdController").stream().filter(item -> item.msg.equals(call)).count();
    }
}
