/*
 * A RelativeLayout that holds one media view picked by a network key: a Facebook MediaView, a
 * Google MediaView, or a plain ImageView for "HOUSE" and any other key. Callers run setupMediaView
 * with the key, then take the matching view from its getter and fill it.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;

/**
 * MediaView 혹은 ImageView(기본 또는 하우스)를 유연하게 대체하기 위한 Custom View
 */
public class CustomNativeImageView extends RelativeLayout {

    private com.google.android.gms.ads.formats.MediaView googleMediaView;
    private MediaView facebookMediaView;
    private ImageView imageView;

    /**
     * Kept from construction so setupMediaView can create child views later.
     */
    private Context context;

    public CustomNativeImageView(Context context) {

        super(context);
        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);
        this.context = context;
    }

    /**
     * Empties any views made by earlier calls, then creates one new view that fills this layout
     * and adds it as a child. A getter for a type this call did not create returns an earlier
     * call's view, or null. A null key throws NullPointerException at the string switch.
     */
    protected void setupMediaView(String networkKey) {

        if (facebookMediaView != null) {
            facebookMediaView.removeAllViews();
        }

        if (googleMediaView != null) {
            googleMediaView.removeAllViews();
        }

        if (imageView != null) {
            imageView.setImageBitmap(null);
        }

        // One LayoutParams serves the single view that each call adds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (networkKey) {
            case "HOUSE":
                imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                this.addView(imageView);

                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookMediaView = new MediaView(context);
                facebookMediaView.setLayoutParams(layoutParams);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);

                this.addView(facebookMediaView);

                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleMediaView = new com.google.android.gms.ads.formats.MediaView(context);
                googleMediaView.setLayoutParams(layoutParams);

                this.addView(googleMediaView);

                break;
            // Any unlisted key, such as the one NativeAdLoader passes, gets the same FIT_XY
            // ImageView as HOUSE.
            default:
                imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                this.addView(imageView);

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
