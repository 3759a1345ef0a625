package com.green.key.malayalam;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * A field to try the keyboard in; the soft keyboard opens with the screen.
 */
public class MalayalamPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		MalayalamUtils.previewActivityisOpen = true;
		findViewById(R.id.previewEdit).requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void onDestroy() {
		MalayalamUtils.previewActivityisOpen = false;
		super.onDestroy();
	}
}
