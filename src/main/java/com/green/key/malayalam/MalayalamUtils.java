package com.green.key.malayalam;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * State shared by the screens and the keyboard service, and the helpers they use. setStaticVariable
 * reloads what the screens persist, so the keyboard sees it without the app running.
 */
public class MalayalamUtils {
	public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/** Screen height and width in pixels. */
	public static int h, w;
	public static boolean dictionaryisLoad = false;
	public static ArrayList<String> SuggestionWords = new ArrayList<String>();
	/** Emoji as text from KitKat on, the home screen's rule. */
	public static boolean emojisupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static Timer timer = new Timer();
	public static final int NOTIFICATION_ID = 1001;
	/** One folder a downloaded theme, holding an image named after the folder. */
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MalayalamKeyboard/Themes";
	public static boolean isStatic = false;
	public static boolean savephoto = false, isPhotoSet = false, isLandScapePhotoSet = false;
	/** The theme in use, 0 to 6. */
	public static int selectThemeNo = 0;
	public static String[] themeTextColor = { "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFEB3B", "#880E4F", "#3E2723" };
	public static String[] previewTextColor = { "#8E1B1B", "#0D47A1", "#1B5E20", "#E65100", "#212121", "#F8BBD0", "#F5DEB3" };
	public static String[] tmpthemeTextColor = themeTextColor;
	public static String[] tmppreviewTextColor = previewTextColor;
	public static boolean isColorCodeChange, onlineThemeSelected, ispotraitbgcolorchange, islandscapebgcolorchange;
	public static int transparentKey = 255, transparentTopbg = 255;
	/** 0 Malayalam, 1 English. */
	public static int CurrentLang = 0, flg_lang_change = 0;
	public static String fontfilename = "malayalam.ttf";
	public static boolean deleteFlg = false, showsugg = true, previewActivityisOpen = false;
	public static PopupWindow popup;
	public static View commonView;
	public static int suggestiontextsize = 18;

	public static void setStaticVariable(Context c) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		h = prefs.getInt("UtilHs", c.getResources().getDisplayMetrics().heightPixels);
		w = prefs.getInt("UtilWs", c.getResources().getDisplayMetrics().widthPixels);
		emojisupport = prefs.getBoolean("emojisupport", emojisupport);
		showsugg = prefs.getBoolean("showsugg", true);

		SharedPreferences theme = c.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE);
		selectThemeNo = theme.getInt("theme_no", 0);
		savephoto = theme.getBoolean("savephoto", false);
		isPhotoSet = theme.getBoolean("isPhotoSet", false);
		isLandScapePhotoSet = theme.getBoolean("isLandScapePhotoSet", false);
		// The theme list stores the colours as comma-terminated lists, e.g. "#FFFFFF,#000000,".
		String textcolor = theme.getString("textcolor", null);
		if (textcolor != null) {
			tmpthemeTextColor = textcolor.split(",");
		}
		String previewtextcolor = theme.getString("previewtextcolor", null);
		if (previewtextcolor != null) {
			tmppreviewTextColor = previewtextcolor.split(",");
		}
	}

	/** The largest power of two that still decodes the image at least reqWidth by reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** Throws when the resolver has no row for the Uri. */
	public static String getRealPathFromURI(Context c, Uri uri) {
		return dataOf(c.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null));
	}

	/** A documents Uri such as ".../document/image:42" maps to the images row with _id 42. */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPathFromUriLolipop(Context c, Uri uri) {
		String id = DocumentsContract.getDocumentId(uri).split(":")[1];
		return dataOf(c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media._ID + "=?", new String[] { id }, null));
	}

	/** The DATA column of the first row; throws when there is no row. */
	private static String dataOf(Cursor cursor) {
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}

	public static int DpToPx(Context c, int dp) {
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	public static String getCurrentProcess(Context c) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return info.processName;
				}
			}
		}
		return "";
	}

	public static void setPhoto(Context c, int pos) {
		setPhotoPortraitOnly(c, pos);
		setPhotoLandscapeOnly(c, pos);
	}

	public static void setPhotoPortraitOnly(Context c, int pos) {
		writeBackground(c, pos, w, "keyboard_image.png");
	}

	public static void setPhotoLandscapeOnly(Context c, int pos) {
		writeBackground(c, pos, h, "keyboard_image_land.png");
	}

	/** Scales bundled background number pos to width by keyboard_height into files/name. */
	private static void writeBackground(Context c, int pos, int width, String name) {
		try {
			String asset = "background/" + c.getAssets().list("background")[pos];
			int height = (int) c.getResources().getDimension(R.dimen.keyboard_height);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = c.getAssets().open(asset);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = calculateInSampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;
			in = c.getAssets().open(asset);
			Bitmap b = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			FileOutputStream out = new FileOutputStream(new File(c.getFilesDir(), name));
			Bitmap.createScaledBitmap(b, width, height, false).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
		}
	}
}
