/*
 * Stores and reads app settings in SharedPreferences through static helpers that take a Context on
 * every call. The typed write/read pairs go to the private file named by PREF_NAME through
 * getPreferences and getEditor, while setVideoLoad and getVideoLoad use the app's default
 * preferences, so a key written through one path is not visible through the other. The string
 * constants are key names; SetBackgroundActivity uses VIDEO_PATH and BACKGROUNG_IMAGE_NO against
 * the default preferences, not the PREF_NAME file.
 */
package com.king.dualdial.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences_Value {

	public static final String PREF_NAME = "com.king.iphoto.icallerid";
	public static final int MODE = Context.MODE_PRIVATE;
	
	public static final String VIDEO_PATH = "VIDEO_PATH";
	public static final String BACKGROUNG_IMAGE_NO = "BACKGROUNG_IMAGE_NO";
	
	public static final String THEME_NO = "THEME_NO";
	
	
	public static final String INCOMINGCALLSERVICE_ON = "INCOMINGCALLSERVICE_ONOFF";
	public static final String OUTGOINGCALLSERVICE_ON = "OUTGOINGCALLSERVICE_ONOFF";
	
	public static final String CON_NAME = "CON_NAME";
	public static final String CON_NUMBER = "CON_NUMBER";
	
	/**
	 * Writes to the default preferences rather than PREF_NAME; commit() finishes the write before
	 * returning.
	 */
	public static void setVideoLoad(String key, boolean value, Context con) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(con).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/* Value for Load Video */
	public static boolean getVideoLoad(String key, Context con) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(con);
		// Returns true when the key has never been written.
		return pref.getBoolean(key, true);
	}

	/* Value for Load Video */
	public static final String video_load_key = "video_load";

	/**
	 * Each typed writer opens a fresh editor, sets one key and commits at once, so two writes mean
	 * two separate commits.
	 */
	public static void writeBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key,
			boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();

	}

	public static int readInteger(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	public static String readString(Context context, String key,
			String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void writeFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();

	}

	public static float readFloat(Context context, String key, float defaultValue) {
		return getPreferences(context).getFloat(key, defaultValue);
	}

	public static void writeLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	public static long readLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	/**
	 * Every typed reader and writer goes through here, so changing PREF_NAME or MODE moves all of
	 * them together.
	 */
	public static SharedPreferences getPreferences(Context context) {
	     return context.getSharedPreferences(PREF_NAME, MODE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

}
