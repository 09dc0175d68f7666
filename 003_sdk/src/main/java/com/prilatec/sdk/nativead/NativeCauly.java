/*
 * Loads one native ad from the Cauly SDK and shows it either in views the caller already owns
 * (loadNativeAd) or in a new CustomNativeTemplate placed in a caller layout (loadNativeTemp). Both
 * paths build ad info from the entry's ad code, reuse a single CaulyCustomAd, install a listener,
 * request data and attach the Cauly view to the host. The listener copies one entry of the
 * returned list into the shared nativeItem field, fills text and images, makes the layout open the
 * entry's link when clicked and reports an impression. Any failure ends in loadFailed on the host
 * with network_key.
 */
package com.prilatec.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.Common;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.ImageCacheManager;

import java.util.HashMap;
import java.util.List;

public class NativeCauly {

    /**
     * Host used by loadNativeAd; it receives the Cauly view and any failure report.
     */
    private BaseNativeAd mNativeAd;
    /**
     * Host used by loadNativeTemp, in the same role as mNativeAd.
     */
    private BaseNativeTemplateAd mNativeTemp;
    /**
     * Entry chosen by the latest onLoadedAd of either path. Click handlers read this field when
     * the click happens, so a click opens the link of whichever load ran last.
     */
    private NativeItem nativeItem;
    /**
     * Created on the first load and kept for later loads from both methods; each load replaces its
     * ad info and listener.
     */
    private CaulyCustomAd CaulyNativeAd;

    private boolean bDirect = false;
    private AdEntry adEntry = null;

    class NativeItem{
        public String id;
        public String title;
        public String subtitle;
        public String description;
        public String icon;
        public String image;
        public String linkUrl;
    }

    /**
     * Returns at once; the views are filled later by the listener. The view parameters are final
     * so the listener can use them after this method returns.
     */
    public void loadNativeAd(BaseNativeAd adview, AdEntry adinfo, final ViewGroup layout, final CustomNativeIconView iconImage, final TextView titleText, final TextView bodyText, final CustomNativeImageView customView) {

        mNativeAd = adview;
        adEntry = adinfo;

        // Passed to every log line, init call and loadFailed call below, so the host can tell
        // which network reported.
        String network_key = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
        try {
            CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(adinfo.getAdcode())
                    .iconImageID(-1)
                    .mainImageID(-1)
                    .build();

            // The context of the first host is kept for all later loads on this instance.
            if(CaulyNativeAd == null){
                CaulyNativeAd = new CaulyCustomAd(adview.getContext());
            }
            CaulyNativeAd.setAdInfo(adInfo);

            // The listener is replaced on each call, so only the views of the latest call get
            // filled.
            CaulyNativeAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onLoadedAd(boolean chargeableAd) {

                    // A new item is made on every load, so nothing from the previous ad carries
                    // over.
                    nativeItem = new NativeItem();

                    List<HashMap<String, Object>> adlist = CaulyNativeAd.getAdsList();
                    if ( adlist != null && adlist.size() > 0) {
                        // Every entry whose ad_charge_type is not "100" overwrites the item, so
                        // the last such entry wins. If every entry is "100", or the list is empty,
                        // all fields stay null and the load is reported as failed below.
                        for (HashMap<String, Object> map : adlist) {
                            // An entry with no ad_charge_type is not excluded, because
                            // "100".equalsIgnoreCase(null) is false. For charge types "100",
                            // "200", "300" in that order, the item ends up with the "300" entry.
                            String ad_charge_type = (String)map.get("ad_charge_type");
                            if( !"100".equalsIgnoreCase(ad_charge_type) ) {
                                nativeItem.id = (String)map.get("id");
                                nativeItem.title = (String)map.get("title");
                                nativeItem.description = (String)map.get("description");
                                nativeItem.icon = (String)map.get("icon");
                                nativeItem.image = (String)map.get("image");
                                nativeItem.linkUrl = (String)map.get("linkUrl");
                            }
                        }
                    }

                    // When no entry was chosen, the title reads null in this log line.
                    Common.write_Log(network_key, " Data " + nativeItem.title + " loaded");

                    // The id alone decides success: an entry with a title but a null id is still
                    // reported as a failure.
                    if (nativeItem.id != null) {

                        // The concatenation always yields a non-null String; a missing title is
                        // shown as the text null.
                        titleText.setText(""+nativeItem.title);
                        bodyText.setText(""+nativeItem.description);

                        iconImage.init(network_key);
                        ImageView caulyIcon = iconImage.getIconView();

                        // The icon is loaded by URL into the view through Cauly's image cache; the
                        // main image below works the same way.
                        ImageCacheManager.getInstance(adview.getContext()).setImageBitmap(""+nativeItem.icon, caulyIcon);

                        customView.init(network_key);
                        ImageView iv = customView.getImageView();

                        ImageCacheManager.getInstance(adview.getContext()).setImageBitmap(""+nativeItem.image, iv);


                        // The whole layout is the click target; no separate button is used on this
                        // path.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CaulyBrowserUtil.openBrowser(adview.getContext(), nativeItem.linkUrl);
                            }
                        });

                        // Reports the impression with the chosen entry's id.
                        CaulyNativeAd.sendImpressInform(nativeItem.id);
                    } else {
                        // Reached when the list was null, empty or held only "100" entries, or
                        // when the chosen entry had no id.
                        mNativeAd.loadFailed(network_key);
                    }
                }

                @Override
                public void onFailedAd(int i, String s) {

                    Common.write_Log(network_key, " onFailedAd " + i + "  " + s);
                    // A network-side failure is reported the same way as an empty result.
                    mNativeAd.loadFailed(network_key);
                }

                @Override
                public void onShowedAd() {
                }

                @Override
                public void onClikedAd() {
                }
            });

            // The Cauly view is attached to the host ad view right after the request, before any
            // data has arrived. A reused view is first taken out of the parent an earlier load
            // gave it.
            CaulyNativeAd.requestAdData(3, 1);
            // A view can have only one parent, so one attached by an earlier load is detached
            // before it is added again.
            if (CaulyNativeAd.getParent() != null) {
                ((ViewGroup) CaulyNativeAd.getParent()).removeView(CaulyNativeAd);
            }
            mNativeAd.addView(CaulyNativeAd);

        } catch (Exception e) {
            // Only errors raised while setting up the request land here; the listener runs later
            // and is not covered by this try.
            Common.write_Log(network_key, "Exception loadNativeAd");
            mNativeAd.loadFailed(network_key);
        }
    }

    /**
     * Calls destroy on the helper singleton only if a CaulyCustomAd was ever created. The field is
     * not cleared, so a later load reuses the same object.
     */
    public void nativeOnDestroy() {

        if( CaulyNativeAd != null ) {
            CaulyNativeAdHelper.getInstance().destroy();
        }
    }


    /**
     * Works like loadNativeAd, but builds the ad views itself and colors them with the given
     * background, title and body colors.
     */
    public void loadNativeTemp(BaseNativeTemplateAd adview, AdEntry adinfo, final ViewGroup layout, final int bg_color, final int title_color, final int txtMsg_color) {
        mNativeTemp = adview;
        adEntry = adinfo;

        String network_key = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
        try {
            CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(adinfo.getAdcode())
                    .iconImageID(-1)
                    .mainImageID(-1)
                    .build();

            if(CaulyNativeAd == null){
                CaulyNativeAd = new CaulyCustomAd(adview.getContext());
            }

            CaulyNativeAd.setAdInfo(adInfo);

            CaulyNativeAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onLoadedAd(boolean chargeableAd) {

                    nativeItem = new NativeItem();

                    List<HashMap<String, Object>> adlist = CaulyNativeAd.getAdsList();
                    if ( adlist != null && adlist.size() > 0) {
                        for (HashMap<String, Object> map : adlist) {
                            String ad_charge_type = (String)map.get("ad_charge_type");
                            if( !"100".equalsIgnoreCase(ad_charge_type) ) {
                                nativeItem.id = (String)map.get("id");
                                nativeItem.title = (String)map.get("title");
                                nativeItem.description = (String)map.get("description");
                                nativeItem.icon = (String)map.get("icon");
                                nativeItem.image = (String)map.get("image");
                                nativeItem.linkUrl = (String)map.get("linkUrl");
                            }
                        }
                    }

                    Common.write_Log(network_key, " Data " + nativeItem.title + " loaded");

                    if (nativeItem.id != null) {

                        if (layout != null){
                            // Old template content is cleared so each successful load shows
                            // exactly one template.
                            layout.removeAllViews();
                        }

                        // A new template is built on every successful load.
                        CustomNativeTemplate customTemp = new CustomNativeTemplate(adview.getContext());
                        customTemp.setBgColor(bg_color);
                        customTemp.init(network_key);

                        TextView tv = customTemp.getTitleView();
                        tv.setText(""+nativeItem.title);
                        tv.setTextColor(title_color);
                        TextView bv = customTemp.getBodyView();
                        bv.setText(""+nativeItem.description);
                        bv.setTextColor(txtMsg_color);
                        ImageView icon = customTemp.getIconView();
                        ImageCacheManager.getInstance(adview.getContext()).setImageBitmap(""+nativeItem.icon, icon);
                        ImageView iv = customTemp.getImageView();
                        ImageCacheManager.getInstance(adview.getContext()).setImageBitmap(""+nativeItem.image, iv);
                        Button cta = customTemp.getCtaBtn();
                        // The button stays hidden and keeps its space; clicks go through the
                        // layout listener instead.
                        cta.setVisibility(View.INVISIBLE);

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CaulyBrowserUtil.openBrowser(adview.getContext(), nativeItem.linkUrl);
                            }
                        });

                        // The template is added after the click handler is set and before the
                        // impression is sent.
                        layout.addView(customTemp);
                        CaulyNativeAd.sendImpressInform(nativeItem.id);
                    } else {
                        mNativeTemp.loadFailed(network_key);
                    }

                }

                @Override
                public void onFailedAd(int i, String s) {

                    Common.write_Log(network_key, " onFailedAd " + i + "  " + s);
                    mNativeTemp.loadFailed(network_key);
                }

                @Override
                public void onShowedAd() {
                }

                @Override
                public void onClikedAd() {
                }
            });

            CaulyNativeAd.requestAdData(3, 1);
            if (CaulyNativeAd.getParent() != null) {
                ((ViewGroup) CaulyNativeAd.getParent()).removeView(CaulyNativeAd);
            }
            // As in loadNativeAd, the Cauly view goes on the host while the data arrives later.
            mNativeTemp.addView(CaulyNativeAd);

        } catch (Exception e) {
            Common.write_Log(network_key, "Exception loadNativeTemp");
            mNativeTemp.loadFailed(network_key);
        }
    }


    public NativeCauly() {
    }
}
