/*
 * A LinearLayout that fetches an ordered list of ad entries from a server on a repeating timer,
 * shows them one at a time through a per-type network object chosen in callAdNetwork, and falls
 * back to a house image. load() schedules a TimerTask that runs an AdViewTask: the task downloads
 * and parses JSON in the background, then onPostExecute stores the sorted list in adList, resets
 * nFailCount and dispatches the first entry. loadSucces, loadFailed and loadClose are the outcome
 * hooks; loadFailed walks forward through adList by nFailCount and shows the house ad with
 * onFailedAd once the list is used up. onPause stops the task and timer and drops the house view;
 * onResume rebuilds it and calls load again. setAdInfo is expected before load, because the
 * request URL is built from adinfo and the list filter reads directNo.
 */
package com.prilatec.sdk.adview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.CompassAdListener;
import com.prilatec.sdk.CustomWebView;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseAdView extends LinearLayout {

    // 구글 광고
    private AdViewGoogle AdNetworkGoogle = null;
    // 카불리 광고
    private AdViewCauly AdNetworkCauly = null;
    // 페이스북 광고
    private AdViewFacebook AdNetworkFacebook = null;
	// 모브팍스 광고
	private AdViewMobfox AdNetworkMobfox = null;
    // 링크마인 광고
    private AdViewLinkmine AdNetworkLinkmine = null;
    // 다윈클릭 광고
    private AdViewDawinclick AdNetworkDawin = null;
    // ADOP 광고
    private AdViewAdop AdNetworkAdop = null;
    private WebView WebAdView;

	/**
	 * Entry currently being shown; replaced by setAdInfo and again each time loadFailed or
	 * onPostExecute picks an entry from adList.
	 */
	protected AdEntry adinfo;
	/**
	 * When non-empty, only fetched entries whose order value equals this string are kept in the
	 * list.
	 */
	protected String directNo;
	/**
	 * Sorted entries from the latest fetch; nFailCount is the index of the entry now being tried.
	 */
	protected List<AdEntry> adList;

    /**
     * Optional; every callback site null-checks it before calling.
     */
    private CompassAdListener CompassAdListener = null;
    
    private String _FillRate = "";

    // add house ad
    private int nFailCount = 0;
    /**
     * Fallback image view; onPause sets it to null and onResume uses that null as the signal to
     * rebuild it through initUI.
     */
    private ImageView mHouseAd;
    /**
     * Milliseconds between fetches, default one minute; read only when load first creates the
     * timer.
     */
    private long nIntervalTime = 60000;
    /**
     * Gates loadHouseAd; cleared by onPause and set again by onResume.
     */
    private boolean bHouseAd = true;
    private String mHouseURL = "http://cdn.banner.example/img/house01..png";
    private boolean bCustomHouse = false;

    TimerTask mTimerTask;
    Timer mTimer;
	AdViewTask mAdViewTask;
	
	private boolean bRefresh = true;
    /**
     * True makes loadFailed try the next entry in adList; false shows the house ad on the first
     * failure.
     */
    private boolean bFillRate = true;

    /**
     * Directory under external storage, plus the file name below, where DownloadImageTask saves
     * the image it fetched.
     */
    private String houseImgPath = "/adop/img/";			// SDcard Path
    private String houseImgName = "house_01.png";
    /**
     * Drawable resource id decoded by loadHouseAd; stays 0 until setHouseImg is called.
     */
    private int houseImgRes;

    /**
     * Each constructor ends in initUI, so the house image view exists before any ad is requested.
     */
    public BaseAdView(Context context) {
		super(context);
        initUI();
	}

    public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initUI();
	}
    
    public BaseAdView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	initUI();
    }
    
    @Deprecated
    public void setAdInfo(AdEntry info) {
    	adinfo = info;
        // 다이렉트 정보
        directNo = info.getDirectNo();
    }

    /**
     * Builds a fresh entry from the zone id; its direct number then drives filtering in
     * AdViewTask.
     */
    public void setAdInfo(String zoneid) {
        adinfo = new AdEntry(zoneid);
        // 다이렉트 정보
        directNo = adinfo.getDirectNo();
    }

    public void setCompassAdListener(CompassAdListener listener) {
        this.CompassAdListener = listener;
    }

    // 5.AdInfo 나이 설정
    private void setAge (int nAge) {
    	adinfo.setAge(nAge);
    }

    // 6.AdInfo 성별 설정
    private void setGender (String mGender) {
    	adinfo.setGender(mGender);
    }

    // 7.AdInfo 키워드 설정
    private void setKeyword (String mKeyword) {
    	adinfo.setKeyword(mKeyword);
    }

    // 기본 UI 셋팅 - 기기정보 Load
	protected void initUI() {

        // 2. 디바이스 정보 Load
        DeviceInfo info = new DeviceInfo(getContext());
        // The DeviceInfo object is local and is not kept by this view.
        info.getDeviceInfo();
        
        // House image fills the width and is stretched to fit with FIT_XY.
        mHouseAd = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mHouseAd.setLayoutParams(lp);
        mHouseAd.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Clearing children here means a rebuild from onResume starts empty, so loadHouseAd's
        // empty-layout check lets the house image in.
        removeAllViews();
        _FillRate = "";
	}

    /**
     * Both null checks make repeat calls harmless while a timer exists; the first fetch runs at
     * once (delay 0) and then every nIntervalTime, each tick creating a new AdViewTask and
     * overwriting mAdViewTask.
     */
    public void load() {
    	if(mTimerTask == null) {
    		// Timertask 생성
    		mTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					mAdViewTask = new AdViewTask(Common.makeUrl(adinfo), getContext());
					mAdViewTask.execute();
				}
			};
    	}
    	
    	if(mTimer == null) {
    		mTimer = new Timer();

    		mTimer.scheduleAtFixedRate(mTimerTask, 0, nIntervalTime);
    	}
    }
    
    /**
     * Takes seconds and stores milliseconds clamped to 10 to 120 seconds: 5 gives 10000, 30 gives
     * 30000, 300 gives 120000. A running timer keeps its old period until onPause and onResume
     * recreate it.
     */
    public void setInterval(int nTime) {
    	// 광고 갱신 시간 2분 - 10초
    	if (nTime > 120) {
            nIntervalTime = 2 * 60 * 1000;
        } else if (nTime < 10){
            nIntervalTime = 10 * 1000;
        } else {
            nIntervalTime = nTime * 1000;
        }
    }

    private void setRefresh(boolean bAuto) {
    	bRefresh = bAuto;
    }
    
    private void setFillRate(boolean bFill) {
    	bFillRate = bFill;
    }
    
    private void setHouseAd(boolean bHouse) {
    	bHouseAd = bHouse;
    }
    
    private void setHouseAdURL(String url) {
    	mHouseURL = url;
    	bCustomHouse = true;
    }
    
    /**
     * Resource id that loadHouseAd decodes on each call.
     */
    public void setHouseImg(int houseImg) {
    	houseImgRes = houseImg;
    }

    /**
     * Adds the image only when no other view is present, so it never stacks on top of an ad
     * already shown.
     */
    private void loadHouseAd() {
        if (bHouseAd) {
            // 리소스의 하우스 광고 이미지 적용
			Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), houseImgRes);
            mHouseAd.setImageBitmap(bmp);

            // 표시된 광고가 없다면
            if(getChildCount() == 0)
            	addView(mHouseAd);
        }
	}

    /**
     * Fetches an image from a URL off the main thread, shows it in the given view, and writes it
     * as a PNG to houseImgPath/houseImgName.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        private Bitmap mSaveBm;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; any exception while opening or decoding is printed and
            // yields a null bitmap.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
        	
        	mSaveBm = result;
        	
            bmImage.setImageBitmap(result);
            // 표시된 광고가 없다면
            if (getChildCount() == 0) {
                addView(bmImage);
            }
            // Directories are created if missing, and the file is overwritten on each run at PNG
            // quality 100.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    	    OutputStream outStream = null;

    	    File dir = new File(extStorageDirectory + houseImgPath);
    	    if (!dir.exists()) {
    	       dir.mkdirs();
    	    }
    	    File file = new File(dir, houseImgName);
    	    try {
    	        outStream = new FileOutputStream(file);
    	        mSaveBm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    	        outStream.flush();
    	        outStream.close();
    	    } catch (FileNotFoundException e) {
    	        e.printStackTrace();
    	    } catch (IOException e) {
    	        e.printStackTrace();
    	    }
        }
    }

    /**
     * Renders adinfo's ad code as HTML in a new WebView with JavaScript, DOM storage and a
     * database kept in the app-private "database" directory; zoom and caching are off and the page
     * is fit to a wide viewport.
     */
    private void loadWebViewAd() {

        String databasePath = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        WebAdView = new CustomWebView(this.getContext());

        WebAdView.getSettings().setJavaScriptEnabled(true);
        WebAdView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebAdView.getSettings().setDatabaseEnabled(true);
        WebAdView.getSettings().setDomStorageEnabled(true);
        WebAdView.getSettings().setDatabasePath(databasePath);

        WebAdView.getSettings().setBuiltInZoomControls(false);
        WebAdView.getSettings().setSupportZoom(false);
        WebAdView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        WebAdView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebAdView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebAdView.getSettings().setLoadWithOverviewMode(true);
        WebAdView.getSettings().setUseWideViewPort(true);

        WebAdView.setScrollBarStyle(WebAdView.SCROLLBARS_INSIDE_OVERLAY);

        WebAdView.setWebViewClient(new MyWebViewClient());
        WebAdView.setWebChromeClient(new WebChromeClient(){
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg){

                // The link URL comes from the last hit test; a URL containing "_target=_blank"
                // opens in an external browser and returning true consumes the window request,
                // while anything else gets default handling.
                WebView.HitTestResult result = view.getHitTestResult();
                String url = result.getExtra();

                if( ( url != null ) && ( url.indexOf("_target=_blank") > -1 )){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });

        WebAdView.setDrawingCacheEnabled(false);
        WebAdView.setFocusableInTouchMode(true);
        WebAdView.setHorizontalScrollBarEnabled(false);
        WebAdView.setVerticalScrollBarEnabled(false);
        WebAdView.loadDataWithBaseURL("blarg://ignored", adinfo.getAdcode(), "text/html", "utf-8", "");

        addView(WebAdView);
    }

    /**
     * Sends every navigation out of the WebView; returning true always means the WebView never
     * loads the URL itself.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url)  {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            final PackageManager packageManager = getContext().getPackageManager();
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri,"text/html");
            // Lists activities that can view the URL as text/html; the first whose class name
            // contains "Browser" or "chrome" is targeted explicitly and the loop stops.
            List list = packageManager.queryIntentActivities(intent, 0);

            boolean bCheck = false;
            for (Object aList : list) {
                ResolveInfo resolveInfo = (ResolveInfo) aList;
                String activityName = resolveInfo.activityInfo.name;
                if (activityName.contains("Browser") | activityName.contains("chrome")) {
                    // The launch intent is only a starting point; component, action, category and
                    // data are then set so the chosen activity opens this URL.
                    intent = packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);

                    ComponentName comp = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(comp);
                    intent.setData(uri);

                    getContext().startActivity(intent);
                    bCheck = true;
                    break;
                }
            }

            // With no matching activity, a generic browsable VIEW intent lets the system choose a
            // handler.
            if (!bCheck) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                getContext().startActivity(intent);
            }

            return true;
        }
    }
    
    // 광고 노출 성공 시 
    protected void loadSucces() {
    	// 광고 로드가 성공하면 _FillRate 값 초기화 
		_FillRate = "";
        // nFailCount 값 초기화
		nFailCount = 0;
		
		// 성공 시 Activity 에 Custom Listener를 정의 한 곳에 값 전달
		if(CompassAdListener != null)
			CompassAdListener.onSuccesAd();
    }
    
    // 광고 노출 실패 시
    protected void loadFailed(String code) {
    	// With three entries, index 0 is shown first; failures raise nFailCount to 1 and then 2,
    	// each trying that entry, and the third makes 3 >= 3, which shows the house ad, resets to
    	// 0 and notifies the listener.
    	if (bFillRate) {
	        nFailCount += 1;

	        // Removing the failed view first lets the next network add its own view, and lets
	        // loadHouseAd's empty-layout check pass.
	        removeAllViews();

	        if(nFailCount >= adList.size()) {
	        	loadHouseAd();
	        	nFailCount = 0;
	        	if(CompassAdListener != null)
	        		CompassAdListener.onFailedAd();
	        	return;
	        }
	        
	        adinfo = adList.get(nFailCount);
	        callAdNetwork(adinfo.getAdtype());
    	} else {
    		// 하우스 광고 노출
    		loadHouseAd();
    		nFailCount = 0;
    	}
    }
    
    // 닫기 버튼 클릭 시
    protected void loadClose() {
		if(CompassAdListener != null)
			CompassAdListener.onCloseAd();
    }

	// 8. AdView Stop Function({@code onPause()})
	public void onPause() {
		// Stops and destroys whichever network objects exist, then cancels the fetch task, timer
		// task and timer.
		if(getContext() != null) {
			if(AdNetworkGoogle != null)
				AdNetworkGoogle.onPause();
            if (AdNetworkGoogle != null)
                AdNetworkGoogle.onDestroy();

            if(AdNetworkCauly != null)
                AdNetworkCauly.onPause();
            if (AdNetworkCauly != null)
                AdNetworkCauly.onDestroy();

            if(AdNetworkFacebook != null)
                AdNetworkFacebook.onDestroy();

			if(AdNetworkMobfox != null)
				AdNetworkMobfox.onPauseAdView();

            if (AdNetworkDawin != null)
                AdNetworkDawin.onDestroy();
			
			// 8-1. 광고 가져오는 Task 중지
			if(mAdViewTask != null) {
				mAdViewTask.cancel(true);
				mAdViewTask = null;
			}
			
			// 10-2. 광고 Setting Task 중지
			if(mTimerTask != null) {
				// A cancelled TimerTask cannot be scheduled again, so both it and the timer are
				// nulled for load to create new ones.
				mTimerTask.cancel();
				mTimerTask = null;
			}
			
			// 10-3. Timer 종료
			if(mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			
			// house ad Off
			bHouseAd = false;
			
			// Nulling the house view is what onResume checks to decide whether to rebuild the
			// layout.
			mHouseAd = null;
		}
	}

	// 16. AdView Restart Function({@code onResume()})
	public void onResume() {
		// If load was never called, mAdViewTask is null here and resuming starts loading; after
		// onPause it is also null, so ads restart.
		if(getContext() != null) {
			// 16-3. Ad Layout 영역 생성
			if(mHouseAd == null) {
				bHouseAd = true;
				initUI();
			}
			
			// 16-1. 광고 Setting Task 생성 유무에 따른 광고 재요청
			if(mAdViewTask == null) {
				load();
			} else {
				if(mAdViewTask.isCancelled()) {
					load();
				}
			}
		}
	}

    // 광고 종류에 따른 광고 요청(Callback)
    private void callAdNetwork(String nAdType) {
		// Condition
		switch(nAdType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                // Cauly Ad
                if(AdNetworkCauly == null)
                    AdNetworkCauly = new AdViewCauly();
                AdNetworkCauly.loadAdview(this, adinfo);

                break;
			case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
				// Google Ad
				if(AdNetworkGoogle == null)
					AdNetworkGoogle = new AdViewGoogle();
				AdNetworkGoogle.loadAdview(this, adinfo);
				
				break;
			case "9868ea6b-5afd-11e7-8214-02c31b446301":
				// Facebook Ad
				if(AdNetworkFacebook == null)
					AdNetworkFacebook = new AdViewFacebook();
				AdNetworkFacebook.loadAdview(this, adinfo);
				
				break;
			case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
				// Mobfox Ad
				if(AdNetworkMobfox == null)
					AdNetworkMobfox = new AdViewMobfox();
				AdNetworkMobfox.loadAdview(this, adinfo);

				break;
			case "bd59aee9-8878-11e7-8214-02c31b446301":
				// LinkMine Ad
				if(AdNetworkLinkmine == null)
					AdNetworkLinkmine = new AdViewLinkmine();
				AdNetworkLinkmine.loadAdview(this, adinfo);

                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                // Dawin Ad
                if(AdNetworkDawin == null)
                    AdNetworkDawin = new AdViewDawinclick();
                AdNetworkDawin.loadAdview(this, adinfo);

                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
            	// ADOP Ad
            	if(AdNetworkAdop == null)
            		AdNetworkAdop = new AdViewAdop();
            	AdNetworkAdop.loadAdview(this, adinfo);
            	
            	break;
			default:
				nFailCount += 1;
		}
	}

	/**
     * 광고 Data Load AsyncTask
     * */
    private class AdViewTask extends AsyncTask<Void, Void, List<AdEntry>> {

    	private boolean isHouseAd = false;
    	
    	private String _url;
    	private Context mContext;
    	
		// tag 설정
		static final String ADCODE = "adcode";
		static final String PUBID = "pubid";
		static final String PASSBACK = "passback";
		static final String ADTYPE = "adtype";
		static final String ADVIDX = "advidx";
		static final String AREAIDX = "areaidx";
        static final String ADWEIGHT = "adweight";
        static final String ORDER = "order";
        static final String WIDTH = "width";
        static final String HEIGHT = "height";

		/**
		 * Parsed values are fields of the task, not of each entry, so an entry missing a key
		 * carries over the previous entry's value for it.
		 */
		private String _adcode = "";
		private String _pubid = "";
		private String _passback = "";
		private String _adtype = "";
		private String _advidx = "";
		private String _areaidx = "";
        private String _adweight = "";
        private String _order = "";
        private String _width = "";
        private String _height = "";
        private String _areaid = "";
        private String _zoneid = "";
		
		public AdViewTask(String url, Context context) {
			_url = url;
    		mContext = context;
		}
		
		@Override
		protected List<AdEntry> doInBackground(Void... params) {
			List<AdEntry> adList = new ArrayList<AdEntry>();
			
	        try {
	        	// cancel(true) does not stop this method, so parsing goes on after a failure is
	        	// flagged; a null response makes the next getString throw, which lands in the
	        	// catch with the same flags.
	        	JSONObject jsonObj = new Common().getJSONFromUrl(_url);

                Common.write_Log("", "AD_URL : " + _url);

                if(jsonObj == null) {
	        		isHouseAd = true;
		            
		            cancel(true);
	        	}
                
	            String result = jsonObj.getString("command");
	            
	            if(!result.equals("ok")) {
					isHouseAd = true;
					cancel(true);
                }

				JSONObject obj = jsonObj.getJSONObject("ads");

                // 1. Zone id 검색
                Iterator<String> it = obj.keys();
                // The areaidx of an entry whose order is "1" becomes the zone id of every entry;
                // if several match, the last one iterated wins.
                while(it.hasNext()) {
                    JSONObject adObj = obj.getJSONObject(it.next());

                    if (adObj.has(AREAIDX) && adObj.has(ORDER)) {
                        if (adObj.getString(ORDER).equals("1")) {
                            _zoneid = adObj.getString(AREAIDX);
                        }
                    }
                }

                // 2. Zone id 값에 따른 광고정보 세팅
                Iterator<?> keys = obj.keys();
				while(keys.hasNext()){

					String key = (String)keys.next();
					JSONObject adObj = obj.getJSONObject(key);
					
					
					if(adObj.has(ADCODE))
						_adcode = adObj.getString(ADCODE);
					
					if(adObj.has(PUBID))
						_pubid = adObj.getString(PUBID);
					
					if(adObj.has(PASSBACK))
						_passback = adObj.getString(PASSBACK);
					
					if(adObj.has(ADTYPE))
						_adtype = adObj.getString(ADTYPE);
					
					if(adObj.has(ADVIDX))
						_advidx = adObj.getString(ADVIDX);
					
					if(adObj.has(AREAIDX))
						_areaidx = adObj.getString(AREAIDX);
                    
                    if(adObj.has(ADWEIGHT))
						_adweight = adObj.getString(ADWEIGHT);

					if(adObj.has(ORDER))
						_order = adObj.getString(ORDER);

                    if(adObj.has(WIDTH))
                        _width = adObj.getString(WIDTH);

                    if(adObj.has(HEIGHT))
                        _height = adObj.getString(HEIGHT);

                    AdEntry adinfo = new AdEntry("");
                    adinfo.setZoneid(_zoneid);
                    adinfo.setWidth(_width);
                    adinfo.setHeight(_height);
                    adinfo.setAdcode(_adcode);
                    adinfo.setPubid(_pubid);
                    adinfo.setAdtype(_adtype);
                    adinfo.setAdvidx(_advidx);
                    adinfo.setAreaidx(_areaidx);
                    // 순서값 추가
                    adinfo.setOrder(_order);

                    // adinfo size setting
                    adinfo.setbSize(_width+"x"+_height);

                    // 지원하는 광고 네트워크만 목록에 추가
                    switch (_adtype) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "bd59aee9-8878-11e7-8214-02c31b446301":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                            // Only the listed adtype ids are kept. An empty directNo keeps them
                            // all; directNo "2" keeps only entries whose order is "2".
                            if (directNo.equals("")) {
                                adList.add(adinfo);
                            } else {
                                if(adinfo.getOrder().equals(directNo))
                                    adList.add(adinfo);
                            }
                            break;
                    }
				}

                // An empty filtered list counts as a failed fetch, so the house ad is shown.
                if(adList.size() < 1) {
				
					Common.write_Log("", "adList null");
					
        			isHouseAd = true;
        			
					cancel(true);
                }
                
			} catch (Exception e) {
				isHouseAd = true;
				cancel(true);
			}

            // Sorted by order with Common.CompareOrderAsc so index 0 is tried first.
            Collections.sort(adList, new Common.CompareOrderAsc());

            for (AdEntry e : adList)
                Common.write_Log("", "BaseAdView log : " + e.toString());

            // AsyncTask Result return
			return adList;
		}
		
		// onPostExecute
        @Override
        protected void onPostExecute(List<AdEntry> adlist) {
        	// Do UI
        	super.onPostExecute(adlist);

        	// Replaces the outer list and restarts at index 0; an empty list is not expected here
        	// because that case is cancelled, and any exception is only logged.
        	try{
        		adList = adlist;
        		// 새 목록은 첫 광고부터 시작
        		nFailCount = 0;
        		// Intenet 광고가 있으면 AdType 체크
        		adinfo = adList.get(nFailCount);
				// 광고 생성시 AdLayout 삭제
				removeAllViews();
        		
				// 광고 생성 
				callAdNetwork(adinfo.getAdtype());
        	} catch (Exception e) {
        		Common.write_Log("", "AsyncTask onPostExecute Error");
        		e.printStackTrace();
        	}
        }
        
        /**
         * Acts only on failure cancels; cancels from onPause leave isHouseAd false, so pausing
         * shows no house ad and fires no failure callback.
         */
        @Override
        protected void onCancelled() {
        	// Cancelled
        	if(isHouseAd) {
            try {
                Common.write_Log("", "Fail Load AD");

                // 광고 로딩실패 시 House 광고 노출
                loadHouseAd();
                
                // 광고 로드가 실패하였을 경우
                if(CompassAdListener != null)
                	CompassAdListener.onFailedAd();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        	}
        }
    }

}
