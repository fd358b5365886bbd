package com.king.dualdial.screen;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;

/**
 * Static fields here are process-wide and shared by every screen. They reset when the process
 * restarts.
 */
public class Global extends Application {

	public static boolean openfromcontact;
	public static boolean open_outgoing_activity;
	public static String contact_name;
	public static String contact_no;
	/**
	 * Starts empty rather than null. IncomingCallActivity overwrites it with the incoming extra.
	 */
	public static String OutGoing_No = "";

	public static String Folder_Name = "KingApps";

	public static String video_path = "";
	public static String select_video_path;

	public static int currentRingVolume;
	public static int currentMusicVolume;

	/**
	 * Readies FastSave for every screen and records once whether the user is in the EEA, which
	 * decides whether ads wait for consent.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		FastSave.init(this);
		FastSave.getInstance().saveBoolean("EEA_USER",
				ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
	}
}
