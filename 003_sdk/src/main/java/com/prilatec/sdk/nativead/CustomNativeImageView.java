/*
 * Hosts one full-size media child chosen by an ad-type key. init first clears whatever content an
 * earlier call left in the views it holds, then builds a Facebook MediaView, a Google MediaView or
 * a plain ImageView that fills this layout, and adds it. The getters return the instances from the
 * latest init and return null until a branch has created them, so callers run init before filling
 * the returned view.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;

public class CustomNativeImageView extends RelativeLayout {
    /**
     * Kept from the constructor so that init can create child views later with the same context.
     */
    private Context mContext;

    private MediaView facebookMediaView;
    private com.google.android.gms.ads.formats.MediaView googleMediaView;
    private ImageView imageView;

    public CustomNativeImageView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomNativeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomNativeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * A key other than the two UUID-like keys and "HOUSE" falls to default, which builds the same
     * stretched ImageView as "HOUSE". A null key throws a NullPointerException, because a String
     * switch calls hashCode.
     */
    protected void init(String nAdType) {
        if (facebookMediaView != null) facebookMediaView.removeAllViews();
        if (googleMediaView != null) googleMediaView.removeAllViews();
        if (imageView != null) imageView.setImageBitmap(null);

        // Only one branch runs, so this single params object goes to exactly one child, which
        // fills this layout in both directions.
        LayoutParams imageParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        switch (nAdType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookMediaView = new MediaView(mContext);
                facebookMediaView.setLayoutParams(imageParam);

                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);
                addView(facebookMediaView);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleMediaView = new com.google.android.gms.ads.formats.MediaView(mContext);
                googleMediaView.setLayoutParams(imageParam);
                addView(googleMediaView);
                break;
            case "HOUSE":
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(imageParam);
                // FIT_XY stretches the bitmap to the view's bounds and ignores its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(imageView);
                break;
            default:
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(imageParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(imageView);
                break;
        }
    }

    protected MediaView getFacebookMediaView() { return facebookMediaView; }

    protected com.google.android.gms.ads.formats.MediaView getGoogleMediaView() { return googleMediaView; }

    protected ImageView getImageView() { return imageView; }
}
