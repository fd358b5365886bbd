/*
 * Rings calls into the app the way the phone does, by setting the telephony call state and sending
 * the phone-state broadcast, and checks the IncomingCallActivity that IncomingCallReceiver opens.
 * A Contacts provider registered under the contacts authority knows one number, with a name and a
 * photo. A TelecomManager shadow counts answers and refuses them without ANSWER_PHONE_CALLS.
 * Together they let the tests cover contact lookup, the chosen background, answering with and
 * without permission, rejecting, and the call ending by itself.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallTest.AnsweringTelecomManager.class)
public class IncomingCallTest {

	/**
	 * The only number the provider below knows; any other number finds no contact.
	 */
	static final String KNOWN_NUMBER = "5551234";

	Application app;
	SharedPreferences share;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		share = PreferenceManager.getDefaultSharedPreferences(app);
		// Every test starts with the incoming service on, so ring opens a screen unless a test
		// turns the service off.
		share.edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", true).commit();
		// Registered under the real contacts authority, so queries on ContactsContract URIs reach
		// this provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// answered is static and shared by all tests, so it is reset here.
		AnsweringTelecomManager.answered = 0;
	}

	/** A call rings as the phone reports it; returns the screen the broadcast opened, or null. */
	static ActivityController<IncomingCallActivity> ring(Application app, String number) {
		// The call state is set before the broadcast, so code that asks TelephonyManager directly
		// also sees ringing with this number.
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Broadcasts are delivered on the main looper; idling runs the receiver before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// null means the receiver started nothing, as happens when the service is off.
		return started == null ? null
				: Robolectric.buildActivity(IncomingCallActivity.class, started).setup();
	}

	@Test
	public void ringingShowsNumberContactAndChosenBackground() {
		// With BACKGROUNG_IMAGE_NO set to 3, the screen's background is drawable bg2, as asserted
		// below.
		share.edit().putInt("BACKGROUNG_IMAGE_NO", 3).commit();
		IncomingCallActivity screen = ring(app, KNOWN_NUMBER).get();

		assertEquals(KNOWN_NUMBER, ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
		assertEquals("Alice", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
		assertTrue(((ImageView) screen.findViewById(R.id.out_img_caller)).getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.bg2, shadowOf(screen.findViewById(R.id.Image_Photo).getBackground()).getCreatedFromResId());
		// The screen also records the caller's number and contact name in the default preferences.
		assertEquals(KNOWN_NUMBER, share.getString("CON_NUMBER", null));
		assertEquals("Alice", share.getString("CON_NAME", null));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void serviceOffOpensNoScreen() {
		share.edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", false).commit();
		assertNull(ring(app, KNOWN_NUMBER));
	}

	@Test
	public void unknownNumberAndMissingPictureStillShowTheNumber() {
		// 0 selects the custom picture, and this path names a file that doesn't exist. The screen
		// must still open, with no drawable on Image_Photo.
		share.edit().putInt("BACKGROUNG_IMAGE_NO", 0).putString("VIDEO_PATH", "/no/such.jpg").commit();
		IncomingCallActivity screen = ring(app, "5559999").get();

		assertEquals("5559999", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
		// With no contact row, the name stays empty and CON_NAME is never written.
		assertEquals("", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
		assertNull(((ImageView) screen.findViewById(R.id.Image_Photo)).getDrawable());
		assertNull(share.getString("CON_NAME", null));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void answerAcceptsTheRingingCallOnceThePermissionIsGranted() {
		shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
		IncomingCallActivity screen = ring(app, KNOWN_NUMBER).get();
		screen.findViewById(R.id.answer).performClick();
		// The answer tap may work through posted work, so the looper is idled before the count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AnsweringTelecomManager.answered);
	}

	@Test
	public void answerDeniedLeavesTheCallRinging() {
		IncomingCallActivity screen = ring(app, KNOWN_NUMBER).get();
		screen.findViewById(R.id.answer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without the permission, the tap starts Dexter's permission activity. The test builds
		// that activity from the started intent and answers its last request with
		// PERMISSION_DENIED.
		Activity dexter = Robolectric.buildActivity(DexterActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.ANSWER_PHONE_CALLS },
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AnsweringTelecomManager.answered);
	}

	@Test
	public void rejectClosesTheScreenWhichThenRestoresTheLockScreenAndStopsPolling() {
		ActivityController<IncomingCallActivity> screen = ring(app, KNOWN_NUMBER);
		// The lock's shadow reports the keyguard disabled while the call screen is up, and enabled
		// again once the screen is destroyed.
		KeyguardManager.KeyguardLock lock = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
		assertFalse(shadowOf(lock).isEnabled());
		screen.get().findViewById(R.id.reject).performClick();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(lock).isEnabled());
		// After a second of idle time no task remains on the main looper, so whatever the screen
		// kept rescheduling stops when it is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void callEndingClosesTheScreen() {
		IncomingCallActivity screen = ring(app, KNOWN_NUMBER).get();
		// Idle state with no number, as when the caller hangs up. No broadcast is sent, so the
		// screen must react to the call-state change itself.
		shadowOf(app.getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(screen.isFinishing());
	}

	@Implements(TelecomManager.class)
	public static class AnsweringTelecomManager extends ShadowTelecomManager {
		/**
		 * Static so tests can read it without reaching the shadow instance; setUp resets it.
		 */
		static int answered;

		/** Like Android, refuses without the ANSWER_PHONE_CALLS permission. */
		@Implementation
		@Override
		protected void acceptRingingCall() {
			if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
					!= PackageManager.PERMISSION_GRANTED) {
				throw new SecurityException("ANSWER_PHONE_CALLS not granted");
			}
			answered++;
		}
	}

	/** Stands in for Android's Contacts: one contact, Alice, with a photo. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows are filled by position, so they fit only a one-column projection for the photo
			// and a two-column projection, name first, for the lookup.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any query ending in the photo directory gets an 8 x 8 PNG, whichever contact id it
			// names.
			if (uri.getPath().endsWith(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				ByteArrayOutputStream photo = new ByteArrayOutputStream();
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
				cursor.addRow(new Object[] { photo.toByteArray() });
			} else if (KNOWN_NUMBER.equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { "Alice", "42" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
