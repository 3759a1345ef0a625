/*
 * Checks two static helpers of MalayalamUtils. One is the sample size used to decode a large
 * picture, given only its size and the size requested. The other is setStaticVariable, which
 * copies screen size, flags, theme number and colour lists from the default preferences and
 * THEME_PREFS into statics.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MalayalamUtilsTest {

	/**
	 * Fills in only the dimensions, as a bounds-only decode would.
	 */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return MalayalamUtils.calculateInSampleSize(options, reqWidth, reqHeight);
	}

	@Test
	public void sampleSizeIsLargestPowerOfTwoThatStillCoversTheRequest() {
		// 4000 by 3000 divided by 4 is 1000 by 750, exactly the request, and 8 would fall short;
		// 1999 divided by 2 is under 1000, so the answer is 1; a picture smaller than the request
		// stays at 1.
		assertEquals(4, sampleSize(4000, 3000, 1000, 750));
		assertEquals(1, sampleSize(1999, 1000, 1000, 500));
		assertEquals(2, sampleSize(4000, 600, 1000, 300));
		assertEquals(1, sampleSize(500, 300, 1080, 600));
	}

	@Test
	public void setStaticVariableReadsBackWhatTheScreensStore() {
		Application app = RuntimeEnvironment.getApplication();
		// UtilHs and UtilWs become h and w.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("UtilHs", 1920).putInt("UtilWs", 1080)
				.putBoolean("emojisupport", true).putBoolean("showsugg", false).commit();
		// The array in use before the call, compared afterwards to show it was not replaced.
		String[] defaults = MalayalamUtils.tmpthemeTextColor;
		MalayalamUtils.setStaticVariable(app);
		// Colours are read back only once the theme list has stored them.
		assertArrayEquals(defaults, MalayalamUtils.tmpthemeTextColor);

		// The colour lists are comma-separated with a trailing comma, which split drops:
		// "#000001,#000002," gives two entries.
		app.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE).edit().putInt("theme_no", 4)
				.putBoolean("savephoto", true).putBoolean("isPhotoSet", true).putBoolean("isLandScapePhotoSet", false)
				.putString("textcolor", "#000001,#000002,").putString("previewtextcolor", "#100000,").commit();
		MalayalamUtils.setStaticVariable(app);
		assertEquals(1920, MalayalamUtils.h);
		assertEquals(1080, MalayalamUtils.w);
		assertTrue(MalayalamUtils.emojisupport);
		assertFalse(MalayalamUtils.showsugg);
		assertEquals(4, MalayalamUtils.selectThemeNo);
		assertTrue(MalayalamUtils.savephoto && MalayalamUtils.isPhotoSet);
		assertFalse(MalayalamUtils.isLandScapePhotoSet);
		assertArrayEquals(new String[] { "#000001", "#000002" }, MalayalamUtils.tmpthemeTextColor);
		assertArrayEquals(new String[] { "#100000" }, MalayalamUtils.tmppreviewTextColor);
	}
}
