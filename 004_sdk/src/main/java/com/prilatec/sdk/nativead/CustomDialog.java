/*
 * Builds and shows a dialog with a prompt line, a native ad area filled by a BaseNativeTemplateAd,
 * and a cancel and an exit button in one row. The zone and house texts and images set here are
 * copied onto the ad view when load() runs, so every setter must be called before it. The ad view
 * draws only into nativeLayout and is never itself added to the dialog. Cancel pauses the ad and
 * closes the dialog. Exit pauses the ad, finishes the Activity when the context is one, and ends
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
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog {
	private Context context;

	/**
	 * Created in the constructor so it can be handed to the ad view as its container before the
	 * dialog places it.
	 */
	private RelativeLayout nativeLayout;
	private BaseNativeTemplateAd adView;

	/**
	 * The zone id passed to BaseNativeTemplateAd.setAdInfo. It must be set before load().
	 */
	private String adInfo;

	private String titleText;
	private String bodyText;
	private int iconImage;
	private int mainImage;

	public CustomDialog(Context _context) {
		context = _context;
		nativeLayout = new RelativeLayout(context);
	}

	public void setAdInfo(String _adInfo) {
		adInfo = _adInfo;
	}

	public void setHouseTitleText(String _titleText) {
		titleText = _titleText;
	}

	public void setHouseBodyText(String _bodyText) {
		bodyText = _bodyText;
	}

	public void setHouseIconImage(int _iconImage) {
		iconImage = _iconImage;
	}

	public void setHouseMainImage(int _mainImage) {
		mainImage = _mainImage;
	}

	/**
	 * The fetch runs on an AsyncTask, so the ad reaches nativeLayout only after load() has built
	 * and shown the dialog.
	 */
	protected void loadAd() {
		adView = new BaseNativeTemplateAd(context);
		adView.setAdInfo(adInfo);
		adView.setNativeAdContainer(nativeLayout);
		adView.setHouseTitleText(titleText);
		adView.setHouseBodyText(bodyText);
		adView.setHouseIconImage(iconImage);
		adView.setHouseMainImage(mainImage);
		adView.load();
	}

	public void load() {
		// Network (loadAd)
		loadAd();

		// Layout
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setBackgroundColor(Color.WHITE);
		// The padding here and the corner radius below are raw pixel values, while the heights
		// elsewhere are converted from dp.
		layout.setPadding(8,8,8,8);
		layout.setLayoutParams(layoutParams);

		// Background
		GradientDrawable backgroundShape = new GradientDrawable();
		backgroundShape.setCornerRadius(10);
		backgroundShape.setColor(Color.WHITE);
		// setBackground replaces the plain color set above with the rounded white shape.
		layout.setBackground(backgroundShape);

		// Text
		RelativeLayout textArea = new RelativeLayout(context);
		// Ids 1 and 2 exist only for the BELOW rules that stack the text, the ad area and the
		// buttons in the RelativeLayout.
		textArea.setId(1);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics()));
		textArea.setLayoutParams(textParams);

			TextView textView = new TextView(context);
			String message = "종료하시겠습니까?";
			textView.setText(message);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setLayoutParams(textViewParams);
		textArea.addView(textView);

		layout.addView(textArea);

		// Native Network
		nativeLayout.setId(2);
		// At least 300 dp tall, so the dialog keeps room for the ad before it arrives.
		nativeLayout.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics()));
		RelativeLayout.LayoutParams nativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nativeParams.addRule(RelativeLayout.BELOW, textArea.getId());
		nativeLayout.setLayoutParams(nativeParams);

		layout.addView(nativeLayout);

		// Button
		LinearLayout buttonArea = new LinearLayout(context);
		buttonArea.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, nativeLayout.getId());
		buttonArea.setLayoutParams(buttonParams);

			Button cancelButton = new Button(context);
			cancelButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
			cancelButton.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
			cancelButton.setText("취소");
			cancelButton.setTextColor(Color.parseColor("#757575"));
			// Replaces the background color set just above with the outlined shape.
			cancelButton.setBackground(getButtonBackground());
			LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics()));
			// Both buttons are MATCH_PARENT with weight 1, which splits the row evenly between
			// them.
			cancelParams.weight = 1.0f;
			cancelButton.setLayoutParams(cancelParams);
		buttonArea.addView(cancelButton);

			Button exitButton = new Button(context);
			exitButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
			exitButton.setShadowLayer(Color.parseColor("#FFFFFF"), 0, 0, 0);
			exitButton.setText("종료");
			exitButton.setTextColor(Color.parseColor("#757575"));
			exitButton.setBackground(getButtonBackground());
			LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics()));
			exitParams.weight = 1.0f;
			exitButton.setLayoutParams(exitParams);
		buttonArea.addView(exitButton);

		layout.addView(buttonArea);

		// Dialog
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();

		// Button Listener
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pausing destroys the ad loaders and cancels a pending fetch before the dialog
				// goes away.
				adView.onPause();
				dialog.cancel();
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adView.onPause();
				// Only an Activity context can be moved back and finished. For any other context
				// the process is still killed below.
				if (context instanceof Activity) {
					((Activity)context).moveTaskToBack(true);
					((Activity)context).finish();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	/**
	 * Returns a new drawable on each call so the two buttons do not share one. It draws a 2 px
	 * gray outline with no fill.
	 */
	private Drawable getButtonBackground() {
		ShapeDrawable background = new ShapeDrawable();
		background.getPaint().setColor(Color.parseColor("#878787"));
		background.getPaint().setStrokeWidth(2);
		background.getPaint().setStyle(Paint.Style.STROKE);

		return background;
	}
}
