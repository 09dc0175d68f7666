// Stand-in for the Facebook bidding kit's FBAdBidRequest (ad service, not rebuilt): answers on
// the main looper; an empty placement id gets no bid, otherwise the price is the placement id's
// last "_"-separated part read as a number (e.g. "1234_5678_2.5" bids 2.5).
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FBAdBidRequest {

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private boolean testMode = false;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    /**
     * Unlike the real kit, which asks a bidding server, this works out the bid on the calling
     * thread from the placement id and sends nothing anywhere; the app id and the test flag only
     * end up in the payload text.
     */
    public void getFBBid(final BidResponseCallback callback) {
        final FBAdBidResponse response = bid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleBidResponse(response);
            }
        });
    }

    private FBAdBidResponse bid() {
        if (placementId == null || placementId.isEmpty()) {
            return new FBAdBidResponse(false, 0, placementId, null,
                    "Bid request failed: no placement id");
        }
        String pricePart = placementId.substring(placementId.lastIndexOf('_') + 1);
        double price;
        try {
            price = Double.parseDouble(pricePart);
        } catch (NumberFormatException e) {
            return new FBAdBidResponse(false, 0, placementId, null,
                    "No bid for placement " + placementId);
        }
        if (Double.isNaN(price) || Double.isInfinite(price)) {
            return new FBAdBidResponse(false, 0, placementId, null,
                    "No bid for placement " + placementId);
        }
        String payload = "bid:" + format + ":" + appId + ":" + placementId + ":" + price
                + (testMode ? ":test" : "");
        return new FBAdBidResponse(true, price, placementId, payload, null);
    }
}
