package com.prilatec.sdk;

/**
 * Callbacks for the ad lifecycle: loaded, failed and closed.
 */
public interface CompassAdListener {

	/**
	 * Call when reception BannerEntry
	 */
	public void onSuccesAd();

	/**
	 * Call when error BannerEntry
	 */
	public void onFailedAd();

	/**
	 * Call when close BannerEntry
	 */
	public void onCloseAd();
}
