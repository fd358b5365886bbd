package com.android.vending.billing;

/**
 * Sets what the billing stand-in answers a purchase with. Only tests do this.
 */
public class BillingAnswer {

	public static void set(int response) {
		InAppBillingService.purchaseResponse = response;
	}
}
