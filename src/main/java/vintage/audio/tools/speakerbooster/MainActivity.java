/*
 * Main screen of the booster, with three sliders bound to stream volumes, an on/off switch and
 * startup prompts. The on state lives in boosterActive and is mirrored to the "bosstActive" key of
 * the "VATSpk" preferences, which SpeakerBoosterService reads. Every change refreshes the ongoing
 * notification and starts that service again so it picks up the new value. Switching on drives the
 * sliders and several streams to maximum, while any slider movement switches it off. onCreate must
 * look up the image views and the audio manager before initSeekBars, and must build the sliders
 * before any boost, because boostAllStreams moves them.
 */
package vintage.audio.tools.speakerbooster;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import lib.app.common.ads.AdController;
import app.rater.AppRater;

public class MainActivity extends Activity {

    /**
     * Starts false here, but onCreate replaces it with the stored value.
     */
    protected Boolean boosterActive;
    protected Vibrator vibrator;

    private SeekBar ringSeekBar;
    private SeekBar mediaSeekBar;
    private SeekBar alarmSeekBar;
    private SharedPreferences prefs;
    private AudioManager audioManager;
    private ImageView ringImageView;
    private ImageView mediaImageView;
    private ImageView alarmImageView;
    private ImageView onOffImageView;
    private Dialog popupDialog;
    private AppRater appRater;
    private  AdController panelController;

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the ad controller returns true for this press.
        if (this.panelController.onBackPressed(appRater))
            super.onBackPressed();
    }

    public MainActivity() {
        boosterActive = false;
        vibrator = null;
        ringSeekBar = null;
        mediaSeekBar = null;
        alarmSeekBar = null;
        prefs = null;
        audioManager = null;
        ringImageView = null;
        mediaImageView = null;
        alarmImageView = null;
        onOffImageView = null;
        appRater = null;
        panelController = null;
    }

    private void refreshBoostState(int stream) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        panelController = new AdController(this, new AdController.Listener() {});
        setContentView(R.layout.activity_main);
        ringImageView = (ImageView)findViewById(R.id.ringImageView);
        mediaImageView = (ImageView)findViewById(R.id.mediaImageView);
        alarmImageView = (ImageView)findViewById(R.id.alarmImageView);
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        prefs = getSharedPreferences("VATSpk", 0);
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        initSeekBars();
        appRater = new AppRater(this);
        // A missing key defaults to true, so a fresh install starts boosted.
        boosterActive = prefs.getBoolean("bosstActive", true);
        // Runs before onOffImageView is looked up. This works because boostAllStreams clears
        // boosterActive while it moves the sliders, so the slider listeners skip the branch that
        // touches that view.
        if (boosterActive)
            boostAllStreams();
        onOffImageView = (ImageView)findViewById(R.id.onOffImageView);
        int i;
        if (boosterActive)
            i = R.drawable.ic_onon_custom;
        else
            i = R.drawable.ic_onoff_custom;
        onOffImageView.setImageResource(i);
        // Runs after the boost, whose slider callbacks ran with the booster briefly off and may
        // have cancelled every notification, so this posts it again.
        updateNotification();
        startBoosterService();
        refreshBoostState(0);
        panelController.load();
        showStartupDialog();
    }

    /**
     * Bound from the layout. It flips the state, persists it and, when switching on, pushes
     * volumes to maximum. Switching off leaves the volumes as they are; only the service sees the
     * off state.
     */
    public void onOnOffClick(View view) {
        int i;
        boosterActive = !boosterActive;
        if (boosterActive)
            i = R.drawable.ic_onon_custom;
        else
            i = R.drawable.ic_onoff_custom;
        onOffImageView.setImageResource(i);
        vibrator.vibrate(50L);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bosstActive", boosterActive);
        editor.apply();
        if (boosterActive)
            boostAllStreams();
        panelController.onToggle();
        updateNotification();
        startBoosterService();
        refreshBoostState(0);
    }

    private void updateNotification() {
        NotificationManager notificationmanager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(boosterActive) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(bitmap);
            builder.setAutoCancel(false);
            // Ongoing and not auto-cancelled, so it stays while the booster is on and is removed
            // only by cancelAll.
            builder.setOngoing(true);
            builder.setContentTitle("Speaker Booster");
            builder.setContentText("Booster enabled");
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText("Booster enabled");
            builder.setStyle(style);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            // Tapping the notification reopens the app through StartActivity.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(getBaseContext(), StartActivity.class), 0));
            // A fixed id means each call replaces the same notification rather than adding
            // another.
            notificationmanager.notify(710927, builder.build());
        } else {
            // cancelAll removes every notification this app has posted, not just the booster one.
            notificationmanager.cancelAll();
        }
    }

    private void startBoosterService() {
        // Each call after a state change reaches onStartCommand again, which rereads the stored
        // flag.
        startService(new Intent(this, SpeakerBoosterService.class));
    }

    public void onPause() {
        super.onPause();
        panelController.pause();
    }

    public void onResume() {
        super.onResume();
        panelController.resume();
    }

    /**
     * Clears boosterActive while moving the sliders, because their listeners fire on any progress
     * change and would otherwise switch the booster off. It is set true again before the streams
     * are raised.
     */
    protected void boostAllStreams() {
        boosterActive = false;
        // setProgress triggers a listener only when the value actually changes; that listener then
        // writes the stream's volume.
        alarmSeekBar.setProgress(alarmSeekBar.getMax());
        ringSeekBar.setProgress(ringSeekBar.getMax());
        mediaSeekBar.setProgress(mediaSeekBar.getMax());
        boosterActive = true;
        AudioManager audiomanager = audioManager;
        // Also sets alarm (4), notification (5), ring (2) and system (1) to maximum. Flag 8 is
        // FLAG_REMOVE_SOUND_AND_VIBRATE. Media (3) is raised only through its slider.
        int i = audiomanager.getStreamMaxVolume(4);
        audiomanager.setStreamVolume(4, i, 8);
        int j = audiomanager.getStreamMaxVolume(5);
        audiomanager.setStreamVolume(5, j, 8);
        int k = audiomanager.getStreamMaxVolume(2);
        audiomanager.setStreamVolume(2, k, 8);
        int l = audiomanager.getStreamMaxVolume(1);
        audiomanager.setStreamVolume(1, l, 8);
    }

    protected void initSeekBars() {
        // Each slider runs from 0 to its stream's maximum and starts at the current volume. For
        // example, a stream at 5 of 15 gives max 15, progress 5 and the sound icon; at 0 the muted
        // icon shows. This slider is tied to stream 1, STREAM_SYSTEM.
        ringSeekBar = (SeekBar)findViewById(R.id.ringSeekBar);
        int i = audioManager.getStreamVolume(1);
        int j = audioManager.getStreamMaxVolume(1);
        int icon;
        if (i == 0) icon = R.drawable.ic_ring_muted;
        else icon = R.drawable.ic_ring_sound;
        ringImageView.setImageResource(icon);
        SeekBar seekbar = ringSeekBar;
        seekbar.setMax(j);
        // Set before the listener is attached, so setting up the slider causes no volume write and
        // does not switch the booster off.
        seekbar.setProgress(i);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is not checked, so this also runs for changes made in code. Flag 4 is
                // FLAG_PLAY_SOUND.
                audioManager.setStreamVolume(1, progress, 4);
                // Moving a slider by hand turns the booster off
                if (boosterActive) {
                    boosterActive = false;
                    onOffImageView.setImageResource(R.drawable.ic_onoff_custom);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("bosstActive", false);
                    editor.apply();
                }
                updateNotification();
                startBoosterService();
                refreshBoostState(2);
                ringImageView.setImageResource(progress == 0 ? R.drawable.ic_ring_muted : R.drawable.ic_ring_sound);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Gives a 20 ms vibration when the finger lifts.
                vibrator.vibrate(20L);
            }
        });
        mediaSeekBar = (SeekBar)findViewById(R.id.mediaSeekBar);
        // The media slider follows the same pattern on stream 3, STREAM_MUSIC.
        int k = audioManager.getStreamVolume(3);
        int l = audioManager.getStreamMaxVolume(3);
        if (k == 0) icon = R.drawable.ic_media_muted;
        else icon = R.drawable.ic_media_sound;
        mediaImageView.setImageResource(icon);
        seekbar = mediaSeekBar;
        seekbar.setMax(l);
        seekbar.setProgress(k);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(3, progress, 4);
                if (boosterActive) {
                    boosterActive = false;
                    onOffImageView.setImageResource(R.drawable.ic_onoff_custom);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("bosstActive", false);
                    editor.apply();
                }
                updateNotification();
                startBoosterService();
                refreshBoostState(1);
                mediaImageView.setImageResource(progress == 0 ? R.drawable.ic_media_muted : R.drawable.ic_media_sound);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                vibrator.vibrate(20L);
            }
        });
        alarmSeekBar = (SeekBar)findViewById(R.id.alarmSeekBar);
        // The alarm slider follows the same pattern on stream 4, STREAM_ALARM.
        int i1 = audioManager.getStreamVolume(4);
        int j1 = audioManager.getStreamMaxVolume(4);
        if (i1 == 0) icon = R.drawable.ic_alarm_muted;
        else icon = R.drawable.ic_alarm_sound;
        alarmImageView.setImageResource(icon);
        seekbar = alarmSeekBar;
        seekbar.setMax(j1);
        seekbar.setProgress(i1);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(4, progress, 4);
                if (boosterActive) {
                    boosterActive = false;
                    onOffImageView.setImageResource(R.drawable.ic_onoff_custom);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("bosstActive", false);
                    editor.apply();
                }
                updateNotification();
                startBoosterService();
                refreshBoostState(3);
                alarmImageView.setImageResource(progress == 0 ? R.drawable.ic_alarm_muted : R.drawable.ic_alarm_sound);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                vibrator.vibrate(20L);
            }
        });
    }

    /**
     * Both branches end with an ad. It shows after one second when a wired headset is plugged in
     * or the user turned the tip off; otherwise it shows when the popup is dismissed.
     */
    protected void showStartupDialog() {
        // "audio" is the value of AUDIO_SERVICE, so this is the same service as the field.
        AudioManager audiomanager = (AudioManager)getSystemService("audio");
        if (audiomanager.isWiredHeadsetOn() || !prefs.getBoolean("showPopupDialog", true))
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelController.showAd();
                }
            }, 1000L);
        else {
            createPopupDialog();
            popupDialog.show();
        }
    }

    /**
     * Builds the tip dialog anew on each call and keeps it in popupDialog so the button handlers
     * can dismiss it. Both buttons dismiss it, which triggers the ad through the dismiss listener.
     */
    private void createPopupDialog() {
        popupDialog = new Dialog(this, R.style.CustomAlertDialog);
        Dialog dialog = popupDialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                panelController.showAd();
            }
        });
        View view = dialog.findViewById(R.id.textView1);
        TextView textview = (TextView)view;
        String s = getString(R.string.for_maximum_results_2_colors);
        // The string is parsed as HTML, so any markup in it renders as styled text.
        textview.setText(Html.fromHtml(s));
        view = dialog.findViewById(R.id.gotItButton);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        view = dialog.findViewById(R.id.stopItButton);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the opt-out that showStartupDialog reads on later launches.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("showPopupDialog", false);
                editor.apply();
                popupDialog.dismiss();
            }
        });
    }
}
