/*
 * Shows one native ad inside a container view that the app supplies, working through a waterfall
 * of ad entries sent by the server. load() fetches a JSON list on an AsyncTask, keeps entries of
 * four accepted type ids and sorts them. On the main thread it shows the first entry through the
 * loader that matches its type id. The task and the retry methods share adIndex, currentAd and
 * adList, which they use to step to later entries or to fall back to a house ad built from the
 * app's own texts and image resources. onPause tears down the loaders and the task, and onResume
 * fetches again.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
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

public class BaseNativeTemplateAd extends LinearLayout {
    /**
     * Each loader is created the first time showAdByType needs it and is reused after that.
     * onPause destroys and nulls them, so the next show builds fresh ones.
     */
    private CaulyAdLoader caulyLoader = null;
    private FacebookNativeLoader facebookLoader = null;
    private NativeAdLoader avocarrotLoader = null;
    private FacebookBiddingNativeLoader bidLoader = null;

    /**
     * The entry being shown. After a fetch this is an entry from adList, not the zone the app set.
     */
    protected AdEntry currentAd;
    /** The zone as the app set it; every fetch asks for it, whichever entry the waterfall is on. */
    protected AdEntry requestAd;
    /**
     * In bidding mode, the bidding-type entry that onPostExecute pulls out of the list. It is null
     * until a bidding-mode fetch finds such an entry.
     */
    protected AdEntry bidAd = null;
    protected String directNo; // 테스트 발송 코드
    /**
     * Null until the first fetch reaches onPostExecute, which replaces it with each new list.
     */
    protected List<AdEntry> adList;
    /**
     * Position in adList. retryNextAd and advanceAd move it, and both reset it to 0 when they fall
     * back to the house ad.
     */
    private int adIndex = 0;
    private AdViewListener listener = null;
    /**
     * Every ad, the house ad included, is drawn into this container rather than into this view.
     * setNativeAdContainer must therefore be called before load().
     */
    private ViewGroup nativeAdContainer;

    /**
     * Template colors that are handed to the loaders on each show. A change takes effect on the
     * next show.
     */
    private int layoutColor = Color.WHITE;
    private int titleTextColor = Color.BLACK;
    private int bodyTextColor = Color.GRAY;
    private int buttonColor = Color.WHITE;
    private int buttonTextColor = Color.GRAY;
    private int buttonBorderColor = Color.BLACK;

    /**
     * House ad content, used when the waterfall runs out or the fetch fails. The two ints are
     * drawable resource ids.
     */
    private String houseTitleText;
    private String houseBodyText;
    private int houseIconImage;
    private int houseMainImage;
    /**
     * Taken from the response's isFBB value and written from doInBackground. Only "Y" turns on the
     * bidding path in onPostExecute. Any value other than "N" sends unknown types through
     * showAdAfterType.
     */
    private String fbbFlag = "N";

    public BaseNativeTemplateAd(Context context) {
        super(context);

        initView();
    }

    public BaseNativeTemplateAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Must run before load(), since load() builds its URL from this zone and AdLoadTask reads
     * directNo.
     */
    public void setAdInfo(String _zoneId) {
        currentAd = new AdEntry(_zoneId);
        requestAd = currentAd;
        directNo = currentAd.getDirectNo();
    }

    public void setAdViewListener(AdViewListener _listener) {
        listener = _listener;
    }

    /**
     * Runs from both constructors. It initializes the SDK with this view's context, then clears
     * any children this view holds.
     */
    protected void initView() {
        SdkInitializer initializer = new SdkInitializer(getContext());
        initializer.init();

        removeAllViews(); //모든 자식 뷰 제거( 초기화 )
    }

    public void setNativeAdContainer(ViewGroup _nativeAdContainer) {
        nativeAdContainer = _nativeAdContainer;
    }

    protected ViewGroup getNativeAdContainer() {
        return nativeAdContainer;
    }

    protected int getLayoutColor() {
        return layoutColor;
    }

    public void setLayoutColor(int _layoutColor) {
        layoutColor = _layoutColor;
    }

    protected int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int _titleTextColor) {
        titleTextColor = _titleTextColor;
    }

    protected int getBodyTextColor() {
        return bodyTextColor;
    }

    public void setBodyTextColor(int _bodyTextColor) {
        bodyTextColor = _bodyTextColor;
    }

    protected int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int _buttonColor) {
        buttonColor = _buttonColor;
    }

    protected int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int _buttonTextColor) {
        buttonTextColor = _buttonTextColor;
    }

    protected int getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(int _buttonBorderColor) {
        buttonBorderColor = _buttonBorderColor;
    }

    public void setHouseTitleText(String _houseTitleText) {
        houseTitleText = _houseTitleText;
    }

    protected String getHouseTitleText() {
        return houseTitleText;
    }

    public void setHouseBodyText(String _houseBodyText) {
        houseBodyText = _houseBodyText;
    }

    protected String getHouseBodyText() {
        return houseBodyText;
    }

    public void setHouseIconImage(int _houseIconImage) {
        houseIconImage = _houseIconImage;
    }

    protected int getHouseIconImage() {
        return houseIconImage;
    }

    public void setHouseMainImage(int _houseMainImage) {
        houseMainImage = _houseMainImage;
    }

    protected int getHouseMainImage() {
        return houseMainImage;
    }

    /**
     * Replaces the container's content with a house template filled from the house fields. The
     * call-to-action button is set to INVISIBLE, so it keeps its space but shows nothing.
     */
    private void showHouseAd() {
        getNativeAdContainer().removeAllViews();
        NativeTemplateView houseAdTemplate = new NativeTemplateView(getContext());
        houseAdTemplate.setupLayout("HOUSE");

        houseAdTemplate.getTitleView().setText(getHouseTitleText());
        houseAdTemplate.getBodyView().setText(getHouseBodyText());
        // The stored resource ids are decoded into new bitmaps each time the house ad is shown.
        Bitmap iconImage = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
        houseAdTemplate.getIconView().setImageBitmap(iconImage);
        Bitmap mediaImage = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
        houseAdTemplate.getImageView().setImageBitmap(mediaImage);
        houseAdTemplate.getCtaBtn().setVisibility(INVISIBLE);

        getNativeAdContainer().addView(houseAdTemplate);
    }

    /**
     * The newest fetch. onPause cancels and nulls it, and onResume checks its state to decide
     * whether to fetch again.
     */
    AdLoadTask loadTask;

    /**
     * Each call starts a new task for requestAd's URL and keeps only that task in loadTask. A task
     * started earlier is not cancelled here.
     */
    public void load() {
        String adUrl = AdClient.buildAdUrl(requestAd);
        loadTask = new AdLoadTask(adUrl, getContext());
        loadTask.execute();
    }

    /**
     * Skips the current entry: adIndex moves first, then the entry at the new index is shown. With
     * three entries and adIndex 2, adIndex becomes 3, so the house ad is shown and adIndex goes
     * back to 0. removeAllViews here acts on this view, not on nativeAdContainer.
     */
    protected void retryNextAd(String network) {
        adIndex++;
        removeAllViews();
        if (adIndex < adList.size()) {
            currentAd = adList.get(adIndex);
            String templateAdType = currentAd.getAdtype();

            showAd(templateAdType);
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Unlike retryNextAd, this shows the entry at adIndex first and moves adIndex afterwards. With
     * adIndex 1 it shows entry 1 and leaves adIndex at 2. Past the end it falls back to the house
     * ad and rewinds to 0.
     */
    protected void advanceAd(String network) {
        removeAllViews();
        if (adIndex < adList.size()) {
            currentAd = adList.get(adIndex);
            String templateAdType = currentAd.getAdtype();

            showAd(templateAdType);

            adIndex++;
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    /**
     * Picks the entry following the last entry whose adtype equals network and shows it through
     * the bidding path with bidAd. If the match is the last entry, currentAd is kept for the
     * next fetch, adIndex rewinds to 0 and the house ad is shown. If nothing matches, currentAd
     * keeps its previous value.
     */
    protected void showAdAfterType(String network) {
        removeAllViews();
        // i holds the current entry's index for the look-ahead, because a for-each loop provides
        // none.
        int i = 0;
        AdEntry next = currentAd;
        // There is no break, so a later match overrides an earlier one. With types [a, b, a] and
        // network b, next is the third entry. With network a, the last a is the final entry, so
        // next is null.
        for (AdEntry entry : adList) {
            if (entry.getAdtype().equals(network)) {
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
            String templateAdType = currentAd.getAdtype();
            // The price string must parse as a double. Otherwise NumberFormatException leaves this
            // method before anything is shown.
            Double price = Double.parseDouble(currentAd.getPrice());
            showAdByType(templateAdType, bidAd, price);
        } else {
            showHouseAd();
            adIndex = 0;
        }
    }

    private void showAd(String adType) {
        showAdByType(adType, null, null);
    }

    /**
     * Dispatches on the ad type id. A non-null bidEntry always routes to the bidding loader
     * whatever the type. Otherwise the type's own loader is created if it does not exist yet and
     * started on every call, so a later entry of the same type loads too.
     * A type with no loader here fails like a network, so the waterfall moves on.
     */
    private void showAdByType(String adType, AdEntry bidEntry, Double price) {
        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }

                    bidLoader.loadBiddingNativeTemplate(this, getContext(), bidEntry, price, getNativeAdContainer(),
                            getLayoutColor(), getTitleTextColor(), getBodyTextColor(),
                            getButtonColor(), getButtonTextColor(), getButtonBorderColor());
                } else {
                    if (caulyLoader == null) {
                        caulyLoader = new CaulyAdLoader();
                    }
                    // This loader receives only the layout, title and body colors, not the button
                    // colors.
                    caulyLoader.loadNativeTemplate(this, currentAd, getNativeAdContainer(),getLayoutColor(), getTitleTextColor(),getBodyTextColor(),fbbFlag);
                }
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }

                    bidLoader.loadBiddingNativeTemplate(this, getContext(), bidEntry, price, getNativeAdContainer(),
                            getLayoutColor(), getTitleTextColor(), getBodyTextColor(),
                            getButtonColor(), getButtonTextColor(), getButtonBorderColor());
                } else {
                    if (facebookLoader == null) {
                        facebookLoader = new FacebookNativeLoader();
                    }
                    facebookLoader.loadNativeTemplate(this, currentAd, getNativeAdContainer(), getLayoutColor(), getTitleTextColor(), getBodyTextColor(),
                            getButtonColor(), getButtonTextColor(), getButtonBorderColor(),fbbFlag);
                }
                break;
            case "da598e98-9f71-11e7-8214-02c31b446301":
                if (bidEntry != null) {
                    if (bidLoader == null) {
                        bidLoader = new FacebookBiddingNativeLoader();
                    }

                    bidLoader.loadBiddingNativeTemplate(this, getContext(), bidEntry, price, getNativeAdContainer(),
                            getLayoutColor(), getTitleTextColor(), getBodyTextColor(),
                            getButtonColor(), getButtonTextColor(), getButtonBorderColor());
                } else {
                    if (avocarrotLoader == null) {
                        avocarrotLoader = new NativeAdLoader();
                    }
                    avocarrotLoader.loadNativeTemplate(this, currentAd, getNativeAdContainer(), getLayoutColor(), getTitleTextColor(), getBodyTextColor(),
                            getButtonColor(), getButtonTextColor(), getButtonBorderColor(),fbbFlag);
                }
                break;
            // Reached for any type id that has no loader here, including the bidding type when it
            // stays in the list. In normal mode the waterfall moves to the next entry. In bidding
            // mode it moves past the last entry of this type.
            default:
                if (fbbFlag.equals("N")) {
                    retryNextAd(adType);
                } else {
                    showAdAfterType(adType);
                }
                break;
        }
    }

    /**
     * Releases each loader and cancels the fetch, nulling them so that later shows and onResume
     * start over. A task cancelled here while failed is still false shows no house ad and reports
     * no failure.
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

    /**
     * Fetches again when there is no task, which is the case after onPause, or when the last task
     * was cancelled, as a failed fetch is. A task that finished normally is left alone, so a
     * resume without a pause does not fetch.
     */
    public void onResume() {
        if (getContext() != null) {
            if (loadTask == null) {
                load();
            } else {
                if (loadTask.isCancelled()) {
                    load();
                }
            }
        }
    }

    /**
     * Fetches and parses the ad list off the main thread, then hands it to the outer view. Each
     * failure sets failed and cancels the task, so AsyncTask calls onCancelled instead of
     * onPostExecute and the house ad is shown.
     */
    private class AdLoadTask extends AsyncTask<Void, Void, List<AdEntry>> {
        /**
         * Tells onCancelled whether the cancel came from a failed fetch or from onPause.
         */
        private boolean failed = false;
        private String adUrl;
        private Context context;
        /**
         * Parse buffers shared by every entry of one response. A key missing from an entry keeps
         * the value read from the entry before it.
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
        private String extra = "";
        /**
         * The areaidx of the entry whose order is "1". It is written into every entry built from
         * this response, and stays empty if no entry has order "1".
         */
        private String zoneId = "";
        private String price = "";

        public AdLoadTask(String adUrl, Context context) {
            this.adUrl = adUrl;
            this.context = context;
        }

        @Override
        protected List<AdEntry> doInBackground(Void... voids) {

            // A local list that shadows the outer adList until onPostExecute assigns it.
            List<AdEntry> adList = new ArrayList<AdEntry>();
            try {
                AdClient adClient = new AdClient();
                JSONObject response = adClient.fetchJson(adUrl);
                AdClient.logAdNetwork("", "AD_URL : " + adUrl);

                if (response == null) { // AD 응답 확인
                    failed = true;
                    // cancel only flags the task and execution continues. A later exception lands
                    // in the catch below, which sets the same state.
                    cancel(true);
                }

                if (!response.getString("command").equals("ok")) { //command 값 확인
                    failed = true;
                    cancel(true);
                }

                JSONObject ads = response.getJSONObject("ads");
                Iterator<String> zoneIdKeys = ads.keys();
                // First pass: finds the zone id so that every entry in the second pass gets the
                // same one. If several entries have order "1", the last one read wins.
                while (zoneIdKeys.hasNext()) {
                    String key = zoneIdKeys.next();
                    JSONObject ad = ads.getJSONObject(key);
                    if (ad.has("areaidx") && ad.has("order")) {
                        if (ad.getString("order").equals("1")) {
                            zoneId = ad.getString("areaidx");
                        }
                    }
                }

                // A response without isFBB throws here, and the whole fetch fails.
                fbbFlag = response.getString("isFBB");

                Iterator<String> adKeys = ads.keys();
                while (adKeys.hasNext()) {
                    String key = adKeys.next();
                    JSONObject ad = ads.getJSONObject(key);

                    if (ad.has("adcode")) {
                        adCode = ad.getString("adcode");
                    }
                    if (ad.has("pubid")) {
                        pubId = ad.getString("pubid");
                    }
                    if (ad.has("passback")) {
                        passback = ad.getString("passback");
                    }
                    if (ad.has("adtype")) {
                        adType = ad.getString("adtype");
                    }
                    if (ad.has("advidx")) {
                        advIdx = ad.getString("advidx");
                    }
                    if (ad.has("areaidx")) {
                        areaIdx = ad.getString("areaidx");
                    }
                    if (ad.has("adweight")) {
                        adWeight = ad.getString("adweight");
                    }
                    if (ad.has("order")) {
                        order = ad.getString("order");
                    }
                    if (ad.has("width")) {
                        width = ad.getString("width");
                    }
                    if (ad.has("height")) {
                        height = ad.getString("height");
                    }
                    if (ad.has("adv_price")) {
                        price = ad.getString("adv_price");
                    }

                    // Each entry starts with an empty zone id and is then filled field by field
                    // from the buffers.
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

                    // Only these four type ids enter the list. Entries of any other type are
                    // dropped.
                    switch (adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "dc93051a-a4e6-11e8-bbc3-02c31b446301":
                        case "da598e98-9f71-11e7-8214-02c31b446301":
                            if (!directNo.equals("")) { // 광고 테스트 시 단일 광고 로드를 요청함.
                                // Entries are matched on their order value. With directNo "2",
                                // only entries whose order is "2" are kept.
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

                // An empty list counts as a failed fetch, whether every type was filtered out or
                // directNo matched nothing.
                if (adList.size() < 1) {
                    AdClient.logAdNetwork("", "adList null");
                    failed = true;
                    cancel(true);
                }
            } catch (Exception e) {
                failed = true;
                cancel(true);
            }

            // Runs after a failure too. The list, which may be empty, is sorted with
            // AdClient.OrderComparator and returned either way.
            Collections.sort(adList, new AdClient.OrderComparator());
            for(AdEntry entry : adList) {
                AdClient.logAdNetwork("","BaseNativeTemplate log : "+entry.toString());
            }
            return adList;
        }

        @Override
        protected void onPostExecute(List<AdEntry> adList) {
            super.onPostExecute(adList);

            try {
                // A new list is run from its first entry.
                adIndex = 0;
                // In bidding mode the last entry of the bidding type is pulled out as bidAd,
                // and every shown entry goes through the bidding loader with its own price. If no
                // such entry exists, bidAd stays null and the normal loaders are used.
                if (fbbFlag.equals("Y")) {
                    // removeIndex is the loop position, so bidAd ends up as the last bidding-type
                    // entry. With [X, B, Y] where B has that type, bidAd is B, the list becomes
                    // [X, Y], and X is shown through the bidding loader with X's price.
                    int removeIndex = 0;
                    for (AdEntry entry : adList) {
                        if (entry.getAdtype().equals("dc93051a-a4e6-11e8-bbc3-02c31b446301")) {
                            bidAd = adList.get(removeIndex);
                        }
                        removeIndex++;
                    }
                    // remove(Object) on an entry that is not in the list changes nothing. If the
                    // list held only the bidding entry, it is now empty and get(0) below throws
                    // into the catch.
                    adList.remove(bidAd);

                    BaseNativeTemplateAd.this.adList = adList;
                    currentAd = BaseNativeTemplateAd.this.adList.get(adIndex);

                    removeAllViews();

                    String templateAdType = currentAd.getAdtype();
                    Double price = Double.parseDouble(currentAd.getPrice());
                    showAdByType(templateAdType, bidAd, price);
                } else {
                    BaseNativeTemplateAd.this.adList = adList;
                    currentAd = BaseNativeTemplateAd.this.adList.get(adIndex);

                    removeAllViews();

                    String templateAdType = currentAd.getAdtype();
                    // Normal path: no bid entry, so the first entry goes to its own type's loader.
                    showAd(templateAdType);
                }
            } catch (Exception e) {
                AdClient.logAdNetwork("","AsyncTask onPostExecute Error");
                e.printStackTrace();
                // A list that cannot be shown fails like the fetch: house ad and onAdFailed.
                failed = true;
                onCancelled();
            }
        }

        @Override
        protected void onCancelled() {
            // Reached both when cancel() was called during doInBackground and when onPostExecute
            // calls it directly. Only a failure shows the house ad and notifies the listener, and
            // the listener may be null.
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
    }
}
