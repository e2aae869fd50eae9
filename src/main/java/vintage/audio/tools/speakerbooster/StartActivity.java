/*
 * Launches SplashActivity and finishes itself at once; the booster notification opens the app
 * through here.
 */
package vintage.audio.tools.speakerbooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity

{
    /***Activity On Create****/
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        this.finish();
    }
}
