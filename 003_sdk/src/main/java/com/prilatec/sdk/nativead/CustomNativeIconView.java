/*
 * Holds a native ad's icon as a full-size child whose kind depends on the ad type. init() blanks
 * any previous icon, then adds an AdIconView for one ad-type string and a FIT_XY ImageView for
 * every other type. The getter for that type returns the new view; the other returns whatever an
 * earlier call left, or null.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdIconView;

public class CustomNativeIconView extends RelativeLayout {

    private Context mContext;

    private ImageView iconView;
    private AdIconView facebookIconView;

    public CustomNativeIconView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Call this before either getter. Each call adds a new child, which its MATCH_PARENT params
     * stretch to fill this layout.
     */
    protected void init(String nAdType) {
        if(facebookIconView != null) {
            facebookIconView.removeAllViews();
        }
        if(iconView != null) {
            iconView.setImageBitmap(null);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (nAdType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookIconView = new AdIconView(mContext);
                facebookIconView.setLayoutParams(params);
                facebookIconView.setBackgroundColor(Color.TRANSPARENT);
                this.addView(facebookIconView);

                break;
            // every other network uses a plain ImageView
            default:
                iconView = new ImageView(mContext);
                iconView.setLayoutParams(params);
                // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect
                // ratio.
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.addView(iconView);
                break;
        }
    }

    protected AdIconView getFacebookIconView() {
        return facebookIconView;
    }

    protected ImageView getIconView() {
        return iconView;
    }

}
