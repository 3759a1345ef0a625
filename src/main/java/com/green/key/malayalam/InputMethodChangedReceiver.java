/*
 * A periodic timer task that checks which app is in the foreground. While the system settings app
 * is on top and this package's keyboard is enabled, it brings the user back by starting
 * MalayalamStartingActivity in a cleared new task, then cancels itself so it fires only once.
 * EnableKeyboardActivity schedules and cancels it.
 */
package com.green.key.malayalam;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.TimerTask;

public class InputMethodChangedReceiver extends TimerTask {
	Context c;
	ActivityManager activityManager;
	boolean isfromapp;
	

	public InputMethodChangedReceiver(Context con,boolean isFromApp) {
		c = con;
		activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE); 
		
	}


	@Override
	public void run() {

		// Default value: if every foreground lookup below throws, the task acts as if settings
		// were on top.
		String topActivity="com.android.settings";
		try {
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			if (!taskInfo.isEmpty()) {
				ComponentName componentInfo = taskInfo.get(1).topActivity;
				if (componentInfo.getPackageName().equals(c.getPackageName())) {
				}
			}
			// From Lollipop on, the name of the first running app process is used in place of the
			// top task's package.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				topActivity=activityManager.getRunningAppProcesses().get(0).processName;
			} else {
				topActivity=activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
				
			}
		}catch (Exception e) {

			try {
				topActivity=(activityManager.getRunningTasks(0)).get(0).topActivity.getPackageName();
				
			} catch (Exception e2) {
			}
		}

		if (topActivity.equals("com.android.settings")){
			if (KeyboardIsEnabled(c)) {
				Intent startMymain = new Intent(c,MalayalamStartingActivity.class);
				// NEW_TASK is required because the context may be the application context, and
				// CLEAR_TASK makes the started activity the task's only one.
				startMymain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				c.startActivity(startMymain);
				// Stops further runs of this task on its timer.
				cancel();
			}
		}
	}

	/**
	 * Substring test on the list's string form: true if this package name appears anywhere in the
	 * enabled IME list.
	 */
	private boolean KeyboardIsEnabled(Context context) {
		// Get the system's InputMethodManager
		InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Get the enabled IMEs in a list
		String list = im.getEnabledInputMethodList().toString();
		// Turn this list into a string and check if it contains the
		// current package name
		return list.contains(context.getPackageName());
	}

}
