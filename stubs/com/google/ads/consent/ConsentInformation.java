package com.google.ads.consent;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Google's consent service (not served here), which tells whether the user is in the
 * European Economic Area. It decides from the device's country: the SIM's, else the locale's.
 */
public class ConsentInformation {

	private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
			"CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
			"PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

	private final Context context;

	private ConsentInformation(Context context) {
		this.context = context;
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context.getApplicationContext());
	}

	/** An unknown country counts as in the EEA. */
	public boolean isRequestLocationInEeaOrUnknown() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return TextUtils.isEmpty(country)
				|| EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
	}
}
