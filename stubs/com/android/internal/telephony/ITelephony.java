package com.android.internal.telephony;

/**
 * Compile-time stand-in for Android's hidden telephony interface as older releases had it, with
 * endCall(). The android-all 15 that the app runs on under Robolectric lacks endCall(), so there
 * the call throws NoSuchMethodError.
 */
public interface ITelephony {
	boolean endCall();
}
