// Stand-in for the Facebook Audience Network SDK's Ad (ad service, not rebuilt): the marker type
// passed back to listeners.
package com.facebook.ads;

public interface Ad {
}
