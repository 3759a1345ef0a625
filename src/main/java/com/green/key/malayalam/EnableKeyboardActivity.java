/*
 * Guides the user through enabling this keyboard in the system input-method settings and then
 * making it the default. onCreate and onWindowFocusChanged read the enabled and default state from
 * InputMethodManager and Settings.Secure and set the two buttons from it, and the activity
 * finishes with RESULT_OK once both hold. Tapping the enable button opens the settings screen and
 * schedules an InputMethodChangedReceiver on the shared MalayalamUtils.timer. imchange holds that
 * task so later lifecycle calls can cancel it. On stop, a notification prompts the user when the
 * keyboard is enabled but not the default.
 */
package com.green.key.malayalam;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.RippleView;

import java.util.Timer;

public class EnableKeyboardActivity extends Activity {
	/**
	 * Cached results of KeyboardIsEnabled and KeyboardIsSet, refreshed in onCreate and on each
	 * focus change and read by onStop to pick between notifying and clearing.
	 */
	boolean isKeyboardEnabled,isKeyboardSet;
	ImageButton btnEnableKeyboard,btnSwitchKeyboard;
	TextView tex3,txt_agree;
	String checklang;
	/**
	 * The polling task currently owned by this activity; a TimerTask can be scheduled only once,
	 * so a fresh instance is made before each schedule.
	 */
	InputMethodChangedReceiver imchange;
	RippleView rv_btnEnable;
	RippleView rv_btnswitch;

	@Override
	protected void onDestroy() {
		try {
			if(imchange!=null)
			{
				imchange.cancel();
			}
		} catch (Exception e) {
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enable_keyboard);

		// Created unscheduled here; it only starts polling when the enable button is tapped.
		imchange=new InputMethodChangedReceiver(getApplicationContext(), true);
		
		btnEnableKeyboard=(ImageButton)findViewById(R.id.btnEnableKeyboard);
		btnSwitchKeyboard=(ImageButton)findViewById(R.id.btnSetKeyboard);
		
		rv_btnEnable=(RippleView)findViewById(R.id.rippleView1);
		rv_btnswitch=(RippleView)findViewById(R.id.rippleView2);

		ApplyFont();

		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();
		// When enabled, the enable button is shown pressed; otherwise neither ripple view takes
		// clicks.
		if (isKeyboardEnabled) {
			btnSwitchKeyboard.setBackgroundResource(R.drawable.switchkeyboard_unpresed);
			btnEnableKeyboard.setBackgroundResource(R.drawable.enablekeyboard_presed);
		}else{
			btnSwitchKeyboard.setBackgroundResource(R.drawable.switchkeyboard_unpresed);
			rv_btnEnable.setClickable(false);
			btnEnableKeyboard.setBackgroundResource(R.drawable.enablekeyboard_unpresed);
			rv_btnswitch.setClickable(false);
		}
		btnEnableKeyboard.setEnabled(!isKeyboardEnabled);

		// Example: enabled=false and set=true leaves the switch button enabled, while enabled=true
		// gives setEnabled(false).
		if (!isKeyboardEnabled) {
			btnSwitchKeyboard.setEnabled(isKeyboardSet);
		}else{
			btnSwitchKeyboard.setEnabled(!isKeyboardEnabled);

		}
		rv_btnEnable.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				// Request code 7 marks this settings launch; the user returns here by back
				// navigation or via the polling task.
				Intent i = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		        startActivityForResult(i, 7);
		        
		        // purge only drops cancelled tasks; the shared timer is then replaced so the new
		        // task gets a timer that accepts scheduling.
		        MalayalamUtils.timer.purge();
		        MalayalamUtils.timer=new Timer();
		        if(imchange!=null)
				{
					imchange.cancel();
				}
		        imchange=new InputMethodChangedReceiver(getApplicationContext(), true);
		        // Polls every 500 ms after a 500 ms delay until the task cancels itself or the
		        // activity cancels it.
		        MalayalamUtils.timer.scheduleAtFixedRate(imchange,500,500);
				rv_btnEnable.setPressed(true);
			}
		});
		rv_btnswitch.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				// The system picker lets the user choose this keyboard as the default input
				// method.
				InputMethodManager imeManager = (InputMethodManager) EnableKeyboardActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null) {
					imeManager.showInputMethodPicker();
				} else {
					Toast.makeText(EnableKeyboardActivity.this, "Error", Toast.LENGTH_LONG).show();
				}
				

			}
		});

	}

	private void ApplyFont() {
		tex3=(TextView)findViewById(R.id.textView3);
		txt_agree=(TextView)findViewById(R.id.textView4);
		Typeface book = Typeface.createFromAsset(getAssets(), "book.otf");
		Typeface heavy = Typeface.createFromAsset(getAssets(), "heavy.otf");
		tex3.setTypeface(book);
		txt_agree.setTypeface(book);

	}

	// Method to check if our Input Method Service is enabled in the settings
	private boolean KeyboardIsEnabled() {
		// Get the system's InputMethodManager
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Get the enabled IMEs in a list
		String list = im.getEnabledInputMethodList().toString();
		// Turn this list into a string and check if it contains the
		// current package name
		return list.contains(getApplicationContext().getPackageName());
	}

	// Method to check if our Input Method Service is set as default IME
	private boolean KeyboardIsSet() {
		// Get the current default IME from the Settings.Secure area
		String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// With no default IME at all, this keypad is not set
		if (id == null) {
			return false;
		}
		// Get component name of the default IME
		ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
		// Create a component name struct using current app's package name and service
		ComponentName myInputMethod = new ComponentName(getApplicationContext(), MalayalamKeypad.class);
		// Simply compare component names to check if this keypad is set default
		return myInputMethod.equals(defaultInputMethod);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Everytime this is focus, we check whether the keyboard is enabled and set and act accordingly
		isKeyboardEnabled = KeyboardIsEnabled();

		// Once enabled, there is nothing left for the polling task to detect, so it is stopped.
		if (isKeyboardEnabled) {
			try {
				if(imchange!=null)
				{
					imchange.cancel();
				}
			} catch (Exception e) {
			}
			
		}
		isKeyboardSet = KeyboardIsSet();
		// Three states: not enabled keeps only the enable path open; enabled but not default
		// disables the enable controls and leaves the switch button usable; enabled and default
		// ends the flow.
		if (!isKeyboardEnabled) {
			btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
		}else if (!isKeyboardSet) {
			btnEnableKeyboard.setEnabled(!isKeyboardEnabled);
			rv_btnEnable.setEnabled(false);
			btnSwitchKeyboard.setEnabled(!isKeyboardSet);
		}else {
			rv_btnswitch.setEnabled(false);
			// RESULT_OK tells the caller that both setup steps are done.
			setResult(RESULT_OK);
			finish();
			super.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onBackPressed() {

		finish();
		try {
			if(imchange!=null)
			{
				imchange.cancel();
			}
		} catch (Exception e) {
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// cancel() returns false when the task was never scheduled or was already cancelled, and
		// then a fresh unscheduled task replaces it; when it returns true, a running poll has just
		// been stopped and the cancelled task is kept.
		if(!imchange.cancel())
		{
			imchange=new InputMethodChangedReceiver(getApplicationContext(), true);
		}
		super.onResume();
	}


	@Override
	protected void onStop() {
		try {
			String currentapp=MalayalamUtils.getCurrentProcess(getApplicationContext());
			// The reminder is posted only for enabled but not default; every other state removes
			// any earlier reminder with the same ID.
			if(isKeyboardEnabled && !isKeyboardSet)
			{
				sendNotification();
			}else {
				NotificationManager nMgr = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(MalayalamUtils.NOTIFICATION_ID);
			}
			
		} catch (Exception e) {
		}
		super.onStop();
	}

	public void sendNotification() 
	{
		NotificationCompat.Builder mBuilder =     new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		// Tapping the notification reopens the app at SplashActivity, and auto-cancel removes it
		// on that tap.
		Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
		// Creates a PendingIntent for the Activity
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		mBuilder.setContentIntent(pendingIntent); 
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		mBuilder.setLargeIcon(icon);
		mBuilder.setContentTitle("Set Input Method");
		mBuilder.setContentText("you did not set input method of this keyboard");
		mBuilder.setSubText("Tap to set it now.");
		mBuilder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing NOTIFICATION_ID replaces an earlier reminder instead of stacking a second one.
		notificationManager.notify(MalayalamUtils.NOTIFICATION_ID, mBuilder.build());

		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrate for 400 milliseconds
		v.vibrate(400);
	}

	/**
	 * Returns the active subtype's locale string, or null when there is no subtype, and logs the
	 * value either way.
	 */
	public String CurrentSelectedLang() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodSubtype ims = imm.getCurrentInputMethodSubtype();
		// getCurrentInputMethodSubtype returns null when the current input method has no
		// subtype; there is no locale then.
		String locale = ims == null ? null : ims.getLocale();
		Log.e("Current Selected Language :", "" +  locale);
		return locale;
	}
}
