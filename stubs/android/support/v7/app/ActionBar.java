// Stand-in for the Android Support Library's ActionBar (support library, not rebuilt): hide()
// drops the title bar of the owning activity's window.
package android.support.v7.app;

import android.app.Activity;
import android.view.Window;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    // Requesting a window feature is legal until the content view is set, so this also works
    // before the activity's super.onCreate.
    public void hide() {
        // Unlike the support library's hide().
        activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }
}
