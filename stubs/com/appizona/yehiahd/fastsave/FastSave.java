package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the FastSave library, which no registry here serves: the calls the app makes,
 * kept for real in a SharedPreferences file. init(Context) must run before getInstance().
 */
public class FastSave {

	private static FastSave instance;
	private final SharedPreferences preferences;

	private FastSave(Context context) {
		preferences = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new FastSave(context.getApplicationContext());
	}

	public static FastSave getInstance() {
		if (instance == null) {
			throw new IllegalStateException("FastSave.init(Context) was not called");
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
