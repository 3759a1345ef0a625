/*
 * Shows a grid of keyboard themes: image files bundled under the "albums" assets, followed by one
 * entry per subfolder of MalayalamUtils.SDPATH, loaded off the UI thread by GetThemes each time
 * the fragment starts. onCreateView and onStart read the theme preferences to work out which entry
 * is currently selected. GetThemes then binds the adapter and acts as the grid's click listener. A
 * click records the theme in the shared editor and may write a default keyboard background. It
 * then returns the position as the activity result, finishes the activity and shows the
 * interstitial loaded in onResume if it is ready.
 */
package com.green.key.malayalam;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OfflineThemeFragmentGreen extends Fragment {
	View v;
	GridView gv;
	String[] names;
	ProgressDialog pd;
	public static String[] ThemeList = { "Theme1", "Theme2", "Theme3", "Theme4", "Theme5", "Theme6", "Theme7", "Theme8" };
	int i = 0;
	LazyThemeAdapterGreen adapter;
	ArrayList<OfflineKeypadThemeModelGreen> listData = new ArrayList<OfflineKeypadThemeModelGreen>();
	/**
	 * Name of the preferences file that holds every key read and written here, such as
	 * selectedTheme, folderName, packName and savephoto.
	 */
	private String THEME_PREFS = "THEME_PREFS";
	SharedPreferences prefs;
	/**
	 * One editor shared by onItemClick, its dialogs and photo_popup, so puts from several steps
	 * pile up until a commit or apply writes them together.
	 */
	SharedPreferences.Editor edit;
	/**
	 * Marker handed to the adapter for the current theme: an asset URL for an offline theme, a
	 * package name for an online one, or "Static Selected" for a static theme.
	 */
	String selectedPackName;
	/** width of screen */
	int width;
	/** height of screen */
	int height;
	boolean is_photo_set = false;
	boolean isOnlineSelected;
	int tmpPos;
	/**
	 * Built fresh in onResume and shown by the click handlers only if it has finished loading by
	 * then.
	 */
	private InterstitialAd iad;

	@Override
	public void onResume() {
				// A new interstitial is created and loaded on every resume, replacing the previous
				// one.
				iad = new InterstitialAd(getActivity());
				iad.setAdUnitId(getString(R.string.greeninterestial));
				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();				
				// Begin loading your interstitial.
				iad.loadAd(adRequest);
			
				// The banner is looked up in the hosting activity's layout, not in this fragment's
				// view.
				AdView mAdView = (AdView)getActivity().findViewById(R.id.adView);
				AdRequest adRequest1 = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest1);
				
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.offlline_freg_green, container, false);
		prefs = ListThemeActivityGreen.act.getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE);
		edit = prefs.edit();
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;

		// The value read from selectedTheme is overwritten in both branches below.
		selectedPackName = prefs.getString("selectedTheme", "0diwali");
		isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
		if (!isOnlineSelected) {
			selectedPackName = "file:///android_asset/albums/" + prefs.getString("folderName", "0diwali") + ".png";
		} else {
			selectedPackName = prefs.getString("packName", ListThemeActivityGreen.act.getPackageName());
		}
		gv = (GridView) v.findViewById(R.id.gridView1);
		// Only screens wider than 1000 px and taller than 1900 px, such as 1080 by 1920, get -8 dp
		// horizontal and 18 dp vertical spacing; other screens keep the layout's spacing.
		if(width>1000 && height>1900) {
			gv.setHorizontalSpacing(MalayalamUtils.DpToPx(getActivity().getApplicationContext(), -8));
			gv.setVerticalSpacing(MalayalamUtils.DpToPx(getActivity().getApplicationContext(), 18));
		}
		return v;
	}

	private void showProgress() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Applying theme...");
		pd.setCancelable(false);
		pd.show();
	}

	@SuppressWarnings("unused")
	private void hideProgress() {
		try {
			// Dismisses only a dialog that is showing, and ignores any failure while doing so.
			if ((pd != null) && pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void showToast(String msg) {
		// Prefixing with "" turns a null msg into the text "null" rather than passing null.
		Toast.makeText(ListThemeActivityGreen.act, "" + msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart() {
		// onStart runs on every return to the fragment, so the list is cleared first; each load
		// fills a list of its own, which replaces it once the load is done.
		if (listData != null) {
			listData.clear();
		}
		// prefs is null if onStart runs before onCreateView has set it; the previous selection is
		// then kept.
		if (prefs != null) {
			selectedPackName = prefs.getString("selectedTheme", "0diwali");
			isOnlineSelected = prefs.getBoolean("onlineThemeSelected", false);
			if (!isOnlineSelected) {
				selectedPackName = "file:///android_asset/albums/" + prefs.getString("folderName", "0diwali") + ".png";
			} else {
				selectedPackName = prefs.getString("packName", ListThemeActivityGreen.act.getPackageName());
			}
			MalayalamUtils.isStatic = prefs.getBoolean("staticTheme", false);
		}
		if (MalayalamUtils.isUpHoneycomb) {
			// On newer platforms the thread-pool executor lets this load run alongside other
			// AsyncTasks instead of waiting in the serial queue.
			new GetThemes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetThemes().execute();
		}
		super.onStart();
	}

	@SuppressLint("CommitPrefEdits")
	private class GetThemes extends AsyncTask<String, Void, ArrayList<OfflineKeypadThemeModelGreen>> implements AdapterView.OnItemClickListener {

		@Override
		protected void onPreExecute() {
			ListThemeActivityGreen.act.showProgressBar();
			// The grid stays disabled until onPostExecute installs the new list, so clicks cannot
			// land on a list that is being replaced.
			gv.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<OfflineKeypadThemeModelGreen> doInBackground(String... params) {
			ArrayList<OfflineKeypadThemeModelGreen> themes = new ArrayList<OfflineKeypadThemeModelGreen>();

			try {
				names = getImage("albums");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Asset themes come first, so positions 0 to names.length - 1 are asset entries.
			// setDefaultPhoto uses the same position to index the "background" asset list.
			for (int i = 0; i < names.length; i++) {
				themes.add(new OfflineKeypadThemeModelGreen("file:///android_asset/albums/" + names[i], true));
			}

			// The count only decides whether getThemePath is called.
			int totalTheme = countFolder();
			if (totalTheme > 0) {
				ArrayList<String> themeData = getThemePath();
				for (int j = 0; j < themeData.size(); j++) {
					themes.add(new OfflineKeypadThemeModelGreen(themeData.get(j), false));
				}
			}
			return themes;
		}

		@SuppressWarnings("deprecation")
		public int countFolder() {
			int count = 0;
			File folder = new File(MalayalamUtils.SDPATH);
			if (folder.exists() && folder.isDirectory()) {
				File[] files = folder.listFiles();
				// listFiles() returns null if the directory cannot be read, even after the
				// exists and isDirectory checks; no folder theme is counted then.
				if (files == null) {
					return count;
				}
				for (File file : files) {
					if (file.isDirectory()) {
						count++;
					}
				}
			} else {
				return count;
			}
			return count;
		}

		@SuppressWarnings("deprecation")
		private ArrayList<String> getThemePath() {
			ArrayList<String> paths = new ArrayList<String>();
			File folder = new File(MalayalamUtils.SDPATH);
			if (folder.exists() && folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						// Each subfolder X becomes SDPATH/X/X.png, for example "rose" gives
						// ".../rose/rose.png"; whether that file exists is not checked.
						paths.add(folder.getAbsolutePath() + "/" + file.getName() + "/" + file.getName() + ".png");
					}
				}
			} else {
				return paths;
			}
			return paths;
		}

		@Override
		protected void onPostExecute(ArrayList<OfflineKeypadThemeModelGreen> result) {
			// A static theme replaces the marker with the literal "Static Selected" instead of a
			// path or package name.
			if (MalayalamUtils.isStatic) {
				selectedPackName = "Static Selected";
			}
			// onItemClick reads listData by position, so it must be the list the adapter shows.
			listData = result;
			adapter = new LazyThemeAdapterGreen(ListThemeActivityGreen.act, listData, selectedPackName);
			gv.setAdapter(adapter);
			gv.setEnabled(true);
			gv.setOnItemClickListener(this);
			ListThemeActivityGreen.act.hideProgressBar();
			super.onPostExecute(result);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			edit.putInt("theme_no", position);
			// Stores the file name without ".png", for example ".../albums/0diwali.png" gives
			// "0diwali". onStart turns that value back into an asset URL.
			edit.putString("folderName", new File(listData.get(position).getPath()).getName().replace(".png", ""));

			MalayalamUtils.selectThemeNo = position;
			// These assignments copy array references, so the tmp arrays are the same objects as
			// the current color arrays.
			MalayalamUtils.tmpthemeTextColor = MalayalamUtils.themeTextColor;
			MalayalamUtils.tmppreviewTextColor = MalayalamUtils.previewTextColor;
			try {
				// Colors are joined with a trailing comma, for example {1, 2} gives "1,2,". Any
				// exception is swallowed so the theme is still applied.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < MalayalamUtils.tmpthemeTextColor.length; i++) {
					sb.append(MalayalamUtils.tmpthemeTextColor[i]).append(",");
				}
				edit.putString("textcolor", sb.toString());
				StringBuilder sb1 = new StringBuilder();
				for (int i = 0; i < MalayalamUtils.tmppreviewTextColor.length; i++) {
					sb1.append(MalayalamUtils.tmppreviewTextColor[i]).append(",");
				}
				edit.putString("previewtextcolor", sb1.toString());
			} catch (Exception e) {
			}
			// Without a saved photo the default background is written right away; with one, it is
			// written only if the user answers Yes.
			if (!MalayalamUtils.savephoto) {
				setDefaultPhoto(position);
			}

			if (MalayalamUtils.savephoto) {
				// Yes replaces the saved photo with the default background and clears savephoto;
				// No keeps the photo and stores savephoto as true. Both answers return the
				// position and finish.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(false);
				builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setDefaultPhoto(position);
						MalayalamUtils.savephoto = false;
						edit.putBoolean("savephoto", MalayalamUtils.savephoto);
						// commit writes synchronously all the puts made earlier in onItemClick,
						// including theme_no, folderName and the color strings.
						edit.commit();

						Intent it = new Intent();
						it.putExtra("selected", position);
						getActivity().setResult(Activity.RESULT_OK, it);
						// The activity is finished before the ad is shown, so the ad appears as
						// this screen closes.
						getActivity().finish();
					
						if(iad.isLoaded()){
							iad.show();
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						edit.putBoolean("savephoto", true);
						edit.commit();

						Intent it = new Intent();
						it.putExtra("selected", position);
						getActivity().setResult(Activity.RESULT_OK, it);
						getActivity().finish();
						
						if(iad.isLoaded()){
							iad.show();
						}
					}
				}).show();
			} else {
				edit.putBoolean("savephoto", false);
				edit.commit();

				Intent it = new Intent();
				it.putExtra("selected", position);
				getActivity().setResult(Activity.RESULT_OK, it);
				getActivity().finish();
				
				if(iad.isLoaded()){
					iad.show();
				}
			}
		}
	}

	public void photo_popup(int pos) {
		// Resets the color-change, select-all and online flags. It also resets both transparencies
		// to 255, the top of the 0 to 255 alpha range, in memory and in the editor, before the
		// dialog is answered.
		MalayalamUtils.isColorCodeChange = false;
		edit.putBoolean("isColorCodeChange", false);
		edit.putBoolean("isSelectedAll", false);

		edit.putBoolean("onlineThemeSelected", false);

		edit.putInt("KeyTrans", 255);
		MalayalamUtils.transparentKey = 255;
		edit.putInt("transparentTopbg", 255);
		MalayalamUtils.transparentTopbg = 255;
		MalayalamUtils.onlineThemeSelected = false;
		tmpPos = pos;
		switch (pos) {
		case 0:
			tmpPos = 0;
			break;
		case 1:
			tmpPos = 1;
			break;
		case 2:
			tmpPos = 2;
			break;
		case 3:
			tmpPos = 3;
			break;

		default:
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		// Yes applies the theme photo to both orientations and clears every photo and
		// background-color flag.
		builder.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MalayalamUtils.setPhoto(getActivity(), tmpPos);
				MalayalamUtils.isPhotoSet = false;
				MalayalamUtils.isLandScapePhotoSet = false;
				edit.putBoolean("isPhotoSet", false);
				edit.putBoolean("isLandScapePhotoSet", false);
				MalayalamUtils.ispotraitbgcolorchange = false;
				edit.putBoolean("ispotraitbgcolorchange", false);
				MalayalamUtils.islandscapebgcolorchange = false;
				edit.putBoolean("islandscapebgcolorchange", false);
				if(MalayalamUtils.isUpHoneycomb){
				edit.apply();
				} else {
					edit.commit();
				}
				adapter.notifyDataSetChanged();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If neither orientation has a custom photo, both get the theme photo. If only
				// portrait has one, only landscape is replaced. Otherwise, which includes both
				// being set, portrait is replaced.
				if (!MalayalamUtils.isPhotoSet && !MalayalamUtils.isLandScapePhotoSet) {
					MalayalamUtils.setPhoto(getActivity(), tmpPos);
					MalayalamUtils.isPhotoSet = false;
					MalayalamUtils.isLandScapePhotoSet = false;
					edit.putBoolean("isPhotoSet", false);
					edit.putBoolean("isLandScapePhotoSet", false);
				} else {
					if (!MalayalamUtils.isLandScapePhotoSet) {
						MalayalamUtils.isLandScapePhotoSet = false;
						edit.putBoolean("isLandScapePhotoSet", false);
						MalayalamUtils.setPhotoLandscapeOnly(getActivity(), tmpPos);
					} else {
						MalayalamUtils.isPhotoSet = false;
						edit.putBoolean("isPhotoSet", false);
						MalayalamUtils.setPhotoPortraitOnly(getActivity(), tmpPos);
					}
				}

				// apply writes asynchronously where MalayalamUtils.isUpHoneycomb is set; commit
				// writes synchronously elsewhere.
				if (MalayalamUtils.isUpHoneycomb) {
					edit.apply();
				} else {
					edit.commit();
				}

				adapter.notifyDataSetChanged();
			}
		}).show();
		// show() does not wait for an answer, so this runs at once and saves tmpPos, selectThemeNo
		// and the resets above before the user picks Yes or No.
		edit.putInt("tmpPos", tmpPos);
		MalayalamUtils.selectThemeNo = tmpPos;
		if(MalayalamUtils.isUpHoneycomb){
			edit.apply();
			} else {
				edit.commit();
			}
	}

	private void setDefaultPhoto(int position) {
		// The output file lives in the app's private files directory and is overwritten on each
		// call.
		File file = new File(getActivity().getFilesDir() + "/keyboard_image.png");
		try {
			// Throws if position is past the end of the "background" asset list, as for a folder theme.
			getActivity().getAssets().open("background/" + getActivity().getAssets().list("background")[position]).close();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image bounds, so calculateInSampleSize can choose a
			// reduction for keyboard width MalayalamUtils.w and the keyboard_height dimension
			// before the full decode.
			opts.inJustDecodeBounds = true;
			InputStream in = getActivity().getAssets().open("background/" + getActivity().getAssets().list("background")[position]);
			BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
			in.close();
			opts.inSampleSize = MalayalamUtils.calculateInSampleSize(opts, MalayalamUtils.w, (int) getResources().getDimension(R.dimen.keyboard_height));
			opts.inJustDecodeBounds = false;

			in = getActivity().getAssets().open("background/" + getActivity().getAssets().list("background")[position]);
			Bitmap b = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
			in.close();

			// The decoded bitmap is then stretched to exactly w by keyboard height, with filtering
			// off.
			Bitmap bmp = Bitmap.createScaledBitmap(b, MalayalamUtils.w, (int) getResources().getDimension(R.dimen.keyboard_height), false);
			FileOutputStream out = new FileOutputStream(file);
			// The quality argument has no effect for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// Any failure, including a bad index or an I/O error, shows only a generic toast, and
			// the theme click carries on.
			Toast.makeText(getActivity(), "Exception", Toast.LENGTH_LONG).show();
		}
	}

	private String[] getImage(String folderName) throws IOException {
		AssetManager assetManager = ListThemeActivityGreen.act.getAssets();
		// Returns the entry names directly under that asset folder, or an empty array if there are
		// none.
		return assetManager.list(folderName);
	}

}
