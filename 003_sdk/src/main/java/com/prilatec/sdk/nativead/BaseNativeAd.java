/*
 * A LinearLayout that fetches a list of native ad entries for a zone over HTTP and tries them one
 * network at a time. When every entry fails, it falls back to a built-in house ad. The host
 * supplies the zone with setAdInfo and the target views and house content through the setters,
 * then calls load or onResume. NativeAdViewTask parses the response into a filtered, sorted list,
 * and onPostExecute starts the first entry. loadSucces, loadFailed and loadClose advance or reset
 * nFailCount and notify the CompassAdListener. onPause releases the network objects and cancels
 * the fetch.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.CompassAdListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseNativeAd extends LinearLayout {
	protected AdEntry adinfo;
	protected List<AdEntry> adList;
	/**
	 * Index into adList of the entry being tried. It resets to 0 on success, after the house ad is
	 * shown, and when a new list arrives.
	 */
	private int nFailCount = 0;
	private NativeCauly AdNetworkCauly = null;
	private NativeFacebook AdNetworkFacebook = null;
	private NativeAvocarrot AdNetworkAvocarrot = null;
	private CompassAdListener CompassAdListener = null;
	private ViewGroup mLayout;
	private CustomNativeIconView mIconView;
	private TextView mTitleView;
	private TextView mBodyView;
	private CustomNativeImageView mMainImage;
	private ViewGroup mAdChoicesContainer;
	private Button mAdCallToAction;
	private int iHouseIconImage;
	private int iHouseMainImage;
	private String sHouseTitleText;
	private String sHouseBodyText;

	/**
	 * Order value set by setAdInfo. When it is non-empty, the fetched list is narrowed to entries
	 * with this order.
	 */
	protected String directNo;
	NativeAdViewTask mNativeAdViewTask;


	public BaseNativeAd(Context context) {
		super(context);
		initUI();
	}

	public BaseNativeAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	/**
	 * Must run before load, since load builds the URL from adinfo and the task filters on
	 * directNo.
	 */
	public void setAdInfo(String zoneid) {
		adinfo = new AdEntry(zoneid);
		directNo = adinfo.getDirectNo();
	}

	public void setCompassAdListener(CompassAdListener listener) {
		this.CompassAdListener = listener;
	}

	protected void initUI() {
		DeviceInfo info = new DeviceInfo(getContext());
		info.getDeviceInfo();
		removeAllViews();
	}

	public void setNativeAdContainer(ViewGroup layout) {
		mLayout = layout;
	}

	protected ViewGroup getNativeAdContainer() {
		return mLayout;
	}

	public void setIconImage(CustomNativeIconView icon) {
		mIconView = icon;
	}

	protected CustomNativeIconView getIconImage() {
		return mIconView;
	}

	public void setTitleText(TextView title) {
		mTitleView = title;
	}

	protected TextView getTitleText() {
		return mTitleView;
	}

	public void setBodyText(TextView body) {
		mBodyView = body;
	}

	protected TextView getBodyText() {
		return mBodyView;
	}

	public void setMainImage(CustomNativeImageView mainImage) {
		mMainImage = mainImage;

	}

	protected CustomNativeImageView getMainImage() {
		return mMainImage;
	}

	public void setAdChoicesContainer(ViewGroup layout) {
		mAdChoicesContainer = layout;
	}

	protected ViewGroup getAdChoicesContainer() {
		return mAdChoicesContainer;
	}

	public void setAdCallToAction(Button button) {
		mAdCallToAction = button;
	}

	protected Button getAdCallToAction() {
		return mAdCallToAction;
	}

	public void setHouseTitleText(String houseTitleText) {
		sHouseTitleText = houseTitleText;
	}

	protected String getHouseTitleText() {
		return sHouseTitleText;
	}

	public void setHouseBodyText(String houseBodyText) {
		sHouseBodyText = houseBodyText;
	}

	protected String getHouseBodyText() {
		return sHouseBodyText;
	}

	public void setHouseIconImage(int houseIconImage) {
		iHouseIconImage = houseIconImage;
	}

	protected int getHouseIconImage() {
		return iHouseIconImage;
	}

	public void setHouseMainImage(int houseMainImage) {
		iHouseMainImage = houseMainImage;
	}

	protected int getHouseMainImage() {
		return iHouseMainImage;
	}

	/**
	 * Shows the house title, body, icon and main image. All four views must have been set, because
	 * each is used without a null check.
	 */
	private void loadHouseAd() {
		getTitleText().setText(getHouseTitleText());
		getBodyText().setText(getHouseBodyText());
		Bitmap iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
		getIconImage().init("HOUSE");
		ImageView iconImage = getIconImage().getIconView();
		iconImage.setImageBitmap(iconBitmap);

		Bitmap mainBitmap = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
		getMainImage().init("HOUSE");
		ImageView mainImage = getMainImage().getImageView();
		mainImage.setImageBitmap(mainBitmap);
	}

	/**
	 * Each call creates a new task, since an AsyncTask instance can be executed only once.
	 */
	public void load() {
		mNativeAdViewTask = new NativeAdViewTask(Common.makeUrl(adinfo), getContext());
		mNativeAdViewTask.execute();
	}

	protected void loadSucces() {
		nFailCount = 0;
		if (CompassAdListener != null) {
			CompassAdListener.onSuccesAd();
		}
	}

	/**
	 * Example with three entries: a failure at index 0 makes nFailCount 1 and tries entry 1, and
	 * the next failure tries entry 2. A third failure makes the count 3, which is not below the
	 * size, so the house ad is shown, the count resets and onFailedAd fires. removeAllViews clears
	 * this layout before every retry.
	 */
	protected void loadFailed(String inventoryID) {
		nFailCount++;
		removeAllViews();
		if (nFailCount < adList.size()) {
			adinfo = adList.get(nFailCount);
			callAdNetwork(adinfo.getAdtype());
		} else {
			loadHouseAd();
			nFailCount = 0;
			if (CompassAdListener != null) {
				CompassAdListener.onFailedAd();
			}
		}
	}

	protected void loadClose() {
		if (CompassAdListener != null) {
			CompassAdListener.onCloseAd();
		}
	}

	/**
	 * Each request releases the previous network object of the same type and loads the entry with
	 * a new one. An unknown type only bumps nFailCount; no next entry is tried from here.
	 */
	private void callAdNetwork(String nAdType) {
		switch (nAdType) {
			case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
				if (AdNetworkCauly != null) {
					AdNetworkCauly.nativeOnDestroy();
				}
				AdNetworkCauly = new NativeCauly();
				AdNetworkCauly.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage());
				break;
			case "9868ea6b-5afd-11e7-8214-02c31b446301":
				if (AdNetworkFacebook != null) {
					AdNetworkFacebook.nativeOnDestroy();
				}
				AdNetworkFacebook = new NativeFacebook();
				AdNetworkFacebook.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction());
				break;
			case "da598e98-9f71-11e7-8214-02c31b446301":
				if (AdNetworkAvocarrot != null) {
					AdNetworkAvocarrot.onDestroy();
				}
				AdNetworkAvocarrot = new NativeAvocarrot();
				AdNetworkAvocarrot.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdCallToAction());
				break;
			default:
				nFailCount++;
				break;
		}
	}

	/**
	 * Releases every network object and cancels the fetch, setting each to null so onResume sees
	 * no task and starts a fresh load. nFailCount is left as it is and resets when the new list
	 * arrives.
	 */
	public void onPause() {
		if (getContext() != null) {
			if (AdNetworkFacebook != null) {
				AdNetworkFacebook.nativeOnDestroy();
				AdNetworkFacebook = null;
			}
			if (AdNetworkCauly != null) {
				AdNetworkCauly.nativeOnDestroy();
				AdNetworkCauly = null;
			}
			if(AdNetworkAvocarrot != null){
				AdNetworkAvocarrot.onDestroy();
				AdNetworkAvocarrot=null;
			}
			if (mNativeAdViewTask != null) {
				mNativeAdViewTask.cancel(true);
				mNativeAdViewTask = null;
			}
		}
	}

	/**
	 * Reloads only when there is no task or the current one was cancelled, including by the
	 * house-ad path. A running or normally finished task is kept, so a plain resume does not fetch
	 * again.
	 */
	public void onResume() {
		if (getContext() != null) {
			if (mNativeAdViewTask == null) {
				load();
			} else {
				if (mNativeAdViewTask.isCancelled()) {
					load();
				}
			}
		}
	}

	//-----------------------------------------------
	//	AsyncTask 클래스로 AD 정보 수신(http)
	//-----------------------------------------------
	private class NativeAdViewTask extends AsyncTask<Void, Void, List<AdEntry>> {
		/**
		 * Set before each cancel that this task makes itself, marking the fetch as failed.
		 */
		private boolean isHouseAd = false;

		private String _url;
		private Context mContext;
		/**
		 * These fields carry over from one JSON entry to the next: a key missing from one entry
		 * keeps the value read from an earlier entry.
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

		public NativeAdViewTask(String url, Context context) {
			_url = url;
			mContext = context;
		}

		@Override
		protected List<AdEntry> doInBackground(Void... arg0) {
			List<AdEntry> adEntryList = new ArrayList<AdEntry>();
			try {
				Common cmMethod = new Common();
				JSONObject jobj = cmMethod.getJSONFromUrl(_url);
				Common.write_Log("", "AD_URL : " + _url);
				// cancel(true) does not leave this method; it marks the task so that onCancelled
				// runs instead of onPostExecute. A null jobj then throws at the next read, and the
				// catch sends it down the same house-ad path.
				if (jobj == null) {
					isHouseAd = true;
					cancel(true);
				}
				
				// Ad의 성공 유무를 받음..
				String command = jobj.getString("command");

				// 실패 시 취소 표시 후 계속 진행
				if (!command.equals("ok")) {
					isHouseAd = true;
					cancel(true);
				}

				JSONObject ads = jobj.getJSONObject("ads");
				Iterator<?> jsonads = ads.keys();
				// First pass: the areaidx of the entry whose order is "1" becomes the zone id set
				// on every entry. If several entries match, the last one read wins; with no match,
				// _zoneid stays empty.
				while (jsonads.hasNext()) {
					JSONObject jsonad = ads.getJSONObject((String) jsonads.next());
					if (jsonad.has(AREAIDX) && jsonad.has(ORDER)) {
						if (jsonad.getString(ORDER).equals("1")) {
							_zoneid = jsonad.getString(AREAIDX);
						}
					}
				}

				jsonads = ads.keys();
				while (jsonads.hasNext()) {
					JSONObject jsonad = ads.getJSONObject((String) jsonads.next());

					if (jsonad.has(ADCODE))
						_adcode = jsonad.getString(ADCODE);
					if (jsonad.has(PUBID))
						_pubid = jsonad.getString(PUBID);
					if (jsonad.has(PASSBACK))
						_passback = jsonad.getString(PASSBACK);
					if (jsonad.has(ADTYPE))
						_adtype = jsonad.getString(ADTYPE);
					if (jsonad.has(ADVIDX))
						_advidx = jsonad.getString(ADVIDX);
					if (jsonad.has(AREAIDX))
						_areaidx = jsonad.getString(AREAIDX);
					if (jsonad.has(ADWEIGHT))
						_adweight = jsonad.getString(ADWEIGHT);
					if (jsonad.has(ORDER))
						_order = jsonad.getString(ORDER);
					if (jsonad.has(WIDTH))
						_width = jsonad.getString(WIDTH);
					if (jsonad.has(HEIGHT))
						_height = jsonad.getString(HEIGHT);

					AdEntry adinfo = new AdEntry("");
					adinfo.setZoneid(_zoneid);
					adinfo.setWidth(_width);
					adinfo.setHeight(_height);
					adinfo.setAdcode(_adcode);
					adinfo.setPubid(_pubid);
					adinfo.setAdtype(_adtype);
					adinfo.setAdvidx(_advidx);
					adinfo.setAreaidx(_areaidx);
					adinfo.setOrder(_order);

					// Only the three ad types that callAdNetwork handles are kept. With directNo
					// set, an entry is kept only if its order equals directNo; for example,
					// directNo "2" keeps only entries with order "2".
					switch (_adtype) {
						case "9868ea6b-5afd-11e7-8214-02c31b446301":
						case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
						case "da598e98-9f71-11e7-8214-02c31b446301":
							if (!directNo.equals("")) {
								if (adinfo.getOrder().equals(directNo)) {
									adEntryList.add(adinfo);
								}
							} else {
								adEntryList.add(adinfo);
							}
							break;
					}
				}
				// An empty list after filtering also takes the house-ad path.
				if (adEntryList.size() < 1) {
					Common.write_Log("", "adList null");
					isHouseAd = true;
					cancel(true);
				}
			} catch (Exception e) {
				isHouseAd = true;
				cancel(true);
			}

			// The sort runs even after a cancel, so the returned list is always ordered by
			// Common.CompareOrderAsc. onPostExecute starts at index 0.
			Collections.sort(adEntryList, new Common.CompareOrderAsc());
			for (AdEntry a : adEntryList) {
				Common.write_Log("", "BaseAdView log : " + a.toString());
			}

			return adEntryList;
		}
		
		@Override
		protected void onPostExecute(List<AdEntry> adlist) {
			super.onPostExecute(adlist);
			
			// This runs only when the task was not cancelled, so adlist holds at least one entry
			// here.
			try {
				adList = adlist;
				// A new list starts at its first entry, also when an earlier chain was interrupted
				// partway, for example by onPause.
				nFailCount = 0;
				adinfo = adList.get(nFailCount);
				removeAllViews();
				callAdNetwork(adinfo.getAdtype());
			} catch (Exception e) {
				Common.write_Log("", "AsyncTask onPostExecute Error");
				e.printStackTrace();
			}
		}

		protected void onCancelled() {
			// onPause cancels with isHouseAd still false, so a paused fetch ends without the house
			// ad or onFailedAd.
			if (isHouseAd) {
				try {
					Common.write_Log("", "Fail Load AD");
					loadHouseAd();
					if (CompassAdListener != null) {
						CompassAdListener.onFailedAd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
