/*
 * Builds and shows an exit-confirmation dialog that holds a native template ad between a title
 * line and two buttons. The setters only store the zone id and house-ad content, and
 * getNativeTemplateAd copies them into a new BaseNativeTemplateAd, so they must be called before
 * load. load() makes a fresh ad area, starts the fetch into it, stacks title, ad area and button
 * row in a RelativeLayout and shows it as a Dialog. The cancel button pauses the ad and dismisses
 * the dialog. The quit button pauses it, finishes the Activity when the context is one, and ends
 * the process.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog {

    /**
     * This is replaced on each load. The click listeners read the field when pressed, so they act
     * on the ad from the latest load.
     */
    private BaseNativeTemplateAd mNativeTemplateAd;

    private String sHouseTitleText;
    private String sHouseBodyText;
    private int iHouseIconImage;
    private int iHouseMainImage;

    private Context mContext;
    /**
     * The layout made in the constructor is replaced by load before any ad is put into it.
     */
    private RelativeLayout mMainRelativeLayout;
    private String mZoneId;

    public CustomDialog(Context context) {
        this.mContext = context;

        mMainRelativeLayout = new RelativeLayout(mContext);
    }

    public void setAdInfo(String zoneId) {
        this.mZoneId = zoneId;
    }

    public void setHouseTitleText(String houseTitleText) {
        this.sHouseTitleText = houseTitleText;
    }

    public void setHouseBodyText(String houseBodyText) {
        this.sHouseBodyText = houseBodyText;
    }

    public void setHouseIconImage(int houseIconImage) {
        this.iHouseIconImage = houseIconImage;
    }

    public void setHouseMainImage(int houseMainImage) {
        this.iHouseMainImage = houseMainImage;
    }

    /**
     * The ad view is bound to mMainRelativeLayout and then fetches. The ad view itself is never
     * added to a layout; only its container appears in the dialog.
     */
    protected void getNativeTemplateAd() {
        mNativeTemplateAd = new BaseNativeTemplateAd(mContext);
        mNativeTemplateAd.setAdInfo(mZoneId);
        mNativeTemplateAd.setNativeAdContainer(mMainRelativeLayout);
        mNativeTemplateAd.setHouseTitleText(sHouseTitleText);
        mNativeTemplateAd.setHouseBodyText(sHouseBodyText);
        mNativeTemplateAd.setHouseIconImage(iHouseIconImage);
        mNativeTemplateAd.setHouseMainImage(iHouseMainImage);
        mNativeTemplateAd.load();
    }

    /**
     * The ad fetch starts before the dialog is built, and its result is added into
     * mMainRelativeLayout whenever it arrives. Each call makes a new mMainRelativeLayout, since
     * the one from an earlier call still belongs to that dialog.
     */
    public void load() {
        mMainRelativeLayout = new RelativeLayout(mContext);
        getNativeTemplateAd();

        final Dialog dialog;

        /**
         * MainLayout - Main RelativeLayout (dialog content)
         * MainRelativeLayout - NativeTemplate mounted RelativeLayout
         * TitleRelativeLayout - Start exit text
         * LinearLayout - Bottom button All layouts
         * Button - cancel button
         * Button - quit button
         */
        // main layout
        RelativeLayout mainLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setPadding(8,8,8,8);
        mainLayout.setLayoutParams(mainLayoutParams);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        gd.setColor(Color.WHITE);
        // setBackground replaces the plain white color set above with a white shape rounded by 10
        // px.
        mainLayout.setBackground(gd);

        // title relanear
        RelativeLayout titleRelativeLayout = new RelativeLayout(mContext);
        // RelativeLayout.BELOW rules refer to views by id, so the title gets 1 and the ad area 2,
        // and the button row sits below id 2.
        titleRelativeLayout.setId(1);
        // 25 dp is converted to pixels; at a density of 2.0 that is 50 px.
        RelativeLayout.LayoutParams titleRelativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, mContext.getResources().getDisplayMetrics()));
        titleRelativeLayout.setLayoutParams(titleRelativeLayoutParams);

        // title text view
        TextView titleTextView = new TextView(mContext);
        titleTextView.setText("종료하시겠습니까?");
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(titleTextViewParams);

        // add title relanear ( add title text view) -> main layout
        titleRelativeLayout.addView(titleTextView);
        mainLayout.addView(titleRelativeLayout);

        mMainRelativeLayout.setId(2);
        // This keeps 300 dp of room for the ad, which is added only after the dialog is already on
        // screen.
        mMainRelativeLayout.setMinimumHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, mContext.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams mMainRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mMainRelativeLayoutParams.addRule(RelativeLayout.BELOW, titleRelativeLayout.getId());
        mMainRelativeLayout.setLayoutParams(mMainRelativeLayoutParams);

        mainLayout.addView(mMainRelativeLayout);

        // button layout
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.BELOW, mMainRelativeLayout.getId());
        linearLayout.setLayoutParams(buttonLayoutParams);

        // cancel Button
        Button cancel_button = new Button(mContext);
        cancel_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cancel_button.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
        cancel_button.setText("취소");
        cancel_button.setTextColor(Color.parseColor("#757575"));
        // This replaces the white color set above with the outlined drawable.
        cancel_button.setBackground(setStroke());
        // The button is 38 dp tall; at a density of 3.0 that is 114 px.
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics()));
        // Both buttons get weight 1, so the row is split evenly between them.
        cancelButtonParams.weight = 1.0f;
        cancel_button.setLayoutParams(cancelButtonParams);

        linearLayout.addView(cancel_button);

        // quit Button
        Button quit_button = new Button(mContext);
        quit_button.setBackgroundColor(Color.parseColor("#FFFFFF"));
        quit_button.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
        quit_button.setText("종료");
        quit_button.setTextColor(Color.parseColor("#757575"));
        quit_button.setBackground(setStroke());
        LinearLayout.LayoutParams quitButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, mContext.getResources().getDisplayMetrics()));
        quitButtonParams.weight = 1.0f;
        quit_button.setLayoutParams(quitButtonParams);

        linearLayout.addView(quit_button);
        mainLayout.addView(linearLayout);

        // setContent layout (main layout)
        dialog = new Dialog(mContext);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mainLayout);
        dialog.show();

        // click listener
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing cancels the fetch and destroys the network objects before the dialog
                // goes away.
                mNativeTemplateAd.onPause();
                dialog.cancel();
            }
        });

        quit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNativeTemplateAd.onPause();
                // Only an Activity context can be moved back and finished; with any other context
                // the process is still killed below.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).moveTaskToBack(true);
                    ((Activity)mContext).finish();
                }
                // This ends the app's whole process, not only the current screen.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

    }

    /**
     * Each call returns a new drawable, so the two buttons do not share one instance. The 2 px
     * gray stroke outlines the button instead of filling it.
     */
    private Drawable setStroke() {
        ShapeDrawable sd = new ShapeDrawable();
        sd.getPaint().setColor(Color.parseColor("#878787"));
        sd.getPaint().setStrokeWidth(2f);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        return sd;
    }


}
