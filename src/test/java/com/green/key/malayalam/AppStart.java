/*
 * Starts the app the way a device does from its launcher. It reads the package's launch intent,
 * builds that activity, then idles the main looper for six seconds so that tasks posted with a
 * delay run, and builds whatever activity was started next. It then sets up the keypad service,
 * binds it to an EditText's input connection and prints every key of the shown keyboard. It prints
 * what happened and asserts nothing, so it fails only if a step throws.
 */
package com.green.key.malayalam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start command (README): the app from its launcher, then the keyboard bound to a field. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A device lists this keyboard as enabled and selected once the user has set it up.
		TestDevice.keyboard(true, true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher is loaded by class name from the intent's component so that buildActivity
		// can create it; asSubclass throws if the class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		System.out.println("Launcher: " + launcher.getSimpleName());
		// Runs the tasks that fall due within six seconds of clock time. If no activity was
		// started in that window, getNextStartedActivity returns null and the next line throws.
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(app).getNextStartedActivity();
		System.out.println("After the splash: " + next.getComponent().getShortClassName());
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Opened: " + home.getClass().getSimpleName() + (home.isFinishing() ? " (finishing)" : ""));

		MalayalamKeypad keypad = Robolectric.setupService(MalayalamKeypad.class);
		EditText field = new EditText(home);
		EditorInfo editorInfo = new EditorInfo();
		InputConnection connection = field.onCreateInputConnection(editorInfo);
		// The input view is created and set by hand because no window shows the service here.
		keypad.setInputView(keypad.onCreateInputView());
		// doStartInput is called through reflection to bind the field's connection and editor
		// info; false marks a fresh start rather than a restart.
		ReflectionHelpers.callInstanceMethod(InputMethodService.class, keypad, "doStartInput",
				ClassParameter.from(InputConnection.class, connection),
				ClassParameter.from(EditorInfo.class, editorInfo),
				ClassParameter.from(boolean.class, false));
		keypad.onStartInputView(editorInfo, false);
		StringBuilder labels = new StringBuilder();
		// The keyboard view is found through the static MalayalamUtils.commonView, not through the
		// view created above.
		for (Keyboard.Key key : ((MalayalamKeyboardView) MalayalamUtils.commonView.findViewById(R.id.keypad_keyboard)).getKeyboard().getKeys()) {
			// A key with no label prints as its first code in brackets, for example "[-5]".
			labels.append(key.label != null ? key.label : "[" + key.codes[0] + "]").append(' ');
		}
		System.out.println("Keyboard keys: " + labels.toString().trim());
	}
}
