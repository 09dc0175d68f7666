/*
 * Runs an interstitial waterfall inside a view. start() builds a request URL from the zone set by
 * setAdInfo and runs AdLoadTask. The task fetches a JSON ad list on a background thread, keeps the
 * known type keys, sorts them by order and hands the list back on the main thread. The first entry
 * goes to the loader chosen by its type key. Loaders call back into loadNextAd or loadPassbackAd
 * when they fail and into showAd or reset when they succeed, so adList, currentAd, currentIdx and
 * resultAd are state shared across those calls. The response's isFbb flag picks the plain index
 * walk or the passback walk, which carries bidAd and the entry price.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.core.SdkInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseInterstitial extends LinearLayout {

    /**
     * Entries of the latest response, sorted by order; null until the first response arrives, and
     * each new response replaces it.
     */
    protected List<AdEntry> adList;
    /**
     * The entry being loaded; it is the zone entry until a response arrives, then each waterfall
     * step replaces it, and loaders read their adcode from it.
     */
    protected AdEntry currentAd;
    /** The zone as the app set it; every start asks for it, whichever entry the waterfall is on. */
    protected AdEntry requestAd;


    /**
     * Latest fetch; start() makes a new task each time because an AsyncTask instance can be
     * executed only once.
     */
    private AdLoadTask task;

    /**
     * Network loaders: loadAdByType makes a new one for each attempt and keeps it here, so showAd
     * can call show on the one that matches resultAd.
     */
    private AdMobInterstitial adMobLoader = null;
    private CaulyInterstitialLoader caulyLoader = null;
    private FacebookInterstitial facebookLoader = null;
    private MobfoxInterstitial mobfoxLoader = null;
    private TadInterstitialLoader skplanetLoader = null;
    private InterstitialAdop webLoader = null;
    /**
     * Unlike the others, the bidding loader is made once and reused for every bidding load.
     */
    private FacebookBiddingInterstitial bidLoader = null;
    /**
     * Bidding entry removed from the list when isFbb is "Y"; while it is null, loadAdByType uses
     * each network's own loader.
     */
    protected AdEntry bidAd = null;
    /**
     * Order filter taken from the zone entry: when not empty, parseAds keeps only entries whose
     * order equals it.
     */
    protected String directNo;

    private AdViewListener listener = null;

    /**
     * Index of the entry being tried in the plain walk; set to 0 for each new list, on success and
     * when the list runs out.
     */
    private int currentIdx = 0;
    /**
     * Type key of the last loader run, read by showAd; "-1" matches no case, so showAd before any
     * load does nothing.
     */
    private String resultAd = "-1";
    /**
     * Set true by start() and not cleared in this class, so loaders started from here call showAd
     * when their ad arrives rather than reset.
     */
    private boolean showInterstitial = false;
    private String showAdMsg = "";
    /**
     * "N" until a response sets it. deliverAds takes the bidding path only for "Y", while loaders
     * and the default case call loadNextAd only for "N" and loadPassbackAd for any other value.
     */
    private String isFbb = "N";



    /**
     * Each constructor runs init(), so the SDK initializer runs for every instance, however the
     * view is created.
     */
    public BaseInterstitial(Context context) {
        super(context);
        init();
    }

    public BaseInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseInterstitial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must run before start(): requestAd and directNo are null until set, and the request URL is
     * built from this entry.
     */
    public void setAdInfo(String zoneId) {
        currentAd = new AdEntry(zoneId);
        requestAd = currentAd;
        directNo = currentAd.getDirectNo();
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public void setAdInfo(AdEntry adEntry, Activity activity) {
        currentAd = adEntry;
        requestAd = adEntry;
        directNo = currentAd.getDirectNo();
    }

    private void setAge(int age) {
        currentAd.setAge(age);
    }


    private void setGender(String gender) {
        currentAd.setGender(gender);
    }


    private void setKeyword(String keyword) {
        currentAd.setKeyword(keyword);
    }

    protected void init() {
        new SdkInitializer(getContext()).init();
    }
    /**
     * Always requests the zone in requestAd, not currentAd, so a new start begins the waterfall
     * afresh; the outcome arrives later through the listener.
     */
    public void start() {
        showInterstitial = true;
        String adUrl = AdClient.buildAdUrl(requestAd);
        task = new AdLoadTask(adUrl);
        task.execute();
    }

    /**
     * Called by a loader once its ad has arrived while showInterstitial is set; the loader whose
     * key is in resultAd shows its ad, and a key without a case does nothing.
     */
    protected void showAd() {
        showAdMsg = "";
        switch (resultAd) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                caulyLoader.show();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                adMobLoader.show();
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookLoader.show();
                break;
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                bidLoader.show();
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                mobfoxLoader.show();
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                webLoader.Show();
                break;
        }
    }

    /**
     * Success path for a load that does not show at once: rewinds the index for the next start and
     * reports onAdLoaded.
     */
    protected void reset() {
        showAdMsg = "";
        currentIdx = 0;
        if (listener != null)
            listener.onAdLoaded();
    }

    /**
     * Called by a loader that failed. Steps to the next entry; past the end it rewinds to 0 and
     * reports the failure to the listener.
     */
    protected void loadNextAd(String beforeAd) {

        // Step first, because currentIdx still points at the entry that failed. With three
        // entries, failures at 0, 1 and 2 take it to 3, which is past the end and ends in
        // notifyFailed.
        currentIdx++;
        // Clears any view the failed loader left before the next one loads.
        removeAllViews();

        if (currentIdx < adList.size()) {
            currentAd = adList.get(currentIdx);
            loadAd(currentAd.getAdtype());
        } else {
            currentIdx = 0;
            notifyFailed();
        }

    }

    /**
     * Loads the entry at currentIdx and then steps, so currentIdx ends one past the loading entry;
     * this is the reverse of loadNextAd's order.
     */
    protected void loadCurrentAd(String beforeAd) {

        removeAllViews();

        if (currentIdx < adList.size()) {
            currentAd = adList.get(currentIdx);
            loadAd(currentAd.getAdtype());
            currentIdx++;
        } else {
            currentIdx = 0;
            notifyFailed();
        }

    }

    /**
     * 패스백광고용
     */

    protected void loadPassbackAd(String beforeAd) {

        removeAllViews();

        // Finds the entry after the one of type beforeAd by scanning the whole list. With [A, B,
        // C] and B's type, next is C; with C's type it is null. If the type appears twice, the
        // later match wins; if it is absent, next stays currentAd.
        int i = 0;
        AdEntry next = currentAd;

        for (AdEntry entry : adList) {
            if (entry.getAdtype().equals(beforeAd)) {
                if (i + 1 < adList.size()) {
                    next = adList.get(i + 1);
                } else {
                    next = null;
                }
            }

            i++;
        }

        if (next != null) {
            currentAd = next;
            // The price comes from the entry now loading and must parse as a double; a non-numeric
            // or null price throws out of this method.
            loadAdByType(currentAd.getAdtype(), bidAd, Double.parseDouble(currentAd.getPrice()));
        } else {
            // Past the end: rewind so a later run starts from the first entry, then report
            // failure.
            currentIdx = 0;
            notifyFailed();
        }
    }

    protected void notifyDismissed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    /**
     * 전면광고 호출
     *
     * @param adName 광고 구분값
     */
    private void loadAd(String adName) {
        loadAdByType(adName, null, null);
    }

    /**
     * With a non-null bidEntry, every known type goes to the shared bidding loader instead of
     * its own network; a type with no loader here (the bidding type when isFbb is not "Y") fails
     * like a network, so the waterfall moves on.
     */
    private void loadAdByType(String adType, AdEntry bidEntry, Double price) {
        // Each case stores the loader's returned key in resultAd, which showAd switches on later.
        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                // Cauly 전면광고
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        // Created on first use only; all types then share one bidding loader.
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                // A fresh loader for each attempt; the field keeps the latest one for show().
                caulyLoader = new CaulyInterstitialLoader();
                resultAd = caulyLoader.loadCauly(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                adMobLoader = new AdMobInterstitial();
                resultAd = adMobLoader.loadInterstitial(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                facebookLoader = new FacebookInterstitial();
                resultAd = facebookLoader.loadInterstitial(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                mobfoxLoader = new MobfoxInterstitial();
                resultAd = mobfoxLoader.loadInterstitial(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                //T-Ad 전면광고
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                skplanetLoader = new TadInterstitialLoader();
                resultAd = skplanetLoader.loadTad(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingInterstitial();
                    }
                    resultAd = bidLoader.loadBiddingInterstitial(this, getContext(), bidEntry, price);
                    break;
                }
                webLoader = new InterstitialAdop();
                // Set before the load: a fallback inside it sets the next network's key.
                resultAd = "2d4833cf-330b-11e8-bbc3-02c31b446301";
                webLoader.loadInterstitial(this, currentAd, this.showInterstitial, this.isFbb);
                break;
            // Passing adType as beforeAd lets loadPassbackAd locate this entry and move past it.
            default:
                if (isFbb.equals("N")) {
                    loadNextAd(adType);
                } else {
                    loadPassbackAd(adType);
                }
                break;
        }
    }

    /**
     * doInBackground runs parseAds off the main thread, and onPostExecute runs deliverAds on it.
     * When parseAds has cancelled the task, onPostExecute is skipped and onCancelled reports the
     * failure.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private String adUrl;
        private boolean fail = false;

        /**
         * Parse scratch values kept across loop iterations: an entry that lacks a key inherits the
         * previous entry's value, so an entry without adv_price gets the price read before it.
         */
        private String adCode = "";
        private String pubId = "";
        private String passBack = "";
        private String adType = "";
        private String advIdx = "";
        private String areaIdx = "";
        private String adWeight = "";
        private String order = "";
        private String width = "";
        private String height = "";
        private String returnCode = "";
        private String zoneid = "";
        private String price="";


        public AdLoadTask(String adUrl) {
            this.adUrl = adUrl;
        }

        /**
         * Builds one AdEntry per member of the "ads" object, keeps only the known type keys, then
         * sorts by order. A null response, a command other than "ok", an exception or an empty
         * list sets fail and cancels the task.
         */
        protected List<AdEntry> parseAds(Void... params) {
            List<AdEntry> adList = new ArrayList<AdEntry>();
            try {
                AdClient adClient = new AdClient();
                JSONObject json = adClient.fetchJson(adUrl);
                AdClient.logAdNetwork("", "AD_URL : " + adUrl);

                if (json == null) {
                    fail = true;
                    cancel(true);
                }
                if (!json.getString("command").equals("ok")) {
                    fail = true;
                    cancel(true);
                }
                JSONObject ads = json.getJSONObject("ads");
                // First pass: the areaidx of the entry whose order is "1" becomes the zoneid
                // stamped on every entry of the second pass.
                Iterator<String> iter = ads.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject elem = ads.getJSONObject(key);
                    if (elem.has("areaidx")) {
                        if (elem.has("order")) {
                            if (elem.getString("order").equals("1")) {
                                zoneid = elem.getString("areaidx");
                            }
                        }
                    }
                }

                // Written from the background thread into the outer field that deliverAds reads; a
                // missing key throws JSONException and fails the load.
                isFbb = json.getString("isFBB");

                Iterator<String> it = ads.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject value = ads.getJSONObject(key);
                    if (value.has("adcode")) {
                        adCode = value.getString("adcode");
                    }
                    if (value.has("pubid")) {
                        pubId = value.getString("pubid");
                    }
                    if (value.has("passback")) {
                        passBack = value.getString("passback");
                    }
                    if (value.has("adtype")) {
                        adType = value.getString("adtype");
                    }
                    if (value.has("advidx")) {
                        advIdx = value.getString("advidx");
                    }
                    if (value.has("areaidx")) {
                        areaIdx = value.getString("areaidx");
                    }
                    if (value.has("adweight")) {
                        adWeight = value.getString("adweight");
                    }
                    if (value.has("order")) {
                        order = value.getString("order");
                    }
                    if (value.has("width")) {
                        width = value.getString("width");
                    }
                    if (value.has("height")) {
                        height = value.getString("height");
                    }
                    if(value.has("adv_price")){
                        price = value.getString("adv_price");
                    }

                    AdEntry elem = new AdEntry("");
                    elem.setZoneid(zoneid);
                    elem.setWidth(width);
                    elem.setHeight(height);
                    elem.setAdcode(adCode);
                    elem.setPubid(pubId);
                    elem.setAdtype(adType);
                    elem.setAdvidx(advIdx);
                    elem.setAreaidx(areaIdx);

                    elem.setOrder(order);
                    elem.setPrice(price);


                    // Unknown type keys are dropped. With directNo "2", only an entry whose order
                    // is "2" is kept; with directNo empty, every entry with a known type is kept.
                    switch (adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                            if (!directNo.equals("")) {
                                if (elem.getOrder().equals(directNo)) {
                                    adList.add(elem);
                                }
                            } else {
                                adList.add(elem);
                            }
                            break;
                    }
                }

                // Nothing is left to load, so cancel; a successful parse therefore never hands
                // deliverAds an empty list.
                if (adList.size() < 1) {
                    AdClient.logAdNetwork("", "adList null");

                    fail = true;
                    cancel(true);
                }

            } catch (Exception e) {
                fail = true;
                cancel(true);
            }

            // Runs even after a failure; the list of a cancelled task is not delivered, since
            // onPostExecute is skipped.
            Collections.sort(adList, new AdClient.OrderComparator());

            for (AdEntry entry : adList) {
                AdClient.logAdNetwork("", "BaseInterstitial log : " + entry.toString());
            }
            return adList;
        }

        /**
         * Runs on the main thread. With an empty list, get(currentIdx) throws; the listener hears
         * failure through onCancelled.
         */
        protected void deliverAds(List<AdEntry> result) {
            super.onPostExecute(result);
            try {
                // A new list is run from its first entry.
                currentIdx = 0;
                if (isFbb.equals("Y")) {

                    int i = 0;
                    // If several bidding entries exist, the last one wins; if there are none,
                    // remove(null) leaves the list unchanged and bidAd keeps its earlier
                    // value.
                    for (AdEntry entry : result) {
                        if (entry.getAdtype().equals("dc93051a-a4e6-11e8-bbc3-02c31b446301")) {
                            bidAd = result.get(i);
                        }
                        i++;
                    }
                    // Removing bidAd keeps the walk off the bidding entry itself; instead it
                    // travels with each load.
                    result.remove(bidAd);
                    adList = result;

                    AdEntry elem = adList.get(currentIdx);

                    currentAd = elem;

                    removeAllViews();

                    String adType = elem.getAdtype();
                    // With the bidding path the first entry's price must be numeric, otherwise
                    // parseDouble throws and the load fails.
                    double price = Double.parseDouble(elem.getPrice());

                    // With bidAd set, this goes to the bidding loader with the first network's
                    // price; if none was found, it goes to that network's own loader.
                    loadAdByType(adType, bidAd, price);

                } else {
                    adList = result;

                    AdEntry elem = adList.get(currentIdx);

                    currentAd = elem;

                    removeAllViews();


                    String adType = elem.getAdtype();

                    loadAd(adType);
                }



            } catch (Exception e) {
                AdClient.logAdNetwork("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
                // A list that cannot be shown fails like the fetch.
                fail = true;
                // Calling onCancelled directly reuses its failure report, now that fail is true.
                onCancelled();
            }

        }

        @Override
        protected void onCancelled() {
            if (fail == true) {
                try {

                    AdClient.logAdNetwork("", "Fail Load AD");
                    if (listener != null)
                        listener.onAdFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(List<AdEntry> result) {
            deliverAds(result);
        }

        @Override
        protected List<AdEntry> doInBackground(Void... params) {
            return parseAds(params);
        }
    }

}
