/*
 * Drives SetBackgroundActivity, reached through Settings, over its background grid: preset cells,
 * the gallery and camera routes into CropImage, and the cancel paths. Each test checks what lands
 * in the default preferences under BACKGROUNG_IMAGE_NO and VIDEO_PATH, and one test follows the
 * saved picture onto the incoming call screen. Under Robolectric no started activity runs by
 * itself, so results are handed back with receiveResult.
 */
package com.king.dualdial.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import image.rb.crop.CropImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

	Application app;
	SharedPreferences share;
	ActivityController<SetBackgroundActivity> controller;
	SetBackgroundActivity picker;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		share = PreferenceManager.getDefaultSharedPreferences(app);
		// Opens the picker the way a user does: from the launcher, through Settings' selectimg
		// row.
		controller = SettingsTest.start(SettingsTest.openSettings(), R.id.selectimg, SetBackgroundActivity.class);
		picker = controller.get();
		// Empties the application's queue of started activities, so the tests see only what the
		// picker starts afterwards.
		shadowOf(app).clearNextStartedActivities();
	}

	/** Cell 0, then gallery; the gallery answers with a 400 x 300 picture, or cancels. */
	private Intent pickFromGallery(boolean picked) throws Exception {
		GridView grid = picker.findViewById(R.id.gridView1);
		// Cell 0 does not save a preset; it opens a dialog offering gallery or camera.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		if (!picked) {
			shadowOf(picker).receiveResult(pick, Activity.RESULT_CANCELED, null);
			return null;
		}
		// A real PNG file is written because CropImage decodes its picture from a file path.
		File picture = new File(app.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// This is the intent the picker starts after the pick, and crop uses it as CropImage's
		// launch intent.
		return shadowOf(picker).getNextStartedActivityForResult().intent;
	}

	/** Opens CropImage as the picker started it, taps a button and hands the result back. */
	private void crop(Intent cropIntent, int button) {
		// setup runs create, start and resume, so onCreate has already decoded the picture and
		// worked out the crop rectangle before the button is tapped.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		cropImage.findViewById(button).performClick();
		// CropImage's result code and intent go back to the picker as if Android had delivered
		// them.
		shadowOf(picker).receiveResult(cropIntent, shadowOf(cropImage).getResultCode(),
				shadowOf(cropImage).getResultIntent());
	}

	@Test
	public void gridTicksTheSavedChoiceAndAPresetTapSavesIt() {
		GridView grid = picker.findViewById(R.id.gridView1);
		// There are seven cells: the custom cell at 0 plus the presets. With nothing saved, the
		// tick is on cell 1, and tapping cell 4 saves 4, so preset positions are stored as they
		// are, unlike the theme grid's position + 1.
		assertEquals(7, grid.getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selected_img).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.selected_img).getVisibility());

		grid.performItemClick(grid.getChildAt(4), 4, 0);
		assertEquals(4, share.getInt("BACKGROUNG_IMAGE_NO", -1));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void galleryPictureIsCroppedAtThreeToFiveAndShownOnTheCallScreen() throws Exception {
		// At 3:5 a 400 x 300 picture gives height 400 * 5 / 3 = 666, which exceeds 300. The height
		// is therefore 300 and the width 300 * 3 / 5 = 180, centred at left 110.
		crop(pickFromGallery(true), image.rb.crop.R.id.save);
		assertEquals("Successfully inserted", ShadowToast.getTextOfLatestToast());
		// 0 marks the custom picture. VIDEO_PATH holds the file CropImage overwrote with the crop,
		// which is why it decodes 180 x 300.
		assertEquals(0, share.getInt("BACKGROUNG_IMAGE_NO", -1));
		Bitmap saved = BitmapFactory.decodeFile(share.getString("VIDEO_PATH", null));
		assertEquals(180, saved.getWidth());
		assertEquals(300, saved.getHeight());

		// The incoming service must be on for the ringing broadcast to open the call screen.
		share.edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", true).commit();
		IncomingCallActivity screen = IncomingCallTest.ring(app, "5550000").get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.Image_Photo)).getDrawable()).getBitmap();
		assertEquals(180, shown.getWidth());
	}

	@Test
	public void cameraPictureIsCroppedEvenWhenThePickerWasRecreatedMeanwhile() throws Exception {
		GridView grid = picker.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// The capture intent names its output file through EXTRA_OUTPUT, and the test fills that
		// file with a 500 x 500 picture.
		Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The picker is recreated before the result arrives, and the result carries no data, so
		// the recreated picker must still locate the captured file by itself.
		picker = controller.recreate().get();
		shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
		crop(shadowOf(picker).getNextStartedActivityForResult().intent, image.rb.crop.R.id.save);
		assertEquals(0, share.getInt("BACKGROUNG_IMAGE_NO", -1));
		// A 500 x 500 picture at 3:5 gives height 833, above 500, so the crop is 500 high and 500
		// * 3 / 5 = 300 wide.
		assertEquals(300, BitmapFactory.decodeFile(share.getString("VIDEO_PATH", null)).getWidth());
	}

	@Test
	public void cancelledPickDiscardedCropAndCropWithoutPathSaveNothing() throws Exception {
		// A cancelled pick must start no crop.
		assertNull(pickFromGallery(false));
		assertNull(shadowOf(picker).getNextStartedActivityForResult());

		// A discarded crop, and an OK crop result with no image-path extra, must both leave each
		// preference key unset.
		crop(pickFromGallery(true), image.rb.crop.R.id.discard);
		shadowOf(picker).receiveResult(pickFromGallery(true), Activity.RESULT_OK, new Intent());
		assertFalse(share.contains("VIDEO_PATH"));
		assertFalse(share.contains("BACKGROUNG_IMAGE_NO"));
	}

	@Test
	public void backClosesThePickerWhenNoInterstitialIsLoaded() {
		// With no interstitial loaded, back simply finishes the picker.
		SettingsTest.pressBack(picker);
		assertTrue(picker.isFinishing());
	}
}
