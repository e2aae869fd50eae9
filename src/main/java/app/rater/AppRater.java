/*
 * Shows a rate prompt at most once per instance, with its state kept in the "apprater"
 * preferences. shouldShowRateDialog counts each call in "launch_count", opens the dialog built by
 * showRateDialog and records the time in "date_firstlaunch". A "dontshowagain" flag, set only by
 * the store button, stops all later prompts.
 */
package app.rater;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import vintage.audio.tools.speakerbooster.R;

public class AppRater {
   
    private SharedPreferences prefs;
    private Context context;		
    /**
     * Cleared once the dialog is shown, so later calls on this instance return true without
     * touching preferences.
     */
    private Boolean enabled = true;
    
	public AppRater(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("apprater", 0);
	}
	
	private void showRateDialog() {
		final Dialog dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);
		
		Button love = (Button) dialog.findViewById(R.id.i_love_it);
		love.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No store app to open it; the prompt still closes and is not offered again.
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("dontshowagain", true);
				editor.apply();
				dialog.dismiss();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.maybe_later);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		Button cool = (Button) dialog.findViewById(R.id.another_cool_app_btn);
		cool.setVisibility(View.GONE);
	
		dialog.show();
	}
	
	/**
	 * Returns false only when this call showed the dialog, and true otherwise.
	 */
	public Boolean shouldShowRateDialog() {
		if(enabled) {
			if (prefs.getBoolean("dontshowagain", false)) { return true; }

			SharedPreferences.Editor editor = prefs.edit();

			// Counts this call before any decision, e.g. a stored 2 becomes 3 and is saved.
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);
			editor.apply();

			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// Show the rate dialog if the user has launched the app at least X times AND at least after Y days of first launch
			
			if (0 > launch_count) { return false;}
			// The day wait is multiplied by zero, so this passes whenever now is at or after the
			// stored time; on first use that time defaults to 0.
			if (launch_count >= 0 && System.currentTimeMillis() >= date_firstLaunch  + ((long)0 * 24 * 60 * 60 * 1000)) {
				this.showRateDialog();
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				// Reuses the same editor; commit writes the timestamp synchronously.
				editor.commit();
				enabled = false;
				return false;
			}
		}
		return true;
	}
}
