/*
 * Wraps a MobFox banner in a BaseAdView. loadAdView creates a new banner sized from the entry and
 * attaches a listener. It then sets the inventory hash from the ad code, starts the load and adds
 * the banner to the container. Errors, no-fill results and thrown exceptions all hand control to
 * the container's fallback, picked by fallbackType ("N" gives loadNextAdFillRate, any other value
 * gives loadAdAfterType). pause forwards to the last banner created.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

public class MobfoxBannerAdapter {

    private Banner banner;
    private BaseAdView container;
    private String fallbackType = "N";

    public View loadAdView(BaseAdView baseAdView, AdEntry entry, String fallType) {
        container = baseAdView;
        fallbackType = fallType;

        try {

            // Only "300x250" gives the 300 by 250 banner. Every other size value, including an
            // empty one, gives 320 by 50.
            if(entry.getbSize().equals("300x250")) {
                banner = new Banner(baseAdView.getContext(), 300, 250);
            }
            else {
                banner = new Banner(baseAdView.getContext(), 320, 50);
            }
            // The listener reads container and fallbackType when it fires, so they hold the values
            // from the latest loadAdView call.
            banner.setListener(new BannerListener() {
                @Override
                public void onBannerError(View banner, Exception e) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerError()" + e.getMessage());
                    if(fallbackType.equals("N")){
                        container.loadNextAdFillRate("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                    } else
                        container.loadAdAfterType("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                }

                @Override
                public void onBannerLoaded(View banner) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerLoaded()");
                    container.onAdReceived();
                }

                // Closing the banner is reported to the container through onAdClicked. Finish and
                // click events are only logged.
                @Override
                public void onBannerClosed(View banner) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClosed()");
                    if(container != null)
                        container.onAdClicked();
                }

                @Override
                public void onBannerFinished() {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerFinished()");
                }

                @Override
                public void onBannerClicked(View banner) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClicked()");
                }

                // No fill is treated the same as an error, so the container moves on to another
                // source.
                @Override
                public void onNoFill(View banner) {
                    AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onNoFill()");
                    if(fallbackType.equals("N")){
                        container.loadNextAdFillRate("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                    } else
                        container.loadAdAfterType("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                }
            });
            // The ad code is set as the inventory hash before load, which sends the request.
            banner.setInventoryHash(entry.getAdcode());
            banner.load();
            baseAdView.addView(banner);
        } catch(Exception e) {
            AdClient.logAdNetwork("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadAdview");
            if(fallbackType.equals("N")){
                container.loadNextAdFillRate("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
            } else
                container.loadAdAfterType("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
        }


        // Returns the banner while it is still loading. If construction threw, this is null on a
        // first call or the earlier banner on a later one.
        return banner;
    }

    public void pause() {
        if(banner != null) {
            banner.onPause();
        }
    }
}
