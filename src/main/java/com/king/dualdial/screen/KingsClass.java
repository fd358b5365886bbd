package com.king.dualdial.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers the screens share: the network check, toasts and the ad consent dialog. The consent
 * choice is kept in FastSave under ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS, which the ad
 * code reads.
 */
public class KingsClass {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	public static void ShowErrorToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void ShowSuccessToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks before the first ad: the user has to choose.
	 */
	public static void DoConsentProcess(Context context, Activity activity) {
		ConsentDialog(activity, false);
	}

	/**
	 * Lets the user change an earlier choice from Settings, or leave it as it is.
	 */
	public static void DoConsentProcess_Setting(Context context, Activity activity) {
		ConsentDialog(activity, true);
	}

	private static void ConsentDialog(Activity activity, boolean cancelable) {
		new AlertDialog.Builder(activity)
				.setTitle("Ads in this app")
				.setMessage("Ads keep this app free. Shall they be picked for your interests?")
				.setCancelable(cancelable)
				.setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SaveConsent(false);
					}
				})
				.setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SaveConsent(true);
					}
				})
				.show();
	}

	private static void SaveConsent(boolean non_personalize) {
		FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
		FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
	}
}
