/*
 * Shows a native template ad inside a container the caller supplies, trying a list of ad network
 * entries in turn and falling back to a built-in house ad. load() starts NativeAdViewTask, which
 * fetches JSON for the zone, turns each entry of a known type into an AdEntry and sorts the list.
 * onPostExecute then hands the first entry to callAdNetwork. The loaders receive this view, and
 * loadFailed moves nFailCount to the next entry until the list runs out and loadHouseAd is shown.
 * onPause tears the chain down and onResume restarts it.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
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

/**
 * Although this is a LinearLayout, ads and the house ad go into the container from
 * setNativeAdContainer; this view only ever clears its own children.
 */
public class BaseNativeTemplateAd extends LinearLayout {

    // Customize Setting
    private int layoutColor = Color.WHITE;
    /**
     * These colors are read when callAdNetwork runs, after the fetch ends, so a change made before
     * then still applies to that load.
     */
    private int titleTextColor = Color.BLACK;
    private int bodyTextColor = Color.GRAY;
    private int buttonColor = Color.WHITE;
    private int buttonTextColor = Color.GRAY;
    private int buttonBorderColor = Color.BLACK;
    /**
     * These are resource ids rather than bitmaps; loadHouseAd decodes them each time it runs.
     */
    private int iHouseIconImage;
    private int iHouseMainImage;
    /**
     * These are read only when loadHouseAd runs, so they can be changed until the fallback is
     * actually shown.
     */
    private String sHouseTitleText;
    private String sHouseBodyText;

    /**
     * Each field holds at most one live instance per network type; callAdNetwork replaces it, and
     * onPause destroys and clears it.
     */
    private NativeCauly AdNetworkCauly = null;
    private NativeFacebook AdNetworkFacebook = null;
    private NativeAvocarrot AdNetworkAvocarrot = null;

    // 정렬된 adinfo 리스트
    protected List<AdEntry> adList;
    /**
     * This is the entry currently being tried. setAdInfo sets it to the zone entry the request URL
     * is built from, and onPostExecute and loadFailed later replace it with entries from adList.
     */
    protected AdEntry adinfo;
    /**
     * When not empty, doInBackground keeps only entries whose order equals this value; when empty,
     * it keeps every entry of a known type.
     */
    protected String directNo;
    /**
     * This is the index into adList of the entry being tried, advanced by failures. It is reset to
     * 0 on success, on each new list and after the house ad.
     */
    private int nFailCount = 0;

    /**
     * The listener is optional; every callback is null-checked before it is called.
     */
    private CompassAdListener CompassAdListener = null;

    /**
     * Ads and the house ad are added to this group. It must be set before a fetch ends, or adding
     * to it throws.
     */
    private ViewGroup mLayout;

    /**
     * This holds the current fetch. onPause sets it to null, which onResume uses as the sign to
     * start a new one.
     */
    NativeAdViewTask mNativeAdViewTask;

    public BaseNativeTemplateAd(Context context) {
        super(context);

        initUI();
    }

    public BaseNativeTemplateAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI();
    }


    /**
     * Call this before load(), which builds the request URL from adinfo; directNo is later read on
     * the worker thread.
     */
    public void setAdInfo(String zoneid) {
        adinfo = new AdEntry(zoneid);

        directNo = adinfo.getDirectNo();
    }

    public void setCompassAdListener(CompassAdListener listener) {
        this.CompassAdListener = listener;
    }

    /**
     * Both constructors call this overridable method, so an override in a subclass runs before
     * that subclass's own field initializers.
     */
    protected void initUI() {
        final DeviceInfo info = new DeviceInfo(getContext());
        info.getDeviceInfo();
        this.removeAllViews();
    }

    /**
     * callAdNetwork and loadHouseAd both read this through getNativeAdContainer; nothing is added
     * to this view itself.
     */
    public void setNativeAdContainer(ViewGroup layout) {
        mLayout = layout;
    }

    protected ViewGroup getNativeAdContainer() {
        return mLayout;
    }

    protected int getLayoutColor() {
        return layoutColor;
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
    }

    protected int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    protected int getBodyTextColor() {
        return bodyTextColor;
    }

    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    protected int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    protected int getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    protected int getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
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
     * This is the fallback after a failed fetch or after every entry has failed. It builds a
     * CustomNativeTemplate in house mode from the stored texts and resource ids and appends it to
     * the container, and it throws if no container was set.
     */
    private void loadHouseAd() {
        CustomNativeTemplate customTemp = new CustomNativeTemplate(getContext());
        customTemp.init("HOUSE");

        TextView tv = customTemp.getTitleView();
        tv.setText(getHouseTitleText());

        TextView bv = customTemp.getBodyView();
        bv.setText(getHouseBodyText());

        Bitmap iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
        ImageView icon = customTemp.getIconView();
        icon.setImageBitmap(iconBitmap);

        Bitmap mainBitmap = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
        ImageView mainImg = customTemp.getImageView();
        mainImg.setImageBitmap(mainBitmap);

        Button cta = customTemp.getCtaBtn();
        // INVISIBLE hides the call-to-action button but keeps its space, so the rest of the
        // template does not shift.
        cta.setVisibility(View.INVISIBLE);

        getNativeAdContainer().addView(customTemp);
    }


    /**
     * The URL comes from adinfo via Common.makeUrl, and the fetch runs off the UI thread. Its
     * result arrives in onPostExecute, or in onCancelled if the task was cancelled.
     */
    public void load() {
        mNativeAdViewTask = new NativeAdViewTask(Common.makeUrl(adinfo), getContext());
        mNativeAdViewTask.execute();
    }

    /**
     * Resets nFailCount and notifies the listener, so a later loadFailed call counts from 0 again.
     */
    protected void loadSucces() {
        nFailCount = 0;
        if (CompassAdListener != null) {
            CompassAdListener.onSuccesAd();
        }
    }

    /**
     * Moves to the next entry or gives up. With three entries, successive failures take nFailCount
     * to 1 and then 2, loading adList[1] and adList[2]. The third failure makes it 3, which is not
     * below 3, so the house ad is shown, the count is reset and onFailedAd fires. adList must
     * already be set by onPostExecute.
     */
    protected void loadFailed(String code) {
        nFailCount++;

        // Only this view's own children are cleared here; the container handed to the loaders
        // keeps its views.
        this.removeAllViews();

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
     * Picks the loader from the entry's ad type string. Entries in adList only carry the three
     * types doInBackground keeps, and the default case only counts a failure.
     */
    private void callAdNetwork(String nAdType) {
        switch (nAdType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                // Each call releases the previous network object of the same type and loads the
                // entry with a new one, so a second entry of that type is requested too.
                if (AdNetworkCauly != null) {
                    AdNetworkCauly.nativeOnDestroy();
                }
                AdNetworkCauly = new NativeCauly();
                AdNetworkCauly.loadNativeTemp(BaseNativeTemplateAd.this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor(), getBodyTextColor());
                break;

            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (AdNetworkFacebook != null) {
                    AdNetworkFacebook.nativeOnDestroy();
                }
                AdNetworkFacebook = new NativeFacebook();
                // The NativeFacebook and NativeAvocarrot loaders get the three button colors;
                // NativeCauly gets only the layout and text colors.
                AdNetworkFacebook.loadNativeTemp(BaseNativeTemplateAd.this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor(), getBodyTextColor(), getButtonColor(), getButtonTextColor(), getButtonBorderColor());
                break;

            case "da598e98-9f71-11e7-8214-02c31b446301":
                if (AdNetworkAvocarrot != null) {
                    AdNetworkAvocarrot.onDestroy();
                }
                AdNetworkAvocarrot = new NativeAvocarrot();
                AdNetworkAvocarrot.loadNativeTemp(BaseNativeTemplateAd.this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor(), getBodyTextColor(), getButtonColor(), getButtonTextColor(), getButtonBorderColor());
                break;

            default:
                nFailCount++;
                break;
        }
    }

    /**
     * Destroys every network object and cancels the fetch, setting each to null so onResume finds
     * no task and loads again. The cancel makes onCancelled run, but isHouseAd stays false unless
     * the fetch had already failed, so pausing shows no house ad.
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

            if (AdNetworkAvocarrot != null) {
                AdNetworkAvocarrot.onDestroy();
                AdNetworkAvocarrot = null;
            }

            if (mNativeAdViewTask != null) {
                mNativeAdViewTask.cancel(true);
                mNativeAdViewTask = null;
            }
        }

    }

    /**
     * Starts a new fetch when there is no task or the last one was cancelled. A task that finished
     * normally is left alone, so resuming without an earlier onPause does not reload.
     */
    public void onResume() {
        if (getContext() != null) {
            if (mNativeAdViewTask == null) {
                load();
            } else if (mNativeAdViewTask.isCancelled()) {
                load();
            }
        }
    }


    /**
     * Fetches the zone's ad list on a worker thread and uses cancel(true) as the failure signal. A
     * cancelled task delivers to onCancelled instead of onPostExecute.
     */
    private class NativeAdViewTask extends AsyncTask<Void, Void, List<AdEntry>> {

        private Context mContext;

        /**
         * This is set before each cancel inside doInBackground, which tells a failed fetch apart
         * from a cancel by onPause.
         */
        private boolean isHouseAd = false;

        private String _url = "";

        /**
         * These values carry across loop iterations: an entry missing a key reuses the value from
         * the entry before it, or "" for the first entry.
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

        // adnetwork json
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
            this._url = url;
            mContext = context;

        }


        @Override
        protected List<AdEntry> doInBackground(Void... params) {

            // This local list is separate from the outer adList, which only onPostExecute assigns,
            // on the UI thread.
            List<AdEntry> adList = new ArrayList<AdEntry>();

            try {
                Common mCommon = new Common();
                JSONObject jsonObj = mCommon.getJSONFromUrl(_url);
                Common.write_Log("", "AD_URL : " + _url);

                String result;
                JSONObject obj;

                obj = null;
                AdEntry adinfo;

                // cancel(true) only marks the task and the lines below still run; with a null
                // response the next getString throws into the catch, which sets the same state.
                if (jsonObj == null) {
                    isHouseAd = true;
                    this.cancel(true);
                }

                result = jsonObj.getString("command");

                // Any command other than ok marks failure, yet parsing continues; the cancel
                // already routes the result to onCancelled.
                if (!result.equals("ok")) {
                    isHouseAd = true;
                    this.cancel(true);
                }

                // A missing "ads" object throws and ends in the catch below.
                obj = jsonObj.getJSONObject("ads");

                //응답 파라미터 받기 1
                Iterator<String> it = obj.keys();
                // First pass: the areaidx of an entry whose order is "1" becomes the zone id of
                // every entry. If several have order 1 the last one iterated wins, and if none do,
                // _zoneid stays "".
                while (it.hasNext()) {
                    JSONObject adObj = obj.getJSONObject(it.next());
                    if (adObj.has(AREAIDX)) {
                        if (adObj.has(ORDER)) {
                            if (adObj.getString(ORDER).equals("1")) {
                                _zoneid = adObj.getString(AREAIDX);
                            }
                        }
                    }
                }

                //응답 파라미터 받기 2
                Iterator<String> iterator = obj.keys();
                // The second pass builds one AdEntry per object. With directNo "2", a known-type
                // entry with order "2" is kept and one with order "1" is dropped; with directNo ""
                // both are kept. Unknown types are never added.
                while (iterator.hasNext()) {
                    JSONObject adObj = obj.getJSONObject(iterator.next());
                    if (adObj.has(ADCODE)) {
                        _adcode = adObj.getString(ADCODE);
                    }
                    if (adObj.has(PUBID)) {
                        _pubid = adObj.getString(PUBID);
                    }
                    if (adObj.has(PASSBACK)) {
                        _passback = adObj.getString(PASSBACK);

                    }
                    if (adObj.has(ADTYPE)) {
                        _adtype = adObj.getString(ADTYPE);
                    }
                    if (adObj.has(ADVIDX)) {
                        _advidx = adObj.getString(ADVIDX);
                    }
                    if (adObj.has(AREAIDX)) {
                        _areaidx = adObj.getString(AREAIDX);
                    }
                    if (adObj.has(ADWEIGHT)) {
                        _adweight = adObj.getString(ADWEIGHT);
                    }
                    if (adObj.has(ORDER)) {
                        _order = adObj.getString(ORDER);
                    }
                    if (adObj.has(WIDTH)) {
                        _width = adObj.getString(WIDTH);
                    }
                    if (adObj.has(HEIGHT)) {
                        _height = adObj.getString(HEIGHT);
                    }

                    adinfo = new AdEntry("");
                    adinfo.setZoneid(_zoneid);
                    adinfo.setWidth(_width);
                    adinfo.setHeight(_height);
                    adinfo.setAdcode(_adcode);
                    adinfo.setPubid(_pubid);
                    adinfo.setAdtype(_adtype);
                    adinfo.setAdvidx(_advidx);
                    adinfo.setAreaidx(_areaidx);
                    adinfo.setOrder(_order);


                    switch (_adtype) {

                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                            if (!directNo.equals("")) {
                                if (adinfo.getOrder().equals(directNo)) {
                                    adList.add(adinfo);
                                }
                            } else {
                                adList.add(adinfo);
                            }
                            break;
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                            if (!directNo.equals("")) {
                                if (adinfo.getOrder().equals(directNo)) {
                                    adList.add(adinfo);
                                }
                            } else {
                                adList.add(adinfo);
                            }
                            break;
                        case "da598e98-9f71-11e7-8214-02c31b446301":
                            if (!directNo.equals("")) {
                                if (adinfo.getOrder().equals(directNo)) {
                                    adList.add(adinfo);
                                }
                            } else {
                                adList.add(adinfo);
                            }
                            break;
                        default:

                            break;
                    }
                }

                // An empty list counts as failure, for example when every type is unknown or no
                // order matches directNo.
                if (adList.size() < 1) {
                    Common.write_Log("", "adList null");
                    isHouseAd = true;
                    this.cancel(true);
                }
            } catch (Exception e) {
                // Any network or parse exception falls back to the house ad in the same way.
                isHouseAd = true;
                this.cancel(true);
            }

            // The sort runs even after a cancel. Its order is the order loadFailed walks, since it
            // indexes adList by nFailCount.
            Collections.sort(adList, new Common.CompareOrderAsc());

            for (AdEntry e : adList) {
                Common.write_Log("", "BaseNativeTemplate log : " + e.toString());
            }
            return adList;
        }

        /**
         * This runs on the UI thread, and only for a task that was not cancelled.
         */
        @Override
        protected void onPostExecute(List<AdEntry> adlist) {
            super.onPostExecute(adlist);

            try {
                BaseNativeTemplateAd.this.adList = adlist;
                // A new list starts at its first entry, also when an earlier chain was interrupted
                // partway; an empty list throws and is only logged.
                nFailCount = 0;
                BaseNativeTemplateAd.this.adinfo = adList.get(nFailCount);

                BaseNativeTemplateAd.this.removeAllViews();

                // Starts the first entry's loader; later entries are reached only through
                // loadFailed.
                callAdNetwork(adinfo.getAdtype());

            } catch (Exception e) {
                Common.write_Log("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }

        /**
         * This runs instead of onPostExecute after cancel(true), whether the cancel came from
         * doInBackground or from onPause, and only the former sets isHouseAd. The try keeps a
         * missing container from crashing the app.
         */
        protected void onCancelled() {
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
