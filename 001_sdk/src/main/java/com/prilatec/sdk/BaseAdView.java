/*
 * A LinearLayout that shows one ad at a time and can refresh it on a timer. load builds a request
 * URL from the AdEntry given to setAdInfo plus the list of codes that failed so far, hands it to
 * an AdParser, and, when refresh is on, schedules mRun to clear the view and load again after the
 * interval. mAdHandler takes the parser's result, keeps the caller's targeting values, and by
 * adtype either passes the view to a network wrapper class or renders the ad HTML in a WebView. A
 * failed response shows a downloaded house image. loadSucces, loadFailed and loadClose notify the
 * listener, and loadFailed also drives the retry loop.
 */
package com.prilatec.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilatec.sdk.adnetwork.Cauly;
import com.prilatec.sdk.adnetwork.Google;
import com.prilatec.sdk.adnetwork.Inmobi;
import com.prilatec.sdk.adnetwork.LGUPlus;
import com.prilatec.sdk.adnetwork.Remon;
import com.prilatec.sdk.adnetwork.Syrup;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class BaseAdView extends LinearLayout {

	Context mContext;
	Activity mAct;
	
	private Google AdNetworkGoogle = null;
	private Cauly AdNetworkCauly = null;
	private LGUPlus AdNetworkLG = null;
	private Remon AdNetworkRemon = null;
	private Syrup AdNetworkSyrup = null;
	private Inmobi AdNetworkInmobi = null;
	private WebView WebAdView;
	
	private OptimaAdListener OptimaAdListener = null;
	/**
	 * Holds the caller's targeting values at first; after each successful response it is replaced
	 * by the parsed entry.
	 */
	protected AdEntry adinfo;
	/**
	 * Comma-terminated list of codes passed to loadFailed since the last success or timed refresh,
	 * e.g. codes "x" then "y" give "x,y,"; sent through Common.makeUrl with each request.
	 */
	private String _FillRate = "";
	/**
	 * Consecutive failures, counted only while bFillRate is set; reset on success or when the
	 * listener is told of failure.
	 */
	private int nFailCount = 0;
	private ImageView mHouseAd;
	/**
	 * Refresh period in milliseconds; setInterval keeps it between 10 and 120 seconds.
	 */
	private long nIntervalTime = 60*1000;
	private boolean bHouseAd = true;
	private String mHouseURL = "http://cdn.banner-host.example/house/house01.png";
	Handler mHandler;
	Runnable mRun;
	/**
	 * When false, load schedules no follow-up, so each load call makes a single request.
	 */
	private boolean bRefresh = true;
	private boolean bFillRate = true;
	
	
	
	
	public BaseAdView(Context context) {
		super(context);
		mContext = context;
		
		initUI();
	}

	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initUI();
	}

	public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		initUI();
	}

	/**
	 * Must be called before load or the targeting setters, which call straight into adinfo.
	 */
	public void setAdInfo(AdEntry info, Activity act) {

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
	
	
	/**
	 * Called by every constructor; it builds the reusable house-ad ImageView and the refresh
	 * Runnable but adds no view and starts no request.
	 */
	protected void initUI() {
		mContext = this.getContext();
		mHouseAd = new ImageView(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		mHouseAd.setLayoutParams(lp);
		mHouseAd.setScaleType(ImageView.ScaleType.FIT_XY);
		mHandler = new Handler();
		// Each timed refresh clears the views and the failure list, so the new request starts with
		// no excluded codes.
		mRun = new Runnable() {
            @Override
            public void run() {
            	removeAllViews();
            	_FillRate ="";
            	load();
            }
        };
	}
	
	/**
	 * The URL is built before the request starts, so it carries the current _FillRate. Removing
	 * callbacks before postDelayed keeps at most one pending refresh, so a call from loadFailed
	 * restarts the full interval instead of stacking timers.
	 */
	public void load() {
		AdParser parser = new AdParser(mAdHandler,  Common.makeUrl(mContext,adinfo,_FillRate, true), mContext);
		parser.loadAdInfo();
		if (bRefresh) {
			mHandler.removeCallbacks(mRun);
			mHandler.postDelayed(mRun, nIntervalTime);
		}
	}
	/**
	 * nTime is in seconds: 5 gives 10000 ms, 45 gives 45000 ms, 300 gives 120000 ms. The new value
	 * applies from the next load.
	 */
	public void setInterval(int nTime) {
		if (nTime > 120) nIntervalTime = 120*1000;
		else if(nTime < 10) nIntervalTime = 10*1000;
		else nIntervalTime = nTime*1000;
	}
	public void setRefresh(boolean bAuto) {
		bRefresh = bAuto;
	}
	public void setFillRate(boolean bFill) {
		bFillRate =bFill;
	}
	public void setHouseAd(boolean bHouse) {
		bHouseAd = bHouse;
	}
	public void setHouseAdURL(String url) {
		mHouseURL = url;
	}
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    /**
	     * Any failure, such as a bad URL or an unreadable stream, is logged and yields a null
	     * bitmap.
	     */
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    /**
	     * Runs on the UI thread; the image is attached only when the layout is empty, so an ad
	     * added meanwhile stays in place. A null bitmap still attaches an empty ImageView.
	     */
	    protected void onPostExecute(Bitmap result) {
	        bmImage.setImageBitmap(result);
	        if (getChildCount() == 0) addView(bmImage);
	    }
	}
	private void loadHouseAd() {
		if (bHouseAd) {
			new DownloadImageTask(mHouseAd).execute(mHouseURL);
		}
	}
	
	/**
	 * Renders the adcode HTML string directly instead of loading a URL, with JavaScript, DOM
	 * storage and a private database directory enabled and caching turned off.
	 */
	private void loadWebViewAd() {
		String databasePath = mContext.getApplicationContext().
			     getDir("database", Context.MODE_PRIVATE).getPath();
		WebAdView = new CustomWebView(mContext);
		WebAdView.getSettings().setJavaScriptEnabled(true);
		WebAdView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebAdView.getSettings().setDatabaseEnabled(true);
		WebAdView.getSettings().setDomStorageEnabled(true);
		WebAdView.getSettings().setDatabasePath(databasePath);

		// for ZOOM CONTRLOLLER //
		WebAdView.getSettings().setBuiltInZoomControls(false);
		WebAdView.getSettings().setSupportZoom(false);
		WebAdView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		WebAdView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		WebAdView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebAdView.getSettings().setLoadWithOverviewMode(true);
		WebAdView.getSettings().setUseWideViewPort(true);
		
		WebAdView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebAdView.setWebViewClient(new MyWebViewClient());
		
		WebAdView.setWebChromeClient(new WebChromeClient(){
		    public boolean onCreateWindow(WebView view, boolean isDialog,
		                                  boolean isUserGesture, android.os.Message resultMsg) {
		        // A new window whose link contains "_target=_blank" is opened by an external
		        // ACTION_VIEW activity, and returning true stops the WebView from creating a
		        // window; other requests get the default handling.
		        WebView.HitTestResult result = view.getHitTestResult();
		        String url = result.getExtra();
		        if(url != null && url.indexOf("_target=_blank") > -1 ){
		        	Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		        	intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);       			
					intent.setData(Uri.parse(url));
					mContext.startActivity(intent);				
					return true;
		        }
		        else {
		            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		        }
		    }
		} );
		WebAdView.setDrawingCacheEnabled(false);
		WebAdView.setFocusableInTouchMode(true);
		WebAdView.setHorizontalScrollBarEnabled(false);
		WebAdView.setVerticalScrollBarEnabled(false);
		WebAdView.loadDataWithBaseURL( "blarg://ignored", adinfo.getAdcode(), "text/html", "utf-8", "");
		addView(WebAdView);
		
	}
	
	/**
	 * Created with the view, so it handles AdParser messages on the thread that constructed the
	 * view. what 0 means a parsed entry with a numeric adtype; anything else takes the house-ad
	 * path.
	 */
	private Handler mAdHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				
				AdEntry info = (AdEntry) msg.obj;
				// Caller targeting overrides the response only when non-default: age above 0, or a
				// non-empty gender or keyword.
				if (adinfo.getAge() > 0) info.setAge(adinfo.getAge());
				if (!adinfo.getGender().equals("")) info.setGender(adinfo.getGender());
				if (!adinfo.getKeyword().equals("")) info.setKeyword(adinfo.getKeyword());
				
				adinfo = info;
				
				// AdParser sends state 0 only for all-digit adtype values, which is what parseInt
				// needs here.
				int nAdType = Integer.parseInt(adinfo.getAdtype());
				
				removeAllViews();
				
				// ad type codes sent by the ad server
				switch (nAdType) {
				// Each wrapper is kept in its field so onPause, onResume and onDestroy can reach
				// it; every code without a wrapper, listed or not, goes to the WebView renderer.
				case 793:
					AdNetworkGoogle = new Google();
					AdNetworkGoogle.loadAdview(BaseAdView.this, mAct,mContext,adinfo);
					break;
				case 531:					
					AdNetworkRemon = new Remon();
					AdNetworkRemon.loadAdview(BaseAdView.this, mAct,mContext,adinfo);
					break;
				case 900:
					AdNetworkSyrup = new Syrup();
					AdNetworkSyrup.loadAdview(BaseAdView.this, mAct,adinfo);
					break;
				case 620:
					AdNetworkLG = new LGUPlus();
					AdNetworkLG.loadAdview(BaseAdView.this, mAct,mContext,adinfo);
					break;
				case 918:
					AdNetworkInmobi = new Inmobi();
					AdNetworkInmobi.loadAdview(BaseAdView.this, mAct,adinfo);
					break;				
				case 534:
					AdNetworkCauly = new Cauly();
					AdNetworkCauly.loadAdview(BaseAdView.this, mAct,mContext,adinfo);
					break;
				case 658:
					loadWebViewAd();
					break;
				case 698:
					loadWebViewAd();
					break;
				case 726:
					loadWebViewAd();
					break;
				case 834:
					loadWebViewAd();
					break;
				case 835:
					loadWebViewAd();
					break;
				default:
					loadWebViewAd();
				}
			}
			else {
				// On this path the listener is told of failure whatever bFillRate is, no retry is
				// made, and any refresh already scheduled by load stays pending.
				Common.write_Log(-1,"Fail Load AD");
				loadHouseAd();
				if (OptimaAdListener != null) OptimaAdListener.onFailedAd();
			}
		}
	};
	/**
	 * Sends every link the ad navigates to out of the WebView: first to an installed activity
	 * whose class name contains "Browser" or "chrome", otherwise to any ACTION_VIEW handler.
	 * Returning true keeps the WebView from loading the page itself.
	 */
	private class MyWebViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			PackageManager packageManager = mContext.getPackageManager();
			Uri uri = Uri.parse(url); 
			intent.setDataAndType(uri, "text/html");
			// The text/html type limits matches to activities that accept web content.
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			boolean bCheck = false;
			for(ResolveInfo resolveInfo : list) {
				String activityName=resolveInfo.activityInfo.name;
				Log.e("activityName", activityName);
				if(activityName.contains("Browser") | activityName.contains("chrome")) {
					intent = packageManager
					.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
					ComponentName comp = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(comp);
					intent.setData(uri);										
					
					mContext.startActivity(intent);
					bCheck = true;
					break;
				}
			}
			// The fallback clears any component so the system picks a handler; if none exists, the
			// click is only logged.
			if (!bCheck) {
				intent.setAction(Intent.ACTION_VIEW);						
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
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
	public void setOptimaAdListener (OptimaAdListener listener) {
		OptimaAdListener = listener;
	}
	
	/**
	 * Clears the failure list and counter so the next request excludes no codes.
	 */
	public void loadSucces() {
		_FillRate = "";
		nFailCount = 0;
		if (OptimaAdListener != null) OptimaAdListener.onSuccesAd();
	}
	/**
	 * With bFillRate on, each failure appends code and requests again. On the sixth consecutive
	 * failure (nFailCount 6), a set listener is told instead and the counter resets; without a
	 * listener the retries go on. With bFillRate off, the listener is told at once.
	 */
	public void loadFailed(String code) {
		if (bFillRate) {
			nFailCount++;
			removeAllViews();
			if (OptimaAdListener != null && nFailCount > 5) {
				OptimaAdListener.onFailedAd();
				nFailCount = 0;
			}
			else {
				_FillRate += (code +",");
				load();
			}
		}
		else {
			if (OptimaAdListener != null) OptimaAdListener.onFailedAd();
			nFailCount = 0;
		}
		
	}
	public void loadClose() {
		if (OptimaAdListener != null) OptimaAdListener.onCloseAd();
	}
	/**
	 * Forwarded only to wrappers that have been created; fields still null are skipped.
	 */
	public void onPause() {
		if (AdNetworkRemon != null) AdNetworkRemon.onPause();
		if (AdNetworkGoogle != null) AdNetworkGoogle.onPause();
		if (AdNetworkLG != null) AdNetworkLG.onPause();
		if (AdNetworkCauly != null) AdNetworkCauly.onPause();
	}
	public void onResume() {
		if (AdNetworkRemon != null) AdNetworkRemon.onResume();
		if (AdNetworkGoogle != null) AdNetworkGoogle.onResume();
		if (AdNetworkLG != null) AdNetworkLG.onResume();
		if (AdNetworkCauly != null) AdNetworkCauly.onResume();
	}
	/**
	 * Destroys each wrapper created so far and cancels the pending refresh so no further load runs
	 * after teardown.
	 */
	public void onDestroy() {
		if (AdNetworkRemon != null) AdNetworkRemon.onDestroy();
		if (AdNetworkGoogle != null) AdNetworkGoogle.onDestroy();
		if (AdNetworkLG != null) AdNetworkLG.onDestroy();
		if (AdNetworkSyrup != null) AdNetworkSyrup.onDestroy();
		if (AdNetworkCauly != null) AdNetworkCauly.onDestroy();
		if (AdNetworkInmobi != null) AdNetworkInmobi.onDestroy();
		if (mHandler != null) mHandler.removeCallbacks(mRun);
	}
}
