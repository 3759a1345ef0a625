/*
 * Home screen of the keyboard app. On creation it saves the screen size to MalayalamUtils statics
 * and to preferences, starts a background load of the suggestion dictionary, and sends the user to
 * EnableKeyboardActivity unless the keypad is both enabled and the default. It also writes a
 * default keyboard background PNG into internal storage when none exists. Six RippleView tiles
 * drive navigation: onTouch swaps each tile's icon and text colour while it is pressed, and
 * onComplete starts the tile's action once the ripple finishes. A camera or gallery photo is
 * downsampled, turned upright from its EXIF tag and rewritten to the shared temp file mFileTemp
 * before the crop screen is launched as request 7. If the enable screen returns any result other
 * than RESULT_OK, this activity closes.
 */
package com.green.key.malayalam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.utils.OnOperItemClickL;
import com.gc.materialdesign.views.NormalListDialog;
import com.gc.materialdesign.views.RippleView;
import com.gc.materialdesign.views.RippleView.OnRippleCompleteListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Registers itself as the touch and ripple-complete listener for all six tiles and as the click
 * listener for the preview button, so one set of callbacks serves every control.
 */
public class MalayalamStartingActivity extends Activity implements OnClickListener, OnTouchListener,OnRippleCompleteListener{

	/**
	 * The six tiles; their view ids are the keys that onTouch, removeClickEvent and onComplete
	 * switch on.
	 */
	RippleView themeclick,imageclick, previewclick, settingclick, tellfrndClick, rateUsClick;
	/**
	 * Icon and label of each tile, swapped between normal and hover drawables and colours by
	 * onTouch and removeClickEvent.
	 */
	ImageView themeimg,imageimg, previewimg, settingimg, tellfrndimg, rateimg;
	TextView themetxt,imagetxt, previewtxt, settingtxt, tellfrndtxt, ratetxt;

	/**
	 * Request code for EnableKeyboardActivity; onActivityResult finishes this activity when that
	 * request returns without RESULT_OK, so it must stay distinct from 3, 4, 6 and 7.
	 */
	private int REQ_ENABLE_KEYBOARD = 123;
	boolean isKeyboardEnabled, isKeyboardSet;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
	/**
	 * Set in onCreate. The camera writes into it, and both photo branches overwrite it with the
	 * processed JPEG before cropping.
	 */
	public static File mFileTemp;

	ImageButton previewbtn;
	/**
	 * Holds the most recently created instance of this activity, assigned in onCreate.
	 */
	public static Activity act;
	ViewStub vs;
	SharedPreferences prefs;
	Editor edit;
	Context c;

	/**
	 * Array positions are the cases of the popup's item switch: 0 shares and 1 opens the store
	 * listing, so reordering the array swaps the actions.
	 */
	String menuItems[] = { "Tell your friend", "Rate Us" };

	int downx, downy;
	int movex, movey;
	/**
	 * View id of the tile last touched down; ACTION_UP, ACTION_MOVE and the delayed reset all act
	 * on this value rather than on the view passed to them.
	 */
	int id;
	/**
	 * Request codes for camera and gallery; onActivityResult switches on them alongside 7 for the
	 * crop screen.
	 */
	public static final int RESULT_FROM_PIP_CAMERA = 3;
	public static final int RESULT_FROM_PIP_GALLERY = 4;
	View showcaseView;

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_new_home);
		
		c = this;
		
		// Cached as a flag so later code can choose between executeOnExecutor and execute, and
		// between apply and commit, without repeating the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			MalayalamUtils.isUpHoneycomb = true;

		// Example: with storage in state "mounted" the temp file is temp_photo.jpeg at the
		// external storage root; any other state, such as removed or shared, puts it under
		// getFilesDir().
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();

		act = this;
		// Set Static Variable
		MalayalamUtils.setStaticVariable(getApplicationContext());

		initImageLoader(getApplicationContext());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Screen size in pixels goes to static fields for immediate use and to preferences under
		// UtilHs and UtilWs. commit writes synchronously, so the values are stored before onCreate
		// continues.
		MalayalamUtils.h = metrics.heightPixels;
		MalayalamUtils.w = metrics.widthPixels;

		edit.putInt("UtilHs", MalayalamUtils.h);
		edit.putInt("UtilWs", MalayalamUtils.w);
		
		edit.commit();

		ImageButton back = (ImageButton) findViewById(R.id.btnback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		themeclick = (RippleView) findViewById(R.id.ThemeLay);
		imageclick = (RippleView) findViewById(R.id.ImageLay);
		previewclick = (RippleView) findViewById(R.id.PreviewLay);
		settingclick = (RippleView) findViewById(R.id.SettingLay);
		tellfrndClick = (RippleView) findViewById(R.id.TellUrFrndLay);
		rateUsClick = (RippleView) findViewById(R.id.RateusLay);

		// Navigation is triggered by ripple completion, not by the raw click, so each action
		// starts only after its ripple animation ends.
		themeclick.setOnRippleCompleteListener(this);
		imageclick.setOnRippleCompleteListener(this);
		previewclick.setOnRippleCompleteListener(this);
		settingclick.setOnRippleCompleteListener(this);
		tellfrndClick.setOnRippleCompleteListener(this);
		rateUsClick.setOnRippleCompleteListener(this);

		// Touch events only drive the pressed look. onTouch returns false, so the RippleView still
		// receives them and runs its ripple.
		themeclick.setOnTouchListener(this);
		imageclick.setOnTouchListener(this);
		previewclick.setOnTouchListener(this);
		settingclick.setOnTouchListener(this);
		tellfrndClick.setOnTouchListener(this);
		rateUsClick.setOnTouchListener(this);

		themeimg = (ImageView) findViewById(R.id.imageView1);
		imageimg = (ImageView) findViewById(R.id.imageView2);
		previewimg = (ImageView) findViewById(R.id.imageView3);
		settingimg = (ImageView) findViewById(R.id.imageView4);
		tellfrndimg = (ImageView) findViewById(R.id.imageView5);
		rateimg = (ImageView) findViewById(R.id.imageView6);
		

		themetxt = (TextView) findViewById(R.id.textView2);
		imagetxt = (TextView) findViewById(R.id.textView3);
		previewtxt = (TextView) findViewById(R.id.textView4);
		settingtxt = (TextView) findViewById(R.id.textView5);
		tellfrndtxt = (TextView) findViewById(R.id.textView6);
		ratetxt = (TextView) findViewById(R.id.textView7);

		previewbtn=(ImageButton)findViewById(R.id.btnpreview);
		// The preview button opens the share and rate popup through onClick.
		previewbtn.setOnClickListener(this);
		
		// Load Dictionary
		if (!MalayalamUtils.dictionaryisLoad) {
			// Skipped once a load has completed and set dictionaryisLoad. On Honeycomb and later
			// the task goes to the thread pool, so it runs in parallel with other AsyncTasks
			// instead of queuing on the serial default executor.
			DictionaryLoad load = new DictionaryLoad();
			if (MalayalamUtils.isUpHoneycomb)
				load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"load");
			else
				load.execute("load");
		}

		// Both checks must pass. If the keypad is missing from the enabled list or is not the
		// default input method, the enable screen is started, and its result is handled in
		// onActivityResult.
		isKeyboardEnabled = KeyboardIsEnabled();
		isKeyboardSet = KeyboardIsSet();

		if (!isKeyboardEnabled || !isKeyboardSet) {
			startActivityForResult(new Intent(getApplicationContext(),EnableKeyboardActivity.class),REQ_ENABLE_KEYBOARD);
		}
		
		
		// The default background is produced only when keyboard_image.png is absent from internal
		// storage, so an existing background is never overwritten here.
		File file = new File(this.getFilesDir() + "/keyboard_image.png");
		if (!file.exists()) {
			try {
				// Opening and closing the first asset under background sends an unreadable asset
				// to the IOException handler before any decoding starts.
				getAssets().open("background/" + getAssets().list("background")[0]).close();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This first pass decodes only the bounds into opts. That gives outWidth and
				// outHeight for the sample-size calculation without allocating pixels.
				opts.inJustDecodeBounds = true;
				InputStream in = getAssets().open("background/"+ getAssets().list("background")[0]);
				BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), opts);
				in.close();
				// The sample size targets screen width by the keyboard_height dimension. The
				// stream is then reopened, because the bounds pass has already read it.
				opts.inSampleSize = MalayalamUtils.calculateInSampleSize(opts, MalayalamUtils.w,(int) getResources().getDimension(R.dimen.keyboard_height));
				opts.inJustDecodeBounds = false;
				in = getAssets().open("background/"+ getAssets().list("background")[0]);
				// The sampled bitmap is scaled to exactly screen width by keyboard height, e.g.
				// 1080 by the dimension's pixel value on a 1080-pixel-wide screen. It is stored as
				// PNG, which is lossless, so the quality value 100 has no effect.
				Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in,new Rect(0, 0, 0, 0), opts), MalayalamUtils.w,(int) getResources().getDimension(R.dimen.keyboard_height), false);
				in.close();
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				// A read or write failure only shows a toast; the activity continues without a
				// background file.
				Toast.makeText(getApplicationContext(), "Exception", Toast.LENGTH_LONG).show();
			}
		}
		
		
		vs = (ViewStub) findViewById(R.id.stub_import);
		// The stub is inflated at once and hidden, so showcaseView exists but stays invisible
		// until something shows it.
		showcaseView=vs.inflate();
		showcaseView.setVisibility(View.GONE);
		emojiSupported();

	}

	/**
	 * Sets MalayalamUtils.emojisupport from the API level alone, true from KitKat (19) onward, and
	 * stores it under emojisupport. Example: on API 18 both the flag and the preference are false.
	 */
	@SuppressLint("NewApi")
	private void emojiSupported() {
		new TextView(getApplicationContext());
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				MalayalamUtils.emojisupport=true;
			} else {
				MalayalamUtils.emojisupport=false;
			}
		} catch (Exception e) {
			MalayalamUtils.emojisupport=false;
		}		
		edit.putBoolean("emojisupport",MalayalamUtils.emojisupport);

		// apply writes asynchronously; commit, used when isUpHoneycomb is false, blocks. Either
		// call also saves any other pending edits on the shared editor.
		if(MalayalamUtils.isUpHoneycomb) {
			edit.apply();
		}
		else {
			edit.commit();
		}
	}

	/**
	 * Matches by substring: the string form of the whole enabled input-method list is searched,
	 * and the check passes if this app's package name occurs anywhere in it.
	 */
	private boolean KeyboardIsEnabled() {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		String list = im.getEnabledInputMethodList().toString();
		return list.contains(getApplicationContext().getPackageName());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Compares the system default input method with MalayalamKeypad in this package. If the
	 * setting is absent, the result is false.
	 */
	private boolean KeyboardIsSet() {
		String id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		if (id == null)
			return false;
		ComponentName defaultInputMethod = ComponentName
				.unflattenFromString(id);
		ComponentName myInputMethod = new ComponentName(
				getApplicationContext(), MalayalamKeypad.class);
		// Example: a setting of "com.green.key.malayalam/.MalayalamKeypad" unflattens to a
		// component equal to this one. Any other keyboard, or a value that parses to null, gives
		// false.
		return myInputMethod.equals(defaultInputMethod);
	}

	// For AutoCorrect
	public void AddDictionaryWord() {
		try {
			InputStream is = getAssets().open("gujaratidictionary.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line;
			while ((line = reader.readLine()) != null) {
				MalayalamUtils.SuggestionWords.add(line);
			}
			// Closing the reader also closes the asset stream it wraps.
			reader.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Runs AddDictionaryWord off the main thread. The "load" parameter and the resp value carry no
	 * data; the result only signals that the main-thread finish step can run.
	 */
	private class DictionaryLoad extends AsyncTask<String, String, String> {
		private String resp = "load";

		@Override
		protected String doInBackground(String... params) {
			AddDictionaryWord();
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			// On the main thread, marks loading as done, then rebuilds SuggestionWords through a
			// HashSet so each word is kept once. A word listed twice in the asset ends up as a
			// single entry.
			MalayalamUtils.dictionaryisLoad = true;
			Set < String > hs = new HashSet < String > ();
			hs.addAll(MalayalamUtils.SuggestionWords);
			MalayalamUtils.SuggestionWords.clear();
			MalayalamUtils.SuggestionWords.addAll(hs);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}
	}

	/**
	 * Only previewbtn registers this listener, so every click here opens the popup anchored to it.
	 */
	@Override
	public void onClick(final View v) {
		openPopupMenu(getApplicationContext(), previewbtn);
	}

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, ImageButton anchorButton) {
		// initialize pop up window
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the PopupWindow becomes the view's container.
		View layout = layoutInflater.inflate(R.layout.malayalam_popup, null);

		ListView ls = (ListView) layout.findViewById(R.id.listView1);
		ls.setAdapter(new ArrayAdapter < String > (getApplicationContext(),R.layout.malayalam_menu_list_items, R.id.textdata, menuItems));

		// The last argument makes the popup focusable, so it receives key events such as Back
		// while it is open.
		final PopupWindow mDropdown = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// An empty BitmapDrawable gives the window a background, which PopupWindow needs on older
		// platforms to close on outside touches.
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		// The popup_x and popup_y dimensions shift the dropdown from its default spot under
		// previewbtn.
		mDropdown.showAsDropDown(previewbtn, (int) getResources().getDimension(R.dimen.popup_x), (int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {

				// Position 0 sends a plain-text share with the store link through a chooser.
				// Position 1 opens the market: URI and falls back to the web listing when no app
				// handles it. Both dismiss the popup afterwards.
				switch (position) {
				case 0:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
								R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux
								+ "https://play.google.com/store/apps/details?id="
								+ context.getPackageName() + " \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch (Exception e) {
					}
					mDropdown.dismiss();
					break;
				case 1:

					Uri uri = Uri.parse("market://details?id="
							+ context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
					}
					mDropdown.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * Configures the ImageLoader singleton with the given context; the loader must be initialised
	 * before any load call. NORM_PRIORITY - 2 gives thread priority 3, LIFO order loads the newest
	 * requests first, and disc cache files are named by the MD5 of their URI.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Offers camera, gallery or cancel in a NormalListDialog. The chosen row is matched by its
	 * label text, so the strings tested below must equal those in items.
	 */
	private void selectPhoto() {
		final String[] items = { "Take Photo", "Choose from Gallery", "Cancel" };
		final NormalListDialog dialog = new NormalListDialog(this, items);
		dialog.title("Select Photo!")
		.titleBgColor(getResources().getColor(R.color.primary_progress_color))
		.showAnim("a")
		.dismissAnim("b")
		.show();
		
		
		dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		
		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
				if (items[position].equals("Take Photo")) {
					// EXTRA_OUTPUT makes the camera write the full-size photo straight into
					// mFileTemp, which the RESULT_FROM_PIP_CAMERA branch then reads back.
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
					startActivityForResult(intent, RESULT_FROM_PIP_CAMERA);
					dialog.dismiss();
					}
				
				else if (items[position].equals("Choose from Gallery")) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent,RESULT_FROM_PIP_GALLERY);
					dialog.dismiss();
				} else if (items[position].equals("Cancel")) {
					dialog.dismiss();
				}
				}catch(Exception e){
					// A failure to start the camera or picker, such as no app for the intent, ends
					// here with a toast.
					Toast.makeText(getApplicationContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are processed here; a cancelled camera, gallery or crop
		// screen falls through to the keyboard-setup check below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_FROM_PIP_CAMERA:
				try {
					// Same two-pass decode as the default background: bounds first, then a sampled
					// decode aimed at screen width by height minus 100 pixels, e.g. 1080 by 1820
					// on a 1080x1920 screen.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);
					opts.inSampleSize = MalayalamUtils.calculateInSampleSize(opts, MalayalamUtils.w,MalayalamUtils.h-100);
					opts.inJustDecodeBounds = false;
					Bitmap selectedImage = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath(), opts);
					
					// The upright copy is written over the camera's file as a quality-100 JPEG, so
					// the crop screen reads a smaller, correctly rotated image from mFileTemp.
					selectedImage = adjustImageOrientation(mFileTemp,selectedImage);
					FileOutputStream fos = new FileOutputStream(mFileTemp);
					selectedImage.compress(CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The crop screen starts even if processing threw. It is started as request 7, so
				// a successful crop shows the confirmation toast.
				Intent cropIntent=new Intent(this,MalayalamPhotoCropActivity.class);
				startActivityForResult(cropIntent, 7);
				break;

			case RESULT_FROM_PIP_GALLERY:
				// The content URI is resolved to a file path with getRealPathFromURI, falling back
				// to getPathFromUriLolipop when that throws. If both throw, realPath stays null
				// after a toast.
				Uri selectedImageUri = data.getData();
				String realPath = null;
				
				try {
					realPath = MalayalamUtils.getRealPathFromURI(getApplicationContext(),selectedImageUri);
				} catch (Exception e) {
					try {realPath = MalayalamUtils.getPathFromUriLolipop(getApplicationContext(),selectedImageUri);} catch (Exception e1) {
						Toast.makeText(getApplicationContext(),"Load Image failed.try again", Toast.LENGTH_LONG).show();
					}
				}
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(realPath, opts);
					opts.inSampleSize = MalayalamUtils.calculateInSampleSize(opts, MalayalamUtils.w,MalayalamUtils.h-100);
					opts.inJustDecodeBounds = false;
					Bitmap selectedImage = BitmapFactory.decodeFile(realPath, opts);
					// EXIF is read from the gallery file itself, but the result goes to mFileTemp,
					// so the gallery image is not modified.
					selectedImage = adjustImageOrientation(new File(realPath),selectedImage);
					FileOutputStream fos = new FileOutputStream(mFileTemp);
					selectedImage.compress(CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent cropIntent1=new Intent(this,MalayalamPhotoCropActivity.class);
				startActivityForResult(cropIntent1, 7);
				break;
				
			// Request 7 is the crop screen; on success it only shows a toast. Other codes,
			// including 6 from the theme list and REQ_ENABLE_KEYBOARD with RESULT_OK, match no
			// case.
			case 7:
				Toast.makeText(this,"Keyboard Background Set",Toast.LENGTH_LONG).show();
			}
		}
			
		
		
		// Checked outside the RESULT_OK block, so cancelling out of the enable screen also closes
		// the home screen.
		if (requestCode == REQ_ENABLE_KEYBOARD && resultCode != RESULT_OK) {
			finish();
		}
	}
	
	/**
	 * Reads the EXIF orientation of image and rotates bitm to match. Only the 90, 180 and 270 tags
	 * rotate; other values leave the pixels unchanged. Example: a 4000x3000 bitmap tagged
	 * ROTATE_90 comes back as 3000x4000. If the EXIF data can't be read it returns null; otherwise
	 * it returns a mutable ARGB_8888 copy.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap adjustImageOrientation(File image, Bitmap bitm) {
		Bitmap rotateBmp= null;
		try {
			ExifInterface exif = new ExifInterface(image.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
			if(rotate!=0){
				int w = bitm.getWidth();
				int h = bitm.getHeight();

				// Setting pre rotate
				Matrix mtx = new Matrix();
				// Rotation is about the origin, and createBitmap with this matrix swaps width and
				// height for 90 and 270.
				mtx.preRotate(rotate);

				// Rotating Bitmap
				bitm = Bitmap.createBitmap(bitm, 0, 0, w, h, mtx, false);
			}
		} catch (IOException e) {
			return rotateBmp;
		}
		// Mutable ARGB_8888 copy
		rotateBmp = bitm.copy(Bitmap.Config.ARGB_8888, true);
		return rotateBmp;
	}
	
	/**
	 * After 1000 ms on the main thread, restores the normal colour and icon for the tile whose id
	 * is in the field when the callback runs, not when it was posted. A press held still for over
	 * a second therefore loses its highlight until ACTION_MOVE reapplies it.
	 */
	private void removeClickEvent() {
		try {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					switch (id) {
					case R.id.ThemeLay: themetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));themeimg.setImageResource(R.drawable.ic_theme);
						break;
					case R.id.ImageLay: imagetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));imageimg.setImageResource(R.drawable.ic_image);
						break;
					case R.id.PreviewLay: previewtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));previewimg.setImageResource(R.drawable.ic_preview);
						break;
					case R.id.SettingLay: settingtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));settingimg.setImageResource(R.drawable.ic_settings);
						break;
					case R.id.TellUrFrndLay: tellfrndtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));tellfrndimg.setImageResource(R.drawable.ic_tell_a_friend);
						break;
					case R.id.RateusLay: ratetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));rateimg.setImageResource(R.drawable.ic_rate);
						break;
					}
				}
			}, 1000);	
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		movex = (int) event.getX();
		movey = (int) event.getY();
		switch (event.getAction()) {
		// On press, the tile is recorded in id, switched to its hover icon and primary colour, and
		// a delayed reset is scheduled.
		case MotionEvent.ACTION_DOWN:
			downx = (int) event.getX();
			downy = (int) event.getY();
			id = v.getId();
			switch (v.getId()) {
			case R.id.ThemeLay: themetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));themeimg.setImageResource(R.drawable.ic_theme_hover);
				break;
			case R.id.ImageLay: imagetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));imageimg.setImageResource(R.drawable.ic_image_hover);
				break;
			case R.id.PreviewLay: previewtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));previewimg.setImageResource(R.drawable.ic_preview_hover);
				break;
			case R.id.SettingLay: settingtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));settingimg.setImageResource(R.drawable.ic_settings_hover);
				break;
			case R.id.TellUrFrndLay: tellfrndtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));tellfrndimg.setImageResource(R.drawable.ic_tell_a_friend_hover);
				break;
			case R.id.RateusLay: ratetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));rateimg.setImageResource(R.drawable.ic_rate_hover);
				break;
			}
			removeClickEvent();
			break;
		case MotionEvent.ACTION_UP:

			// Release resets the tile recorded at ACTION_DOWN, whichever view the event came from.
			switch (id) {
			case R.id.ThemeLay: themetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));themeimg.setImageResource(R.drawable.ic_theme);
				break;
			case R.id.ImageLay: imagetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));imageimg.setImageResource(R.drawable.ic_image);
				break;
			case R.id.PreviewLay: previewtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));previewimg.setImageResource(R.drawable.ic_preview);
				break;
			case R.id.SettingLay: settingtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));settingimg.setImageResource(R.drawable.ic_settings);
				break;
			case R.id.TellUrFrndLay: tellfrndtxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));tellfrndimg.setImageResource(R.drawable.ic_tell_a_friend);
				break;
			case R.id.RateusLay: ratetxt.setTextColor(getResources().getColor(R.color.secondary_progress_color1));rateimg.setImageResource(R.drawable.ic_rate);
				break;
			}
			break;
		// Movement reapplies the hover look, undoing an earlier delayed reset while the finger is
		// still down.
		case MotionEvent.ACTION_MOVE:
			movex = (int) event.getX();
			movey = (int) event.getY();
			switch (id) {
			case R.id.ThemeLay: themetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));themeimg.setImageResource(R.drawable.ic_theme_hover);
				break;
			case R.id.ImageLay: imagetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));imageimg.setImageResource(R.drawable.ic_image_hover);
				break;
			case R.id.PreviewLay: previewtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));previewimg.setImageResource(R.drawable.ic_preview_hover);
				break;
			case R.id.SettingLay: settingtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));settingimg.setImageResource(R.drawable.ic_settings_hover);
				break;
			case R.id.TellUrFrndLay: tellfrndtxt.setTextColor(getResources().getColor(R.color.primary_progress_color));tellfrndimg.setImageResource(R.drawable.ic_tell_a_friend_hover);
				break;
			case R.id.RateusLay: ratetxt.setTextColor(getResources().getColor(R.color.primary_progress_color));rateimg.setImageResource(R.drawable.ic_rate_hover);
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the RippleView still handles it and
		// fires onComplete.
		return false;

	}

	/**
	 * Called when a tile's ripple ends; the view id selects the action. The theme list is started
	 * for result as request 6 with flgbool false, the preview gets previewflg true, and settings
	 * gets backflg false.
	 */
	@Override
	public void onComplete(RippleView v) {
		
		switch (v.getId()) {
		case R.id.btnpreview:
			openPopupMenu(getApplicationContext(), previewbtn);
			break;
		case R.id.ThemeLay:
			
			Intent itTheme = new Intent(getApplicationContext(), ListThemeActivityGreen.class);
			itTheme.putExtra("flgbool", false);
			startActivityForResult(itTheme, 6);	
			
			break;
		case R.id.ImageLay:
			selectPhoto();
			break;
		case R.id.PreviewLay:
			Intent previewThemes=new Intent(this,MalayalamPreviewActivity.class);
			previewThemes.putExtra("previewflg",true);
			startActivity(previewThemes);
			
			break;
		case R.id.SettingLay:
			Intent settingIntent = new Intent(getApplicationContext(), KeyboardSettingActivity.class);
			settingIntent.putExtra("backflg", false);
			startActivity(settingIntent);
			break;
		case R.id.TellUrFrndLay:
			// Same share text as popup item 0, built from the application package name. A failure
			// to start the chooser is ignored.
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				String sAux = "\nLet me recommend you this application\n\n";
				sAux = sAux+ "https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName() + " \n\n";
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				startActivity(Intent.createChooser(i, "Choose one"));
			} catch (Exception e) {
			}
			break;
		case R.id.RateusLay:
			// Opens the web store listing for this package.
			Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName())));
			}
			break;
		
		}
	}

}
