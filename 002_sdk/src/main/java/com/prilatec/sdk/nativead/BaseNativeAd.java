/*
 * A LinearLayout that fetches a JSON list of native ad entries on a background task and shows them
 * one at a time in views supplied by the host, with a built-in house ad as the fallback. setAdInfo
 * must run before load, because load builds the request URL from the entry it parses and the task
 * filters entries by its directNo. doInBackground parses and sorts the entries, and onPostExecute
 * stores them, resets adIndex and passes the first entry to renderAdByType, which picks a renderer
 * by the entry's type string. loadNextAd moves to the following entry and shows the house ad after
 * the last one. onPause tears down renderers and the task, and onResume starts a new load when no
 * task is live.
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

import com.prilatec.sdk.AdCallback;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.prilatec.sdk.device.DeviceInfoCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseNativeAd extends LinearLayout {

    /**
     * At most one live renderer is kept for each supported ad type, so it can be destroyed before
     * it is replaced and again when the view pauses.
     */
    private BasicNativeAdRenderer caulyRenderer = null;
    private CtaNativeAdRenderer facebookRenderer = null;
    private NativeAdLoader avocarrotLoader = null;

    /**
     * Starts as the request entry parsed by setAdInfo, then is replaced by whichever fetched entry
     * is being rendered.
     */
    protected AdEntry currentAd;
    /**
     * Keeps the original request entry so every load builds its URL from it, even after currentAd
     * has moved on to fetched entries.
     */
    private AdEntry requestAd;
    protected List<AdEntry> adList;
    /**
     * When this is non-empty, the task keeps only fetched entries whose order equals it.
     */
    protected String directNo;

    /**
     * Index in adList of the entry on screen. It is reset to 0 for each new list and after the
     * house ad is shown.
     */
    private int adIndex = 0;
    private AdCallback listener = null;
    /**
     * Null before the first load and after onPause. onResume uses this to decide whether to start
     * a new load.
     */
    AdLoadTask loadTask;

    private ViewGroup nativeAdContainer;

    /**
     * showHouseAd writes straight into the title, body, icon and main image views, so these must
     * be set before a load can fail or run past its last entry.
     */
    private ImageView iconImage;
    private TextView titleText;
    private TextView bodyText;
    private CustomNativeImageView mainImage;
    private ViewGroup adChoicesContainer;
    private Button adCallToAction;

    /**
     * House ad content: two strings plus two drawable resource ids, decoded with BitmapFactory
     * only when the house ad is shown.
     */
    private String houseTitleText;
    private String houseBodyText;
    private int houseIconImage;
    private int houseMainImage;


    public BaseNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseNativeAd(Context context) {
        super(context);
        initView();
    }

    /**
     * Calling this again replaces both the request used by later loads and the direct-order
     * filter.
     */
    public void setAdInfo(String adInfo) {
        currentAd = new AdEntry(adInfo);
        requestAd = currentAd;
        directNo = currentAd.getDirectNo();
    }

    /**
     * Both constructors run this, so device info is reported once for each view created.
     * removeAllViews empties this layout, not the host's ad container.
     */
    protected void initView() {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(this.getContext());
        deviceInfoCollector.reportDeviceInfo();

        removeAllViews();
    }

    public void setNativeAdContainer(ViewGroup nativeAdContainer) {
        this.nativeAdContainer = nativeAdContainer;
    }

    protected ViewGroup getNativeAdContainer() {
        return this.nativeAdContainer;
    }

    public void setIconImage(ImageView iconImage) {
        this.iconImage = iconImage;
    }

    protected ImageView getIconImage() {
        return this.iconImage;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    protected TextView getTitleText() {
        return this.titleText;
    }

    public void setBodyText(TextView bodyText) {
        this.bodyText = bodyText;
    }

    protected TextView getBodyText() {
        return this.bodyText;
    }

    public void setMainImage(CustomNativeImageView mainImage) {
        this.mainImage = mainImage;
    }

    protected CustomNativeImageView getMainImage() {
        return this.mainImage;
    }

    public void setAdChoicesContainer(ViewGroup adChoicesContainer) {
        this.adChoicesContainer = adChoicesContainer;
    }

    protected ViewGroup getAdChoicesContainer() {
        return this.adChoicesContainer;
    }

    public void setAdCallToAction(Button adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    protected Button getAdCallToAction() {
        return this.adCallToAction;
    }

    public void setHouseTitleText(String houseTitleText) {
        this.houseTitleText = houseTitleText;
    }

    protected String getHouseTitleText() {
        return this.houseTitleText;
    }

    public void setHouseBodyText(String houseBodyText) {
        this.houseBodyText = houseBodyText;
    }

    protected String getHouseBodyText() {
        return this.houseBodyText;
    }

    public void setHouseIconImage(int houseIconImage) {
        this.houseIconImage = houseIconImage;
    }

    protected int getHouseIconImage() {
        return this.houseIconImage;
    }

    public void setHouseMainImage(int houseMainImage) {
        this.houseMainImage = houseMainImage;
    }

    protected int getHouseMainImage() {
        return this.houseMainImage;
    }

    /**
     * Fills the host's own views rather than building new ones. The main image view is switched
     * with setupMediaView("HOUSE") before its inner ImageView receives the decoded bitmap.
     */
    private void showHouseAd() {
        getTitleText().setText(getHouseTitleText());
        getBodyText().setText(getHouseBodyText());

        Bitmap houseIcon = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
        getIconImage().setImageBitmap(houseIcon);

        Bitmap houseImage = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
        getMainImage().setupMediaView("HOUSE");
        getMainImage().getImageView().setImageBitmap(houseImage);
    }

    /**
     * Each call builds a URL from requestAd and starts a new task. The reference to any earlier
     * task is overwritten, and that task is not cancelled here.
     */
    public void load() {
        String requestUrl = AdFetcher.buildUrl(requestAd);

        loadTask = new AdLoadTask(requestUrl, getContext());
        // AsyncTask.execute must be called on the main thread, and onPostExecute or onCancelled
        // later runs there too.
        loadTask.execute();
    }

    /**
     * The listener is used only to report onFailed when a fetch fails.
     */
    protected void setCompassAdListener(AdCallback listener) {
        this.listener = listener;
    }

    /**
     * The adtype argument is not read; advancing depends only on adIndex. For example, with three
     * entries and adIndex 2, the index becomes 3, which is not below the size of 3, so the house
     * ad is shown and adIndex goes back to 0.
     */
    protected void loadNextAd(String adtype) {
        adIndex++;

        // This layout's own children are cleared before the next renderer draws.
        removeAllViews();
        if(adIndex < adList.size()) {
            currentAd = adList.get(this.adIndex);
            renderAdByType(currentAd.getAdtype());
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Every entry gets a fresh renderer. One left by an earlier entry of the same type is
     * destroyed first, as onPause does.
     */
    private void renderAdByType(String adtype) {
        // The case strings match the three types that doInBackground lets into adList, so every
        // fetched entry lands in one of these branches.
        switch (adtype) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                // This type's renderer is torn down with destroy2, the same call onPause uses for
                // it.
                if (caulyRenderer != null) {
                    caulyRenderer.destroy2();
                }
                caulyRenderer = new BasicNativeAdRenderer();
                caulyRenderer.loadNativeAd(this,
                        currentAd,
                        getNativeAdContainer(),
                        getIconImage(),
                        getTitleText(),
                        getBodyText(),
                        getMainImage());
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (facebookRenderer != null) {
                    facebookRenderer.destroy();
                }
                facebookRenderer = new CtaNativeAdRenderer();
                // Unlike the first type, this renderer also receives the ad-choices container and
                // the call-to-action button.
                facebookRenderer.loadNativeAd(this,
                        currentAd,
                        getNativeAdContainer(),
                        getIconImage(),
                        getTitleText(),
                        getBodyText(),
                        getMainImage(),
                        getAdChoicesContainer(),
                        getAdCallToAction());
                break;
            case "da598e98-9f71-11e7-8214-02c31b446301":
                if (avocarrotLoader != null) {
                    avocarrotLoader.destroy();
                }
                avocarrotLoader = new NativeAdLoader();
                // This loader receives the call-to-action button but not the ad-choices container.
                avocarrotLoader.loadNativeAd(this,
                        currentAd,
                        getNativeAdContainer(),
                        getIconImage(),
                        getTitleText(),
                        getBodyText(),
                        getMainImage(),
                        getAdCallToAction());
                break;
            default:
                adIndex++;
                break;
        }
    }

    /**
     * Fetching and parsing run on a worker thread. A failure sets failed and calls cancel(true),
     * so AsyncTask delivers onCancelled instead of onPostExecute.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, List<AdEntry>> {
        private String url;
        private Context context;
        /**
         * Separates a cancel caused by a failed fetch or parse from a cancel made by onPause. Only
         * a failed fetch shows the house ad and notifies the listener.
         */
        private boolean failed = false;
        /**
         * Parsed values live on the task rather than on each entry, so an entry that lacks a key
         * reuses the value read for an earlier entry.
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
        private String extraInfo = "";
        private String zoneId = "";

        public AdLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        @Override
        protected List<AdEntry> doInBackground(Void... params) {

            // This local list shadows the outer field. The outer field is assigned only in
            // onPostExecute, on the main thread.
            List<AdEntry> adList = new ArrayList<AdEntry>();

            try {
                AdFetcher fetcher = new AdFetcher();
                JSONObject jObject = fetcher.fetchJson(url);
                AdFetcher.logAdNetwork("", "AD_URL : " + url);
                if (jObject == null) {
                    failed = true;
                    cancel(true);
                }

                // The response must contain "command" equal to "ok" and an "ads" object whose
                // values are the individual entry objects.
                String strCommand = jObject.getString("command");
                if (!strCommand.equals("ok")) {
                    failed = true;
                    cancel(true);
                }
                JSONObject adsjObject = jObject.getJSONObject("ads");
                // The first pass only finds the zone id, so every entry built in the second pass
                // gets it whatever the key order is.
                Iterator iter = adsjObject.keys();

                // the zone id is taken from the entry with order "1"
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    JSONObject object = adsjObject.getJSONObject(key);
                    // If several entries have order "1", the last one the iterator returns sets
                    // the zone id.
                    if(object.has("areaidx") && object.has("order") && object.getString("order").equals("1")){
                        zoneId = object.getString("areaidx");
                    }
                }

                // The second pass builds one AdEntry for each key in "ads".
                Iterator itr = adsjObject.keys();

                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    JSONObject object = adsjObject.getJSONObject(key);

                    if (object.has("adcode")) {
                        adCode = object.getString("adcode");
                    }
                    if (object.has("pubid")) {
                        pubId = object.getString("pubid");
                    }
                    if (object.has("passback")) {
                        passback = object.getString("passback");
                    }
                    if (object.has("adtype")) {
                        adType = object.getString("adtype");
                    }
                    if (object.has("advidx")) {
                        advIdx = object.getString("advidx");
                    }
                    if (object.has("areaidx")) {
                        areaIdx = object.getString("areaidx");
                    }
                    if (object.has("adweight")) {
                        adWeight = object.getString("adweight");
                    }
                    if (object.has("order")) {
                        order = object.getString("order");
                    }

                    if (object.has("width")) {
                        width = object.getString("width");
                    }
                    if (object.has("height")) {
                        height = object.getString("height");
                    }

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

                    // Entries of any other type are dropped. With directNo "2", only a supported
                    // entry whose order is "2" is kept. With directNo empty, every supported entry
                    // is kept.
                    switch(adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "da598e98-9f71-11e7-8214-02c31b446301":
                            if(!directNo.equals("")){

                                if(adEntry.getOrder().equals(directNo)) {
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

                // A response that yields no usable entry counts as a failure.
                if (adList.size() < 1) {
                    AdFetcher.logAdNetwork("", "adList null");
                    failed = true;
                    cancel(true);
                }

            } catch (Exception e) {
                // Any exception, such as a missing JSON key, is treated as a failed fetch.
                failed = true;
                cancel(true);
            }

            // The sort runs even after a failure. The resulting order is whatever
            // AdFetcher.OrderComparator defines.
            Collections.sort(adList, new AdFetcher.OrderComparator());

            for (AdEntry entry : adList) {
                AdFetcher.logAdNetwork("", "BaseAdView log : " + entry.toString());
            }

            // After cancel(true), AsyncTask passes this result to no onPostExecute call, so a
            // failed list is never shown.
            return adList;
        }

        /**
         * Runs only when the task was not cancelled. adIndex is reset here, so the first shown
         * entry is the first of the new list.
         */
        @Override
        protected void onPostExecute(List<AdEntry> adList) {
            super.onPostExecute(adList);
            try {

                BaseNativeAd.this.adList = adList;
                // A new list is shown from its first entry.
                BaseNativeAd.this.adIndex = 0;
                // The list is not empty here, because an empty list cancels the task and then this
                // method is not called.
                currentAd = BaseNativeAd.this.adList.get(BaseNativeAd.this.adIndex);

                // Clears this layout before the first renderer of the new list draws.
                BaseNativeAd.this.removeAllViews();

                String adType = currentAd.getAdtype();

                renderAdByType(adType);

            } catch (Exception e) {
                // A rendering error is only logged. This path neither shows the house ad nor calls
                // the listener.
                AdFetcher.logAdNetwork("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }

        /**
         * Also runs when onPause cancels the task. failed is still false then, so nothing is shown
         * or reported.
         */
        protected void onCancelled() {
            if (failed) {
                try {
                    AdFetcher.logAdNetwork("", "Fail Load AD");
                    // The house ad is in place before the listener is told about the failure.
                    showHouseAd();

                    if (listener != null) {
                        listener.onFailed();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every renderer is destroyed and nulled, so the next render creates a fresh one. The task is
     * cancelled and nulled, so the next onResume starts a new load.
     */
    public void onPause() {
        if (getContext() != null) {
            if (facebookRenderer != null) {
                facebookRenderer.destroy();
                facebookRenderer = null;
            }
            if(caulyRenderer != null) {
                caulyRenderer.destroy2();
                caulyRenderer = null;
            }
            if(avocarrotLoader != null) {
                avocarrotLoader.destroy();
                avocarrotLoader = null;
            }

            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    /**
     * A new load starts when no task exists or the last one was cancelled, which includes a failed
     * fetch. A task that finished normally is not run again.
     */
    public void onResume() {
        if(getContext() != null) {
            if (loadTask == null) {
                load();
            } else {
                if(loadTask.isCancelled()) {
                    load();
                }
            }
        }
    }
}
