/*
 * Holds a single child view for an ad icon, chosen by ad type id. Two ids get an AdIconView from
 * the ads library, and every other type gets an ImageView stretched with FIT_XY. updateAdView must
 * run with the new ad's type before the matching getter is used.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdIconView;

public class CustomNativeIconView extends RelativeLayout {
    private Context context;

    private AdIconView facebookIconView;
    private ImageView iconView;

    public CustomNativeIconView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Clears the previous views' content and removes them, then adds a new child, so only the
     * newest stays.
     */
    protected void updateAdView(String adtype) {
        // Old children are emptied and detached first. The field of the kind not rebuilt keeps its
        // old, detached view, so after a switch its getter still returns a non-null view that is
        // no longer on screen.
        removeAllViews();
        if (facebookIconView != null) {
            facebookIconView.removeAllViews();
        }
        if (iconView != null) {
            iconView.setImageBitmap(null);
        }

        // The child fills this view in both branches.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        switch (adtype) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                facebookIconView = new AdIconView(context);
                facebookIconView.setLayoutParams(params);
                facebookIconView.setBackgroundColor(Color.TRANSPARENT);
                addView(facebookIconView);
                break;
            default:
                iconView = new ImageView(context);
                iconView.setLayoutParams(params);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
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
