/*
 * Makes the input-method shadow and the secure settings report this app's keyboard as enabled or
 * not, and as the default or not. Tests call it before starting the home screen.
 */
package com.green.key.malayalam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import java.util.Collections;
import org.robolectric.RuntimeEnvironment;

/** The input-method state a device reports: this keyboard enabled or not, and which one is selected. */
final class TestDevice {

	static void keyboard(boolean enabled, boolean selected) {
		Application app = RuntimeEnvironment.getApplication();
		// The first service in the manifest that answers the android.view.InputMethod intent;
		// get(0) throws if there is none.
		ResolveInfo service = app.getPackageManager().queryIntentServices(
				new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
		InputMethodInfo info;
		try {
			// The constructor reads the service's metadata and can throw, so failures are rethrown
			// unchecked.
			info = new InputMethodInfo(app, service);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
		// When not selected, the default is set to the id of some other keyboard.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				selected ? info.getId() : "com.example.other/.OtherKeyboard");
	}
}
