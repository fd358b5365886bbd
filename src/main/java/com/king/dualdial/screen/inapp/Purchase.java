package com.king.dualdial.screen.inapp;

/**
 * A purchase that went through: the product bought and the payload the app sent with it.
 */
public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}
}
