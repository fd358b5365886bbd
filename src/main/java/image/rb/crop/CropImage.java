package image.rb.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image-path" extra to the largest aspectX:aspectY area centred in it.
 * The picture shows with that area outlined. Save writes the crop back to the same path and
 * returns RESULT_OK with it under "image-path"; Discard, or a picture that can't be read, returns
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {
	private String mImagePath;
	private Bitmap mBitmap;
	private Rect mCropRect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);

		Intent intent = getIntent();
		mImagePath = intent.getStringExtra("image-path");
		mBitmap = mImagePath == null ? null : BitmapFactory.decodeFile(mImagePath);
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropRect = cropRect(mBitmap.getWidth(), mBitmap.getHeight(),
				intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));

		Bitmap shown = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint outline = new Paint();
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(Math.max(2, shown.getWidth() / 100));
		outline.setColor(Color.WHITE);
		new Canvas(shown).drawRect(mCropRect, outline);
		((ImageView) findViewById(R.id.image)).setImageBitmap(shown);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** The largest aspectX:aspectY rectangle centred in a width x height picture. */
	static Rect cropRect(int width, int height, int aspectX, int aspectY) {
		int cropWidth = width;
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}

	private void saveCrop() {
		Bitmap cropped = Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top,
				mCropRect.width(), mCropRect.height());
		try {
			FileOutputStream out = new FileOutputStream(mImagePath);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
		} catch (IOException e) {
			Log.e("CropImage", "could not save " + mImagePath, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
