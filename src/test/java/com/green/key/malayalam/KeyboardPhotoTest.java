/*
 * Drives the home screen's Image tile through its dialog to a camera or gallery request, hands
 * back a result, and checks that home opens the crop screen with request code 7. Each test starts
 * from setUp: the keyboard reported as enabled and selected, a fresh home screen, and the static
 * photo flags cleared because statics outlive a single test. The camera test writes a rotated JPEG
 * to the shared temp file before handing back the result. The gallery test resolves its Uri
 * through MediaProvider, registered under the media store's authority. Done writes a
 * keyboard-sized background and sets the flags and preferences, while Cancel leaves the background
 * file's bytes unchanged.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Image tile -> camera or gallery -> upright photo -> crop screen -> keyboard background. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPhotoTest {
	MalayalamStartingActivity home;
	/**
	 * The cancel test reads this file before it picks a photo, and Files.readAllBytes throws if it
	 * does not exist yet.
	 */
	File background;
	/**
	 * The dimension is converted to whole pixels; Done must write a background exactly this tall.
	 */
	int keyboardHeight;

	/** The media store row 5 holds the path that a test puts in. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees the path a test set before
		 * registering it.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (uri.getLastPathSegment().equals("5") || (args != null && args[0].equals("5"))) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * Only query is exercised; the remaining operations do nothing and return true, null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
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

	@Before
	public void setUp() {
		TestDevice.keyboard(true, true);
		home = Robolectric.buildActivity(MalayalamStartingActivity.class).setup().get();
		background = new File(home.getFilesDir(), "keyboard_image.png");
		keyboardHeight = (int) home.getResources().getDimension(R.dimen.keyboard_height);
		// Done in an earlier test leaves both flags true, so they are cleared again here.
		MalayalamUtils.savephoto = false;
		MalayalamUtils.isPhotoSet = false;
	}

	/** A wide photo saved with the given EXIF orientation. */
	private static void writePhoto(File file, int orientation) throws Exception {
		// 800 by 400 is wider than tall, so a quarter turn shows up in the size as 400 by 800.
		Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		// The orientation is written as a decimal string, and saveAttributes rewrites the file in
		// place.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
	}

	/** Picks an item of the Image tile's dialog and returns the request it starts. */
	private ShadowActivity.IntentForResult pick(int item) {
		// The tile opens a dialog whose item 0 starts the camera and item 1 the gallery, as the
		// tests check by action.
		home.findViewById(R.id.ImageLay).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		items.performItemClick(null, item, item);
		// Returns null if the click started nothing for a result.
		return shadowOf(home).getNextStartedActivityForResult();
	}

	/** Hands the photo result to the home screen and opens the crop screen it starts. */
	private Activity cropScreenAfter(ShadowActivity.IntentForResult request, Intent data) {
		// The camera result carries null data because the photo is already in mFileTemp.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data);
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MalayalamPhotoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		// Home must start the crop screen with request code 7, which is how it later recognises
		// the crop result.
		assertEquals(7, crop.requestCode);
		return Robolectric.buildActivity(MalayalamPhotoCropActivity.class, crop.intent).setup().get();
	}

	@Test
	public void cameraPhotoIsTurnedUprightAndDoneSetsTheBackground() throws Exception {
		ShadowActivity.IntentForResult camera = pick(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Written after the request and before the result, as the camera app would write it.
		writePhoto(MalayalamStartingActivity.mFileTemp, ExifInterface.ORIENTATION_ROTATE_90);
		Activity crop = cropScreenAfter(camera, null);

		// Turned a quarter: tall. (Robolectric's canvas leaves rotated pixels blank, so only the shape is checked.)
		Bitmap upright = BitmapFactory.decodeFile(MalayalamStartingActivity.mFileTemp.getPath());
		assertEquals(400, upright.getWidth());
		assertEquals(800, upright.getHeight());

		crop.findViewById(R.id.btnDone).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap written = BitmapFactory.decodeFile(background.getPath());
		// The width is the static MalayalamUtils.w and the height comes from the keyboard_height
		// dimension.
		assertEquals(MalayalamUtils.w, written.getWidth());
		assertEquals(keyboardHeight, written.getHeight());
		assertTrue(MalayalamUtils.savephoto && MalayalamUtils.isPhotoSet);
		// The two flags must be stored in THEME_PREFS as well as set in the statics.
		assertTrue(home.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE).getBoolean("savephoto", false));
		assertTrue(home.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE).getBoolean("isPhotoSet", false));

		// An intent naming the crop screen matches the earlier crop request, so home receives OK
		// under code 7 and shows its toast.
		shadowOf(home).receiveResult(new Intent(home, MalayalamPhotoCropActivity.class), Activity.RESULT_OK, null);
		assertEquals("Keyboard Background Set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryPhotoIsFoundThroughTheMediaStore() throws Exception {
		File picture = new File(home.getCacheDir(), "gallery.jpg");
		writePhoto(picture, ExifInterface.ORIENTATION_NORMAL);
		MediaProvider.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

		ShadowActivity.IntentForResult gallery = pick(1);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The last segment is 5, so the provider returns the picture's path, and the copy in
		// mFileTemp keeps its width of 800 because its orientation is normal.
		cropScreenAfter(gallery, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		assertEquals(800, BitmapFactory.decodeFile(MalayalamStartingActivity.mFileTemp.getPath()).getWidth());

		// A documents Uri is not in the media store by itself: its id leads to the row.
		MalayalamStartingActivity.mFileTemp.delete();
		// Decoded, the last segment is image:5, which is not "5", so only a query whose selection
		// argument is "5" finds the row.
		cropScreenAfter(gallery, new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5")));
		assertEquals(800, BitmapFactory.decodeFile(MalayalamStartingActivity.mFileTemp.getPath()).getWidth());
	}

	@Test
	public void cancelLeavesTheBackgroundAlone() throws Exception {
		byte[] before = Files.readAllBytes(background.toPath());
		ShadowActivity.IntentForResult camera = pick(0);
		writePhoto(MalayalamStartingActivity.mFileTemp, ExifInterface.ORIENTATION_NORMAL);
		Activity crop = cropScreenAfter(camera, null);
		crop.findViewById(R.id.btnCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertArrayEquals(before, Files.readAllBytes(background.toPath()));
		// savephoto stays at the false set in setUp.
		assertFalse(MalayalamUtils.savephoto);
	}
}
