// Stand-in for the Facebook Audience Network SDK's MediaView (ad service, not rebuilt): a
// container that a registered NativeAd fills with a text label.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
