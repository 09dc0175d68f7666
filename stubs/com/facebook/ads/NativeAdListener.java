// Stand-in for the Facebook Audience Network SDK's NativeAdListener (ad service, not rebuilt):
// adds the media-downloaded callback.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
