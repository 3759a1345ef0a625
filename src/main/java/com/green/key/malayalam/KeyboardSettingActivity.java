/*
 * Lets the user switch word suggestions on or off. The checkbox starts from the stored "showsugg"
 * value, which counts as on when it was never set, and each change updates both the live flag and
 * the stored value.
 */
package com.green.key.malayalam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

/**
 * Keyboard settings: suggestions on or off, read by MalayalamUtils.setStaticVariable.
 */
public class KeyboardSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_setting);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		CheckBox showSuggestions = (CheckBox) findViewById(R.id.chkShowSugg);
		showSuggestions.setChecked(prefs.getBoolean("showsugg", true));
		showSuggestions.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A keyboard in this process reads this flag until its next setStaticVariable
				// call, which rereads the stored value written on the next line.
				MalayalamUtils.showsugg = isChecked;
				prefs.edit().putBoolean("showsugg", isChecked).commit();
			}
		});
	}
}
