// Stand-in for the Facebook Audience Network SDK's AdIconView (ad service, not rebuilt): an empty
// container for the ad icon (no images are loaded).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {

    public AdIconView(Context context) {
        super(context);
    }
}
