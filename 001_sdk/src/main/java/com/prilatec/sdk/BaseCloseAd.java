/*
 * Fetches an ad entry for a zone from a serving URL and builds either an HTML ad in a WebView or
 * an AdMob medium rectangle, picked by the entry's numeric ad type, optionally shown inside a
 * close-confirmation dialog. setAdInfo must run before load or getView, since both read adinfo,
 * and the dialog needs mAct. load hands the request to AdParser, whose result arrives on
 * mAdHandler; that handler replaces adinfo and builds the view for the new type. When AdMob fails,
 * its type is appended to _FillRate and load runs again, so each retry reports every failed type.
 */
package com.prilatec.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaseCloseAd {
	Context mContext;
	Activity mAct;
	private AdView GoogleAdView;
	private WebView CloseAdView;
	protected AdEntry adinfo;
	/**
	 * Comma-separated list of ad types that failed to fill, sent as ad_fillrate on every request;
	 * after two AdMob failures it reads "793,793," and nothing here clears it.
	 */
	private String _FillRate = "";
	private boolean bShow;
	private String txt_yes = "Yes";
	private String txt_no = "Cancel";
	private String txt_title = "Close";
	
	public BaseCloseAd(Context context) {
		mContext = context;
	}
	
	public void setAdInfo(AdEntry info,Activity act,String yes,String no,String title){
		adinfo = info;
		mAct = act;
		txt_yes = yes;
		txt_no = no;
		txt_title = title;
	}
	
	public void load(boolean isShow) {
		// Kept so that retries triggered by a failed AdMob load reuse the same show-in-dialog
		// choice.
		bShow = isShow;
		AdParser parser = new AdParser(mAdHandler, "https://sdk.adserver.example/?m=serving&zoneid=" + adinfo.getZoneid()+"&ad_fillrate="+_FillRate);
		parser.loadAdInfo();
	}
	
	public View getView(){
		// An empty ad code returns null before the type is parsed; otherwise adtype must be a
		// decimal integer or parseInt throws NumberFormatException.
		if(adinfo.getAdcode().equals(""))
			return null;

		int nAdType = Integer.parseInt(adinfo.getAdtype());
		View rView = null;
		// Types other than 726 and 793 fall through and return null.
		switch (nAdType) {
		case 726:
			rView = loadInteractivy();
			break;
		case 793:
			rView = loadGoogle();
			break;
		}
		return rView;
	}
	private View loadGoogle() {
		GoogleAdView = new AdView(mContext);
		GoogleAdView.setAdUnitId("YOUR_AD_UNIT_ID");
		GoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		GoogleAdView.setAdListener(adlistener);
		AdRequest adRequest = new AdRequest.Builder().build();
		GoogleAdView.loadAd(adRequest);
		// With bShow set, the same view is placed in a dialog and also returned to the caller.
		if(bShow) alertClose(GoogleAdView);
		return GoogleAdView;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private View loadInteractivy() {
		
		CloseAdView = new CustomWebView(mContext);
		CloseAdView.getSettings().setJavaScriptEnabled(true);
		CloseAdView.getSettings().setBuiltInZoomControls(false);
		CloseAdView.getSettings().setSupportZoom(false);
		CloseAdView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		CloseAdView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		CloseAdView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		CloseAdView.getSettings().setLoadWithOverviewMode(true);
		CloseAdView.getSettings().setUseWideViewPort(true);
		CloseAdView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		CloseAdView.setWebViewClient(new MyWebViewClient());
		CloseAdView.setWebChromeClient(new WebChromeClient());
		
		CloseAdView.setDrawingCacheEnabled(false);
		CloseAdView.setFocusableInTouchMode(true);
		CloseAdView.setHorizontalScrollBarEnabled(false);
		CloseAdView.setVerticalScrollBarEnabled(false);

		// The HTML comes from the entry's ad code string rather than a URL; any link it opens is
		// handled by MyWebViewClient.
		CloseAdView.loadDataWithBaseURL("blarg://ignored", adinfo.getAdcode(), "text/html", "utf-8", "");
		if(bShow) alertClose(CloseAdView);
		return CloseAdView;
	}
	private void alertClose(View view){
		// The positive button finishes mAct; the negative listener does nothing beyond the
		// dialog's own dismissal.
		new AlertDialog.Builder(mAct,AlertDialog.THEME_HOLO_LIGHT) 
		.setTitle(txt_title) 
		.setView(view)
		.setPositiveButton(txt_yes, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
					mAct.finish();
			} 
		})
		.setNegativeButton(txt_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			} 
		}).create().show(); 
	}
	// Receives the served ad info and loads the matching ad view
	private Handler mAdHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message code 0 is handled; any other message is ignored.
			if (msg.what == 0) {
				// Runs before the reassignment, so it receives the entry held before this response
				// arrived.
				new LogParser().load(adinfo);
				adinfo = (AdEntry) msg.obj;
				int nAdType = Integer.parseInt(adinfo.getAdtype());
				switch (nAdType) {
				case 726:
					loadInteractivy();
					break;
				case 793:
					loadGoogle();
					break;
				}
			}
		}
	};
	protected AdListener adlistener = new AdListener() {
		@Override
		public void onAdLoaded() {
			// 광고 수신 성공시 호출된다.
			Log.d("ADOP", "Google Admob onAdLoaded()");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// 광고 수신 실패시 호출된다.
			String errorReason = "";
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			}
			Log.d("ADOP", "Google Admob onAdFailedToLoad()" + errorReason);
			// report the failed ad type and request another ad
			_FillRate += 793+",";
			load(bShow);
		}
		
		@Override
		public void onAdOpened() {
			// 광고를 클릭해서 Landing 페이지로 이동할 때 호출된다.
			Log.d("ADOP", "Google Admob onAdOpened()");
		}

		@Override
		public void onAdClosed() {
			// 사용자가 Landing 페이지에서 나와서 광고화면으로 돌아올 때 호출된다.
			Log.d("ADOP", "Google Admob onAdClosed()");
		}

		@Override
		public void onAdLeftApplication() {
			// 사용자가 광고를 클릭할 때 호출된다.
			Log.d("ADOP", "Google Admob onAdLeftApplication()");
		}
	};
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation in the ad page is sent to an external ACTION_VIEW intent; returning
			// true stops the WebView from loading the URL itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);
			return true;
		}
	}
}
