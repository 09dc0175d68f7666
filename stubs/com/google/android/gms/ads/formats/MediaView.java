// Stand-in for the Google Mobile Ads SDK's native-ad MediaView (ad service, not rebuilt): an
// empty container for media content.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
