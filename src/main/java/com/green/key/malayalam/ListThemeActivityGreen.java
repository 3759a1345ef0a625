package com.green.key.malayalam;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hosts OfflineThemeFragmentGreen, which reads act while its view is made, so act is set before
 * the fragment is added.
 */
public class ListThemeActivityGreen extends FragmentActivity {
	public static ListThemeActivityGreen act;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_theme_green);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.themeContainer, new OfflineThemeFragmentGreen()).commit();
		}
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
}
