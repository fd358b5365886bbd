/*
 * Taps the remove-ads row on Settings against billing answers chosen with BillingAnswer. A removal
 * must show a toast, set REMOVE_ADS in FastSave and hide both the ad layout and the row itself.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.vending.billing.BillingAnswer;
import com.android.vending.billing.InAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

	@After
	public void unpaid() {
		// The billing answer is static, so each test resets it to a cancelled purchase; otherwise
		// an OK answer would carry into the next test.
		BillingAnswer.set(InAppBillingService.BILLING_RESPONSE_RESULT_USER_CANCELED);
	}

	private static void assertAdsRemoved(SettingsActivity settings, String toast) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
		assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.selectadfree_r).getVisibility());
	}

	@Test
	public void unpaidPurchaseChangesNothingAndAPaidOneRemovesAds() {
		SettingsActivity settings = SettingsTest.openSettings();
		// With the answer still cancelled, the tap must leave the ads and the row visible and the
		// flag unset.
		settings.findViewById(R.id.selectadfree_r).performClick();
		assertNotEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());
		assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.selectadfree_r).getVisibility());

		BillingAnswer.set(InAppBillingService.BILLING_RESPONSE_RESULT_OK);
		// The same Settings screen is tapped again after the answer changes, so each tap starts a
		// fresh purchase.
		settings.findViewById(R.id.selectadfree_r).performClick();
		assertAdsRemoved(settings, "Ads removed successfully.");
	}

	@Test
	public void alreadyOwnedRemovesAdsToo() {
		// 7 is IabHelper's already-owned code, which reaches the listener without a Purchase;
		// Settings must still treat the item as bought.
		BillingAnswer.set(7);
		SettingsActivity settings = SettingsTest.openSettings();
		settings.findViewById(R.id.selectadfree_r).performClick();
		assertAdsRemoved(settings, "Item already purchased.");
	}
}
