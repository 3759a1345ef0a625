/*
 * Three checks. The preview screen sets a static open flag and focuses its field while shown, and
 * clears the flag once destroyed. Unticking the suggestions box is stored, so a newly created
 * keypad service turns showsugg off. The home screen's menu button opens a two-item popup whose
 * second item opens the store page and closes the popup.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreviewSettingsMenuTest {

	@Test
	public void previewScreenIsOpenWhileShown() {
		ActivityController<MalayalamPreviewActivity> preview = Robolectric.buildActivity(MalayalamPreviewActivity.class).setup();
		assertTrue(MalayalamUtils.previewActivityisOpen);
		assertTrue(preview.get().findViewById(R.id.previewEdit).isFocused());
		preview.pause().stop().destroy();
		assertFalse(MalayalamUtils.previewActivityisOpen);
	}

	@Test
	public void settingsBoxTurnsSuggestionsOffForNewKeyboard() {
		Activity settings = Robolectric.buildActivity(KeyboardSettingActivity.class).setup().get();
		CheckBox box = (CheckBox) settings.findViewById(R.id.chkShowSugg);
		assertTrue(box.isChecked());
		box.performClick();
		// Set true by hand so that only the new service reading the stored choice can make it
		// false.
		MalayalamUtils.showsugg = true;
		Robolectric.setupService(MalayalamKeypad.class);
		assertFalse(MalayalamUtils.showsugg);
	}

	@Test
	public void menuButtonOpensPopupAndRateUsOpensStore() {
		// The keyboard is reported as enabled and selected before home starts.
		TestDevice.keyboard(true, true);
		Activity home = Robolectric.buildActivity(MalayalamStartingActivity.class).setup().get();
		home.findViewById(R.id.btnpreview).performClick();
		PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ListView items = (ListView) menu.getContentView().findViewById(R.id.listView1);
		assertEquals(2, items.getCount());
		items.performItemClick(null, 1, 1);
		// Runs the handler posted by the item click.
		ShadowLooper.idleMainLooper();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
		assertFalse(menu.isShowing());
	}
}
