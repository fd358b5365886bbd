package com.king.dualdial.screen;

/**
 * Ids of the app's ad unit and in-app product.
 */
public class KingsHelper {

	// Google's published test id for interstitial ads.
	public static final String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";

	public static final String remove_ads_sku = "remove_ads";
}
