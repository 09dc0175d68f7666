/*
 * Loads a MobFox banner for one ad entry into a BaseAdView container and reports the outcome
 * through a BannerListener. Error and no-fill callbacks make the container try its next entry. A
 * successful load calls resetAndNotify, and a close calls notifyAdClosed; the other callbacks only
 * log. The entry's code is set as the inventory hash before the load starts.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

public class MobFoxBannerAdView {
    private Banner banner = null;
    private BaseAdView container;

    public MobFoxBannerAdView() {
    }

    public View loadAdView(BaseAdView container, AdEntry entry) {
        this.container = container;

        try {
            // A 300x250 size gives a 300 by 250 banner; any other size gives 320 by 50.
            if(entry.getbSize().equals("300x250"))
                banner = new Banner(container.getContext(), 300, 250);
            else
                banner = new Banner(container.getContext(), 320, 50);

            banner.setListener(new BannerListener() {

                @Override
                public void onBannerError(View bannerView, Exception error) {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerError()" + error.getMessage());
                    // container is assigned at the top of loadAdView, before the listener is
                    // attached, so this callback can use it.
                    MobFoxBannerAdView.this.container.loadNextAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                }

                @Override
                public void onBannerLoaded(View bannerView) {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerLoaded()");
                    MobFoxBannerAdView.this.container.resetAndNotify();
                }

                @Override
                public void onBannerClosed(View bannerView) {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClosed()");

                    // Of the listener callbacks, only the close callback checks container for
                    // null.
                    if(MobFoxBannerAdView.this.container != null) {
                        MobFoxBannerAdView.this.container.notifyAdClosed();
                    }
                }

                @Override
                public void onBannerFinished() {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerFinished()");
                }

                @Override
                public void onBannerClicked(View bannerView) {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClicked()");
                }

                @Override
                public void onNoFill(View banner) {
                    AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onNoFill()");
                    MobFoxBannerAdView.this.container.loadNextAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                }
            });

            // The inventory hash must be set before load, because load uses the code to request an
            // ad.
            banner.setInventoryHash(entry.getAdcode());
            banner.load();

            // The banner is added after loading has started; if an earlier step throws, it is
            // never added.
            this.container.addView(banner);
        }catch(Exception e) {
            // Logs under this network's key and moves the container to its next entry.
            AdFetcher.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadAdview");
            this.container.loadNextAd("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
        }

        // Null if the exception came before the Banner was constructed.
        return banner;
    }

    /**
     * Does nothing until loadAdView has created the banner.
     */
    public void pause() {
        if(banner != null)
            banner.onPause();
    }
}
