/*
 * Lets the user choose the call-screen background, either a built-in drawable from a grid or a
 * custom photo, and stores the choice in the default SharedPreferences. Grid positions 1 and up
 * are saved as BACKGROUNG_IMAGE_NO and close the screen. Position 0 opens a dialog leading to the
 * camera or gallery; the image lands in a timestamped file under external storage, CropImage crops
 * it at 3:5, and the cropped path is saved under VIDEO_PATH with number 0. cropped_file_temp and
 * outputFileUri carry the file between those steps. On resume, ads load according to FastSave
 * flags, and back press shows an interstitial before closing.
 */
package com.king.dualdial.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SetBackgroundActivity extends Activity {
	GridView gridView;
	/**
	 * Grid order is the saved number: index 1 (bg_default) is the default when nothing is saved,
	 * and index 0 stands for a custom image rather than a drawable.
	 */
	int[] bg_images = { 
			R.drawable.ic_launcher, R.drawable.bg_default, 
			R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4,
			R.drawable.bg5 };
	int BACKGROUND_IMG;
	public static final String TAG = "Set_Image_Activity";
	/**
	 * Static handle to the live instance, passed to the consent process and cleared in onDestroy.
	 */
	public static Activity activity;
	SharedPreferences.Editor editor;
	SharedPreferences share;
	int background_image_no;
	String path;
	
	/**
	 * Crop request codes 4 and 5 differ from the picker codes 1 and 2, so onActivityResult can
	 * tell each stage apart.
	 */
	private static final int CROP_BG_IMAGE = 5;
	private static final int CROP_CAMERA_IMAGE = 4;
	Uri outputFileUri;
	String save_location;
	String save_image_path;
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	public static final int REQUEST_CODE_GALLERY = 1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static String TEMP_PHOTO_FILE;
	static File file;
	private File cropped_file_temp;
	Bitmap selected_bg_bitmap;
	File tempFile;
	ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setbackground_image);
		activity = this;
		// The camera's output file outlives this instance when the system recreates it.
		if (savedInstanceState != null) {
			cropped_file_temp = (File) savedInstanceState.getSerializable("cropped_file_temp");
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		
		share = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
		// BACKGROUND_IMG and background_image_no read the same key with the same default of 1.
		BACKGROUND_IMG = share.getInt(Preferences_Value.BACKGROUNG_IMAGE_NO, 1);
		path = share.getString(Preferences_Value.VIDEO_PATH, "");
		background_image_no = share.getInt(Preferences_Value.BACKGROUNG_IMAGE_NO, 1);
		
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new CustomGridAdapter(SetBackgroundActivity.this,bg_images,BACKGROUND_IMG));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The first grid item lets the user pick a custom image
				if (position == 0) {
					Set_Background();
				} else {
					// Saves the tapped position itself, so position 3 stores 3, which indexes bg2
					// in bg_images.
					editor = share.edit();
					editor.putInt(
							Preferences_Value.BACKGROUNG_IMAGE_NO, position);
					editor.commit();
					finish();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cropped_file_temp", cropped_file_temp);
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points here, so a newer instance created before this
		// one is destroyed keeps its reference.
		if (activity == this) {
			activity = null;
		}
	}

	protected void Set_Background() {
		SelectImageDialog();
	}

	public void SelectImageDialog() {
		select_image_dialog = new Dialog(SetBackgroundActivity.this,
				R.style.TransparentBackground);
		select_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		select_image_dialog.setContentView(R.layout.custom_dialog_selectimage);
		camera_img = (ImageView) select_image_dialog.findViewById(R.id.camera);
		gallery_img = (ImageView) select_image_dialog.findViewById(R.id.gallery);

		camera_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				takePicture();
				select_image_dialog.dismiss();
			}
		});

		gallery_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openGallery();
				select_image_dialog.dismiss();
			}
		});

		select_image_dialog.show();
	}

	ImageView camera_img, gallery_img;
	Dialog select_image_dialog;
	InputStream  input = null;
	Uri mImageCaptureUri = null;
	private void takePicture() {
		try
        {
			save_location =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Global.Folder_Name;
			// Names the file after the current time in milliseconds, for example
			// 1234567890123.jpg, so each capture gets a new file.
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File dir = new File(save_location);
            if (!dir.exists()) {
                dir.mkdirs();
            }
			File file_c = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Set before launching the camera because the camera result carries no path;
			// onActivityResult reads these fields, and onSaveInstanceState keeps them.
			cropped_file_temp = file_c;
			outputFileUri = Uri.fromFile(cropped_file_temp);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
	}

	private void openGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, REQUEST_CODE_GALLERY);
	}

	BufferedInputStream buf;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Cancelled or failed results from any request return here without reaching
		 // super.onActivityResult.
		 if (resultCode != RESULT_OK)
			 return;
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			try {
				// The gallery result is a content URI, so its bytes are copied into a new local
				// file that CropImage can open by path; try-with-resources closes both streams
				// before cropping starts.
				getBgFileTemp();
				try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
					 FileOutputStream fileOutputStream = new FileOutputStream(cropped_file_temp)) {
					copyStream(inputStream, fileOutputStream);
				}
				startBgCropImage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			try {
				input = new FileInputStream(new File(outputFileUri.getPath()));
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			buf = new BufferedInputStream(input);
			// Crops the file chosen in takePicture, reached through cropped_file_temp.
			startCameraCropImage();
			break;
			
		case CROP_CAMERA_IMAGE:
				if (resultCode == RESULT_OK) {
				try {
					String path = data.getStringExtra("image-path");
					
					if (path == null) {
						return;
					}
					// Camera and gallery crops end the same way; a missing image-path extra
					// returns without saving.
					Save_img_path(path);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
		case CROP_BG_IMAGE:
				if (resultCode == RESULT_OK) {
				try {
					String path = data.getStringExtra("image-path");
					
					if (path == null) {
						return;
					}
					Save_img_path(path);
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
	
	private void getBgFileTemp() {
		save_location =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Global.Folder_Name;
		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
	    File file_c = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
	    // A file already at this name is deleted so the copy starts from an empty file.
	    if(file_c.exists())
	    	file_c.delete();
	    
		File dir = new File(save_location);
        if (!dir.exists()) {
            dir.mkdirs();
        }
	    cropped_file_temp = new File(save_location,TEMP_CROPPED_PHOTO_FILE_NAME);
	}

	/**
	 * Copies in 1024-byte chunks until read() returns -1, and throws on any failure. The caller
	 * closes both streams.
	 */
	private void copyStream(InputStream input, FileOutputStream output) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Wrapping any exception, runtime ones included, as IOException lets the caller's
			// IOException handler catch it.
			throw new IOException(e);
		}
	}
	
	private void startBgCropImage() {
		Intent intent = new Intent(SetBackgroundActivity.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		// Fixed 3:5 portrait aspect, for example 600 by 1000 pixels; the camera path passes the
		// same values.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);
	}
	
	private void startCameraCropImage() {
		Intent intent = new Intent(SetBackgroundActivity.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}
	
	private void Save_img_path(String path) {
		Log.e("Crop Image Path..",path);
		editor = share.edit();
		editor.putString(Preferences_Value.VIDEO_PATH, path);
		// Number 0 marks the custom image at VIDEO_PATH instead of a drawable; unlike a grid pick,
		// saving here does not finish the activity.
		editor.putInt(Preferences_Value.BACKGROUNG_IMAGE_NO, 0);
		editor.commit();
		Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_LONG).show();
	}


	RelativeLayout rel_ad_layout;
	AdView admob_banner_view;
	AdRequest banner_adRequest,interstitial_adRequest;
	InterstitialAd admob_interstitial;
	
	
	@Override
	public void onResume() {
		try
		{
			super.onResume();
			// Runs on every resume, so ads are requested again each time the screen returns to the
			// foreground.
			AdMobConsent();
		}catch(Exception e)
		{
			e.toString();
		}
	}
	
	/**
	 *   Admob Ad code start
	 */
	private void AdMobConsent()
	{
		// Ads are hidden when REMOVE_ADS is set or the device is offline; EEA users without a
		// stored consent go through the consent process instead of loading ads.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
		{
			if(KingsClass.isOnline(SetBackgroundActivity.this))
			{
				if(FastSave.getInstance().getBoolean("EEA_USER"))
				{
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
					{
						LoadAd();
					}
					else
					{
						KingsClass.DoConsentProcess(SetBackgroundActivity.this, activity);
					}
				}
				else
				{
					LoadAd();
				}
			}
			else
			{
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		else
		{
			rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}
	
	private void LoadAd()
	{
		try
		{
			Bundle extras = new Bundle();
			// The npa value 1 asks AdMob for non-personalized ads; the bundle is attached only
			// when SHOW_NON_PERSONALIZE_ADS is set.
			extras.putString("npa", "1");
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
			{
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
			}
			else
			{
				// Create an ad request.
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}
			
			// Get the AdView from the Activity layout and load the ad.
			admob_banner_view = (AdView) findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);
			
			// Create the interstitial.
			admob_interstitial = new InterstitialAd(this);
	        admob_interstitial.setAdUnitId(KingsHelper.ad_mob_interstitial_id);
	        
	        // Begin loading your interstitial.
	        admob_interstitial.loadAd(interstitial_adRequest);
	        
	        // Closing the interstitial finishes the screen, since it is only shown from
	        // onBackPressed.
	        admob_interstitial.setAdListener(new AdListener() {

	            @Override
	            public void onAdLoaded() {
	            }

	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	            }

	            @Override
	            public void onAdClosed() {
	                super.onAdClosed();
	                
	                // Code to be executed when the interstitial ad is closed.
	                BackScreen();
	            }
	        });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		// No super call: BackScreen finishes, after the interstitial closes when one shows.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
		{
			ShowInterstitialAd();
		}
		else
		{
			BackScreen();
		}
	}
	
	private void ShowInterstitialAd()
	{
		// Null means LoadAd never ran, for example offline or before consent is stored; an
		// unloaded ad also falls through, so back always leaves the screen.
		if(admob_interstitial != null)
		{
			if (admob_interstitial.isLoaded())
		    {
				admob_interstitial.show();
		    }
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}
	
	private void BackScreen()
	{
		finish();
		// Zero animations after finish() make the screen close without a transition.
		overridePendingTransition(0, 0);
	}

}
