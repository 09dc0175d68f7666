/*
 * Holds a single child for an ad's main image, chosen by ad type id. Two ids get the ads library's
 * MediaView, one id gets the Google Mobile Ads MediaView, and "HOUSE" or any other type gets an
 * ImageView stretched with FIT_XY. Callers pass the type to updateAdView, then fill the view from
 * the getter that matches it.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;

public class CustomNativeImageView extends RelativeLayout {
    private Context context;

    private MediaView facebookMediaView;
    private com.google.android.gms.ads.formats.MediaView googleMediaView;
    private ImageView imageView;

    public CustomNativeImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Empties old views and removes them before adding a new child, so only the newest stays.
     */
    protected void updateAdView(String adtype) {
        // Each held view is emptied before a new one of the chosen kind is built. Kinds that are
        // not rebuilt keep their old references, detached from this layout, so their getters still
        // return non-null views.
        removeAllViews();
        if (facebookMediaView != null) {
            facebookMediaView.removeAllViews();
        }
        if (googleMediaView != null) {
            googleMediaView.removeAllViews();
        }
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }

        // Every branch shares these params, so the child fills this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (adtype) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                facebookMediaView = new MediaView(context);
                facebookMediaView.setLayoutParams(params);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);
                addView(facebookMediaView);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleMediaView = new com.google.android.gms.ads.formats.MediaView(context);
                googleMediaView.setLayoutParams(params);
                addView(googleMediaView);
                break;
            // The same ImageView setup as the default branch.
            case "HOUSE":
                imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(imageView);
                break;
            default:
                imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(imageView);
                break;
        }
    }

    protected MediaView getFacebookMediaView() {
        return facebookMediaView;
    }

    protected com.google.android.gms.ads.formats.MediaView getGoogleMediaView() {
        return googleMediaView;
    }

    protected ImageView getImageView() {
        return imageView;
    }
}
