/*
 * Receives the ad views' success, give-up failure and close events.
 */
package com.prilatec.sdk;

public interface OptimaAdListener {
	public void onSuccesAd();
	public void onFailedAd();
	public void onCloseAd();
}
