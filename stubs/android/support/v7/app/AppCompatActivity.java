// Stand-in for the Android Support Library's AppCompatActivity (support library, not rebuilt): a
// plain Activity whose support action bar can hide the window title.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public ActionBar getSupportActionBar() {
        // Never null here, unlike the support library.
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
