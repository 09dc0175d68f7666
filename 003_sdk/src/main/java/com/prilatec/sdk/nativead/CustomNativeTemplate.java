/*
 * Builds a native ad card inside a background-coloured inner RelativeLayout that is 300dp tall. A
 * 200dp media view sits at the top, with a 65dp square icon below it. Title and body text sit to
 * the icon's right, a call-to-action button sits under the icon, and one key also adds an empty
 * container on the right. The ad-type key chooses between Facebook views and plain ImageViews for
 * the media and the icon. Callers call setBgColor before init, because init reads the colour once.
 * Afterwards the getters return the views init made, or null for views the key did not create.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

public class CustomNativeTemplate extends RelativeLayout {
    private Context mContext;

    /**
     * Read only by init, so a value set after init does not recolour a card that is already built.
     */
    private int bgColor;
    protected int getBgColor() { return bgColor; }
    protected void setBgColor(int bgColor) { this.bgColor = bgColor; }

    /**
     * Parent of every card view, so their RelativeLayout rules resolve against the sibling ids 1
     * to 6 assigned below.
     */
    private RelativeLayout tempLayout;

    private MediaView facebookMediaView;
    private ImageView imageView;
    private AdIconView facebookIconView;
    private ImageView iconView;

    private TextView titleView;
    private TextView bodyView;
    private Button ctaBtn;

    private RelativeLayout adChoiceView;

    public CustomNativeTemplate(Context context) {
        super(context);
        mContext = context;
    }

    public CustomNativeTemplate(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomNativeTemplate(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Each call builds a new inner layout and appends it to this view. A null key throws a
     * NullPointerException at the switch.
     */
    protected void init(String nAdType) {
        tempLayout = new RelativeLayout(mContext);
        tempLayout.setBackgroundColor(this.getBgColor());
        // The dp values are converted to pixels for the current display. At density 2.0 the 300dp
        // card becomes 600px and the 200dp media height becomes 400px.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        tempLayout.setLayoutParams(param);

        LayoutParams imageParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));

        // Only the first key creates a Facebook MediaView. "HOUSE" and every other key get a
        // stretched ImageView, and both paths use id 1.
        switch (nAdType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookMediaView = new MediaView(mContext);
                facebookMediaView.setId(1);
                facebookMediaView.setLayoutParams(imageParam);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);

                // addRule changes the params object already set on the view, so the rule still
                // takes effect even though it comes after setLayoutParams.
                imageParam.addRule(RelativeLayout.ALIGN_TOP);
                tempLayout.addView(facebookMediaView);
                break;
            case "HOUSE":
                imageView = new ImageView(mContext);
                imageView.setId(1);
                imageView.setLayoutParams(imageParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageParam.addRule(RelativeLayout.ALIGN_TOP);
                tempLayout.addView(imageView);
                break;
            default:
                imageView = new ImageView(mContext);
                imageView.setId(1);
                imageView.setLayoutParams(imageParam);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageParam.addRule(RelativeLayout.ALIGN_TOP);
                tempLayout.addView(imageView);
                break;
        }

        // Every branch above assigns id 1 and creates a view, so mediaId ends up 1. Reading the id
        // back keeps the later BELOW rules tied to that media view.
        int mediaId = 1;
        if (facebookMediaView != null) mediaId = facebookMediaView.getId();
        else if (imageView != null) mediaId = imageView.getId();

        // Both branches use id 2. Only the first key gets an AdIconView and every other key gets
        // an ImageView, so on each path one of getFacebookIconView and getIconView returns null.
        int iconId = 2;
        LayoutParams iconImageParam = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));

        switch(nAdType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookIconView = new AdIconView(mContext);
                facebookIconView.setId(2);
                // These margins and all later ones are raw pixels, not dp, so they take up less
                // physical space on denser screens.
                iconImageParam.setMargins(20, 20, 10, 8);
                iconImageParam.addRule(RelativeLayout.BELOW, mediaId);

                facebookIconView.setLayoutParams(iconImageParam);
                tempLayout.addView(facebookIconView);

                iconId = facebookIconView.getId();
                break;
            default:
                iconView = new ImageView(mContext);
                iconView.setId(2);
                iconImageParam.setMargins(20, 20, 10, 8);
                iconImageParam.addRule(RelativeLayout.BELOW, mediaId);

                iconView.setLayoutParams(iconImageParam);
                tempLayout.addView(iconView);

                iconId = iconView.getId();
                break;
        }

        titleView = new TextView(mContext);
        titleView.setId(3);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setMaxLines(2);
        titleView.setTypeface(null, Typeface.BOLD);

        LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParam.setMargins(10, 20, 20, 3);
        // The title sits below the media and right of the icon, with its baseline aligned to the
        // icon's. It is bold 14sp and stops at two lines.
        titleParam.addRule(RelativeLayout.BELOW, mediaId);
        titleParam.addRule(RelativeLayout.RIGHT_OF, iconId);    //next of icon
        titleParam.addRule(RelativeLayout.ALIGN_BASELINE, iconId);   //align with icon baseline

        titleView.setLayoutParams(titleParam);
        tempLayout.addView(titleView);

        bodyView = new TextView(mContext);
        bodyView.setId(4);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bodyView.setMaxLines(2);

        LayoutParams bodyParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bodyParam.setMargins(10, 2, 20, 4);
        // The movement method lets the two-line body scroll vertically when its text runs longer.
        bodyView.setMovementMethod(new ScrollingMovementMethod());
        // The body is chained under the title by id 3, so it moves down when the title wraps to
        // two lines.
        bodyParam.addRule(RelativeLayout.BELOW, titleView.getId());
        bodyParam.addRule(RelativeLayout.RIGHT_OF, iconId);    //next of icon

        bodyView.setLayoutParams(bodyParam);
        tempLayout.addView(bodyView);

        ctaBtn = new Button(mContext);
        ctaBtn.setId(5);
        ctaBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        ctaBtn.setPadding(0, 0, 0, 0);

        // The button is 18dp tall, which is 36px at density 2.0, and has no padding. Its BELOW
        // rule ties it to the icon rather than to the body text.
        LayoutParams btnParam = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        btnParam.setMargins(20, 4, 20, 6);
        btnParam.addRule(RelativeLayout.BELOW, iconId);

        ctaBtn.setLayoutParams(btnParam);
        tempLayout.addView(ctaBtn);

        // Only the first key gets this empty container with id 6. For any other key,
        // getAdChoiceView returns null.
        if (nAdType.equals("9868ea6b-5afd-11e7-8214-02c31b446301")) {
            adChoiceView = new RelativeLayout(mContext);
            adChoiceView.setId(6);

            LayoutParams adParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adParam.setMargins(10, 20, 20, 20);
            adParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, bodyView.getId());

            adChoiceView.setLayoutParams(adParam);
            tempLayout.addView(adChoiceView);
        }

        // The inner layout becomes a child of this view only here, after all of its children and
        // rules are set.
        addView(tempLayout);
    }

    protected MediaView getFacebookMediaView() { return facebookMediaView; }

    protected ImageView getImageView() { return imageView; }

    protected AdIconView getFacebookIconView() { return facebookIconView; }

    protected ImageView getIconView() { return iconView; }

    protected TextView getTitleView() { return titleView; }

    protected TextView getBodyView() { return bodyView; }

    protected Button getCtaBtn() { return ctaBtn; }

    protected RelativeLayout getAdChoiceView() { return adChoiceView; }
}
