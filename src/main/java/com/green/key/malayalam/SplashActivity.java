package com.green.key.malayalam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {
	Thread background;
	boolean backPressed = false;
	Handler handler = new Handler();
/**
 * Loaded during the splash delay so it can be shown once the next screen opens.
 */
private InterstitialAd iad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.greeninterestial));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
				
		// Begin loading your interstitial.
		iad.loadAd(adRequest);
	

		// The next activity opens after 6000 ms unless back has set backPressed, or the activity is
		// destroyed first, as when the device turns; the new one then waits anew.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				/* Start the next activity unless back was pressed during the splash. */
				if (!backPressed) {
					Intent i = new Intent(getBaseContext(),
					MalayalamStartingActivity.class);
					startActivity(i);
					finish();
					
					if(iad.isLoaded()){
						iad.show();
						
					}

				}
			}
		}, 6000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();

		finish();
		// This kills the whole process, not just this activity.
		System.exit(0);
	}
}
