/*
 * Reacts to phone-state broadcasts by starting IncomingCallActivity in a new task with the
 * caller's number, but only while the state is ringing and the incoming call preference is set.
 */
package com.king.dualdial.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

/**
 * Opens IncomingCallActivity when a call rings, while Settings' incoming call service is on.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state extra fails the equals check, so broadcasts without a state, or for
		// offhook and idle, return here. The preference defaults to false, so no screen opens
		// until Settings has stored it.
		if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
				|| !PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean(Preferences_Value.INCOMINGCALLSERVICE_ON, false)) {
			return;
		}
		Intent screen = new Intent(context, IncomingCallActivity.class);
		// A receiver's Context is not an Activity, and Android refuses to start an activity from
		// such a context without this flag.
		screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		screen.putExtra("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
		context.startActivity(screen);
	}
}
