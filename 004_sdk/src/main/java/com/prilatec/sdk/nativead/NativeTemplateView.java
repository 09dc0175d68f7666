/*
 * Builds a native-ad card in code. A full-width container 300dp high holds a 200dp media area, a
 * 65dp icon beneath it, title and body text to the icon's right, and a full-width button under the
 * icon. The constructor only keeps the context; setupLayout creates every child, so setBgColor
 * must come before it and the getters return null until it runs. For two listed adType strings it
 * uses the Facebook MediaView and AdIconView plus an ad-choice container, and for every other
 * value plain ImageViews. Loaders then fetch the child views through the getters and fill them.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

public class NativeTemplateView extends RelativeLayout {
    /**
     * Kept from the constructor and used for every child view that setupLayout creates.
     */
    private Context context;

    /**
     * Root of the card and the only view added directly to this layout; every other view sits
     * inside it.
     */
    private RelativeLayout mediaContainer;
    /**
     * Built only for the two listed adType strings; null otherwise.
     */
    private MediaView facebookMediaView;
    /**
     * Built for "HOUSE" and any other adType; null for the two listed strings.
     */
    private ImageView imageView;
    /**
     * Built only for the two listed adType strings; null otherwise.
     */
    private AdIconView facebookIconView;
    /**
     * Built for every adType except the two listed strings.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private Button ctaBtn;
    /**
     * Exists only for the two listed adType strings and is left empty here.
     */
    private RelativeLayout adChoiceView;

    /**
     * Background of mediaContainer. It is read once inside setupLayout, so changing it afterwards
     * does not recolor an existing layout.
     */
    private int bgColor;

    public NativeTemplateView(Context context) {
        super(context);

        this.context = context;
    }

    protected int getBgColor() {
        return bgColor;
    }

    protected void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    protected void setupLayout(String adType) {
        mediaContainer = new RelativeLayout(context);
        mediaContainer.setBackgroundColor(getBgColor());
        // applyDimension converts dp to pixels by display density, and the cast truncates. For
        // example, 300dp is 600 px at density 2.0 and 450 px at density 1.5.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
        mediaContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams media = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
        // "HOUSE" and the default case build identical ImageViews; only the two listed strings
        // build a MediaView. Either media view gets id 1, which later rules use as an anchor.
        switch (adType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                facebookMediaView = new MediaView(context);
                facebookMediaView.setId(1);
                facebookMediaView.setLayoutParams(media);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);
                media.addRule(RelativeLayout.ALIGN_TOP);
                mediaContainer.addView(facebookMediaView);
                break;

            case "HOUSE":
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(media);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                media.addRule(RelativeLayout.ALIGN_TOP);
                mediaContainer.addView(imageView);
                break;

            default:
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(media);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                media.addRule(RelativeLayout.ALIGN_TOP);
                mediaContainer.addView(imageView);
                break;
        }

        // Both media branches assign id 1, so mediaId is 1 whichever view was built. Reading it
        // back keeps the rules below tied to the view actually present.
        int mediaId = 1;
        if (facebookMediaView != null) {
            mediaId = facebookMediaView.getId();
        } else if (imageView != null) {
            mediaId = imageView.getId();
        }

        int iconId = 2;
        // The icon is a 65dp square. Its margins, like every setMargins value here, are raw
        // pixels, not dp.
        RelativeLayout.LayoutParams icon = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
        switch (adType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                facebookIconView = new AdIconView(context);
                facebookIconView.setId(2);
                icon.setMargins(20, 20, 10, 8);
                icon.addRule(RelativeLayout.BELOW, mediaId);
                facebookIconView.setLayoutParams(icon);
                mediaContainer.addView(facebookIconView);
                iconId = facebookIconView.getId();
                break;

            default:
                iconView = new ImageView(context);
                iconView.setId(2);
                icon.setMargins(20, 20, 10, 8);
                icon.addRule(RelativeLayout.BELOW, mediaId);
                iconView.setLayoutParams(icon);
                mediaContainer.addView(iconView);
                iconId = iconView.getId();
                break;
        }

        titleView = new TextView(context);
        titleView.setId(3);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setMaxLines(2);
        titleView.setTypeface(null, Typeface.BOLD);
        // The title sits below the media, right of the icon and on the icon's baseline. It shows
        // at most two bold lines at 14sp.
        RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title.setMargins(10, 20, 20, 3);
        title.addRule(RelativeLayout.BELOW, mediaId);
        title.addRule(RelativeLayout.RIGHT_OF, iconId);
        title.addRule(RelativeLayout.ALIGN_BASELINE, iconId);
        titleView.setLayoutParams(title);
        mediaContainer.addView(titleView);

        bodyView = new TextView(context);
        bodyView.setId(4);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bodyView.setMaxLines(2);
        RelativeLayout.LayoutParams body = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        body.setMargins(10, 2, 20, 4);
        // The body is limited to two lines at 11sp; ScrollingMovementMethod lets longer text
        // scroll within those lines.
        bodyView.setMovementMethod(new ScrollingMovementMethod());
        body.addRule(RelativeLayout.BELOW, titleView.getId());
        body.addRule(RelativeLayout.RIGHT_OF, iconId);
        bodyView.setLayoutParams(body);
        mediaContainer.addView(bodyView);

        ctaBtn = new Button(context);
        ctaBtn.setId(5);
        ctaBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        ctaBtn.setPadding(0, 0, 0, 0);
        // The button is 18dp tall with zero padding and is anchored below the icon, spanning the
        // card's width minus 20px on each side.
        RelativeLayout.LayoutParams btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        btn.setMargins(20, 4, 20, 6);
        btn.addRule(RelativeLayout.BELOW, iconId);
        ctaBtn.setLayoutParams(btn);
        mediaContainer.addView(ctaBtn);

        // Only the two listed strings get the ad-choice container, pinned to the card's right
        // edge.
        if (adType.equals("9868ea6b-5afd-11e7-8214-02c31b446301") || adType.equals("dc93051a-a4e6-11e8-bbc3-02c31b446301")) {
            adChoiceView = new RelativeLayout(context);
            adChoiceView.setId(6);
            RelativeLayout.LayoutParams adChoice = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adChoice.setMargins(10, 20, 20, 20);
            adChoice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, bodyView.getId());
            adChoiceView.setLayoutParams(adChoice);
            mediaContainer.addView(adChoiceView);
        }

        // mediaContainer is attached after all of its children are in place.
        addView(mediaContainer);
    }

    /**
     * Null unless setupLayout ran with one of the two listed adType strings.
     */
    protected MediaView getFacebookMediaView() {
        return facebookMediaView;
    }

    /**
     * Null before setupLayout, and also after it ran with one of the two listed strings.
     */
    protected ImageView getImageView() {
        return imageView;
    }

    protected AdIconView getFacebookIconView() {
        return facebookIconView;
    }

    /**
     * Null before setupLayout, and also after it ran with one of the two listed strings.
     */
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
        return ctaBtn;
    }

    /**
     * Null unless setupLayout ran with one of the two listed adType strings.
     */
    protected RelativeLayout getAdChoiceView() {
        return adChoiceView;
    }
}
