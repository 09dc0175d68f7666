// Stand-in for the Facebook bidding kit's FBAdBidResponse (ad service, not rebuilt): the outcome
// of one bid request; notifyWin/notifyLoss record the auction result.
package com.facebook.bidding;

public class FBAdBidResponse {

    private final boolean success;
    private final double price;
    private final String placementId;
    private final String payload;
    private final String errorMessage;
    private String auctionOutcome;

    FBAdBidResponse(boolean success, double price, String placementId, String payload,
            String errorMessage) {
        this.success = success;
        this.price = price;
        this.placementId = placementId;
        this.payload = payload;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Here both calls only store a string, while the real kit reports the auction win or loss back
     * to its bidding server.
     */
    public void notifyWin() {
        auctionOutcome = "win";
    }

    public void notifyLoss() {
        auctionOutcome = "loss";
    }
}
