/*
 * Loads one native ad from the Cauly SDK and shows it either in views the caller supplies or in a
 * newly built NativeTemplateView. Each load method builds a CaulyAdInfo from the entry's ad code,
 * reuses or creates the single CaulyCustomAd, sets a listener, requests data and attaches the ad
 * view to the owner. The listener picks an ad from the returned list into the shared adData, fills
 * the views, makes the container open the ad's link and reports the impression. When no entry
 * qualifies, the request fails or an exception is thrown, failMode decides which fallback call the
 * owner gets.
 */
package com.prilatec.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.ImageCacheManager;

import java.util.HashMap;
import java.util.List;

public class CaulyAdLoader {

    /**
     * Owner for loadNativeAd: it supplies the context for the ad view and receives skipToNextAd or
     * loadAdAfterType when a load fails.
     */
    private BaseNativeAd nativeAd;
    /**
     * Owner for loadNativeTemplate: it supplies the context for the template view and receives
     * retryNextAd or showAdAfterType when a load fails.
     */
    private BaseNativeTemplateAd nativeTemplateAd;
    private boolean loaded = false;

    private AdEntry entry = null;

    // AD
    private CaulyCustomAd caulyAd;
    /**
     * The ad chosen by the latest onLoadedAd. Both load methods and their click listeners share
     * it, so a click opens the link of whichever ad was loaded last.
     */
    private AdData adData;

    /**
     * "N" sends failures to skipToNextAd (or retryNextAd for templates), and any other value sends
     * them to loadAdAfterType (or showAdAfterType). The listeners read this field when they fire,
     * not when they are created.
     */
    private String failMode = "N";

    /**
     * Only starts the load. The caller's views change later, inside onLoadedAd. Exceptions from
     * building the info, creating the view or requesting are caught here and routed to the
     * failMode fallback, so none reach the caller.
     */
    public void loadNativeAd(BaseNativeAd nativeAd, AdEntry adEntry, final ViewGroup adContainer,
                             final CustomNativeIconView adIconView, final TextView adTitleTextView,
                             final TextView adBodyTextView, final CustomNativeImageView adMainImageView,
                             String failMode) {

        // Kept on the instance because onFailedAd reads these fields rather than this call's
        // parameters, so a later call on the same loader changes the owner and the mode used by an
        // earlier pending request.
        this.nativeAd = nativeAd;
        this.entry = adEntry;
        this.failMode = failMode;

        try {

            // Request : ICON , TheAdInfo Create
            CaulyAdInfo theAdInfo = new CaulyNativeAdInfoBuilder(adEntry.getAdcode()).
                    iconImageID(-1).mainImageID(-1).build();

            // One CaulyCustomAd is made per loader, using the first owner's context. Later calls,
            // including loadNativeTemplate, reuse it and set new ad info and a new listener on it.
            if (caulyAd == null) {
                caulyAd = new CaulyCustomAd(nativeAd.getContext());
            }
            caulyAd.setAdInfo(theAdInfo);
            // The listener captures this call's container and views as final parameters. Only
            // onLoadedAd and onFailedAd do any work; the other two callbacks are empty.
            caulyAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onShowedAd() {
                    // ad 화면에 보여졌을 때
                }

                @Override
                public void onLoadedAd(boolean isLoaded) {
                    // ad 요청에 성공 했을 경우
                    adData = new AdData();
                    // adData has just been replaced by an empty AdData. So when the list is null,
                    // is empty, or holds only skipped entries, adId stays null and the load is
                    // treated as failed below.
                    List adsList = caulyAd.getAdsList();

                    if (adsList != null && adsList.size() > 0) {
                        for (HashMap ad : (List<HashMap>) adsList) {
                            // Entries whose ad_charge_type equals "100", ignoring case, are
                            // skipped. equalsIgnoreCase returns false for null, so an entry
                            // without that key is kept. Each kept entry overwrites all six fields.
                            // With entries A (type 100), B and C, the fields end up taken from C.
                            if ("100".equalsIgnoreCase((String) ad.get("ad_charge_type"))) {
                                // 무시
                            } else {
                                adData.adId = (String) ad.get("id");
                                adData.title = (String) ad.get("title");
                                adData.description = (String) ad.get("description");
                                adData.iconUrl = (String) ad.get("icon");
                                adData.imageUrl = (String) ad.get("image");
                                adData.linkUrl = (String) ad.get("linkUrl");
                            }
                        }
                    }

                    // Logged before the adId check, so a load with no kept entry logs the title as
                    // "null".
                    AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " Data " + adData.title + " loaded");

                    // Without a qualifying entry the load fails like a request.
                    if (adData.adId == null) {
                        // Calling onFailedAd directly reuses the same failMode fallback, with
                        // error code 0.
                        onFailedAd(0, "no qualifying ad");
                    } else {
                        // Text and images are set only after a kept entry is found. A failed load
                        // leaves the caller's views as they were.
                        adTitleTextView.setText(adData.title + "");
                        adBodyTextView.setText(adData.description + "");

                        adIconView.updateAdView("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                        ImageView imageIcon = adIconView.getIconView();
                        // The icon URL and its target ImageView are handed to ImageCacheManager
                        // together. The icon view is prepared with the same type string that is
                        // used in the log calls.
                        ImageCacheManager.getInstance(nativeAd.getContext()).setImageBitmap(adData.iconUrl + "", imageIcon);

                        adMainImageView.updateAdView("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                        ImageView imageMain = adMainImageView.getImageView();
                        ImageCacheManager.getInstance(nativeAd.getContext()).setImageBitmap(adData.imageUrl + "", imageMain);

                        // The whole container is the click target. The link is read from the
                        // adData field at click time, not copied here.
                        adContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CaulyBrowserUtil.openBrowser(nativeAd.getContext(), adData.linkUrl);
                            }
                        });

                        // The impression is reported only for a kept entry, and only after text
                        // and image requests are in place.
                        caulyAd.sendImpressInform(adData.adId);
                    }

                }

                @Override
                public void onFailedAd(int errorCode, String errorMsg) {
                    // ad 요청에 실패하였을 경우
                    AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd " + errorCode + "  " + errorMsg);

                    // Reads the fields, not this call's parameters, so the owner and mode are
                    // those of the latest load call on this loader.
                    if (CaulyAdLoader.this.failMode.equals("N")) {
                        CaulyAdLoader.this.nativeAd.skipToNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    } else {
                        CaulyAdLoader.this.nativeAd.loadAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    }
                }

                @Override
                public void onClikedAd() {
                    // ad 클릭 되었을 경우
                }
            });

            // The request is made before the ad view is attached to the owner. Results arrive
            // through the listener set above. A reused view that is still attached stays where it is.
            caulyAd.requestAdData(3, 1);
            if (caulyAd.getParent() == null) {
                nativeAd.addView(caulyAd);
            }

        } catch (Exception e) {
            // Logged with a fixed message and sent to the same fallback as a failed load. The
            // parameter failMode used here equals the field just set.
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeAd");

            if (failMode.equals("N")) {
                nativeAd.skipToNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            } else {
                nativeAd.loadAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }
        }
    }

    /**
     * Holder for the six string values copied from one HashMap entry of the ads list. Every field
     * stays null until a kept entry sets it, and a null adId means no ad.
     */
    class AdData {
        public String adId;
        public String title;
        public String description;
        public String iconUrl;
        public String imageUrl;
        public String linkUrl;
    }

    /**
     * Releases through the CaulyNativeAdHelper singleton, and only if this loader ever created its
     * CaulyCustomAd. caulyAd itself is neither detached nor cleared.
     */
    public void destroy2() {
        if (caulyAd != null) {
            CaulyNativeAdHelper.getInstance().destroy();
        }
    }

    /**
     * Uses the same request and entry selection as loadNativeAd. On success it builds a
     * NativeTemplateView, colors its background, title and body, and puts it alone into
     * adContainer. Failures go to retryNextAd when failMode is "N" and to showAdAfterType
     * otherwise.
     */
    public void loadNativeTemplate(BaseNativeTemplateAd nativeTemplateAd, AdEntry adEntry, final ViewGroup adContainer, final int bgColor,
                                   final int titleColor, final int contentColor, String failMode) {

        this.nativeTemplateAd = nativeTemplateAd;
        this.entry = adEntry;
        this.failMode = failMode;

        try {

            // Shares caulyAd with loadNativeAd, so the ad info and listener set by whichever
            // method ran last are the ones on it.
            CaulyAdInfo theAdInfo = new CaulyNativeAdInfoBuilder(adEntry.getAdcode()).iconImageID(-1).mainImageID(-1).build();

            if (caulyAd == null) {
                caulyAd = new CaulyCustomAd(nativeTemplateAd.getContext());
            }
            caulyAd.setAdInfo(theAdInfo);
            caulyAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onShowedAd() {
                    // ad 화면에 보여졌을 때
                }

                @Override
                public void onLoadedAd(boolean isLoaded) {

                    // ad 요청에 성공 했을 경우
                    adData = new AdData();
                    List adsList = caulyAd.getAdsList();

                    if (adsList != null && adsList.size() > 0) {
                        // Same rule as loadNativeAd: "100" entries are skipped and the last kept
                        // entry supplies the fields.
                        for (HashMap ad : (List<HashMap>) adsList) {
                            if ("100".equalsIgnoreCase((String) ad.get("ad_charge_type"))) {
                                // 무시
                            } else {
                                adData.adId = (String) ad.get("id");
                                adData.title = (String) ad.get("title");
                                adData.description = (String) ad.get("description");
                                adData.iconUrl = (String) ad.get("icon");
                                adData.imageUrl = (String) ad.get("image");
                                adData.linkUrl = (String) ad.get("linkUrl");
                            }
                        }
                    }

                    AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " Data " + adData.title + " loaded");

                    if (adData.adId == null) {
                        onFailedAd(0, "no qualifying ad");
                    } else {

                        // Earlier children are cleared first, so the container ends up holding
                        // only the new template.
                        if(null != adContainer) {
                            adContainer.removeAllViews();
                        }

                        // This type string matches neither of the two listed cases nor "HOUSE" in
                        // setupLayout, so the default branches run. getIconView and getImageView
                        // then return ImageViews, and no ad-choice view is built. setBgColor has
                        // to come first because setupLayout reads bgColor once.
                        NativeTemplateView mNativeTemplateView = new NativeTemplateView(nativeTemplateAd.getContext());
                        mNativeTemplateView.setBgColor(bgColor);
                        mNativeTemplateView.setupLayout("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");

                        TextView adTitleTextView = mNativeTemplateView.getTitleView();
                        adTitleTextView.setText(adData.title + "");
                        adTitleTextView.setTextColor(titleColor);

                        TextView adBodyTextView = mNativeTemplateView.getBodyView();
                        adBodyTextView.setText(adData.description + "");
                        adBodyTextView.setTextColor(contentColor);

                        ImageView imageIcon = mNativeTemplateView.getIconView();
                        ImageCacheManager.getInstance(nativeTemplateAd.getContext()).setImageBitmap(adData.iconUrl + "", imageIcon);

                        ImageView imageMain = mNativeTemplateView.getImageView();
                        ImageCacheManager.getInstance(nativeTemplateAd.getContext()).setImageBitmap(adData.imageUrl + "", imageMain);

                        Button adCallToActionBtn = mNativeTemplateView.getCtaBtn();
                        // AdData carries no call-to-action text, so the button is hidden.
                        // INVISIBLE, unlike GONE, keeps its 18dp row in the layout.
                        adCallToActionBtn.setVisibility(View.INVISIBLE);

                        adContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CaulyBrowserUtil.openBrowser(nativeTemplateAd.getContext(), adData.linkUrl);
                            }
                        });

                        // The template is attached only after all of its views have been filled.
                        adContainer.addView(mNativeTemplateView);

                        // The impression is reported after the template is in the container.
                        caulyAd.sendImpressInform(adData.adId);
                    }

                }

                @Override
                public void onFailedAd(int errorCode, String errorMsg) {
                    // ad 요청에 실패하였을 경우
                    AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd " + errorCode + "  " + errorMsg);

                    // Reads the fields, so the template owner and mode are those of the latest
                    // call.
                    if (CaulyAdLoader.this.failMode.equals("N")) {
                        CaulyAdLoader.this.nativeTemplateAd.retryNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    } else {
                        CaulyAdLoader.this.nativeTemplateAd.showAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    }
                }

                @Override
                public void onClikedAd() {
                    // ad 클릭 되었을 경우
                }
            });

            caulyAd.requestAdData(3, 1);
            // This adds caulyAd to the template owner, while the filled template goes into
            // adContainer. The two can be different parents. A reused view that is still attached
            // stays where it is.
            if (caulyAd.getParent() == null) {
                nativeTemplateAd.addView(caulyAd);
            }

        } catch (Exception e) {
            // Sent to the same retryNextAd or showAdAfterType fallback as a failed load.
            AdClient.logAdNetwork("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeTemp");

            if (failMode.equals("N")) {
                nativeTemplateAd.retryNextAd("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            } else {
                nativeTemplateAd.showAdAfterType("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
            }
        }

    }
}
