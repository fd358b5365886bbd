/*
 * Wraps the billing service's static calls. startSetup asks whether billing is supported and
 * records the answer in mSetupDone, and launchPurchaseFlow refuses with IABHELPER_SETUP_NOT_DONE
 * until that flag is true. Both methods report through their listener directly, on the calling
 * thread, before they return. A Purchase is built only when the service answers OK.
 */
package com.king.dualdial.screen.inapp;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.InAppBillingService;

/**
 * Buys in-app products through Google Play's billing service. startSetup must finish well before
 * launchPurchaseFlow, whose outcome goes to the listener it is given.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/**
	 * Negative, unlike the service codes above. It is produced here, not by the service, when
	 * setup has not succeeded.
	 */
	public static final int IABHELPER_SETUP_NOT_DONE = -1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	Context mContext;
	boolean mSetupDone = false;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Only the application context is kept, so the helper holds no reference to the Activity
		// that created it.
		mContext = ctx.getApplicationContext();
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = InAppBillingService.isBillingSupported(mContext.getPackageName());
		// Each call overwrites the flag, so a later setup that fails turns purchases off again.
		mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
		listener.onIabSetupFinished(new IabResult(response,
				mSetupDone ? "Setup successful" : "Billing is not supported"));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_NOT_DONE,
					"Billing is not set up"), null);
			return;
		}
		int response = InAppBillingService.buy(mContext.getPackageName(), sku, extraData);
		Purchase purchase = null;
		String message;
		switch (response) {
		case BILLING_RESPONSE_RESULT_OK:
			// Only an OK response yields a Purchase. Cancelled, already-owned and other codes give
			// the listener null, so callers that treat already-owned as bought must go by the
			// result code, not the purchase.
			purchase = new Purchase(sku, extraData);
			message = "Purchase successful";
			break;
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			message = "Purchase cancelled";
			break;
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			message = "Item already owned";
			break;
		default:
			message = "Purchase failed";
			break;
		}
		listener.onIabPurchaseFinished(new IabResult(response, message), purchase);
	}
}
