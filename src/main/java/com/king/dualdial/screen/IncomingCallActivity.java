/*
 * Full-screen incoming-call screen. onCreate reads the caller number from the launching Intent,
 * registers a call-state listener and disables the keyguard. It then themes the background and
 * buttons from the default SharedPreferences and looks the number up in Contacts for a name and
 * photo. Accept takes one of three answer paths chosen by API level, and reject goes through
 * RejectCall's reflective endCall. The screen closes when the call goes off-hook or idle, when an
 * EXIT or number extra arrives, or from the polling runnable. onDestroy stops the polling,
 * unregisters the listener and re-enables the keyguard. Static fields such as number,
 * isActivityOpened, incommimg_activity and text are shared across instances.
 */
package com.king.dualdial.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class IncomingCallActivity extends Activity implements
		Animation.AnimationListener {
	ContactData contact;
	/**
	 * Raw value of the "incoming_number" extra. After onCreate it may have a leading "0" or "+91"
	 * removed.
	 */
	public static String number;// incomingNumber
	static String contactName, contactID = null;
	static TelephonyManager localTelephonyManager;
	PhoneCallListener phoneCallListener;
	/**
	 * Refers to the live instance; onDestroy clears it only when it still points at that instance.
	 */
	public static Activity incommimg_activity = null;

	ImageView Image_Photo;

	static Animation push_animation;
	ImageView btnAccept, btnReject;
	private Handler handlernew = new Handler();
	/**
	 * Starts at 7, and the polling runnable acts only when it is strictly greater than 7.
	 */
	double getSound = 7d;
	Bitmap photo = null;
	ImageView imgContactImage;
	PackageManager pm;

	int themeno;
	Context c;
	SharedPreferences share;
	public static TextView text;
	SharedPreferences.Editor editor;
	int background_image_no;
	String path;
	static String Numberr;
	/**
	 * Set to false before every finish in this class, and to true once onCreate gets past the EXIT
	 * check.
	 */
	static Boolean isActivityOpened = false;

	// polls every 100 ms; when getSound exceeds 7 a headset-hook release is broadcast and the screen closes
	private Runnable sendUpdatesToUI = new Runnable() {
		public void run() {
			// The runnable reposts itself before the check, so the loop keeps running until
			// removeCallbacks stops it.
			handlernew.postDelayed(this, 100);
			if (getSound > 7d) {
				Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				intent.putExtra("android.intent.extra.KEY_EVENT", event);
				sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
				IncomingCallActivity.this.finish();
			}
		}
	};

	ContextWrapper context;
    TextView name1;
	KeyguardManager.KeyguardLock kl;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting runnable so it no longer fires against a destroyed activity.
		handlernew.removeCallbacks(sendUpdatesToUI);
		if (localTelephonyManager != null) {
			// Unregisters with LISTEN_NONE so call-state changes stop reaching this finished
			// instance.
			localTelephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
		}
		if (kl != null) {
			kl.reenableKeyguard();
		}
		// A newer instance may already have replaced the statics, so they are cleared only if they
		// still refer to this one.
		if (incommimg_activity == this) {
			incommimg_activity = null;
			text = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_incomingcall);
			push_animation = AnimationUtils.loadAnimation(this,
					R.anim.button_push);
			Intent intent = getIntent();
			// Also copied into Global.OutGoing_No.
			number = intent.getStringExtra("incoming_number");
			Global.OutGoing_No = number;

			phoneCallListener = new PhoneCallListener();
			imgContactImage = (ImageView) findViewById(R.id.out_img_caller);
			incommimg_activity = this;
			c = IncomingCallActivity.this;
			localTelephonyManager = (TelephonyManager) this.c
					.getSystemService(Context.TELEPHONY_SERVICE);
			// From here on, OFFHOOK and IDLE events close this screen.
			localTelephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

			KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

			// Keyguard is disabled so the call screen shows over the lock screen, until onDestroy.
			kl = myKM.newKeyguardLock("MyKeyguardLock");
			kl.disableKeyguard();
			share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			path = share.getString("VIDEO_PATH", "");
			background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
            themeno = share.getInt("THEME_NO",1);
			handlernew.removeCallbacks(sendUpdatesToUI);
			handlernew.postDelayed(sendUpdatesToUI, 100);

			// finish() does not return, so return here keeps isActivityOpened false.
			if (getIntent().getBooleanExtra("EXIT", false)) {
		        isActivityOpened = false;
				finish(); 
				return;
			}
			isActivityOpened = true;
			// Read only after the EXIT check, because finishing intents need not carry extras.
			Numberr = getIntent().getExtras().getString("number");

			pm = getPackageManager();
			Image_Photo = (ImageView) findViewById(R.id.Image_Photo);
			
		    
			// Background choice: 0 decodes the image file at path; 1 follows themeno (themes 1–6;
			// other values leave the layout background); 2–6 map to bg1–bg5; any other value also
			// gets bg5. For example, 4 gives bg3.
			switch (background_image_no) {
			case 0:
				{
					File file = new File(path);
					// A missing file keeps whatever background the layout defines.
					if (file.exists()) {
						Bitmap wallpaper = BitmapFactory.decodeFile(file
								.getAbsolutePath());
						// to set image in background
						Image_Photo.setImageBitmap(wallpaper);
					}
				}
				break;
			case 1:
                switch (themeno){
                    case 1:
                        Image_Photo.setBackgroundResource(R.drawable.theme1_calling_bg);
                        break;
                    case 2:
                        Image_Photo.setBackgroundResource(R.drawable.theme_2_bg);
                        break;
                    case 3:
                        Image_Photo.setBackgroundResource(R.drawable.theme_3_bg);
                        break;
                    case 4:
                        Image_Photo.setBackgroundResource(R.drawable.theme_4_bg);
                        break;
                    case 5:
                        Image_Photo.setBackgroundResource(R.drawable.theme_5_bg);
                        break;
                    case 6:
                        Image_Photo.setBackgroundResource(R.drawable.theme_6_bg);
                        break;
                }
				break;
			case 2:
				Image_Photo.setBackgroundResource(R.drawable.bg1);
				break;
			case 3:
				Image_Photo.setBackgroundResource(R.drawable.bg2);
				break;
			case 4:
				Image_Photo.setBackgroundResource(R.drawable.bg3);
				break;
			case 5:
				Image_Photo.setBackgroundResource(R.drawable.bg4);
				break;
			case 6:
				Image_Photo.setBackgroundResource(R.drawable.bg5);
				break;
			default:
				Image_Photo.setBackgroundResource(R.drawable.bg5);
				break;
			}
			// store the incoming number
			editor = share.edit();
			// commit writes synchronously, so the number is stored before the contact lookup runs.
			editor.putString("CON_NUMBER", number);
			editor.commit();
			text = (TextView) findViewById(R.id.phon_num);
			text.setText("" + number);
			name1 = (TextView) findViewById(R.id.cont_name);
			// to close incoming call
			if (getIntent().hasExtra("number")) {

				// When the intent carries a "number" extra, the screen finishes itself 10 ms after
				// setup.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isActivityOpened = false;
						IncomingCallActivity.this.finish();
					}
				}, 10);

			}
            btnAccept = (ImageView) findViewById(R.id.answer);
			buttonEffect(btnAccept);
			btnReject = (ImageView) findViewById(R.id.reject);
			buttonEffect(btnReject);
			// themeno 0 and 1 share the theme 1 buttons. Values outside 0–6 keep the layout's
			// button images.
			switch (themeno)
			{
				case 0:
					btnAccept.setBackgroundResource(R.drawable.theme1_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme1_end_call);
					break;
				case 1:
					btnAccept.setBackgroundResource(R.drawable.theme1_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme1_end_call);
					break;
				case 2:
					btnAccept.setBackgroundResource(R.drawable.theme2_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme2_end_call);
					break;
				case 3:
					btnAccept.setBackgroundResource(R.drawable.theme3_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme3_end_call);
					break;
				case 4:
					btnAccept.setBackgroundResource(R.drawable.theme4_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme4_end_call);
					break;
				case 5:
					btnAccept.setBackgroundResource(R.drawable.theme5_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme5_end_call);
					break;
				case 6:
					btnAccept.setBackgroundResource(R.drawable.theme6_pick_up);
					btnReject.setBackgroundResource(R.drawable.theme6_end_call);
					break;
			}
			btnAccept.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.startAnimation(push_animation);
					
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// Three answer paths: API 26 and up uses TelecomManager after a runtime
					// ANSWER_PHONE_CALLS grant; API 22–25 uses the telecom media session; older
					// versions use ReciveCall's key injection.
					if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {

						if (currentapiVersion >= Build.VERSION_CODES.O) {
							
							Dexter.withActivity(IncomingCallActivity.this).withPermissions("android.permission.ANSWER_PHONE_CALLS")
									.withListener(new MultiplePermissionsListener() {
										@Override
										public void onPermissionsChecked(MultiplePermissionsReport report) {
											// If the permission is denied, the tap does nothing
											// and the call keeps ringing.
											if (!report.areAllPermissionsGranted()) {
												return;
											}
											TelecomManager tm = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
											if (tm == null) {
												throw new NullPointerException("tm == null");
											}
											tm.acceptRingingCall();
										}
										@Override
										public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
											
											// Continues the request without showing any rationale
											// to the user.
											token.continuePermissionRequest();
										}
									}).check();
						}
						else
						{
							MediaSessionManager mediaSessionManager = (MediaSessionManager)
									getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);

							try {
								// getActiveSessions throws SecurityException unless the given
								// notification-listener component is enabled. Here that exception
								// is only logged.
								List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(
										new ComponentName(getApplicationContext(), MyNotificationService.class));

								for (MediaController controller: mediaControllerList) {
									// Only the telecom service's session gets the headset-hook
									// release; the first match ends the loop.
									if ("com.android.server.telecom".equals(controller.getPackageName())) {
										controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
										return;
									}
								}

							} catch (SecurityException e) {
								e.printStackTrace();
							}
						}

					}
					else {
						try {
							// Blocks the UI thread for 300 ms before starting the answer thread.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						ReciveCall();
					}
				}
			});

			btnReject.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.startAnimation(push_animation);
					RejectCall();
				}
			});

			// The lookup reads the number from the phon_num view, so text must already be set at
			// this point.
			getContactDetails(number);

			// Trimming happens after the lookup, so only later readers of the static number see
			// it. For example, "09876543210" becomes "9876543210", and "+919876543210" becomes
			// "9876543210".
			if (number != null) {
				if (number.startsWith("0")) {
					number = number.substring(1);
				}
				if (number.startsWith("+91")) {
					number = number.substring(3);
				}

			}

		} catch (Exception e) {
			// A failure anywhere in setup is only logged; the screen stays open with whatever
			// views were set up before the failure.
			Log.d("Exception", "" + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Loads the contact's photo stream into the caller image, or shows the launcher icon when the
	 * contact has no photo.
	 */
	private void retrieveContactPhoto(Long contactId) {
		InputStream inputStream = null;
		try {
			inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
					getContentResolver(),
					ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactId));

			if (inputStream == null) {
				imgContactImage.setImageResource(R.drawable.ic_launcher);
			} else {
				photo = BitmapFactory.decodeStream(inputStream);
				imgContactImage.setImageBitmap(photo);
				// The stream is closed only on the success path.
				inputStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the first match sorted by display name. CON_NAME is saved on a hit and removed
	 * otherwise.
	 */
	private void getContactDetails(String contactNum) {
		// Queries the PhoneLookup filter URI with the displayed number, URI-encoded so characters
		// such as "+" survive in the path.
		Cursor cur = getContentResolver()
				.query(Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(text.getText().toString())),
						new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID },
						null, null,
                        PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cur != null) {
			if (cur.moveToFirst()) {
				contactName = cur.getString(cur
						.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
				contactID = cur.getString(cur
						.getColumnIndexOrThrow(PhoneLookup._ID));

                name1.setText(contactName);
                // The PhoneLookup _ID is the contact id used to build the photo URI.
                retrieveContactPhoto(Long.parseLong(contactID));
                editor = share.edit();
                editor.putString("CON_NAME", contactName);
                editor.commit();
			} else {
				// When nothing matches, contactName gets a placeholder but name1 keeps its layout
				// text.
				contactName = "theme_1_bg Caller";
				editor = share.edit();
				editor.remove("CON_NAME");
				editor.commit();

			}
			cur.close();
		}
	}

	private void ReciveCall() {

		// Runs off the UI thread because waitFor blocks until the shell command exits.
		new Thread(new Runnable() {
			public void run() {

				int keyCode = KeyEvent.KEYCODE_HEADSETHOOK;
				try {
					// send the key through the input shell command, which exits non-zero when it
					// may not inject keys
					Process process = Runtime.getRuntime().exec(
							"input keyevent " + Integer.toString(keyCode));
					if (process.waitFor() != 0) {
						throw new IOException("input keyevent exited with " + process.exitValue());
					}
				} catch (IOException | InterruptedException e) { // fall back to broadcasting press and release of the key
					// The fallback sends a press and then a release as ordered broadcasts,
					// delivered only to receivers holding CALL_PRIVILEGED. The screen finishes
					// only on this path; on success it waits for the OFFHOOK event.
					Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON)
							.putExtra(
									Intent.EXTRA_KEY_EVENT,
									new KeyEvent(KeyEvent.ACTION_DOWN,
											keyCode));
					Intent intent2 = new Intent(Intent.ACTION_MEDIA_BUTTON)
							.putExtra(
									Intent.EXTRA_KEY_EVENT,
									new KeyEvent(KeyEvent.ACTION_UP,
											keyCode));

					IncomingCallActivity.this
							.getApplicationContext()
							.sendOrderedBroadcast(
									i,
									Manifest.permission.CALL_PRIVILEGED);
					// Then execute for the released key event
					IncomingCallActivity.this
							.getApplicationContext()
							.sendOrderedBroadcast(
									intent2,
									Manifest.permission.CALL_PRIVILEGED);
					IncomingCallActivity.this.finish();
				}

			}
		}).start();

	}

	/**
	 * Calls the hidden getITelephony method by reflection on the runtime class and then endCall.
	 * The screen closes whether this succeeds or fails.
	 */
	private void RejectCall() {
		TelephonyManager telephonyOption = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		Class<?> c;
		try {

			c = Class.forName(telephonyOption.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephonyOption);
			telephonyService.endCall();
			isActivityOpened = false;
			finish();
		} catch (Exception | NoSuchMethodError e) {
			e.printStackTrace();
			isActivityOpened = false;
			finish();
			Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
			Log.e("Error", "Exception object: " + e);
		}

	}

	/**
	 * Static because it uses only the static push_animation, which onCreate must load before the
	 * first call.
	 */
	public static void buttonEffect(View button) {
		button.startAnimation(push_animation);
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN: {
					// On press, a semi-transparent black tint is drawn over the current
					// background; release clears it.
					v.getBackground().setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case android.view.MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				// Returns false so the view's click listener still receives the tap.
				return false;
			}
		});
	}

	private class PhoneCallListener extends PhoneStateListener {
		String LOG_TAG = "Call outgoing";
		public boolean wasRinging;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				break;

			// Both off-hook (answered) and idle (ended) close the screen.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isActivityOpened = false;
				IncomingCallActivity.this.finish();
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				isActivityOpened = false;
				IncomingCallActivity.this.finish();
				break;
			}

			// A RINGING event replaces the listeners set in onCreate: accept then goes straight to
			// ReciveCall on every API level, skipping the version checks.
			if (TelephonyManager.CALL_STATE_RINGING == state) {
			
				try {
					
					btnReject.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.startAnimation(push_animation);
							RejectCall();
						}
					});
					

					btnAccept.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							v.startAnimation(push_animation);
							ReciveCall();
						}
					});
				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * Required by Animation.AnimationListener; all three callbacks take no action.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
