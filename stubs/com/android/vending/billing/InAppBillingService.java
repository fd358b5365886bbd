package com.android.vending.billing;

/**
 * Stand-in for Google Play's in-app billing service, which can't be had here. Billing is
 * supported, but it answers unpaid: every purchase comes back cancelled and nothing is bought.
 * Only code among the tests sets another answer, through the package-private field.
 */
public class InAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	static int purchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;

	public static int isBillingSupported(String packageName) {
		return BILLING_RESPONSE_RESULT_OK;
	}

	public static int buy(String packageName, String sku, String developerPayload) {
		return purchaseResponse;
	}
}
