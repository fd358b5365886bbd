/*
 * Settings screen that turns the incoming and outgoing call features on and off, opens the theme,
 * background and privacy screens, shows a banner ad and sells an ad-removal item. Feature switches
 * live in the default SharedPreferences, while ad, consent and purchase flags live in FastSave. A
 * tap on either call row records which row was used last, and a later cropped image path is stored
 * for that row. Picked or captured images are copied into a timestamped file under the app folder,
 * sent to CropImage at a 3:5 ratio, and the returned path is saved. Each resume reloads the banner
 * and checks the incoming switch against notification-listener access.
 */
package com.king.dualdial.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.dualdial.screen.inapp.IabHelper;
import com.king.dualdial.screen.inapp.IabResult;
import com.king.dualdial.screen.inapp.Purchase;
import com.nostra13.universalimageloader.core.ImageLoader;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingsActivity extends Activity {

	/**
	 * Clickable rows of the screen; the incoming and outgoing rows share their handlers with the
	 * matching checkboxes.
	 */
	RelativeLayout incomingservice,outgoingservice,selectimg,selecttheme,selectpolicy,selectadfree_r,selectadmob_consent_r;
	/**
	 * The two select flags record which call row was tapped last; every listener sets one true and
	 * the other false, so Save_img_path and onResume act for that row only. Both start false, so a
	 * result before any tap is not saved.
	 */
	boolean outgo_call_select = false,incom_call_select=false,incom_call_service,outgo_call_service;
	static File file;
	BufferedInputStream buf;
	File tempFile;
	CheckBox incomingservice_unlock,outgoingservice_unlock;
	SharedPreferences share;
	String path;
	SharedPreferences.Editor editor;
	ImageView img_back;

	int background_image_no;

	/**
	 * Static handle to the live instance, passed to consent calls and cleared in onDestroy.
	 */
	public static Activity activity;
	boolean is_eea_user = false;

	/* For Intents. */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	/**
	 * Request codes 1, 2, 4, 5 and BUY_REQUEST_CODE must all differ, because onActivityResult
	 * picks its branch by code alone.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

	public static final String TAG = "Set_Image_Activity";

	public static String TEMP_PHOTO_FILE ;
	/**
	 * Overwritten with a new millisecond-based name each time a temp file is prepared, so earlier
	 * files are never reused.
	 */
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";

	Uri outputFileUri;
	/**
	 * Working image file: the camera writes to it or gallery bytes are copied into it, and its
	 * path is handed to the cropper.
	 */
	private File cropped_file_temp;
	InputStream input = null;

	private static final int CROP_CAMERA_IMAGE = 4;
	private static final int CROP_BG_IMAGE = 5;

	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;
	AdView admob_banner_view;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Bitmap selected_bg_bitmap;
	String save_image_path;
	String save_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		activity = this;

		String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		buyHelper = new IabHelper(this, base64Key);
		buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess())
				{
					Log.e("InApp", "Failed: " + result);
				}
				else
				{
					Log.e("InApp", "In-app set up OK");
				}
			}
		});

		img_back = (ImageView)findViewById(R.id.img_back);
		incomingservice = (RelativeLayout)findViewById(R.id.incomingservice);
		outgoingservice = (RelativeLayout)findViewById(R.id.outgoingservice);
		selectimg = (RelativeLayout)findViewById(R.id.selectimg);
		selecttheme = (RelativeLayout)findViewById(R.id.selecttheme);
		selectpolicy = (RelativeLayout)findViewById(R.id.selectpolicy);
		selectadfree_r = (RelativeLayout)findViewById(R.id.selectadfree_r);
		selectadmob_consent_r = (RelativeLayout)findViewById(R.id.selectadmob_consent_r);

		// The consent row is shown only to users flagged as EEA in FastSave.
		is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
		if(!is_eea_user) {
			selectadmob_consent_r.setVisibility(View.GONE);
		}else{
			selectadmob_consent_r.setVisibility(View.VISIBLE);
		}

		incomingservice_unlock = (CheckBox)findViewById(R.id.incomingservice_unlock);
		// Unchecked first and then set from the stored preference below, so the checkbox shows the
		// saved state rather than the layout default.
		incomingservice_unlock.setChecked(false);

		outgoingservice_unlock = (CheckBox)findViewById(R.id.outgoingservice_unlock);
		outgoingservice_unlock.setChecked(false);

		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		incom_call_service = share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);
		outgo_call_service = share.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);
		path = share.getString("VIDEO_PATH", "");
		// Defaults used when a key is absent: both services off, background number 1.
		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);

		if (incom_call_service) {
			incomingservice_unlock.setChecked(true);
		}else{
			incomingservice_unlock.setChecked(false);
		}
		if (outgo_call_service) {
			outgoingservice_unlock.setChecked(true);
		}else{
			outgoingservice_unlock.setChecked(false);
		}

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackScreen();
			}
		});

		incomingservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incom_call_select = true;
				outgo_call_select = false;
				Start_Incoming_service();	
			}
		});
		incomingservice_unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incom_call_select = true;
				outgo_call_select = false;
				Start_Incoming_service();
			}
		});

		outgoingservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incom_call_select = false;
				outgo_call_select = true;	
				Start_Outgoing_service();
			}
		});
		outgoingservice_unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incom_call_select = false;
				outgo_call_select = true;
				Start_Outgoing_service();
			}
		});
		selectimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Select_Image();
			}
		});
		selecttheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Select_Theme();
			}
		});
		selectadfree_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the purchase flow for the remove-ads product; the result is handled in
				// InappProductProcess.
				InappProductProcess(KingsHelper.remove_ads_sku);
			}
		});
		selectadmob_consent_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The consent dialog is opened only when online; otherwise an error toast is shown
				// instead.
				if (KingsClass.isOnline(SettingsActivity.this)) {
					KingsClass.DoConsentProcess_Setting(SettingsActivity.this, activity);
				}else{
					KingsClass.ShowErrorToast(SettingsActivity.this,"Please enable your internet connection!");
				}
			}
		});
		selectpolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyPolicyScreen();
			}
		});
	}

	private void PrivacyPolicyScreen() {
		startActivity(new Intent(this, PrivacyPolicyActivity.class));
	}

	protected void Select_Theme() {
		startActivity(new Intent(this, ThemeSelectionActivity.class));
	}
	protected void Select_Image() {
		startActivity(new Intent(this, SetBackgroundActivity.class));
	}
	/**
	 * Toggles the outgoing feature: it reads the stored value, writes the opposite with commit,
	 * and updates the checkbox and toast to match. No permission is needed for this direction.
	 */
	protected void Start_Outgoing_service() {
		outgo_call_service = share.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);

		if (outgo_call_service) {
			editor = share.edit();
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", false);
			editor.commit();
			outgoingservice_unlock.setChecked(false);
			KingsClass.ShowErrorToast(SettingsActivity.this,"OutGoing Call Service Stopped!");
		}else {
			editor = share.edit();
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true);
			editor.commit();
			outgoingservice_unlock.setChecked(true);
			KingsClass.ShowSuccessToast(SettingsActivity.this,"Outgoing Call Service Started!");
		}


	}
	/**
	 * Turning the incoming feature off always succeeds. Turning it on needs API 22 or higher and
	 * notification-listener access, so without access the user is sent to the listener settings
	 * and the switch stays off until onResume sees access granted.
	 */
	protected void Start_Incoming_service() {
		incom_call_service = share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);

		if (incom_call_service) {
			editor = share.edit();
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", false);
			editor.commit();
			incomingservice_unlock.setChecked(false);
			KingsClass.ShowErrorToast(SettingsActivity.this,"Incoming Call Service Stopped!");
		}else {
			// Below API 22 the tap does nothing: the stored value and checkbox stay as they were.
			if (android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				return;
			}else{
				String listeningPackages = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
				// The secure setting is a list of enabled listener components, and a substring
				// match on the package name counts as access.
				if(listeningPackages != null && listeningPackages.contains(getApplicationContext().getPackageName()))
				{
					editor = share.edit();
					editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true);
					editor.commit();
					incomingservice_unlock.setChecked(true);
					KingsClass.ShowSuccessToast(SettingsActivity.this,"Incoming Call Service Started!");
				}
				else
				{
					KingsClass.ShowSuccessToast(SettingsActivity.this,"For answer incoming call you need to give notification access!");
					startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
				}
			}
		}
	}
	/**
	 * Prepares a timestamped file in the app folder, creating the folder if needed, and asks the
	 * camera to write its photo there through EXTRA_OUTPUT. cropped_file_temp is set first so the
	 * crop step can find the same file.
	 */
	private void takePicture() {
		Intent intent = null;

		try {
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Global.Folder_Name;

			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";

			File folder = new File(save_location);
			if (!folder.exists()) {
				folder.mkdirs();
			}

			File tempFile = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);

			/* Start camera intent. */
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cropped_file_temp = tempFile;

			outputFileUri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent,REQUEST_CODE_TAKE_PICTURE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Chain of results: a gallery pick is copied to a new temp file and cropped with
	 * CROP_BG_IMAGE, a camera photo is cropped with CROP_CAMERA_IMAGE, and both crop results store
	 * the returned path. Any cancelled or failed result stops here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				try {
					getBgFileTemp();
					// try-with-resources closes both streams before cropping starts, so the
					// cropper reads a fully written file.
					try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
						 FileOutputStream fileOutputStream = new FileOutputStream(cropped_file_temp)) {
						copyStream(inputStream, fileOutputStream);
					}
					startBgCropImage();
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:
				try {
					input = new FileInputStream(new File(outputFileUri.getPath()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				buf = new BufferedInputStream(input);
				startCameraCropImage();
				break;
			case CROP_CAMERA_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					String fileNameNew = null;
					try {
						// CropImage returns the cropped file path under the same key it was given;
						// a missing path ends handling without saving.
						fileNameNew = data.getStringExtra("image-path");
						if(fileNameNew == null)
						{
							return;
						}
						else {
							Save_img_path(fileNameNew);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CROP_BG_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					String fileNameNew = null;
					try {
						fileNameNew = data.getStringExtra("image-path");
						if(fileNameNew == null)
						{
							return;
						}
						else {
							Save_img_path(fileNameNew);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds the path for a gallery copy from the current time, deletes any file already there,
	 * makes sure the folder exists and stores the result in cropped_file_temp.
	 */
	private void getBgFileTemp() {
		save_location = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Global.Folder_Name;

		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
		File cropped_file = new File(save_location+ "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
		if (cropped_file.exists()) {
			cropped_file.delete();
		}

		File folder = new File(save_location);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		cropped_file_temp = new File(save_location, TEMP_CROPPED_PHOTO_FILE_NAME);
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; any failure is rethrown as IOException for
	 * the caller's catch blocks. Closing the streams is left to the caller.
	 */
	private void copyStream(InputStream inputStream,FileOutputStream fileOutputStream) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
	/**
	 * Both crop launchers send the same options (scaling on, 3:5 aspect, so a 600-pixel-wide crop
	 * is 1000 pixels tall). They differ only in request code, which decides the onActivityResult
	 * branch.
	 */
	private void startBgCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);
	}
	private void startCameraCropImage() {
		Intent intent = new Intent(this,CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent,CROP_CAMERA_IMAGE);
	}

	/**
	 * Stores the cropped path under VIDEO_PATH for the row tapped last and switches that feature
	 * on. For the outgoing row it also sets BACKGROUNG_IMAGE_NO to 0. The checkbox is then set
	 * from the value just read back.
	 */
	private void Save_img_path(String path) {

		Log.e("Crop Image Path...", path);

		if (incom_call_select) {
			editor = share.edit();
			editor.putString("VIDEO_PATH", path);
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true);
			editor.commit();

			incom_call_service = share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);

			if (incom_call_service) {
				incomingservice_unlock.setChecked(true);
			}else{
				incomingservice_unlock.setChecked(false);
			}
		}
		if (outgo_call_select) {
			editor = share.edit();
			editor.putString("VIDEO_PATH", path);
			editor.putInt("BACKGROUNG_IMAGE_NO", 0);
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true);
			editor.commit();

			outgo_call_service = share.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);

			if (outgo_call_service) {
				outgoingservice_unlock.setChecked(true);
			}else{
				outgoingservice_unlock.setChecked(false);
			}
		}

	}
	/**
	 * Runs after returning from the listener settings as well as on normal resume, so the incoming
	 * switch is reconciled here with the current access state.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			AdMobConsent();

			// Below API 22 the access check is skipped, so the stored incoming value is kept as it
			// is.
			if (android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				return;
			}else{
				String listeningPackages = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
				if(listeningPackages != null && listeningPackages.contains(getApplicationContext().getPackageName()))
				{
					// Turned on here only when the last tap on the incoming row asked to turn it on.
					if (incom_call_select && !incom_call_service) {
						editor = share.edit();
						editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true);
						editor.commit();
						incomingservice_unlock.setChecked(true);
					}
				}
				else
				{
					// Without access the incoming feature is forced off and unchecked on every
					// resume, even if it was stored as on.
					KingsClass.ShowErrorToast(SettingsActivity.this,"For answer incoming call you need to give notification access!");
					editor = share.edit();
					editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", false);
					editor.commit();
					incomingservice_unlock.setChecked(false);
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if the static field still points to this instance, so a newer instance's
		// reference is kept.
		if (activity == this) {
			activity = null;
		}
	}
	// ********** in app product sku process  ********** //
	private IabHelper buyHelper;
	/**
	 * Request code given to IabHelper for the purchase screen; it differs from the image request
	 * codes.
	 */
	protected static final int BUY_REQUEST_CODE = 10001;

	// ********** load AdMob banner ad ********** //
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
			if (KingsClass.isOnline(SettingsActivity.this)) {

				if (FastSave.getInstance().getBoolean("EEA_USER")) {

					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
						LoadAd();
					} else {
						KingsClass.DoConsentProcess(SettingsActivity.this, activity);
					}

				} else {
					LoadAd();
				}

			}else {
				rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}

		}else{
			rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}

	}

	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			// The "npa" extra set to "1" asks AdMob for non-personalized ads; it is attached only
			// when the stored consent choice requests that.
			extras.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
			}

			admob_banner_view =(AdView)findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ********** in app product sku process  ********** //
	private void InappProductProcess(String product_sku) {
		buyHelper.launchPurchaseFlow(SettingsActivity.this, product_sku,
				BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result,
													  Purchase purchase) {
						try {
							if (result.isSuccess()) {
								KingsClass.ShowSuccessToast(SettingsActivity.this, "Ads removed successfully.");
								FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

								rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
								rel_ad_layout.setVisibility(View.GONE);
								selectadfree_r.setVisibility(View.GONE);

							} else if (result.getResponse() == 7) {
								KingsClass.ShowSuccessToast(SettingsActivity.this, "Item already purchased.");
								FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

								rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
								rel_ad_layout.setVisibility(View.GONE);
								selectadfree_r.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, "");
	}

	@Override
	public void onBackPressed() {
		BackScreen();
	}
	/**
	 * Opens DialActivity and finishes this screen; overridePendingTransition(0, 0) removes the
	 * switch animation.
	 */
	private void BackScreen() {
		Intent intent = new Intent(getApplicationContext(),DialActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
}
