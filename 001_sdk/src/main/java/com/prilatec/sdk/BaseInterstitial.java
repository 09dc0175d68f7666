/*
 * Fetches an interstitial ad description through AdParser, hands it to the ad network object
 * matching its ad type, and reports the outcome to an OptimaAdListener. Callers must call
 * setAdInfo before load, start or any targeting setter, since all of them read adinfo. The network
 * objects call back loadSucces, loadFailed or loadClose. loadFailed re-requests with the failed
 * code appended to _FillRate, until six consecutive failures. The network's return value is kept
 * in nSuccesCode, which isLoaded checks and which show uses to pick the network that displays the
 * ad.
 */
package com.prilatec.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilatec.sdk.adnetwork.Cauly;
import com.prilatec.sdk.adnetwork.Google;
import com.prilatec.sdk.adnetwork.Inmobi;
import com.prilatec.sdk.adnetwork.LGUPlus;
import com.prilatec.sdk.adnetwork.Remon;
import com.prilatec.sdk.adnetwork.Syrup;
import com.prilatec.sdk.adnetwork.TNKFactory;

public class BaseInterstitial extends LinearLayout {

	Context mContext;
	
	Activity mAct;
	private Google AdNetworkGoogle = null;
	private Cauly AdNetworkCauly = null;
	private LGUPlus AdNetworkLG = null;
	private  Remon AdNetworkRemon = null;
	private  Syrup AdNetworkSyrup = null;
	private  Inmobi AdNetworkInmobi = null;
	private  TNKFactory AdNetworkTNK = null;

	protected  AdEntry adinfo;
	private OptimaAdListener OptimaAdListener = null;
	
	/**
	 * Consecutive failures since the last success or reported failure; both of those reset it to
	 * zero.
	 */
	private int nFailCount = 0;
	/**
	 * Value returned by the last network's loadInterstitial; it starts at -1 so isLoaded is false
	 * before any load.
	 */
	private int nSuccesCode = -1;
	private boolean bDirect = false;
	/**
	 * Comma-terminated list of failed codes sent with each request; cleared on success and on
	 * show.
	 */
	private String _FillRate = "";

	
	public BaseInterstitial(Context context) {
		super(context);
        mContext = context;
	}

	public BaseInterstitial(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BaseInterstitial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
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
	
	/**
	 * 전면광고 소재요청후 다이렉트출력
	 * 
	 * */
	public void load() {
		mContext = this.getContext();
		bDirect = false;
		new AdParser(mAdHandler,Common.makeUrl(mContext, adinfo,_FillRate,false),mContext).loadAdInfo();
	}
	/**
	 * 전면광고 다이렉트출력
	 * 
	 * */
	public void start() {
		mContext = this.getContext();
		// bDirect is passed on to the network's loadInterstitial, and it makes loadFailed retry in
		// the same mode.
		bDirect = true;
		new AdParser(mAdHandler,Common.makeUrl(mContext, adinfo,_FillRate,true),mContext).loadAdInfo();
	}
	/**
	 * 전면광고 노출
	 * 
	 * */
	public void show() {	
		
		_FillRate ="";
		// Only four of the loaded networks are dispatched here; any other code, including the
		// initial -1, shows nothing.
		switch (nSuccesCode) {
		case 793: // Google
			AdNetworkGoogle.Show();
			break;
		case 534: // Cauly
			AdNetworkCauly.Show();
			break;
		case 900: // Syrup
			AdNetworkSyrup.Show();
			break;
		case 918: // Inmobi
			AdNetworkInmobi.Show();
			break;
		default:
			break;
		}
		
	}
	
	
	public boolean isLoaded() {	
		// Any positive code counts, so a network that returns zero or a negative value reads as
		// not loaded.
		if(nSuccesCode>0){
			return true;
		}
		return false;
	}
	/**
	 *  소재정보 및 소재요청. 핸들러
	 **/
	private Handler mAdHandler  = new Handler(){
        public void handleMessage(Message msg) {
     	   // A what of 0 carries the parsed AdEntry in obj; any other value means the description
     	   // request failed and goes straight to onFailedAd without a retry.
     	   if (msg.what == 0) {
     	   	AdEntry info = (AdEntry) msg.obj;
     	   	// Targeting set by the caller is copied into the freshly parsed entry because the
     	   	// assignment below replaces adinfo: age only when above zero, gender and keyword only
     	   	// when non-empty.
     	   	if (adinfo.getAge() > 0)
     	   		info.setAge(adinfo.getAge());
     	   	if (!adinfo.getGender().equals(""))
     	   		info.setGender(adinfo.getGender());
     	   	if (!adinfo.getKeyword().equals(""))
     	   		info.setKeyword(adinfo.getKeyword());
     	   	
     	  adinfo = info;
    	  // adtype is a numeric string; a value matching no case leaves nSuccesCode unchanged.
    	  int nAdType = Integer.parseInt(adinfo.getAdtype());
    	  switch (nAdType) {
		case 531: // Remon
			AdNetworkRemon = new Remon();
			nSuccesCode = AdNetworkRemon.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
			break;
		case 793: // Google
			AdNetworkGoogle = new Google();
			nSuccesCode = AdNetworkGoogle.loadInterstitial(BaseInterstitial.this, mAct,mContext, adinfo,bDirect);

			break;
		case 620: // LG U+
			AdNetworkLG = new LGUPlus();
			nSuccesCode = AdNetworkLG.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
			
			break;
		case 534: // Cauly
			AdNetworkCauly = new Cauly();
			nSuccesCode = AdNetworkCauly.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
		
			break;
		case 900: // Syrup
			AdNetworkSyrup = new Syrup();
			nSuccesCode = AdNetworkSyrup.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
			
			break;
		case 919: // TNK
			AdNetworkTNK = new TNKFactory();
			nSuccesCode = AdNetworkTNK.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
			
			break;
		case 918: // Inmobi
			AdNetworkInmobi = new Inmobi();
			nSuccesCode = AdNetworkInmobi.loadInterstitial(BaseInterstitial.this, mAct, adinfo,bDirect);
			
			break;
		default:
			break;
		}
    	  
     	   } 
        else
     	   {
				Common.write_Log(-1,"Fail Load AD");
				if(OptimaAdListener != null)
					OptimaAdListener.onFailedAd();
     	   }
     	   
        };
	};


	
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
		Common.write_Log(-1,String.valueOf(nFailCount));
		// Giving up needs a listener; with none, every failure triggers another request. With a
		// listener, the sixth consecutive failure reports onFailedAd and resets the count.
		if(OptimaAdListener != null && nFailCount>5){
			OptimaAdListener.onFailedAd();
			nFailCount = 0;
		}
		else{
			// Example: failures with codes "a" then "b" make _FillRate "a,b," for the next
			// request.
			_FillRate +=  code+ ",";
			if(bDirect)
				start();
			else
				load();
		}
	}
	/**
	 *  광고닫기
	 **/
	public void loadClose() {
		if(OptimaAdListener != null)
			OptimaAdListener.onCloseAd();
	}

}
