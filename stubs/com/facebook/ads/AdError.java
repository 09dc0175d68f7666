// Stand-in for the Facebook Audience Network SDK's AdError (ad service, not rebuilt): a load
// failure with a readable message.
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
