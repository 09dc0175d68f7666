/*
 * Builds a fixed native-ad card in code. It is a 300dp-tall container with a 200dp media slot at
 * the top, a 65dp icon under it with title and body to its right, and a call-to-action button
 * under the icon. For one network key it also adds an empty holder view. Callers set the
 * background color, call buildLayout with the key, then take the child views from the getters to
 * fill them. Children are placed with RelativeLayout rules that point at the ids 1 to 6 set here.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;

/**
 * 템플릿을 만들기 위한 View
 */
public class NativeAdTemplateView extends RelativeLayout {

    private Context context;

    private MediaView facebookMediaView;
    private ImageView imageView;
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private Button ctaButton;

    private RelativeLayout container;
    private RelativeLayout adChoiceView;

    /**
     * Read once by buildLayout. When unset it is 0, which as a color is fully transparent.
     */
    private int bgColor;

    public NativeAdTemplateView(Context context) {

        super(context);
        this.context = context;
    }

    public NativeAdTemplateView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        this.context = context;
    }

    public NativeAdTemplateView(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);
        this.context = context;
    }

    protected int getBgColor() {

        return bgColor;
    }

    protected void setBgColor(int bgColor) {

        this.bgColor = bgColor;
    }

    /**
     * Each call adds one more container to this view and points the fields at its newest children.
     * Fields for views this call does not create keep their earlier values. A null key throws
     * NullPointerException at the switch.
     */
    protected void buildLayout(String networkKey) {

        container = new RelativeLayout(context);
        container.setBackgroundColor(getBgColor());

        // 300dp tall, for example 900px at density 3.0, with 200dp of it taken by the media slot.
        RelativeLayout.LayoutParams containerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        container.setLayoutParams(containerLayoutParam);

        RelativeLayout.LayoutParams mediaLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));

        // HOUSE and unknown keys get the same FIT_XY ImageView; only this one key gets a Facebook
        // MediaView.
        switch (networkKey) {
            case "HOUSE":
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(mediaLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                mediaLayoutParam.addRule(RelativeLayout.ALIGN_TOP);

                container.addView(imageView);

                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookMediaView = new MediaView(context);
                facebookMediaView.setId(1);
                facebookMediaView.setLayoutParams(mediaLayoutParam);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);

                mediaLayoutParam.addRule(RelativeLayout.ALIGN_TOP);

                container.addView(facebookMediaView);

                break;
            default:
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(mediaLayoutParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                mediaLayoutParam.addRule(RelativeLayout.ALIGN_TOP);

                container.addView(imageView);

                break;
        }

        // Every branch gives its media view id 1, so the result is 1 whichever check passes. Both
        // checks can pass when fields from an earlier call remain, and the Facebook one is tried
        // first.
        int mediaViewId = 1;

        if (facebookMediaView != null) {
            mediaViewId = facebookMediaView.getId();
        } else if (imageView != null) {
            mediaViewId = imageView.getId();
        }

        iconView = new ImageView(context);
        iconView.setId(2);

        RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
        // Margins are raw pixels, not dp, so they look smaller on denser screens than the dp-sized
        // views.
        iconLayoutParam.setMargins(20, 20, 10, 8);
        iconLayoutParam.addRule(RelativeLayout.BELOW, mediaViewId);

        iconView.setLayoutParams(iconLayoutParam);

        container.addView(iconView);

        titleView = new TextView(context);
        titleView.setId(3);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setMaxLines(2);
        titleView.setTypeface(null, Typeface.BOLD);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(10, 20, 20, 3);
        titleLayoutParams.addRule(RelativeLayout.BELOW, mediaViewId);
        // With both BELOW the media slot and ALIGN_BOTTOM to the icon, the title's height spans
        // from under the media slot down to the icon's bottom edge, beside the icon.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconView.getId());

        titleView.setLayoutParams(titleLayoutParams);

        container.addView(titleView);

        bodyView = new TextView(context);
        bodyView.setId(4);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bodyView.setMaxLines(2);

        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bodyLayoutParams.setMargins(10, 2, 20, 4);

        // Lets the body text scroll inside its two-line box when it runs longer.
        bodyView.setMovementMethod(new ScrollingMovementMethod());

        bodyLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        bodyLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());

        bodyView.setLayoutParams(bodyLayoutParams);

        container.addView(bodyView);

        ctaButton = new Button(context);
        ctaButton.setId(5);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Padding is zeroed so the 11sp label gets the button's whole 18dp height.
        ctaButton.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams ctaButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        ctaButtonLayoutParams.setMargins(20, 4, 20, 6);
        ctaButtonLayoutParams.addRule(RelativeLayout.BELOW, iconView.getId());

        ctaButton.setLayoutParams(ctaButtonLayoutParams);

        container.addView(ctaButton);

        // Only this key gets the extra holder. Other keys leave adChoiceView null unless an
        // earlier call set it.
        if (networkKey.equals("9868ea6b-5afd-11e7-8214-02c31b446301")) {
            adChoiceView = new RelativeLayout(context);
            adChoiceView.setId(6);

            RelativeLayout.LayoutParams adChoiceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adChoiceLayoutParams.setMargins(10, 20, 20, 20);
            // With ALIGN_RIGHT as its only rule, it sits at the container's top, over the media
            // slot, with its right edge lined up with the body's.
            adChoiceLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, bodyView.getId());

            adChoiceView.setLayoutParams(adChoiceLayoutParams);

            container.addView(adChoiceView);
        }

        this.addView(container);
    }

    protected MediaView getFacebookMediaView() {

        return facebookMediaView;
    }

    /**
     * Returns null when every build so far used the Facebook key, since that branch makes no
     * ImageView.
     */
    protected ImageView getImageView() {

        return imageView;
    }

    protected ImageView getIconView() {

        return iconView;
    }

    protected TextView getTitleView() {

        return titleView;
    }

    protected TextView getBodyView() {

        return bodyView;
    }

    protected Button getCtaBtn() {

        return ctaButton;
    }

    protected RelativeLayout getAdChoiceView() {

        return adChoiceView;
    }
}
