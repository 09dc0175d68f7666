/*
 * Runs an interstitial waterfall. start fetches a JSON ad list off the main thread, keeps the
 * entries whose adtype key matches a known loader, sorts them, and tries them one at a time. Each
 * loader reports back through onAdLoaded, onAdReady, onAdFailed or loadNextAd. A failure advances
 * index to the next entry; running past the end resets index and calls the listener's onFailed.
 * adType remembers the key of the loader in use, so that showAd can display that loader's ad
 * later. setAdInfo must run before start, because start builds the fetch URL from currentEntry.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdCallback;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.prilatec.sdk.device.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseInterstitial extends LinearLayout {
    private AdMobInterstitialLoader admobLoader = null;
    private CaulyInterstitialLoader caulyLoader = null;
    private FacebookInterstitialLoader facebookLoader = null;
    private MobFoxInterstitialLoader mobfoxLoader = null;
    private AdInterstitialLoader tadLoader = null;
    private InterstitialAdop adopInterstitial = null;
    /**
     * Filled in by AdListTask.onPostExecute; index points into it.
     */
    protected List<AdEntry> adEntries;
    protected AdEntry currentEntry;
    /**
     * When not empty, only list entries whose order equals this value are kept.
     */
    protected String directNo;

    private AdCallback adListener = null;

    /**
     * Position in adEntries of the entry being tried. Success rewinds it to 0.
     */
    private int index = 0;
    /**
     * "-1" matches no case, so showAd does nothing before the first load.
     */
    private String adType = "-1";
    /**
     * Passed to every loader as its direct flag. start sets it to true before fetching, so loads
     * that follow start receive true.
     */
    private boolean started = false;
    private String statusMessage = "";
    private AdListTask adListTask;

    public BaseInterstitial(Context context) {
        super(context);

        initAdSdk();
    }

    public BaseInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAdSdk();
    }

    public BaseInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAdSdk();
    }

    /**
     * Creates the entry used to build the fetch URL and copies its direct number for filtering.
     */
    public void setAdInfo(String zoneId) {
        currentEntry = new AdEntry(zoneId);
        directNo = currentEntry.getDirectNo();
    }

    @Deprecated
    public void setAdInfo(AdEntry en, Activity activity) {
        currentEntry = en;
        directNo = currentEntry.getDirectNo();
    }

    private void setAge(int age) {
        currentEntry.setAge(age);
    }

    private void setGender(String gender) {
        currentEntry.setGender(gender);
    }

    private void setKeyword(String keywords) {
        currentEntry.setKeyword(keywords);
    }

    /**
     * Called from every constructor, so each new view reports device info once.
     */
    protected void initAdSdk() {
        DeviceInfoCollector collector = new DeviceInfoCollector(getContext());
        collector.reportDeviceInfo();
    }

    /**
     * Each call starts a new fetch from the current currentEntry.
     */
    public void start() {
        started = true;

        // The URL is built from currentEntry before the task replaces that field with list
        // entries.
        adListTask = new AdListTask(AdFetcher.buildUrl(currentEntry));
        adListTask.execute();
    }

    /**
     * Dispatches to the loader stored by the last loadAdByType call with the same key; an unknown
     * key does nothing.
     */
    protected void showAd() {
        statusMessage = "";

        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                caulyLoader.showInterstitial();
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                admobLoader.showInterstitial();
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookLoader.showInterstitial();
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                mobfoxLoader.showInterstitial();
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                tadLoader.showInterstitial();
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                    adopInterstitial.Show();
                break;
            default:
                break;
        }
    }

    protected void setCompassAdListener(AdCallback listener) {
        adListener = listener;
    }

    /**
     * Runs on success. For example, with entries [A, B, C], A fails (index 1), then B loads and
     * index returns to 0 before onLoaded fires.
     */
    protected void reset() {
        statusMessage = "";

        index = 0;

        if(adListener != null)
            adListener.onLoaded();
    }

    /**
     * Moves one step down the sorted list. For example, with three entries and index 2, index
     * becomes 3, which is not below 3, so index returns to 0 and onFailed fires.
     */
    protected void loadNextAd(String beforeAd) {
        index++;

        // Clears any views left by the previous attempt before the next loader runs.
        removeAllViews();

        if(index < adEntries.size()) {
            currentEntry = adEntries.get(index);
            String adType = currentEntry.getAdtype();
            loadAdByType(adType);
        } else {
            index = 0;

            if(adListener != null)
                adListener.onFailed();
        }
    }

    /**
     * Called by loaders when their ad is closed, and forwarded to the listener.
     */
    protected void notifyAdClosed() {
        if(adListener != null)
            adListener.onClosed();
    }

    // Loader callbacks: onAdLoaded shows the ad at once, onAdReady only reports it loaded.
    protected void onAdLoaded() {
        // reset runs first, so the listener hears onLoaded before the ad is shown.
        reset();
        showAd();
    }

    /**
     * Marks the ad as loaded without showing it; a later showAd displays it.
     */
    protected void onAdReady() {
        reset();
    }

    /**
     * A failure reported by a loader counts the same as loadNextAd.
     */
    protected void onAdFailed(String beforeAd) {
        loadNextAd(beforeAd);
    }

    protected void onAdClosed() {
        notifyAdClosed();
    }

    /**
     * Creates a new loader for the key on every call and starts it with currentEntry. List entries
     * reach this method only with keys that have a case here, because doInBackground filters out
     * the rest.
     */
    private void loadAdByType(String adType) {
        // Set before the load: a fallback inside it sets the next network's key.
        this.adType = adType;
        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                caulyLoader = new CaulyInterstitialLoader();
                caulyLoader.loadInterstitial(this, currentEntry, started);
                break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                admobLoader = new AdMobInterstitialLoader();
                admobLoader.loadInterstitial(this, currentEntry, started);
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookLoader = new FacebookInterstitialLoader();
                facebookLoader.loadInterstitial(this, currentEntry, started);
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                mobfoxLoader = new MobFoxInterstitialLoader();
                mobfoxLoader.loadInterstitial(this, currentEntry, started);
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                tadLoader = new AdInterstitialLoader();
                tadLoader.loadInterstitial(this, currentEntry, started);
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                adopInterstitial = new InterstitialAdop();
                adopInterstitial.loadInterstitial(this, currentEntry, started);
                break;
        }
    }

    /**
     * Fetches and parses the ad list off the main thread. onPostExecute starts the first entry,
     * and onCancelled calls onFailed when the fetch or parse has failed.
     */
    private class AdListTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private String adUrl;

        /**
         * These hold the last value read for each field and are not cleared between ad objects. An
         * object missing a key therefore takes the previous object's value.
         */
        private String adCode = "";
        private String pubId = "";
        private String passback = "";
        private String adType = "";
        private String advIdx = "";
        private String areaIdx = "";
        private String adWeight = "";
        private String order = "";
        private String width = "";
        private String height = "";
        private String pendingValue = "";
        private String zoneId = "";

        /**
         * Lets onCancelled tell a fetch or parse failure apart from any other cancellation.
         */
        private boolean failed = false;

        public AdListTask(String url) {
            this.adUrl = url;
        }

        @Override
        protected List<AdEntry> doInBackground(Void... params) {
            List<AdEntry> list = new ArrayList<AdEntry>();

            JSONObject root;
            String command = "";
            try {
                AdFetcher fetcher = new AdFetcher();
                root = fetcher.fetchJson(adUrl);

                AdFetcher.logAdNetwork("", "AD_URL : " + adUrl);

                // cancel does not end this method. With a null root, the next getString throws and
                // the catch below runs.
                if(root == null) {
                    failed = true;
                    cancel(true);
                }

                command = root.getString("command");

                // Any command other than "ok" marks the task as failed; parsing still continues.
                if(!command.equals("ok")) {
                    failed = true;
                    cancel(true);
                }

                JSONObject adsData = root.getJSONObject("ads");

                // The zone id is taken from the entry with order "1"
                Iterator<String> it = adsData.keys();
                // If several objects have order "1", the last one iterated wins; if none does,
                // zoneId stays empty.
                while(it.hasNext()) {
                    JSONObject adObj = adsData.getJSONObject(it.next());

                    if(adObj.has("areaidx") && adObj.has("order")) {
                        if(adObj.getString("order").equals("1")) {
                            zoneId = adObj.getString("areaidx");
                        }
                    }
                }

                // A second pass over the same keys, run after zoneId is known, builds one entry
                // per ad object.
                Iterator<String> adProviders = adsData.keys();

                while (adProviders.hasNext()) {
                    JSONObject adObj = adsData.getJSONObject(adProviders.next());

                    if(adObj.has("adcode")) {
                        adCode = adObj.getString("adcode");
                    }

                    if(adObj.has("pubid")) {
                        pubId = adObj.getString("pubid");
                    }

                    if(adObj.has("passback")) {
                        passback = adObj.getString("passback");
                    }

                    if(adObj.has("adtype")) {
                        adType = adObj.getString("adtype");
                    }

                    if(adObj.has("advidx")) {
                        advIdx = adObj.getString("advidx");
                    }

                    if(adObj.has("areaidx")) {
                        areaIdx = adObj.getString("areaidx");
                    }

                    if(adObj.has("adweight")) {
                        adWeight = adObj.getString("adweight");
                    }

                    if(adObj.has("order")) {
                        order = adObj.getString("order");
                    }

                    if(adObj.has("width")) {
                        width = adObj.getString("width");
                    }

                    if(adObj.has("height")) {
                        height = adObj.getString("height");
                    }

                    // Every entry gets the zone id found in the first pass, not its own areaidx.
                    AdEntry entry = new AdEntry("");
                    entry.setZoneid(zoneId);

                    entry.setWidth(width);
                    entry.setHeight(height);
                    entry.setAdcode(adCode);
                    entry.setPubid(pubId);
                    entry.setAdtype(adType);
                    entry.setAdvidx(advIdx);
                    entry.setAreaidx(areaIdx);
                    entry.setOrder(order);

                    // Keeps only keys that loadAdByType handles. With directNo "2", for example,
                    // only entries whose order is "2" are added.
                    switch (adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                            if(!directNo.equals("")) {
                                if(entry.getOrder().equals(directNo))
                                    list.add(entry);
                            } else {
                                list.add(entry);
                            }

                            break;
                    }
                }

                // An empty list after filtering counts as a failed fetch.
                if(list.size() < 1) {
                    AdFetcher.logAdNetwork("", "adList null");

                    failed = true;
                    cancel(true);
                }
            } catch (Exception ex) {
                // Any JSON or network error marks the task as failed and cancels it.
                failed = true;
                cancel(true);
            }

            // AdFetcher.OrderComparator sets the order in which entries are tried.
            Collections.sort(list, new AdFetcher.OrderComparator());

            for(AdEntry entry : list) {
                AdFetcher.logAdNetwork("", "BaseInterstitial log : " + entry.toString());
            }

            // After cancel, AsyncTask calls onCancelled instead of onPostExecute with this result.
            return list;
        }

        @Override
        protected void onPostExecute(List<AdEntry> entries) {
            super.onPostExecute(entries);

            try {
                adEntries = entries;
                // Starts from index, which is 0 on a first start or after a success or an
                // exhausted list.
                currentEntry = adEntries.get(index);

                removeAllViews();

                String adType = currentEntry.getAdtype();
                loadAdByType(adType);

            } catch (Exception ex) {
                AdFetcher.logAdNetwork("", "AsyncTask onPostExecute Error");

                ex.printStackTrace();
            }
        }

        /**
         * Called instead of onPostExecute after cancel; the listener hears onFailed only when
         * failed is set.
         */
        @Override
        protected void onCancelled() {
            if(failed) {
                try {
                    AdFetcher.logAdNetwork("", "Fail Load AD");
                    if(adListener != null) {
                        adListener.onFailed();
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        }
    }
}
