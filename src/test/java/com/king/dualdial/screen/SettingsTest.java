/*
 * Opens SettingsActivity the way a user does, from DialActivity's button. It checks the outgoing
 * and incoming service toggles, the ways back to the launcher, the theme picker and its effect on
 * the call screen, the privacy policy, and the ad and consent rows. BackgroundTest and
 * RemoveAdsTest reuse the static helpers to walk between screens. start asserts that the tap
 * started the expected class and builds that class through setup, so it arrives created, started
 * and resumed.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	Application app;
	SharedPreferences share;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		share = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Opens Settings from the launcher's screen, as a user does. */
	static SettingsActivity openSettings() {
		return startSettings().get();
	}

	static ActivityController<SettingsActivity> startSettings() {
		// Robolectric does not run started activities, so each hop builds the next screen from the
		// intent the previous screen started.
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		return start(dial, R.id.open_settings, SettingsActivity.class);
	}

	/** Taps a control and opens the screen it starts, which must be the given one. */
	static <T extends Activity> T open(Activity from, int controlId, Class<T> screen) {
		return start(from, controlId, screen).get();
	}

	static <T extends Activity> ActivityController<T> start(Activity from, int controlId, Class<T> screen) {
		from.findViewById(controlId).performClick();
		// The intent is taken off the activity's queue, so a later call sees only what later taps
		// start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	static void pressBack(Activity activity) {
		// Both events are sent because Activity handles back on the key's up event, after a
		// tracked down event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void outgoingToggleFlipsPreferenceCheckboxAndToasts() {
		SettingsActivity settings = openSettings();
		CheckBox box = settings.findViewById(R.id.outgoingservice_unlock);
		// The row and its checkbox toggle the same preference: the row turns it on, a tap on the
		// box turns it off, and each change has its own toast.
		settings.findViewById(R.id.outgoingservice).performClick();
		assertTrue(share.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false));
		assertTrue(box.isChecked());
		assertEquals("Outgoing Call Service Started!", ShadowToast.getTextOfLatestToast());

		box.performClick();
		assertFalse(share.getBoolean("OUTGOINGCALLSERVICE_ONOFF", true));
		assertFalse(box.isChecked());
		assertEquals("OutGoing Call Service Stopped!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomingToggleNeedsNotificationAccessAndReturningKeepsTheChoice() {
		ActivityController<SettingsActivity> controller = startSettings();
		SettingsActivity settings = controller.get();
		CheckBox box = settings.findViewById(R.id.incomingservice_unlock);
		settings.findViewById(R.id.incomingservice).performClick();
		// Switching the incoming service on first sends the user to notification access settings,
		// and the preference stays off until access is granted.
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(settings).getNextStartedActivity().getAction());
		assertFalse(share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));
		assertFalse(box.isChecked());

		// Grants access by listing MyNotificationService in the secure setting. On resume,
		// Settings sees the access and switches the service on.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, MyNotificationService.class).flattenToString());
		controller.pause().resume();
		assertTrue(share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));
		assertTrue(box.isChecked());

		// Switching off needs no access check, and a later resume, with access still granted, must
		// not switch it back on.
		settings.findViewById(R.id.incomingservice).performClick();
		assertFalse(share.getBoolean("INCOMINGCALLSERVICE_ONOFF", true));
		assertEquals("Incoming Call Service Stopped!", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();
		assertFalse(share.getBoolean("INCOMINGCALLSERVICE_ONOFF", true));
		assertFalse(box.isChecked());

		// With access already granted, the checkbox switches the service on directly.
		box.performClick();
		assertTrue(share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false));
		assertEquals("Incoming Call Service Started!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyAndBackImageReturnToDialActivity() {
		SettingsActivity settings = openSettings();
		// Back does more than finish: Settings also starts DialActivity explicitly.
		pressBack(settings);
		assertTrue(settings.isFinishing());
		assertEquals(DialActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings = openSettings();
		open(settings, R.id.img_back, DialActivity.class);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void themePickerSavesTheTappedThemeWhoseButtonsTheCallScreenShows() {
		ThemeSelectionActivity picker = open(openSettings(), R.id.selecttheme, ThemeSelectionActivity.class);
		GridView grid = picker.findViewById(R.id.gridView1);
		// Six cells, with cell 0 marked when nothing is saved. Tapping cell 2 stores 3.
		assertEquals(6, grid.getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.selected_img).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.selected_img).getVisibility());

		grid.performItemClick(grid.getChildAt(2), 2, 0);
		assertEquals(3, share.getInt("THEME_NO", 0));
		assertTrue(picker.isFinishing());

		share.edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", true).commit();
		IncomingCallActivity screen = IncomingCallTest.ring(app, "5550000").get();
		// Theme 3 gives the answer and reject buttons their theme3 drawables.
		assertEquals(R.drawable.theme3_pick_up,
				shadowOf(screen.findViewById(R.id.answer).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.theme3_end_call,
				shadowOf(screen.findViewById(R.id.reject).getBackground()).getCreatedFromResId());
	}

	@Test
	public void privacyPolicyShowsItsText() {
		PrivacyPolicyActivity policy = open(openSettings(), R.id.selectpolicy, PrivacyPolicyActivity.class);
		// The policy text is the first child of the layout's root, a scrolling container.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) scroll.getChildAt(0);
		assertTrue(text.isShown());
		assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
	}

	@Test
	public void adsShowUnlessRemovedAndConsentRowIsForEeaUsersOnly() {
		SettingsActivity settings = openSettings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
		// Under the default locale the consent row stays hidden and no consent dialog opens.
		assertEquals(View.GONE, settings.findViewById(R.id.selectadmob_consent_r).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// REMOVE_ADS is read when Settings opens, so a fresh Settings is needed to see the layout
		// hidden.
		FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
		assertEquals(View.GONE, openSettings().findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void eeaUserChoosesConsentWhichIsRecordedAndOfflineHidesAds() {
		SettingsActivity settings = openSettings();
		View consentRow = settings.findViewById(R.id.selectadmob_consent_r);
		assertEquals(View.VISIBLE, consentRow.getVisibility());
		// The consent dialog opens when Settings does. The negative button stores the consent as
		// set and asks for non-personalised ads.
		choose(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
		assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

		consentRow.performClick();
		// The row reopens the dialog, and the positive button switches to personalised ads.
		choose(DialogInterface.BUTTON_POSITIVE);
		assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

		// With no active network, isOnline is false. A tap on the row only toasts, and a fresh
		// Settings hides the ad layout.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		consentRow.performClick();
		assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, openSettings().findViewById(R.id.ad_layout).getVisibility());
	}

	private static void choose(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// AlertDialog dismisses itself after a button click through a posted message, so the
		// looper is idled before checking that the dialog closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
