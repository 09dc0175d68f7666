// Stand-in for the Cauly SDK's image loader (ad service, not rebuilt): fetches nothing, records the url as the ImageView's content description.
package com.fsn.cauly;

import android.content.Context;
import android.widget.ImageView;

public class ImageCacheManager {
    private static ImageCacheManager instance;

    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public void setImageBitmap(String url, ImageView imageView) {
        if (imageView != null) {
            imageView.setContentDescription(url);
        }
    }
}
