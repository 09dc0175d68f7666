/*
 * Builds and shows an exit-confirmation dialog that places a native template ad between a prompt
 * line and two buttons. The setters only store the ad info and the house-ad texts and image
 * values. load() passes them to a new BaseNativeTemplateAd bound to a fresh container and starts
 * that ad, then lays the container out under the prompt and shows a Dialog. Cancel pauses the ad
 * and cancels the dialog; the exit button pauses it, sends an Activity context's task back,
 * finishes it, then kills the process. Setter calls only reach an ad if they come before load().
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog {

    private Context context;
    /**
     * The view the template ad fills. load() replaces it before each ad load, so every dialog gets
     * its own container.
     */
    private RelativeLayout adContainer;

    private String adInfo;

    private String houseTitleText;
    private String houseBodyText;
    /**
     * Both image values are passed unchanged to the template ad and stay 0 when their setters are
     * never called.
     */
    private int houseIconImage;
    private int houseMainImage;

    /**
     * Set by loadAd. The button listeners read this field at click time, so after a later load()
     * they pause whichever ad that newest load made.
     */
    private BaseNativeTemplateAd templateAd;

    public CustomDialog(Context context) {

        this.context = context;
        adContainer = new RelativeLayout(context);
    }

    public void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public void setHouseTitleText(String houseTitleText) {
        this.houseTitleText = houseTitleText;
    }

    public void setHouseBodyText(String houseBodyText) {
        this.houseBodyText = houseBodyText;
    }

    public void setHouseIconImage(int houseIconImage) {
        this.houseIconImage = houseIconImage;
    }

    public void setHouseMainImage(int houseMainImage) {
        this.houseMainImage = houseMainImage;
    }

    /**
     * Reads the stored fields at call time, so setter calls made afterwards do not reach this ad.
     * Each call makes a new ad object.
     */
    protected void loadAd() {

        templateAd = new BaseNativeTemplateAd(context);

        templateAd.setAdInfo(adInfo);
        templateAd.setNativeAdContainer(adContainer);
        templateAd.setHouseTitleText(houseTitleText);
        templateAd.setHouseBodyText(houseBodyText);
        templateAd.setHouseIconImage(houseIconImage);
        templateAd.setHouseMainImage(houseMainImage);

        templateAd.load();
    }

    public void load() {

        // The ad load is started before the layout is built. adContainer is made anew first, since
        // an earlier load left the old one in that dialog's layout; the ad can attach to it
        // whether or not the dialog is showing yet.
        adContainer = new RelativeLayout(context);
        loadAd();

        RelativeLayout parentLayout = new RelativeLayout(context);
        // The height wraps its children: the 25dp prompt row, the ad area of at least 300dp, and
        // the 38dp button row, stacked by BELOW rules.
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        parentLayout.setBackgroundColor(Color.WHITE);
        parentLayout.setPadding(8,8,8,8);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(Color.WHITE);
        // Replaces the plain white set just above with a white fill that has 10px rounded corners.
        parentLayout.setBackground(gradientDrawable);

        RelativeLayout textContainer = new RelativeLayout(context);
        // Ids 1 and 2 only need to be unique inside parentLayout, where the ad area and the button
        // row point at them with BELOW rules.
        textContainer.setId(1);
        // 25dp is converted to pixels, for example 50 at density 2.0, and the int cast drops any
        // fraction.
        textContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics())));

        TextView textView = new TextView(context);
        textView.setText("종료하시겠습니까?");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        RelativeLayout.LayoutParams textViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        textView.setLayoutParams(textViewLayoutParam);

        textContainer.addView(textView);

        parentLayout.addView(textContainer);

        adContainer.setId(2);
        // Keeps the ad area 300dp tall even before the ad has filled it, so the buttons below it
        // keep their place.
        adContainer.setMinimumHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams adContainerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainerLayoutParam.addRule(RelativeLayout.BELOW, textContainer.getId());
        adContainer.setLayoutParams(adContainerLayoutParam);

        parentLayout.addView(adContainer);

        LinearLayout buttonsContainer = new LinearLayout(context);
        buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams buttonsContainerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonsContainerLayoutParam.addRule(RelativeLayout.BELOW, adContainer.getId());
        buttonsContainer.setLayoutParams(buttonsContainerLayoutParam);

        Button cancel = new Button(context);
        cancel.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cancel.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
        cancel.setText("취소");
        cancel.setTextColor(Color.parseColor("#757575"));
        // The gray outline drawable replaces the white background set two lines up, so the button
        // shows only a gray border.
        cancel.setBackground(createButtonBackground());

        LinearLayout.LayoutParams cancelLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics()));
        // Both buttons ask for the full row width W. The negative leftover of -W is split 1:1 by
        // weight, so each button ends up W/2 wide.
        cancelLayoutParam.weight = 1.0f;

        cancel.setLayoutParams(cancelLayoutParam);

        buttonsContainer.addView(cancel);

        Button end = new Button(context);
        end.setBackgroundColor(Color.parseColor("#FFFFFF"));
        end.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
        end.setText("종료");
        end.setTextColor(Color.parseColor("#757575"));
        end.setBackground(createButtonBackground());

        LinearLayout.LayoutParams endLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics()));
        endLayoutParam.weight = 1.0f;

        end.setLayoutParams(endLayoutParam);

        buttonsContainer.addView(end);

        parentLayout.addView(buttonsContainer);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(parentLayout);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateAd.onPause();
                dialog.cancel();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateAd.onPause();
                // Only an Activity context can be moved back and finished; any other context goes
                // straight to the process kill.
                if (context instanceof Activity) {
                    ((Activity) context).moveTaskToBack(true);
                    ((Activity) context).finish();
                }
                // Ends the app's whole process whatever the context type, so nothing else runs
                // after this click.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Each call makes a new drawable, because one drawable holds a single set of bounds and cannot
     * serve both buttons. With no shape set, it draws its bounds as a rectangle, and the STROKE
     * style paints only a 2px gray outline.
     */
    private Drawable createButtonBackground() {

        ShapeDrawable border = new ShapeDrawable();
        border.getPaint().setColor(Color.parseColor("#878787"));
        border.getPaint().setStrokeWidth(2.0f);
        border.getPaint().setStyle(Paint.Style.STROKE);

        return border;
    }
}
