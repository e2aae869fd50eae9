package vintage.audio.tools.speakerbooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher entry point that opens the main screen and closes itself.
 */
public class SplashActivity extends Activity

{
    /***Activity On Create****/
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return to it.
        this.finish();
    }
}
