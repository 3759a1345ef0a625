/*
 * Turns a picked photo into the keyboard background. onCreate decodes the shared temp file, works
 * out the kept rectangle once and shows a shaded copy. Done crops the unshaded photo to that
 * rectangle, scales it to screen width by keyboard height and writes keyboard_image.png. Success
 * sets the photo flags in memory and in THEME_PREFS and returns RESULT_OK. Cancel or a failed
 * decode returns RESULT_CANCELED, while a failed write leaves the screen open with no result.
 */
package com.green.key.malayalam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the photo in MalayalamStartingActivity.mFileTemp with the part the keyboard keeps marked:
 * the largest centred rectangle of the keyboard's shape. Done saves that part as the keyboard's
 * background.
 */
public class MalayalamPhotoCropActivity extends Activity {
	Bitmap photo;
	Rect keep;
	int keyboardHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_crop);

		keyboardHeight = (int) getResources().getDimension(R.dimen.keyboard_height);
		photo = BitmapFactory.decodeFile(MalayalamStartingActivity.mFileTemp.getAbsolutePath());
		if (photo == null) {
			Toast.makeText(this, "Load Image failed.try again", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Widest part with the keyboard's aspect ratio that fits, centred.
		int width = photo.getWidth();
		// Height follows the keyboard's ratio at full photo width. With w 1080 and keyboardHeight
		// 540, a 3000x1000 photo would need 1500 rows, which is too many, so height becomes 1000
		// and width becomes 1000*1080/540 = 2000.
		int height = width * keyboardHeight / MalayalamUtils.w;
		if (height > photo.getHeight()) {
			height = photo.getHeight();
			width = height * MalayalamUtils.w / keyboardHeight;
		}
		// Halving the spare space centres the rectangle; in that example left is 500 and top is 0.
		int left = (photo.getWidth() - width) / 2;
		int top = (photo.getHeight() - height) / 2;
		keep = new Rect(left, top, left + width, top + height);

		// The part that is cut away is darkened.
		Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
		// Drawing only on the mutable copy keeps photo unshaded, and saveBackground crops from
		// photo.
		Canvas canvas = new Canvas(marked);
		Paint shade = new Paint();
		shade.setColor(Color.argb(160, 0, 0, 0));
		// The four bands cover the areas above, below, left and right of keep without overlapping,
		// so each shaded pixel is darkened once, to the same alpha.
		canvas.drawRect(0, 0, marked.getWidth(), keep.top, shade);
		canvas.drawRect(0, keep.bottom, marked.getWidth(), marked.getHeight(), shade);
		canvas.drawRect(0, keep.top, keep.left, keep.bottom, shade);
		canvas.drawRect(keep.right, keep.top, marked.getWidth(), keep.bottom, shade);
		((ImageView) findViewById(R.id.cropImage)).setImageBitmap(marked);

		((Button) findViewById(R.id.btnDone)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBackground();
			}
		});
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void saveBackground() {
		try {
			Bitmap part = Bitmap.createBitmap(photo, keep.left, keep.top, keep.width(), keep.height());
			FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "keyboard_image.png"));
			// The crop already has close to the keyboard's ratio, so scaling to w by
			// keyboardHeight mostly resizes it and barely stretches it.
			Bitmap.createScaledBitmap(part, MalayalamUtils.w, keyboardHeight, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Exception", Toast.LENGTH_LONG).show();
			return;
		}
		// The keyboard picks these flags up from the THEME_PREFS keys below, which
		// setStaticVariable reads each time the keyboard opens.
		MalayalamUtils.savephoto = true;
		MalayalamUtils.isPhotoSet = true;
		SharedPreferences.Editor edit = getSharedPreferences("THEME_PREFS", MODE_PRIVATE).edit();
		edit.putBoolean("savephoto", true);
		edit.putBoolean("isPhotoSet", true);
		edit.commit();
		setResult(RESULT_OK);
		finish();
	}
}
