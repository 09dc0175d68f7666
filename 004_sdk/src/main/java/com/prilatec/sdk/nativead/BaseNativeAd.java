/*
 * Fetches a list of native ad entries for one zone in the background and tries them in order as a
 * waterfall. When the list is used up or the fetch fails, it shows a house ad built from
 * app-supplied text and image resources. The app sets the zone with setAdInfo, hands over its own
 * views through the setters and calls load. AdLoadTask fetches and filters the JSON off the main
 * thread, and handleAds starts from the first entry; renderAdType then picks a per-type loader, or
 * the shared bidding loader when a bid entry was pulled out of the list. skipToNextAd,
 * fallbackToNextAd and loadAdAfterType move along the list through the shared adIndex and
 * currentEntry.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdViewListener;
import com.prilatec.sdk.core.SdkInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseNativeAd extends LinearLayout {

    /**
     * Each loader field is created on first use in renderAdType and cleared by onPause, so the
     * next render after a pause builds a new one.
     */
    private CaulyAdLoader caulyLoader = null;
    private FacebookNativeLoader facebookLoader = null;
    private NativeAdLoader avocarrotLoader = null;
    private FacebookBiddingNativeLoader bidLoader = null;

    /**
     * This is the entry being rendered now, and loaders receive it. setAdInfo and the waterfall
     * methods move it; requestEntry stays on the app's zone.
     */
    protected AdEntry currentEntry;
    /** The zone as the app set it; every fetch asks for it, whichever entry the waterfall is on. */
    protected AdEntry requestEntry;
    /**
     * This is the bidding-type entry that handleAds held out of the waterfall. A non-null value
     * makes renderAdType use the bidding loader for each of the three network types.
     */
    protected AdEntry bidEntry = null;

    /**
     * When this is non-empty, fetchAds keeps only entries whose order equals it. When it is empty,
     * every entry of an accepted type is kept.
     */
    protected String directNo;
    /**
     * The sorted, filtered list from the last fetch, minus bidEntry when bidding is on. It is
     * replaced on each handleAds.
     */
    protected List<AdEntry> adEntries;
    /**
     * This is the position in adEntries of the ad being shown or next to show. It is reset to 0
     * for each new list and after the house ad is reached.
     */
    private int adIndex = 0;
    /**
     * This listener is notified only through onCancelled, on a failed fetch or a list that cannot
     * be shown.
     */
    private AdViewListener listener = null;
    /**
     * onPause cancels this task and clears it. onResume uses it to decide whether to fetch again.
     */
    AdLoadTask loadTask;

    private ViewGroup nativeAdContainer;
    private CustomNativeIconView iconImage;
    private TextView titleText;
    private TextView bodyText;
    private CustomNativeImageView mainImage;
    private ViewGroup adChoicesContainer;
    private Button callToAction;
    private String houseTitleText;
    private String houseBodyText;
    private int houseIconImage;
    private int houseMainImage;
    /**
     * The server's isFBB value replaces this default. Only "Y" enables the bidding path in
     * handleAds.
     */
    private String fbbEnabled = "N";

    public BaseNativeAd(Context context) {
        super(context);
        initialize();
    }

    public BaseNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setAdInfo(String zoneId) {
        // Both currentEntry and requestEntry start as this zone's entry, and directNo is read from
        // it for the fetch filter.
        currentEntry = new AdEntry(zoneId);
        requestEntry = currentEntry;
        directNo = currentEntry.getDirectNo();
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    protected void initialize() {
        // This runs on every construction, before any load. The layout is then emptied so only the
        // supplied views are used.
        SdkInitializer setup = new SdkInitializer(getContext());
        setup.init();
        this.removeAllViews();
    }

    /**
     * The views set below are what the loaders fill and what showHouseAd writes into. Title, body,
     * icon and main image must be set before a load, because showHouseAd calls them without a null
     * check.
     */
    public void setNativeAdContainer(ViewGroup frameLayout) {
        this.nativeAdContainer = frameLayout;
    }

    protected ViewGroup getNativeAdContainer() {
        return this.nativeAdContainer;
    }

    public void setIconImage(CustomNativeIconView imageView) {
        this.iconImage = imageView;
    }

    protected CustomNativeIconView getIconImage() {
        return this.iconImage;
    }

    public void setTitleText(TextView textView) {
        this.titleText = textView;
    }

    protected TextView getTitleText() {
        return this.titleText;
    }

    public void setBodyText(TextView textView) {
        this.bodyText = textView;
    }

    protected TextView getBodyText() {
        return this.bodyText;
    }

    public void setMainImage(CustomNativeImageView imageView) {
        this.mainImage = imageView;
    }

    protected CustomNativeImageView getMainImage() {
        return this.mainImage;
    }

    public void setAdChoicesContainer(ViewGroup linearLayout) {
        this.adChoicesContainer = linearLayout;
    }

    protected ViewGroup getAdChoicesContainer() {
        return this.adChoicesContainer;
    }

    public void setAdCallToAction(Button button) {
        this.callToAction = button;
    }

    protected Button getAdCallToAction() {
        return this.callToAction;
    }

    /**
     * The house title, body and the two image resource ids are read only by showHouseAd. The ids
     * are decoded with BitmapFactory each time the house ad is shown.
     */
    public void setHouseTitleText(String titleText) {
        this.houseTitleText = titleText;
    }

    protected String getHouseTitleText() {
        return this.houseTitleText;
    }

    public void setHouseBodyText(String bodyText) {
        this.houseBodyText = bodyText;
    }

    protected String getHouseBodyText() {
        return this.houseBodyText;
    }

    public void setHouseIconImage(int iconImage) {
        this.houseIconImage = iconImage;
    }

    protected int getHouseIconImage() {
        return this.houseIconImage;
    }

    public void setHouseMainImage(int mainImage) {
        this.houseMainImage = mainImage;
    }

    protected int getHouseMainImage() {
        return this.houseMainImage;
    }

    private void showHouseAd() {
        // 하우스 광고 띄우기
        getTitleText().setText(getHouseTitleText());
        getBodyText().setText(getHouseBodyText());

        Bitmap bitmapIcon = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
        // Passing "HOUSE" lets the custom view switch to its house mode before its inner image
        // view gets the decoded bitmap.
        getIconImage().updateAdView("HOUSE");
        getIconImage().getIconView().setImageBitmap(bitmapIcon);

        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
        getMainImage().updateAdView("HOUSE");
        getMainImage().getImageView().setImageBitmap(bitmap);
    }

    /**
     * setAdInfo must be called first. The URL is built from the zone it set, and the fetch filters
     * on directNo.
     */
    public void load() {
        String url = AdClient.buildAdUrl(requestEntry);
        // A new task replaces the field, so onPause and onResume always act on the latest fetch.
        loadTask = new AdLoadTask(url, getContext());
        loadTask.execute();
    }

    /**
     * The index is advanced before the lookup, so the entry after the current one is shown. With 3
     * entries and adIndex 1, it shows index 2. From index 2 it reaches 3, shows the house ad and
     * rewinds to 0.
     */
    protected void skipToNextAd(String currentType) {
        adIndex++;
        removeAllViews();
        if (adIndex < adEntries.size()) {
            currentEntry = adEntries.get(adIndex);
            showAd(currentEntry.getAdtype());
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * The entry at adIndex is shown first and the index advanced after. From adIndex 0 it renders
     * entry 0 and leaves adIndex at 1. Once adIndex equals the list size, the house ad is shown
     * and the index rewinds to 0.
     */
    protected void fallbackToNextAd(String currentType) {
        removeAllViews();
        if (adIndex < adEntries.size()) {
            currentEntry = adEntries.get(adIndex);
            showAd(currentEntry.getAdtype());
            adIndex++;
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Sets currentEntry to the entry after the last one whose adtype equals desiredType. If that
     * match is the final entry, currentEntry is kept for the next fetch, adIndex rewinds to 0 and
     * the house ad is shown. With types [A, B, A] and desiredType A, the match at index 2 is last,
     * so the house ad is shown. With no match at all, currentEntry keeps its previous value.
     */
    protected void loadAdAfterType(String desiredType) {
        removeAllViews();
        int i = 0;
        // Starting from currentEntry means that with no match, the current entry is rendered
        // again.
        AdEntry next = currentEntry;
        for (AdEntry entry : adEntries) {
            if (entry.getAdtype().equals(desiredType)) {
                if (i + 1 < adEntries.size()) {
                    next = adEntries.get(i + 1);
                } else {
                    next = null;
                }
            }
            i++;
        }

        if (next != null) {
            currentEntry = next;
            // The price of the newly chosen entry is parsed, so an empty or non-numeric adv_price
            // throws out of this method. The shared bidEntry field is passed on, so the bidding
            // loader is used whenever it is set.
            Double price = Double.parseDouble(currentEntry.getPrice());
            renderAdType(currentEntry.getAdtype(), bidEntry, price);
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    private void showAd(String adType) {
        // A null bidEntry makes renderAdType use the plain per-type loader.
        renderAdType(adType, null, null);
    }

    /**
     * When bidEntry is set, the bidding loader is reused and reloaded on every call. Without
     * it, each network loader is created once and loaded on every call, so a later entry of the
     * same type loads too.
     */
    private void renderAdType(String adType, AdEntry bidEntry, Double price) {
        // Only three ad types have a case here. Inside each case, a non-null bidEntry selects the
        // bidding loader, which gets the context, the bid entry and price. Otherwise the type's
        // own loader gets currentEntry and fbbEnabled.
        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }
                    bidLoader.loadBiddingNativeAd(this, getContext(), bidEntry, price, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction());
                } else {
                    if (caulyLoader == null) {
                        caulyLoader = new CaulyAdLoader();
                    }
                    caulyLoader.loadNativeAd(this, currentEntry, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), fbbEnabled);
                }
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }
                    bidLoader.loadBiddingNativeAd(this, getContext(), bidEntry, price, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction());
                } else {
                    if (facebookLoader == null) {
                        facebookLoader = new FacebookNativeLoader();
                    }
                    facebookLoader.loadNativeAd(this, currentEntry, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction(), fbbEnabled);
                }
                break;
            case "da598e98-9f71-11e7-8214-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }
                    bidLoader.loadBiddingNativeAd(this, getContext(), bidEntry, price, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction());
                } else {
                    if (avocarrotLoader == null) {
                        avocarrotLoader = new NativeAdLoader();
                    }
                    avocarrotLoader.loadNativeAd(this, currentEntry, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdCallToAction(), fbbEnabled);
                }
                break;
            // A type with no loader here (the bidding type when bidding is off) fails like a
            // network, so the waterfall moves on.
            default:
                // Any value other than "N" takes the loadAdAfterType path. That jumps past the
                // last entry of this type instead of stepping to adIndex + 1.
                if (fbbEnabled.equals("N")) {
                    skipToNextAd(adType);
                } else {
                    loadAdAfterType(adType);
                }
                break;
        }
    }


    /**
     * Each loader is torn down and nulled and the task cancelled. failed is still false after a
     * completed fetch, so this cancel shows no house ad and calls no listener.
     */
    public void onPause() {
        if (getContext() != null) {
            if (facebookLoader != null) {
                facebookLoader.destroy();
                facebookLoader = null;
            }
            if (bidLoader != null) {
                bidLoader.destroy();
                bidLoader = null;
            }
            if (caulyLoader != null) {
                caulyLoader.destroy2();
                caulyLoader = null;
            }
            if (avocarrotLoader != null) {
                avocarrotLoader.destroy();
                avocarrotLoader = null;
            }
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }

    }

    public void onResume() {
        if (getContext() != null) {
            // Loading again after a pause needs setAdInfo to have run, since load builds its URL
            // from requestEntry.
            if (loadTask == null) {
                this.load();
            } else {
                // A task that ended cancelled, whether by a failed fetch or an earlier pause, is
                // replaced. A task still running or already finished is left alone.
                if (loadTask.isCancelled()) { // 취소되면 다시
                    this.load();
                }
            }
        }
    }

    /**
     * The fetch is done in doInBackground through fetchAds, and the result goes to handleAds on
     * the main thread. cancel(true) makes AsyncTask call onCancelled instead of onPostExecute. The
     * per-entry string fields belong to the task and are shared across all entries it parses.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private String url;
        private boolean failed = false;
        private Context context;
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
        private String spare = "";
        private String zoneId = "";
        private String price = "";

        public AdLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * The JSON's "ads" object is read twice. The first pass finds the zone id; the second
         * builds one AdEntry per value, keeps the accepted types that pass the directNo filter,
         * and sorts the result. A failure marks the task failed and cancelled, and the method
         * still returns the list built so far.
         */
        protected List<AdEntry> fetchAds(Void... params) {
            List<AdEntry> adList = new ArrayList<AdEntry>();
            try {
                AdClient client = new AdClient();
                JSONObject result = client.fetchJson(url);
                AdClient.logAdNetwork("", "AD_URL : " + url);
                // cancel(true) only marks the task and does not stop this method. Parsing goes on,
                // and a null result ends in the catch below.
                if (result == null) {
                    failed = true;
                    cancel(true);
                }

                // Any command other than "ok" marks the fetch failed. Parsing still continues
                // after that.
                String command = result.getString("command");
                if (!command.equals("ok")) {
                    failed = true;
                    cancel(true);
                }
                JSONObject list = result.getJSONObject("ads");
                Iterator<String> zoneIdKeys = list.keys();

                // zoneId becomes the areaidx of an entry whose order is "1". With several such
                // entries, the last one seen wins. The value is stamped on every entry built
                // below.
                while (zoneIdKeys.hasNext()) {
                    JSONObject value = list.getJSONObject(zoneIdKeys.next());

                    if (value.has("areaidx") && value.has("order")) {
                        if (value.getString("order").equals("1")) {
                            zoneId = value.getString("areaidx");
                        }
                    }
                }

                // This updates the outer fbbEnabled, which handleAds and renderAdType read later
                // on the main thread.
                fbbEnabled = result.getString("isFBB");
                Iterator<String> adKeys = list.keys();
                // The fields are only overwritten when the key is present. An entry missing, say,
                // "width" keeps the width read from the entry before it.
                while (adKeys.hasNext()) {
                    JSONObject value = list.getJSONObject(adKeys.next());

                    if (value.has("adcode"))
                        adCode = value.getString("adcode");
                    if (value.has("pubid"))
                        pubId = value.getString("pubid");
                    if (value.has("passback"))
                        passback = value.getString("passback");
                    if (value.has("adtype"))
                        adType = value.getString("adtype");
                    if (value.has("advidx"))
                        advIdx = value.getString("advidx");
                    if (value.has("areaidx"))
                        areaIdx = value.getString("areaidx");
                    if (value.has("adweight"))
                        adWeight = value.getString("adweight");
                    if (value.has("order"))
                        order = value.getString("order");
                    if (value.has("width"))
                        width = value.getString("width");
                    if (value.has("height"))
                        height = value.getString("height");
                    if (value.has("adv_price"))
                        price = value.getString("adv_price");

                    // The entry is made with an empty zone id and then filled from the parsed
                    // fields. Zoneid comes from the order-1 entry, not from this value.
                    AdEntry adEntry = new AdEntry("");
                    adEntry.setZoneid(zoneId);
                    adEntry.setWidth(width);
                    adEntry.setHeight(height);
                    adEntry.setAdcode(adCode);
                    adEntry.setPubid(pubId);
                    adEntry.setAdtype(adType);
                    adEntry.setAdvidx(advIdx);
                    adEntry.setAreaidx(areaIdx);
                    adEntry.setOrder(order);
                    adEntry.setPrice(price);

                    // Only these four ad types enter the list. The fourth one has no case in
                    // renderAdType and is used as the bidding entry by handleAds.
                    switch (adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                        case "da598e98-9f71-11e7-8214-02c31b446301":
                            // With directNo "2" and orders "1", "2" and "3", only the order-"2"
                            // entry is kept.
                            if (!directNo.equals("")) {
                                if (adEntry.getOrder().equals(directNo)) {
                                    adList.add(adEntry);
                                }
                            } else {
                                adList.add(adEntry);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // An empty list after filtering counts as a failure, so onCancelled shows the
                // house ad.
                if (adList.size() < 1) {
                    AdClient.logAdNetwork("", "adList null");
                    failed = true;
                    this.cancel(true);
                }

            } catch (Exception e) {
                // Any JSON or network exception lands here. The list built so far is still sorted
                // and returned, but AsyncTask ignores it because the task is cancelled.
                failed = true;
                cancel(true);
            }

            // The waterfall follows this order, since handleAds starts at index 0.
            Collections.sort(adList, new AdClient.OrderComparator());

            for (AdEntry entry : adList) {
                AdClient.logAdNetwork("", "BaseAdView log : " + entry.toString());
            }

            return adList;
        }

        /**
         * This runs on the main thread with the sorted list. It resets the waterfall to the first
         * entry and renders it, using the bidding path only when fbbEnabled is exactly "Y". Any
         * exception is turned into the same failure path as the fetch.
         */
        protected void handleAds(List<AdEntry> result) {
            super.onPostExecute(result);
            try {
                // A new list is run from its first entry.
                adIndex = 0;
                // With bidding on, the last entry of the bidding type is taken out of the list and
                // passed to every render as bidEntry. The rest of the list becomes adEntries.
                if (fbbEnabled.equals("Y")) {
                    // bidEntry is not cleared first. With no entry of the bidding type, it keeps
                    // its previous value, which is null on the first load.
                    int i = 0;
                    for (AdEntry entry : result) {
                        if (entry.getAdtype().equals("dc93051a-a4e6-11e8-bbc3-02c31b446301")) {
                            bidEntry = result.get(i);
                        }
                        i++;
                    }
                    // The entry is removed by identity, so only the chosen bidding entry leaves
                    // the list. With a null bidEntry nothing is removed.
                    result.remove(bidEntry);
                    adEntries = result;
                    // If removing the bid entry emptied the list, this get throws, and the catch
                    // shows the house ad.
                    currentEntry = adEntries.get(adIndex);

                    removeAllViews();
                    String adType = currentEntry.getAdtype();
                    // adv_price must parse as a number. An empty or non-numeric price throws here
                    // and fails like the fetch (see the catch below).
                    Double price = Double.parseDouble(currentEntry.getPrice());
                    // The price passed with bidEntry comes from the first waterfall entry, not
                    // from bidEntry itself.
                    renderAdType(adType, bidEntry, price);

                } else {

                    // Here the list is used whole. Any bidding-type entry in it reaches
                    // renderAdType's default branch and is skipped.
                    adEntries = result;
                    currentEntry = adEntries.get(adIndex);

                    removeAllViews();
                    String adType = currentEntry.getAdtype();
                    showAd(adType);

                }
            } catch (Exception e) {
                AdClient.logAdNetwork("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
                // A list that cannot be shown fails like the fetch: house ad and onAdFailed.
                failed = true;
                // This is called directly, not through cancel, so the house ad and listener run
                // here on the main thread.
                onCancelled();
            }
        }

        /**
         * AsyncTask calls this after cancel(true) once doInBackground returns. It runs only for a
         * failed fetch, not for a pause, and errors from the house ad or listener are caught and
         * printed.
         */
        protected void onCancelled() {
            if (failed) {
                try {
                    AdClient.logAdNetwork("", "Fail Load AD");
                    showHouseAd();
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * This hands the list to handleAds on the main thread. It runs only when the task was not
         * cancelled.
         */
        @Override
        protected void onPostExecute(List<AdEntry> adEntries) {
            handleAds(adEntries);
        }

        /**
         * The whole fetch and parse runs off the main thread here, through fetchAds.
         */
        @Override
        protected List<AdEntry> doInBackground(Void... voids) {
            return fetchAds(voids);
        }
    }
}
