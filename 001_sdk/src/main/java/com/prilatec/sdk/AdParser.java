/*
 * Fetches one ad description on a background thread and reports it to the caller's Handler.
 * loadAdInfo starts an AdThread, which may append the Play services advertising ID to the request
 * URL, asks Common for the JSON, copies the fields of its "ads" object into an AdEntry, and
 * finishes with sendResult. Message.what is 0 for a usable ad and 1 for any failure, and obj holds
 * the AdEntry when one was built or null otherwise.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import org.json.JSONObject;

public class AdParser {
	/**
	 * JSON keys read from the "ads" object of the response; each one fills the matching private
	 * field below.
	 */
	static final String BANNERID = "bannerid";
	static final String CAMPAINGID = "campaignid";
	static final String ZONEID = "zoneid";
	static final String ADWIDTH = "width";
	static final String ADHEIGHT = "height";
	static final String ADCODE = "adcode";
	static final String ADTYPE = "adtype";
	static final String LOGURL = "logUrl";
	
	private Handler handler;
	private String _url;
	private Context mContext;
	
	/**
	 * Parsed values start as empty strings and stay that way for any key the response omits.
	 */
	private String _bannerid="";
	private String _campaignid = "";
	private String _zoneid = "";
	private String _width = "";
	private String _height = "";
	private String _adcode = "";
	private String _adtype = "";
	private String _logurl = "";
	
	/**
	 * Only stores its arguments; no network work starts until loadAdInfo.
	 */
	public AdParser(Handler hdr, String url, Context context) {
		handler = hdr;
		_url = url;
		mContext = context;
		
	}
	class AdThread extends Thread { 
        @Override 
        public void run() { 
        	// The outer catch turns any exception, including a missing "command" or "ads" key,
        	// into state 1 with a null entry.
        	try{	
        		AdvertisingIdClient.Info adInfo = null;
                // The ID is looked up only when Play services reports SUCCESS; every lookup
                // failure below is just printed, leaving adInfo null so the request goes out
                // without ga_id.
                if ((GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext)) == ConnectionResult.SUCCESS) {
                    try {
                    	adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);			//플레이 서비스 구글ID를 가져 오는 것
    				} catch (IllegalStateException e) {
    					e.printStackTrace();
    				} catch (GooglePlayServicesRepairableException e) {
    					e.printStackTrace();
    				} catch (IOException e) {
    					e.printStackTrace();
    				} catch (GooglePlayServicesNotAvailableException e) {
    					e.printStackTrace();
    				}
                    // Joins with "&", so _url is expected to already carry a query string, e.g.
                    // "...?a=1" becomes "...?a=1&ga_id=<id>".
                    if (adInfo != null) _url = _url+"&ga_id="+adInfo.getId();
                }
            	Common cm = new Common();
        		JSONObject json = cm.getJSONFromUrl(_url);
        		Common.write_Log(-1,"AD_URL : "+_url);
        		// A null result from Common and any "command" other than "ok" both end the thread
        		// with state 1 and no entry.
        		if (json == null) {
        			sendResult(1, null);
        			return;
        		}
        		
        		String result = json.getString("command");
        		if (!result.equals("ok")) {
        			sendResult(1, null);
        			return;
        		}
        			
        		JSONObject ads = json.getJSONObject("ads");
				
        		if (ads.has(BANNERID) == true) _bannerid = ads.getString(BANNERID);
        		if (ads.has(CAMPAINGID) == true) _campaignid = ads.getString(CAMPAINGID);
        		if (ads.has(ZONEID) == true) _zoneid = ads.getString(ZONEID);
				if (ads.has(ADWIDTH) == true) _width = ads.getString(ADWIDTH);
				if (ads.has(ADHEIGHT) == true) _height = ads.getString(ADHEIGHT);
				if (ads.has(ADCODE) == true) _adcode = ads.getString(ADCODE);
				if (ads.has(ADTYPE) == true) _adtype = ads.getString(ADTYPE);
				if (ads.has(LOGURL) == true) _logurl = ads.getString(LOGURL);
				
				AdEntry adinfo = new AdEntry("");
				
				adinfo.setBannerid(_bannerid);
				adinfo.setCampaignid(_campaignid);
				adinfo.setZoneid(_zoneid);
				adinfo.setWidth(_width);
				adinfo.setHeight(_height);
				adinfo.setAdcode(_adcode);
				adinfo.setAdtype(_adtype);
				adinfo.setLogurl(_logurl);
				
				// The receiver parses adtype as an int, so it must be all digits; "null", an empty
				// string from a missing key, or "12a" send state 1, though the entry is still
				// attached.
				if (adinfo.getAdtype().equals("null") || !adinfo.getAdtype().matches("\\d+")) {
					sendResult(1,adinfo);
				}
				else {
					Common.write_Log(-1,"_adtype : "+_adtype);
					sendResult(0, adinfo);
				}
        	} catch(Exception e) {
        		sendResult(1,null);
        	}
        } 
	}
	/**
	 * Called on the AdThread; the message is handled on the thread that owns the Handler's Looper.
	 */
	public void sendResult(int istate, AdEntry adinfo) {
		
		Message msg = new Message();
		msg.what = istate;
		msg.obj = adinfo;
		handler.sendMessage(msg);
	}
	
	/**
	 * Each call starts a separate thread and returns at once; the result arrives only through the
	 * Handler.
	 */
	public void loadAdInfo() {
		AdThread mAdthread = new AdThread();
		mAdthread.start();
	}
}
