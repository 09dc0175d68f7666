// Stand-in for the Avocarrot SDK's image asset (ad service, not rebuilt): holds a drawable made in memory, no image files.
package com.avocarrot.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;

public class ImageAsset {
    private final Drawable drawable;

    // Built by the stand-in's pool; the drawable is null when the asset was not prefetched.
    public ImageAsset(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
