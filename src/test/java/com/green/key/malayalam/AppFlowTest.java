/*
 * Robolectric tests drive the splash, home and keyboard setup screens and check what those screens
 * start, finish, write and post. Each scenario first sets the device's keyboard state through
 * TestDevice.keyboard; (true, false) is the enabled but not selected case that the last test
 * names. Results of started activities are fed back through shadows, and the main looper is
 * advanced by hand so that delayed work runs when the test chooses.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

/** The first commit's own screens: splash, home screen and keyboard setup. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These are statics that outlive a test, so without this reset a load from an earlier test
		// would make the dictionary check pass on its own.
		MalayalamUtils.dictionaryisLoad = false;
		MalayalamUtils.SuggestionWords.clear();
	}

	@Test
	public void splashOpensHomeAfterSixSecondsOnceWhenTurned() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// 5900 ms and then 100 ms more bracket the six-second delay: nothing has started just
		// before it, and the home screen has started right at it.
		ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(MalayalamStartingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Turned during the wait, the splash starts over and opens the home screen once.
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		// After 3000 plus 6000 ms, the first instance's delay (due at 6000) and the new one's (due
		// at 9000) have both passed, so a second start would show up in the second read.
		splash.recreate();
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void homeSendsUnsetKeyboardToSetupAndClosesUnlessOk() {
		TestDevice.keyboard(false, false);
		assertTrue(homeAnsweredBySetup(Activity.RESULT_CANCELED).isFinishing());
		TestDevice.keyboard(true, false);
		assertFalse(homeAnsweredBySetup(Activity.RESULT_OK).isFinishing());
		// No default input method at all counts as not selected.
		TestDevice.keyboard(true, true);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
		assertTrue(homeAnsweredBySetup(Activity.RESULT_CANCELED).isFinishing());
		// The setup screen, built in that same state, must stay open, which agrees with the home
		// screen treating the keyboard as not selected.
		assertFalse(Robolectric.buildActivity(EnableKeyboardActivity.class).setup().get().isFinishing());
	}

	/**
	 * Builds a home screen, checks that its request for a result goes to the setup screen, answers
	 * it with result and hands back the home screen so the caller can check whether it is
	 * finishing.
	 */
	private Activity homeAnsweredBySetup(int result) {
		Activity home = Robolectric.buildActivity(MalayalamStartingActivity.class).setup().get();
		ShadowActivity.IntentForResult setup = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(EnableKeyboardActivity.class.getName(), setup.intent.getComponent().getClassName());
		shadowOf(home).receiveResult(setup.intent, result, null);
		return home;
	}

	@Test
	public void homeWritesFirstBackgroundAndLoadsDictionaryOnce() throws Exception {
		TestDevice.keyboard(true, true);
		File image = new File(app.getFilesDir(), "keyboard_image.png");
		// Deleting the image first means only this home screen's write can make the checks below
		// pass.
		image.delete();
		Activity home = Robolectric.buildActivity(MalayalamStartingActivity.class).setup().get();
		// With the keyboard enabled and selected, the home screen sends no one to setup.
		assertNull(shadowOf(home).getNextStartedActivity());

		Bitmap written = BitmapFactory.decodeFile(image.getPath());
		// Screen width by keyboard_height, and a top-left pixel equal to the first bundled
		// background's, show that background 0 was the one written.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, written.getWidth());
		assertEquals((int) app.getResources().getDimension(R.dimen.keyboard_height), written.getHeight());
		String first = app.getAssets().list("background")[0];
		Bitmap source = BitmapFactory.decodeStream(app.getAssets().open("background/" + first));
		assertEquals(source.getPixel(0, 0), written.getPixel(0, 0));

		// Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper each time,
		// so loading done on another thread or posted to the looper can finish.
		for (int i = 0; i < 500 && !MalayalamUtils.dictionaryisLoad; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		Set<String> lines = new HashSet<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("gujaratidictionary.txt")));
		for (String line; (line = reader.readLine()) != null;) {
			lines.add(line);
		}
		// Equal sets show that every line was loaded; equal sizes then show that no word was
		// stored twice.
		assertEquals(lines, new HashSet<String>(MalayalamUtils.SuggestionWords));
		assertEquals(lines.size(), MalayalamUtils.SuggestionWords.size());
	}

	@Test
	public void tellAFriendSharesAndRateUsOpensStoreLink() {
		TestDevice.keyboard(true, true);
		Activity home = Robolectric.buildActivity(MalayalamStartingActivity.class).setup().get();
		home.findViewById(R.id.TellUrFrndLay).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.getPackageName()));

		home.findViewById(R.id.RateusLay).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getData().toString().endsWith("details?id=" + app.getPackageName()));
	}

	/** Records the input-method picker, which the system shows outside the app. */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		/**
		 * Static because Robolectric creates the shadow instance itself, so the test can only
		 * reach the class.
		 */
		static boolean shown;

		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}

	@Test
	@Config(shadows = PickerShadow.class)
	public void enableOpensSettingsSwitchOpensPickerAndSelectedFinishesOk() {
		TestDevice.keyboard(false, false);
		EnableKeyboardActivity setup = Robolectric.buildActivity(EnableKeyboardActivity.class).setup().get();
		setup.findViewById(R.id.rippleView1).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivityForResult().intent.getAction());

		TestDevice.keyboard(true, false);
		// Regaining focus re-checks the state; enabled but not selected must keep the screen open.
		setup.onWindowFocusChanged(true);
		assertFalse(setup.isFinishing());
		setup.findViewById(R.id.rippleView2).performClick();
		assertTrue(PickerShadow.shown);

		TestDevice.keyboard(true, true);
		setup.onWindowFocusChanged(true);
		// Once the keyboard is selected, focus alone finishes setup with RESULT_OK.
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	@Test
	public void leavingEnabledButNotSelectedPostsReminderThatOpensSplash() {
		TestDevice.keyboard(true, false);
		ActivityController<EnableKeyboardActivity> controller = Robolectric.buildActivity(EnableKeyboardActivity.class).setup();
		// Leaving while enabled but not selected must post a notification under NOTIFICATION_ID
		// whose tap opens the splash screen.
		controller.pause().stop();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(manager).getNotification(MalayalamUtils.NOTIFICATION_ID);
		assertNotNull(reminder);
		Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
	}
}
