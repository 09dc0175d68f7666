/*
 * Shows a banner slot by running a waterfall of ad entries fetched from the server, with a house
 * image as the last fallback. load() starts a timer; each tick runs an AdFetchTask, whose
 * background step parses the JSON reply into a sorted list of AdEntry and whose onPostExecute
 * hands the first entry to dispatchAd, which picks a loader by ad type. Loaders call back into
 * this view: onAdReceived resets the index and notifies the listener, while a failure calls
 * loadNextAdFillRate or loadAdAfterType to try another entry, chosen by the reply's isFBB flag
 * kept in fbbFlag. adList, adIndex, currentAd, bidAd and fbbFlag are shared by the fetch task, the
 * dispatcher and the loader callbacks. setAdInfo has to come before load(), and onPause and
 * onResume stop and rebuild the timer.
 */
package com.prilatec.sdk.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.core.SdkInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseAdView extends LinearLayout {
    /**
     * The waterfall entry being loaded now; dispatchAd passes it to the loaders, and the failure
     * paths move it along adList.
     */
    protected AdEntry currentAd;
    /** The slot as the app set it; every fetch asks for it, whichever entry the waterfall is on. */
    protected AdEntry requestAd;
    /**
     * Each loader is created on the first dispatch of its type and reused for later loads; onPause
     * releases the views of those it lists but keeps the objects.
     */
    private AdMobBannerAdapter adMobLoader = null;
    private CaulyAdLoader caulyLoader = null;
    private FacebookBannerAdapter facebookLoader = null;
    private MobfoxBannerAdapter mobfoxLoader = null;
    private WebBannerAdapter linkmineLoader = null;
    private SkplanetAdLoader skplanetLoader = null;
    private WebAdLoader webLoader = null;
    /**
     * Used for every known type whenever dispatchAd gets a non-null bid entry, not only for one
     * network.
     */
    private FacebookBiddingBannerAdapter bidLoader = null;

    /**
     * Entry of the bid type taken out of the list in bidding mode; passed to dispatchAd so that
     * each waterfall step goes to the bid loader.
     */
    protected AdEntry bidAd = null;

    private AdViewListener listener = null;

    /**
     * Sorted entries from the last fetch that reached onPostExecute, without the bid entry in
     * bidding mode; each such fetch replaces it whole.
     */
    protected List<AdEntry> adList;

    /**
     * When not empty, the fetch task keeps only entries whose order equals this value.
     */
    protected String directNo;
    private String adText = "";
    /**
     * Position in adList used by the waterfall steps; reset to 0 for a new list, on success and
     * whenever the house ad is shown.
     */
    private int adIndex = 0;
    private ImageView houseImage;
    /**
     * Period of the refresh timer, read only when load() schedules a new timer.
     */
    private long refreshIntervalMs = 60 * 1000;
    private boolean houseAdEnabled = true;
    private String houseAdUrl = "http://cdn.house-banner.example/img/house01..png";
    private boolean houseAdUrlSet = false;

    /**
     * Both are created by load() and set to null by onPause; load() only creates them when null,
     * so repeated calls do not add timers.
     */
    Timer refreshTimer;
    TimerTask refreshTask;
    AdFetchTask fetchTask;
    private boolean refreshEnabled = true;
    private boolean fillRateEnabled = true;

    private String houseImgPath = "/adop/img/";
    private String houseImgName = "house_01.png";
    private int houseImgRes;

    /**
     * Set from the reply's isFBB on every fetch. onPostExecute treats only "Y" as bidding, while
     * on failure any value other than "N" selects loadAdAfterType; each loader keeps its own copy
     * from its last load.
     */
    private String fbbFlag = "N";

    public BaseAdView(Context context) {
        super(context);
        initViews();
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Same as the String overload but keeps the caller's entry object itself as both currentAd and
     * requestAd.
     */
    @Deprecated
    public void setAdInfo(AdEntry adInfo) {
        currentAd = adInfo;
        requestAd = adInfo;
        directNo = currentAd.getDirectNo();
    }

    /**
     * Must run before load(): the refresh task builds its URL from requestAd and the fetch task
     * filters entries by directNo.
     */
    public void setAdInfo(String slotID) {
        currentAd = new AdEntry(slotID);
        requestAd = currentAd;
        directNo = currentAd.getDirectNo();
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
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

    /**
     * Runs at construction and again from onResume after onPause dropped the house image. The
     * house image view is only built here and is added later by showHouseAd; removeAllViews clears
     * any ad view left from before.
     */
    protected void initViews() {
        SdkInitializer initializer = new SdkInitializer(getContext());
        initializer.init();

        houseImage = new ImageView(getContext());
        LayoutParams layP = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        houseImage.setLayoutParams(layP);
        // FIT_XY stretches the image over the full width without keeping its aspect ratio.
        houseImage.setScaleType(ImageView.ScaleType.FIT_XY);
        removeAllViews();
        adText = "";
    }

    /**
     * The first fetch runs at once (delay 0) and then every refreshIntervalMs on the timer's own
     * thread; calling load() again while the timer exists schedules nothing.
     */
    public void load() {
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The ad URL is built from the slot the app set, not from the waterfall's entry.
                    fetchTask = new AdFetchTask(AdClient.buildAdUrl(requestAd), getContext());
                    // Each tick starts a new task and overwrites fetchTask, so onPause can cancel
                    // only the latest one.
                    fetchTask.execute();
                }
            };
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs);
        }
    }

    /**
     * Takes seconds and clamps them to 10 through 120, stored as milliseconds: 5 gives 10000, 30
     * gives 30000, 300 gives 120000. A running timer keeps its old period; the new one applies
     * when load() next creates the timer, as after onPause and onResume.
     */
    public void setInterval(int v) {
        if (v > 120) {
            refreshIntervalMs = 120 * 1000;
        } else if (v < 10) {
            refreshIntervalMs = 10 * 1000;
        } else {
            refreshIntervalMs = v * 1000;
        }
    }

    private void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    private void setFillRate(boolean enabled) {
        fillRateEnabled = enabled;
    }

    private void setHouseAd(boolean enabled) {
        houseAdEnabled = enabled;
    }

    private void setHouseAdURL(String url) {
        houseAdUrl = url;
        houseAdUrlSet = true;
    }

    /**
     * Drawable resource that showHouseAd decodes; it should be set before any fallback can happen.
     */
    public void setHouseImg(int imgId) {
        houseImgRes = imgId;
    }

    /**
     * Does nothing after onPause switched houseAdEnabled off. The image view is added only to an
     * empty layout; the waterfall paths clear the layout first, but after a failed fetch an older
     * ad view may still be a child, and then only the bitmap is set.
     */
    private void showHouseAd() {
        if (houseAdEnabled) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), houseImgRes);
            houseImage.setImageBitmap(bitmap);
            if (getChildCount() == 0) {
                addView(houseImage);
            }
        }
    }


    /**
     * Called by a loader on success; resetting adIndex makes a later failure count from the start
     * of the list again.
     */
    protected void onAdReceived() {
        adText = "";
        adIndex = 0;
        if (listener != null) listener.onAdLoaded();
    }

    /**
     * Moves to the entry after adIndex and loads it by its own type without a bid entry. With
     * three entries, failures move adIndex from 0 to 1 to 2, and the next failure makes it 3, past
     * the end, so the house ad shows and adIndex goes back to 0. With fill rate off the house ad
     * shows at the first failure. The adType argument is not read.
     */
    protected void loadNextAdFillRate(String adType) {
        if (fillRateEnabled) {
            adIndex++;
            removeAllViews();
            if (adIndex >= adList.size()) {
                showHouseAd();
                adIndex = 0;
                return;
            }
            currentAd = adList.get(adIndex);
            loadAdByType(currentAd.getAdtype());
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Loads the entry at adIndex itself and only then advances, so here adIndex names the next
     * entry to try rather than the one on screen; past the end it shows the house ad and rewinds.
     */
    protected void loadNextAdOrdered(String adType) {
        removeAllViews();
        if (adIndex < adList.size()) {
            currentAd = adList.get(adIndex);
            loadAdByType(currentAd.getAdtype());
            adIndex++;
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Failure step for bidding mode: finds the entry after the one whose type equals adType and
     * dispatches it with bidAd and that entry's price. With types T1, T2, T3 a failure of T2 loads
     * the T3 entry; a type not in the list leaves next as currentAd, which is dispatched again. A
     * non-numeric price makes parseDouble throw to the caller.
     */
    protected void loadAdAfterType(String adType) {
        removeAllViews();

        int idx = 0;
        AdEntry next = currentAd;

        // The whole list is scanned, so with duplicate types the last match decides; a match at
        // the final position leads to the house ad, keeps currentAd for the next fetch and
        // rewinds adIndex.
        for (AdEntry ae : adList) {
            if (ae.getAdtype().equals(adType)) {
                if (idx + 1 < adList.size()) {
                    next = adList.get(idx + 1);
                } else {
                    next = null;
                }
            }
            idx++;

        }

        if (next != null) {
            currentAd = next;
            dispatchAd(currentAd.getAdtype(), bidAd, Double.parseDouble(currentAd.getPrice()));
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }


    /**
     * Passes a click on to the app's listener; nothing happens when none is set.
     */
    protected void onAdClicked() {
        if (listener != null) listener.onAdClicked();
    }

    /**
     * Pauses or destroys the loader views it lists, cancels the pending fetch, the refresh task
     * and the timer, and nulls them so load() can build new ones. Switching the house ad off and
     * dropping houseImage keeps a late failure callback from showing it and tells onResume that a
     * pause happened.
     */
    public void onPause() {
        if (getContext() != null) {
            if (adMobLoader != null) adMobLoader.pause();
            if (adMobLoader != null) adMobLoader.destroy();

            if (caulyLoader != null) caulyLoader.pause();
            if (caulyLoader != null) caulyLoader.destroy();

            if (facebookLoader != null) facebookLoader.destroy();
            if (bidLoader != null) bidLoader.destroy();

            if (mobfoxLoader != null) mobfoxLoader.pause();
            if (skplanetLoader != null) skplanetLoader.destroy();
            if (fetchTask != null) {
                fetchTask.cancel(true);
                fetchTask = null;
            }
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
            houseAdEnabled = false;
            houseImage = null;
        }
    }

    /**
     * A null houseImage means onPause ran, so the house ad is switched back on and the views
     * rebuilt. load() runs when no fetch is pending or the last was cancelled; after onPause
     * fetchTask is null, so the timer is restarted here.
     */
    public void onResume() {
        if (getContext() != null) {
            if (houseImage == null) {
                houseAdEnabled = true;
                initViews();
            }
            if (fetchTask == null) {
                load();
            } else if (fetchTask.isCancelled()) {
                load();
            }
        }
    }

    /**
     * Dispatch without a bid entry, so the type's own loader is used.
     */
    private void loadAdByType(String adType) {
        dispatchAd(adType, null, null);
    }

    /**
     * Maps an ad type to its loader. With a non-null entry every listed type goes to the bid
     * loader with that entry and the given price, so the type picks the network loader only when
     * entry is null; network loaders receive currentAd and fbbFlag.
     */
    private void dispatchAd(String adType, AdEntry entry, final Double price) {
        switch (adType) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }

                    bidLoader.loadBidAd(this, getContext(), entry, price);

                } else {
                    if (facebookLoader == null) {
                        facebookLoader = new FacebookBannerAdapter();
                    }
                    facebookLoader.loadAdView(this, currentAd, this.fbbFlag);
                }
                break;
            case "bd59aee9-8878-11e7-8214-02c31b446301":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (linkmineLoader == null) {
                        linkmineLoader = new WebBannerAdapter();
                    }
                    linkmineLoader.loadAdView(this, currentAd, this.fbbFlag);
                }
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (skplanetLoader == null) {
                        skplanetLoader = new SkplanetAdLoader();
                    }
                    skplanetLoader.loadAd(this, currentAd, this.fbbFlag);
                }
                break;

            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (adMobLoader == null) {
                        adMobLoader = new AdMobBannerAdapter();
                    }
                    adMobLoader.loadAdView(this, currentAd, this.fbbFlag);
                }
                break;

            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (caulyLoader == null) {
                        caulyLoader = new CaulyAdLoader();
                    }
                    caulyLoader.loadAd(this, currentAd, this.fbbFlag);
                }
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (mobfoxLoader == null) {
                        mobfoxLoader = new MobfoxBannerAdapter();
                    }
                    mobfoxLoader.loadAdView(this, currentAd, this.fbbFlag);
                }
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                if (entry != null) {
                    // 입찰!
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingBannerAdapter();
                    }
                    bidLoader.loadBidAd(this, getContext(), entry, price);
                } else {
                    if (webLoader == null) {
                        webLoader = new WebAdLoader();
                    }
                    webLoader.loadAd(this, currentAd, this.fbbFlag);
                }
                break;

            // A type with no loader here (the bid type when bidding is off) fails like a network,
            // so the waterfall moves on.
            default:
                if (fbbFlag.equals("N")) {
                    loadNextAdFillRate(adType);
                } else {
                    loadAdAfterType(adType);
                }
                break;
        }
    }


    /**
     * Fetches and parses one ad list per refresh tick. On any failure it sets failed and cancels
     * itself, so AsyncTask calls onCancelled instead of onPostExecute, which shows the house ad
     * and reports onAdFailed.
     */
    private class AdFetchTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private boolean failed = false;

        private String adUrl;
        private Context context;

        /**
         * Values of the entry parsed last; they are not reset between entries, so a key missing
         * from one entry keeps the previous entry's value.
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
        private String extraField = "";
        /**
         * The areaidx of the entry whose order is "1", stamped on every built entry; empty when no
         * entry has that order.
         */
        private String zoneId = "";

        private String advPrice = "";

        public AdFetchTask(String adUrl, Context context) {
            this.adUrl = adUrl;
            this.context = context;
        }

        @Override
        protected List<AdEntry> doInBackground(Void... voids) {
            List<AdEntry> adList = new ArrayList<>();
            try {
                // A null reply or a command other than "ok" marks failure; parsing still goes on,
                // and any exception it meets lands in the catch below, which marks failure too.
                JSONObject jret = new AdClient().fetchJson(adUrl);
                AdClient.logAdNetwork("","AD_URL : " + adUrl);
                if (jret == null) {
                    failed = true;
                    cancel(true);
                }

                String result = jret.getString("command");
                if (!result.equals("ok")) {
                    failed = true;
                    cancel(true);
                }

                JSONObject adObj = jret.getJSONObject("ads");
                // A first pass only finds the zone id, so it is known before the second pass
                // builds any entry.
                Iterator<String> zoneIdKeys = adObj.keys();
                while (zoneIdKeys.hasNext()) {
                    String key = zoneIdKeys.next();
                    JSONObject value = adObj.getJSONObject(key);
                    if (value.has("areaidx") && value.has("order")) {
                        if (value.getString("order").equals("1")) {
                            zoneId = value.getString("areaidx");
                        }
                    }
                }

                // Written to the view's field from this background thread; onPostExecute and the
                // later failure paths read it.
                fbbFlag = jret.getString("isFBB");

                Iterator<String> adKeys = adObj.keys();
                while (adKeys.hasNext()) {
                    String key = adKeys.next();
                    JSONObject value = adObj.getJSONObject(key);
                    if (value.has("adcode")) {
                        adCode = value.getString("adcode");
                    }
                    if (value.has("pubid")) {
                        pubId = value.getString("pubid");
                    }
                    if (value.has("passback")) {
                        passback = value.getString("passback");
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
                    if (value.has("adv_price")) {
                        advPrice = value.getString("adv_price");
                    }

                    // Built with an empty slot ID; every field comes from the parsed values.
                    AdEntry e = new AdEntry("");
                    e.setZoneid(zoneId);
                    e.setWidth(width);
                    e.setHeight(height);
                    e.setAdcode(adCode);
                    e.setPubid(pubId);
                    e.setAdtype(adType);
                    e.setAdvidx(advIdx);
                    e.setAreaidx(areaIdx);
                    e.setOrder(order);
                    e.setbSize(width + "x" + height);
                    e.setPrice(advPrice);

                    // Only the listed types are kept, the bid type among them, and other types are
                    // dropped. With directNo set to "2", for example, only entries whose order is
                    // "2" stay.
                    switch (adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "bd59aee9-8878-11e7-8214-02c31b446301":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                            if (!directNo.equals("")) {
                                if (e.getOrder().equals(directNo)) {
                                    adList.add(e);
                                }
                            } else {
                                adList.add(e);
                            }
                            break;
                    }
                }

                // An empty list counts as a failed fetch.
                if (adList.size() < 1) {
                    AdClient.logAdNetwork("","adList null");
                    failed = true;
                    cancel(true);
                }
            } catch (Exception exception) {
                failed = true;
                cancel(true);
            }

            // The list is sorted and returned even after a failure, but then onCancelled runs
            // instead of onPostExecute.
            AdClient.OrderComparator comp = new AdClient.OrderComparator();
            Collections.sort(adList, comp);

            for (AdEntry item : adList) {
                AdClient.logAdNetwork("","BaseAdView log : " + item.toString());
            }

            return adList;
        }

        /**
         * Installs the new list and starts its waterfall; runs on the main thread, so it may touch
         * the views.
         */
        @Override
        protected void onPostExecute(List<AdEntry> result) {
            super.onPostExecute(result);
            try {
                // A new list is run from its first entry.
                adIndex = 0;
                if (fbbFlag.equals("Y")) {
                    // bidding mode: the bid entry is taken out of the list and passed along separately
                    int idx = 0;
                    // If several entries have the bid type, the loop keeps the last one found.
                    for (AdEntry ae : result) {
                        if(ae.getAdtype().equals("dc93051a-a4e6-11e8-bbc3-02c31b446301")){
                            bidAd = result.get(idx);
                        }
                        idx++;

                    }

                    result.remove(bidAd);
                    adList = result;
                    // An empty list throws here and fails like the fetch (see the catch below).
                    currentAd = adList.get(adIndex);
                    removeAllViews();

                    String adType = currentAd.getAdtype();
                    // The first entry's price goes to dispatchAd; an empty or non-numeric price
                    // throws and takes the catch path.
                    Double price = Double.parseDouble(currentAd.getPrice());

                    dispatchAd(adType, bidAd, price);
                } else {
                    // Without bidding each entry is loaded by its own type's loader.
                    adList = result;
                    currentAd = adList.get(adIndex);
                    removeAllViews();

                    String adType = currentAd.getAdtype();

                    loadAdByType(adType);
                }

            } catch (Exception ex) {
                AdClient.logAdNetwork("","AsyncTask onPostExecute Error");
                ex.printStackTrace();
                // A list that cannot be shown fails like the fetch: house ad and onAdFailed.
                failed = true;
                onCancelled();
            }
        }

        /**
         * Acts only when failed is set, so a cancel on its own, as from onPause, shows and reports
         * nothing.
         */
        @Override
        protected void onCancelled() {
            if (failed) {
                try {
                    AdClient.logAdNetwork("","Fail Load AD");
                    showHouseAd();
                    if (listener != null) listener.onAdFailed();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
