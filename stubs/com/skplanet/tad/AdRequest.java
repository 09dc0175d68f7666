// Stand-in for the T ad SDK's request type (ad service, not rebuilt): callers pass null; only the error codes are used.
package com.skplanet.tad;

public class AdRequest {
    public enum ErrorCode {
        NO_AD
    }
}
