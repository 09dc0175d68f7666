/*
 * Fetches a ranked list of interstitial ad entries from the server and tries them one network
 * adapter at a time until one fills. start() builds a request URL from adinfo and runs
 * InterstitialTask, whose background step parses the JSON into sorted AdEntry objects and whose
 * onPostExecute hands the entry at nFailCount to callAdNetwork. Each adapter reports back through
 * loadSucces, loadFailed, show or loadClose, and loadFailed moves on to the next entry. The fields
 * adinfo, adList, nFailCount, nSuccesCode and bDirect are shared by all of these steps, so
 * setAdInfo must run before start().
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.CompassAdListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *         모든 Interstitial Adapter들을 관리한다.
 */

public class BaseInterstitial extends LinearLayout {
    // 인터스티셜 광고 로드 API
    private InterstitialGoogle AdNetworkGoogle = null;
    private InterstitialCauly AdNetworkCauly = null;
    private InterstitialFacebook AdNetworkFacebook = null;
    private InterstitialMobfox AdNetworkMobfox = null;
    private InterstitialDawinclick AdNetworkDawin = null;
    private InterstitialAdop AdNetworkAdop = null;

    private CompassAdListener CompassAdListener = null;
    private InterstitialTask mInterstitialTask;
    /**
     * Index into adList of the entry now being tried. loadFailed increments it, and both
     * loadSucces and the exhausted-list branch of loadFailed reset it to 0, so a new run starts
     * again from the first sorted entry.
     */
    private int nFailCount = 0;
    /**
     * Adtype of the adapter currently loading or loaded, written by callAdNetwork. "-1" means
     * none, which is the value isLoaded tests and the value show() matches no case for.
     */
    private String nSuccesCode = "-1";
    /**
     * True when the run was started by start(). Adapters then display their ad as soon as it loads
     * instead of only calling loadSucces.
     */
    private boolean bDirect = false;
    protected AdEntry adinfo;
    protected List<AdEntry> adList;
    /**
     * When not empty, InterstitialTask keeps only the entry whose order equals this value.
     */
    protected String directNo;
    private String _FillRate = "";

    public BaseInterstitial(Context context) {
        super(context);
        // 초기화 함수
        initUI();
    }

    public BaseInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 초기화 함수
        initUI();
    }

    public BaseInterstitial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 초기화 함수
        initUI();
    }

    /**
     * AdInfo 초기화
     *
     * @param zoneid
     */
    public void setAdInfo(String zoneid) {
        // Builds a fresh entry from the zone id and caches its direct number, which
        // InterstitialTask reads while filtering.
        adinfo = new AdEntry(zoneid);
        directNo = adinfo.getDirectNo();
    }

    public void setCompassAdListener(CompassAdListener listener) {
        this.CompassAdListener = listener;
    }

    /**
     * AdInfo 초기화
     *
     * @param info
     * @param act
     */
    @Deprecated
    public void setAdInfo(AdEntry info, Activity act) {
        adinfo = info;
        directNo = info.getDirectNo();
    }

    /**
     * 현재 사용자의 나이 정보를 설정해줍니다.
     *
     * @param nAge
     */
    private void setAge(int nAge) {
        adinfo.setAge(nAge);
    }

    /**
     * 현재 사용자의 성별 정보를 설정해 줍니다.
     *
     * @param mGender
     */
    private void setGender(String mGender) {
        adinfo.setGender(mGender);
    }

    /**
     * 현재 사용자와 관련된 키워드 정보를 설정해 줍니다.
     *
     * @param mKeyword
     */
    private void setKeyword(String mKeyword) {
        adinfo.setKeyword(mKeyword);
    }

    /**
     * UI를 초기화 시키고, 실행의 가장 앞단에서 처리.
     */
    protected void initUI() {
        DeviceInfo deviceinfo = new DeviceInfo(getContext());
        deviceinfo.getDeviceInfo();
    }

    /**
     * 해당 스스템의 정보를 서버로 보내고, 중계서버로부터 받은 리턴값을 처리한다.
     */
    private void load() {
        bDirect = false;
        mInterstitialTask = new InterstitialTask(Common.makeUrl(adinfo));
        mInterstitialTask.execute();
    }

    /**
     * 해당 스스템의 정보를 서버로 보내고, 중계서버로부터 받은 리턴값을 처리한다.
     */
    public void start() {
        // Each call creates a new task. nFailCount is not reset here, so the first adapter tried
        // is the entry at its current value, which is 0 after any finished run.
        bDirect = true;
        mInterstitialTask = new InterstitialTask(Common.makeUrl(adinfo));
        mInterstitialTask.execute();
    }

    /**
     * Show 대기상태인 광고를 처리한다.
     */
    protected void show() {
        _FillRate = "";
        // Dispatches on the adtype recorded by callAdNetwork. For example, after the Cauly adapter
        // loads, nSuccesCode holds its adtype and this calls AdNetworkCauly.Show().
        switch (nSuccesCode) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                AdNetworkFacebook.Show();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogle.Show();
                break;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                AdNetworkCauly.Show();
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                AdNetworkMobfox.Show();
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                AdNetworkAdop.Show();
                break;
            default:
                break;
        }
    }

    /**
     * Show 대기 상태 여부를 확인한다.
     */
    protected boolean isLoaded() {
        // Tests only whether an adtype is recorded. callAdNetwork records one before the adapter's
        // load starts, and the exhausted-list branch of loadFailed sets it back to "-1".
        if (!nSuccesCode.equals("-1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 성공시 호출되는 함수
     */
    protected void loadSucces() {
        _FillRate = "";
        nFailCount = 0;
        if (CompassAdListener != null) {
            CompassAdListener.onSuccesAd();
        }
    }

    /**
     * 실패시 호출되는 함수
     */
    protected void loadFailed(String code) {
        // Advances to the next entry and clears views left by the failed adapter. With three
        // entries, failures take nFailCount to 1 and then 2, trying entries 1 and 2; a third
        // failure makes it 3, which is not below the size, so the run ends. The next adapter's
        // load starts inside this call, so synchronous failures nest.
        nFailCount += 1;
        removeAllViews();

        // 다음 순서의 광고 네트워크를 호출
        if (nFailCount < adList.size()) {
            adinfo = adList.get(nFailCount);
            callAdNetwork(adinfo.getAdtype());
        } else {
            // Exhausted: clearing both values makes isLoaded return false and lets a later start()
            // begin at the first entry.
            nFailCount = 0;
            nSuccesCode = "-1";
            if (CompassAdListener != null) {
                CompassAdListener.onFailedAd();
            }
        }
    }

    /**
     * 광고가 닫혔을 때 호출되는 함수
     */
    protected void loadClose() {
        if (CompassAdListener != null) {
            CompassAdListener.onCloseAd();
        }
    }

    private void callAdNetwork(String nAdType) {
        // 로드 전에 기록한다. 로드 중에 실패하면 다음 네트워크가 자신의 값으로 바꾼다.
        nSuccesCode = nAdType;
        // Creates a new adapter for the adtype and passes it this view, the current entry and the
        // direct flag; the adapter calls back into this view. InterstitialTask keeps only these
        // six adtypes, so every entry in adList matches a case.
        switch (nAdType) {
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                AdNetworkGoogle = new InterstitialGoogle();
                AdNetworkGoogle.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                AdNetworkFacebook = new InterstitialFacebook();
                AdNetworkFacebook.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                AdNetworkCauly = new InterstitialCauly();
                AdNetworkCauly.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                AdNetworkMobfox = new InterstitialMobfox();
                AdNetworkMobfox.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                AdNetworkDawin = new InterstitialDawinclick();
                AdNetworkDawin.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                AdNetworkAdop = new InterstitialAdop();
                AdNetworkAdop.loadInterstitial(BaseInterstitial.this, adinfo, bDirect);
                break;
        }
    }

    /**
     * AdInfo를 업데이트
     */
    private class InterstitialTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private String _url;
        private boolean isHouseAd = false;
        private Context mContext;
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
         * Parsed values live on the task, not per entry, so a key missing from one entry keeps the
         * previous entry's value in iteration order.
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
        /**
         * areaidx of the entry whose order is "1", set on every entry built below.
         */
        private String _zoneid = "";

        public InterstitialTask(String url) {
            _url = url;
        }

        @Override
        protected List<AdEntry> doInBackground(Void... param) {
            List<AdEntry> adList = new ArrayList<AdEntry>();
            String result;
            try {
                JSONObject jsonObj = new Common().getJSONFromUrl(_url);
                Common.write_Log("", "AD_URL : " + _url);

                // cancel(true) does not stop this method, so parsing continues. With a null
                // response the following getString throws, and the catch marks the run failed
                // again.
                if (jsonObj == null) {
                    isHouseAd = true;
                    cancel(true);
                }
                result = jsonObj.getString("command");
                if (!result.equals("ok")) {
                    isHouseAd = true;
                    cancel(true);
                }

                // The first pass only finds the zone id. If several entries have order "1", the
                // last one seen wins.
                JSONObject obj = jsonObj.getJSONObject("ads");
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    JSONObject adObj = obj.getJSONObject(keys.next());
                    if (adObj.has("areaidx") && adObj.has("order")) {
                        if (adObj.getString("order").equals("1")) {
                            _zoneid = adObj.getString("areaidx");
                        }
                    }
                }
                Iterator<String> keys2 = obj.keys();
                while (keys2.hasNext()) {
                    JSONObject adObj = obj.getJSONObject(keys2.next());
                    if (adObj.has(ADCODE))
                        _adcode = adObj.getString(ADCODE);
                    if (adObj.has(PUBID))
                        _pubid = adObj.getString(PUBID);
                    if (adObj.has(PASSBACK))
                        _passback = adObj.getString(PASSBACK);
                    if (adObj.has(ADTYPE))
                        _adtype = adObj.getString(ADTYPE);
                    if (adObj.has(ADVIDX))
                        _advidx = adObj.getString(ADVIDX);
                    if (adObj.has(AREAIDX))
                        _areaidx = adObj.getString(AREAIDX);
                    if (adObj.has(ADWEIGHT))
                        _adweight = adObj.getString(ADWEIGHT);
                    if (adObj.has(ORDER))
                        _order = adObj.getString(ORDER);
                    if (adObj.has(WIDTH))
                        _width = adObj.getString(WIDTH);
                    if (adObj.has(HEIGHT))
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
                    adinfo.setOrder(_order);

                    // Keeps only the six adtypes that callAdNetwork handles. With a non-empty
                    // directNo, only the entry whose order equals it is kept; for example,
                    // directNo "2" keeps just the order "2" entry.
                    switch (_adtype) {
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                            if (!directNo.equals("")) {
                                if (adinfo.getOrder().equals(directNo)) {
                                    adList.add(adinfo);
                                }
                            } else {
                                adList.add(adinfo);
                            }
                            break;
                    }
                }

                if (adList.size() < 1) {
                    Common.write_Log("", "adList null");
                    isHouseAd = true;
                    cancel(true);
                }

            } catch (Exception e) {
                isHouseAd = true;
                cancel(true);
            }

            // The sort fixes the sequence loadFailed walks through. It also runs after a cancel,
            // but a cancelled task's result never reaches onPostExecute.
            Collections.sort(adList, new Common.CompareOrderAsc());//순서대로 sorting

            for (AdEntry e : adList) {
                Common.write_Log("", "BaseInterstitial log : " + e.toString());
            }

            return adList;
        }

        @Override
        protected void onPostExecute(List<AdEntry> adlist) {
            super.onPostExecute(adlist);
            try {
                // Runs on the main thread: it stores the list in the outer field, picks the entry
                // at nFailCount, clears old views and starts that adapter. Any exception here is
                // only logged, with no listener callback.
                adList = adlist;
                adinfo = adList.get(nFailCount);
                removeAllViews();
                callAdNetwork(adinfo.getAdtype());

            } catch (Exception e) {
                Common.write_Log("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }

        /**
         * The outer CompassAdListener hears of the failure only when isHouseAd was set before
         * cancelling.
         */
        protected void onCancelled() {
            if (isHouseAd) {
                try {
                    Common.write_Log("", "Fail Load AD");
                    if (CompassAdListener != null) {
                        CompassAdListener.onFailedAd();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
