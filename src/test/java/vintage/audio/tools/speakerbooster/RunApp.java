/*
 * Mimics a launch: it follows the chain of activity starts until an activity starts nothing, so
 * the last one built is the visible screen. It then replays the service starts recorded for that
 * activity and prints the screen's view tree, any showing dialog and the state of the global
 * LoudnessEnhancer.
 */
package vintage.audio.tools.speakerbooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.rater.BoostController;

/**
 * The start command (mvn -q test -Dtest=RunApp): does Android's part of a launch, running the
 * launcher activity, the activity it opens and the services they start, then prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass builds the activity named by the intent the previous one started, with that
        // intent, so extras reach it as on a device.
        while (intent != null) {
            System.out.println("start " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        Service service = null;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            // Only the first intent's class is built, once. Every later start intent goes to that
            // same instance's onStartCommand, as repeated starts do on a device.
            if (service == null)
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create().get();
            // Flags 0 and start id 0 are passed.
            service.onStartCommand(intent, 0, 0);
        }
        System.out.println("screen of " + activity.getLocalClassName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        LoudnessEnhancer boost = ReflectionHelpers.getStaticField(BoostController.class, "global");
        // Prints "none" when no service call created the global effect. Otherwise it prints its
        // enabled state and target gain in millibels.
        System.out.println("global boost: " + (boost == null ? "none" : (boost.getEnabled() ? "enabled, " : "disabled, ")
                + boost.getTargetGain() + " mB"));
    }

    private static void print(View view, String indent) {
        // Application resource ids use the 0x7f package prefix, so framework views and views
        // without ids are skipped, though their children are still walked.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String line = indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView)
                line += ": \"" + ((TextView) view).getText() + "\"";
            if (view instanceof SeekBar)
                line += ": " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax();
            // The null check is needed because shadowOf on a missing drawable would fail. The
            // resource name comes from the id the drawable was created from.
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
                line += ": " + view.getResources().getResourceEntryName(
                        shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
            // [hidden] marks both INVISIBLE and GONE views.
            System.out.println(line + (view.getVisibility() == View.VISIBLE ? "" : " [hidden]"));
        }
        // Children keep the same indent, so the output is a flat list in tree order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
