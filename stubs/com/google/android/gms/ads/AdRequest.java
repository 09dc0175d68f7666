// Stand-in for the Google Mobile Ads SDK's AdRequest (ad service, not rebuilt): carries the
// targeting gender and the load error codes.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    final int gender;

    private AdRequest(int gender) {
        this.gender = gender;
    }

    public static final class Builder {

        private int gender = 0;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(gender);
        }
    }
}
