/*
 * Shows a rectangular ad fetched through AdParser and rendered either by a network object (Remon,
 * Inmobi, Google) or as HTML in a CustomWebView, chosen by the entry's ad type. setAdInfo must be
 * called before load or the targeting setters. Every load also reschedules mRun on mHandler, so
 * when refresh is on, the view clears itself and requests a new ad every nIntervalTime
 * milliseconds. Network objects report back through loadSucces and loadFailed, and failures
 * re-request with the failed code appended to _FillRate. The host must call onDestroy to stop the
 * timer.
 */
package com.prilatec.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.prilatec.sdk.adnetwork.Google;
import com.prilatec.sdk.adnetwork.Inmobi;
import com.prilatec.sdk.adnetwork.Remon;

import java.util.Iterator;
import java.util.List;

public class BaseRectAdView extends LinearLayout {

	Context mContext;
	
	Activity mAct;
	private Google AdNetworkGoogle = null;
	private Remon AdNetworkRemon = null;
	private Inmobi AdNetworkInmobi = null;
	
	
	private WebView WebAdView;
	protected  AdEntry adinfo;
	private OptimaAdListener OptimaAdListener = null;

	private String _FillRate = "";
	private int nFailCount = 0;
	/**
	 * Refresh delay in milliseconds; it is 60000 until setInterval changes it.
	 */
	private long nIntervalTime = 60000;
	private boolean bRefresh = true;

	Handler mHandler;
	Runnable mRun;
	
	public BaseRectAdView(Context context) {
		super(context);
        mContext = context;
		initUI();
	}

	public BaseRectAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initUI();
	}

	public BaseRectAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initUI();
	}
	protected void initUI(){
		mContext = this.getContext();
		mHandler = new Handler();
		// The refresh task clears the current ad and the failed-code list before requesting again,
		// so each cycle starts fresh.
		mRun = new Runnable() {
			@Override
			public void run() {
				BaseRectAdView.this.removeAllViews();
				_FillRate = "";
				load() ;
			}
		};

	}
	public void setAdInfo(AdEntry info,Activity act) {
		adinfo = info;
		mAct = act;
	}

	public void setAge(int nAge) {
		adinfo.setAge(nAge);
	}
	public void setGender(String mGender) {
		adinfo.setGender(mGender);
	}
	public void setKeyword(String mKeyword) {
		adinfo.setKeyword(mKeyword);
	}
	
	public void load() {
		// Always requests in direct mode, since the last makeUrl argument is true.
		new AdParser(mAdHandler,Common.makeUrl(mContext, adinfo,_FillRate,true),mContext).loadAdInfo();
		if(bRefresh){
			// Removing before posting keeps at most one refresh pending, so a retry from
			// loadFailed pushes the next refresh back rather than stacking timers.
			mHandler.removeCallbacks(mRun);
			mHandler.postDelayed(mRun, nIntervalTime);
		}
	}

	public void setInterval(int nTime){
		// Takes seconds and stores milliseconds, clamped to 10–120 seconds: 5 gives 10000, 30
		// gives 30000 and 300 gives 120000.
		if(nTime>120){
			nIntervalTime = 1000 * 120;
		}else if(nTime<10){
			nIntervalTime = 1000 * 10;
		}else{
			nIntervalTime = 1000 * nTime;
		}
	}
	public void setRefresh(boolean bAuto){
		bRefresh = bAuto;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebViewAd(){
		// CustomWebView enables zoom in its own setup; the settings below turn it off for the ad.
		WebAdView	= new CustomWebView(mContext);
		WebAdView.getSettings().setJavaScriptEnabled(true);
		
		WebAdView.getSettings().setBuiltInZoomControls(false);
		WebAdView.getSettings().setSupportZoom(false); 
		
		WebAdView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		WebAdView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		WebAdView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		WebAdView.getSettings().setLoadWithOverviewMode(true); 
		WebAdView.getSettings().setUseWideViewPort(true);
		
		WebAdView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// Replacing both clients means CustomWebView's own clients, which call its
		// WebViewCallback, never run here, so no callback has to be set.
		WebAdView.setWebViewClient(new MyWebViewClient()); 
		WebAdView.setWebChromeClient(new WebChromeClient()); 
		
		WebAdView.setDrawingCacheEnabled(false);
		WebAdView.setFocusableInTouchMode(true);
		
		WebAdView.setHorizontalScrollBarEnabled(false); //Scroll
		WebAdView.setVerticalScrollBarEnabled(false); //Scroll
		
		// adcode is raw HTML markup, loaded with a placeholder base URL.
		WebAdView.loadDataWithBaseURL("blarg://ignored", adinfo.getAdcode(), "text/html", "utf-8", "");
		this.addView(WebAdView);
	}
	/**
	 * 소재 로딩후 핸들러
	 * 
	 * */
	private Handler mAdHandler = new Handler() {
	 public void handleMessage(Message msg) {
	    // A what of 0 carries the parsed AdEntry; anything else reports failure at once without a
	    // retry.
	    if (msg.what == 0) {
	    	AdEntry info = (AdEntry) msg.obj;
	    	// Caller targeting is copied into the new entry before it replaces adinfo: age when
	    	// above zero, gender and keyword when non-empty.
	    	if (adinfo.getAge() > 0)
	    		info.setAge(adinfo.getAge());
	    	if (!adinfo.getGender().equals(""))
	    		info.setGender(adinfo.getGender());
	    	if (!adinfo.getKeyword().equals(""))
	    		info.setKeyword(adinfo.getKeyword());
	    	
	    	adinfo = info;
	    	int nAdType = Integer.parseInt(adinfo.getAdtype());
    		switch (nAdType) {
	    		
		    case 531: // Remon
		    	// Each branch clears the previous ad first, so only one ad view is in the layout
		    	// at a time.
		    	BaseRectAdView.this.removeAllViews();
		    	AdNetworkRemon = new Remon();
		    	AdNetworkRemon.loadRectAdview(BaseRectAdView.this, mAct,mContext, adinfo);
		    	break;
		    case 918: // Inmobi
		    	BaseRectAdView.this.removeAllViews();
		    	AdNetworkInmobi = new Inmobi();
		    	AdNetworkInmobi.loadRectAdview(BaseRectAdView.this, mAct, adinfo);
		    	break;
		    case 698:
		    case 726:
		    case 834:
		    case 835:
		    	BaseRectAdView.this.removeAllViews();
		    	loadWebViewAd();
				break;
		    case 793: // Google
		    	BaseRectAdView.this.removeAllViews();
				AdNetworkGoogle = new Google();
				AdNetworkGoogle.loadRectAdview(BaseRectAdView.this, mAct,mContext, adinfo);
				
				break;
		    case 658: // feed 광고 미사용
		    	BaseRectAdView.this.removeAllViews();
		    	break;

		    // Any unlisted type is treated as HTML and rendered in the web view.
		    default:
		    	BaseRectAdView.this.removeAllViews();
		    	loadWebViewAd();
				break;

			}
	   } 
	    else{
	    	Common.write_Log(-1,"Fail Load AD");
			if(OptimaAdListener != null)
				OptimaAdListener.onFailedAd();
	    }
	   
	 };
	};
	
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Every link tapped in the ad opens outside the app; returning true stops the web view
		 * from navigating itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			final PackageManager packageManager = mAct.getPackageManager();
						
			//패키지관리자를 통해서 아래의 uri를 처리해줄 수있는 액티비티의 리스트를 받아옵니다.
			Uri uri = Uri.parse(url);
			
			intent.setDataAndType(uri, "text/html");
			// Searches for activities that view HTML; the first whose class name contains
			// "Browser" is launched explicitly by package and class.
			final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			final Iterator<ResolveInfo> it = list.iterator();
			boolean bCheck = false;
			while(it.hasNext()){
				ResolveInfo info = it.next();
				String activityName = info.activityInfo.name;
							
				Log.e("activityName", activityName);
							
				if(activityName.contains("Browser")){	
					intent = packageManager.getLaunchIntentForPackage(info.activityInfo.packageName);
					ComponentName comp = new ComponentName(
					info.activityInfo.packageName, info.activityInfo.name);
									
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(comp);
					intent.setData(uri);
								
					
					mContext.startActivity(intent);
					bCheck = true;
					break;

				}
			}
			if (!bCheck) {
				// With no match, setData below clears the text/html type so the system resolves by
				// URI alone; if nothing handles it, the error is only logged.
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(uri);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e("Error", "No activity for " + uri.getScheme());
				}
			}
		
		return true;
		}
		
	}
	/**
	 * 라이프주기 이벤트
	 * 
	 * */
	public void onPause() {
		// Only the Remon and Google instances receive lifecycle calls.
		if(AdNetworkRemon != null)
			AdNetworkRemon.onPause();
		if(AdNetworkGoogle != null)
			AdNetworkGoogle.onPause();
	}
	
	public void onResume() {
		if(AdNetworkRemon != null)
			AdNetworkRemon.onResume();
		if(AdNetworkGoogle != null)
			AdNetworkGoogle.onResume();
	}
	
	public void onDestroy() {
		if(AdNetworkRemon != null)
			AdNetworkRemon.onDestroy();
		if(AdNetworkGoogle != null)
			AdNetworkGoogle.onDestroy();
	
		// Stops the pending refresh so the task no longer calls load after the view is torn down.
		if(mHandler != null)
				mHandler.removeCallbacks(mRun);
	}

	
	public void setOptimaAdListener(OptimaAdListener listener) {
		OptimaAdListener = listener;
	}
	/**
	 *  소재로딩성공 함수 호출. 표준화함수
	 **/
	public void loadSucces() {
		
		_FillRate = "";
		nFailCount = 0;
		if(OptimaAdListener != null)
			OptimaAdListener.onSuccesAd();
	}
	/**
	 *  소재로딩실패 함수 호출. 소재 재요청
	 **/
	public void loadFailed(String code) {
		nFailCount++;
		// The failed ad is removed before the retry so nothing stale stays on screen.
		BaseRectAdView.this.removeAllViews();
		// Giving up needs a listener; the sixth consecutive failure reports onFailedAd and resets
		// the count. Otherwise the code is appended and load runs again.
		if(OptimaAdListener != null && nFailCount>5){
			OptimaAdListener.onFailedAd();
			nFailCount = 0;
		}
		else{
			_FillRate +=  code+ ",";
			load();
		}
	}
	/**
	 *  광고 닫기
	 **/
	public void loadClose() {
		if(OptimaAdListener != null)
			OptimaAdListener.onCloseAd();
	}
}
