/*
 * Opens ListThemeActivityGreen, waits for its grid adapter, picks a cell and checks the background
 * files written to the files directory, THEME_PREFS and the result the list returns. Bundled
 * themes come from the albums assets and their backgrounds from the background assets, matched by
 * index. setUp clears the static photo flags, sets w and h to the display size, empties
 * THEME_PREFS and deletes both background files. tearDown removes the red folder theme under
 * SDPATH. One test holds back the list's AsyncTask loads to show that reopening does not list a
 * theme twice.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import com.green.key.malayalam.adapter.MalayalamHintAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Home -> Theme: the grid of themes, a pick, the photo question and the keyboard background. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {
	Application app;
	SharedPreferences themePrefs;
	File portrait, land, red;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A static on the home screen, called here because the home screen is never started.
		MalayalamStartingActivity.initImageLoader(app);
		MalayalamUtils.savephoto = false;
		MalayalamUtils.isPhotoSet = false;
		MalayalamUtils.isLandScapePhotoSet = false;
		MalayalamUtils.selectThemeNo = 0;
		// The written backgrounds are checked against these: the portrait file is w wide and the
		// landscape file h wide.
		MalayalamUtils.w = app.getResources().getDisplayMetrics().widthPixels;
		MalayalamUtils.h = app.getResources().getDisplayMetrics().heightPixels;
		themePrefs = app.getSharedPreferences("THEME_PREFS", Context.MODE_PRIVATE);
		themePrefs.edit().clear().commit();
		portrait = new File(app.getFilesDir(), "keyboard_image.png");
		land = new File(app.getFilesDir(), "keyboard_image_land.png");
		portrait.delete();
		land.delete();
		// A theme folder under SDPATH; only the listing test creates it.
		red = new File(MalayalamUtils.SDPATH, "red");
	}

	@After
	public void tearDown() {
		new File(red, "red.png").delete();
		red.delete();
	}

	/** Opens the theme list and waits until its grid has the adapter. */
	private ListThemeActivityGreen open() throws Exception {
		ListThemeActivityGreen list = Robolectric.buildActivity(ListThemeActivityGreen.class).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// Polls up to 500 times at 10 ms, about five seconds. The real thread sleeps so the
		// background load can finish, and the looper is idled so its result is applied on the main
		// thread.
		for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(grid.isEnabled());
		return list;
	}

	private void pick(Activity list, int position) {
		((GridView) list.findViewById(R.id.gridView1)).performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** The picture at (0,0) of file is that of bundled background number position. */
	private void assertBackground(int position, File file, int width) throws Exception {
		Bitmap written = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width, written.getWidth());
		// The theme at position n uses the nth name of the background assets, for example position
		// 4 the fifth.
		String name = app.getAssets().list("background")[position];
		Bitmap source = BitmapFactory.decodeStream(app.getAssets().open("background/" + name));
		// Only pixel (0,0) is compared, since the written picture is scaled.
		assertEquals(source.getPixel(0, 0), written.getPixel(0, 0));
	}

	private void assertReturned(Activity list, int position) {
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// -1 means the result carries no selected extra.
		assertEquals(position, shadowOf(list).getResultIntent().getIntExtra("selected", -1));
	}

	private void answer(int button) {
		// The latest alert, such as the photo question asked when the user's own photo is set.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listShowsBundledThemesThenFolderThemes() throws Exception {
		// A 4 by 4 PNG in the red folder makes exactly one folder theme.
		red.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(red, "red.png"));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ListAdapter adapter = ((GridView) open().findViewById(R.id.gridView1)).getAdapter();
		String[] albums = app.getAssets().list("albums");
		assertEquals(7, albums.length);
		// 7 bundled themes plus the one folder theme.
		assertEquals(8, adapter.getCount());
		for (int i = 0; i < 7; i++) {
			OfflineKeypadThemeModelGreen item = (OfflineKeypadThemeModelGreen) adapter.getItem(i);
			assertEquals("file:///android_asset/albums/" + albums[i], item.getPath());
			assertTrue(item.isAsset());
		}
		OfflineKeypadThemeModelGreen folder = (OfflineKeypadThemeModelGreen) adapter.getItem(7);
		assertEquals(new File(red, "red.png").getAbsolutePath(), folder.getPath());
		assertFalse(folder.isAsset());

		// A folder theme has no bundled background or colours: the pick still returns, and the
		// keyboard still opens and shows a suggestion.
		Activity list = open();
		pick(list, 7);
		assertReturned(list, 7);
		MalayalamKeypad keypad = Robolectric.setupService(MalayalamKeypad.class);
		keypad.onCreateInputView();
		// Building a suggestion cell with the selected theme number must not throw, even though
		// the folder theme has no colour entry.
		new MalayalamHintAdapter(keypad, new ArrayList<String>(Arrays.asList("മലയാളം")), MalayalamUtils.selectThemeNo, 300).getView(0, null, null);
	}

	@Test
	public void leftAndReopenedWhileLoadingListsEachThemeOnce() throws Exception {
		final List<Runnable> loads = new ArrayList<Runnable>();
		// Every AsyncTask is captured instead of run, so the load from the first start and the
		// load from the restart both finish only after both starts.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable load) {
				loads.add(load);
			}
		});
		ActivityController<ListThemeActivityGreen> list = Robolectric.buildActivity(ListThemeActivityGreen.class).setup();
		list.pause().stop().restart().start().resume();
		for (Runnable load : loads) {
			load.run();
		}
		ShadowLooper.idleMainLooper();
		// Two loads ran, yet the grid has 7 items, not 14.
		assertEquals(2, loads.size());
		assertEquals(7, ((GridView) list.get().findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void pickWritesBackgroundReturnsItAndIsMarkedOnReopen() throws Exception {
		Activity list = open();
		pick(list, 4);
		assertBackground(4, portrait, MalayalamUtils.w);
		assertEquals(4, themePrefs.getInt("theme_no", -1));
		assertReturned(list, 4);

		// A newly started keyboard draws its labels in that theme's colour.
		MalayalamUtils.selectThemeNo = 0;
		Robolectric.setupService(MalayalamKeypad.class);
		assertEquals(Color.parseColor(MalayalamUtils.themeTextColor[4]), new MalayalamKeyboardView(app).newpaint.getColor());

		// Laid out as the system does, the grid has the room below the header and shows its cells.
		GridView grid = (GridView) open().findViewById(R.id.gridView1);
		ShadowLooper.idleMainLooper();
		// More than four cells laid out, so the cell at position 4 is among them.
		assertTrue(grid.getChildCount() > 4);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View mark = grid.getChildAt(i).findViewById(R.id.themeSelected);
			// Only the picked cell shows the selected mark.
			assertEquals("position " + i, i == 4 ? View.VISIBLE : View.GONE, mark.getVisibility());
		}
	}

	@Test
	public void ownPhotoIsKeptOnNoAndReplacedOnYes() throws Exception {
		// Three bytes stand for the user's own photo, and savephoto true makes the list ask before
		// replacing it.
		Files.write(portrait.toPath(), new byte[] { 1, 2, 3 });
		MalayalamUtils.savephoto = true;
		Activity list = open();
		pick(list, 2);
		// No keeps the photo and savephoto, yet the pick still returns position 2.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(portrait.toPath()));
		assertTrue(themePrefs.getBoolean("savephoto", false));
		assertReturned(list, 2);

		list = open();
		pick(list, 2);
		// Yes overwrites the photo with background 2 and clears savephoto in the preferences and
		// the static.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertBackground(2, portrait, MalayalamUtils.w);
		assertFalse(themePrefs.getBoolean("savephoto", true));
		assertFalse(MalayalamUtils.savephoto);
		assertReturned(list, 2);
	}

	@Test
	public void photoPopupYesWritesBothOrientations() throws Exception {
		ListThemeActivityGreen list = open();
		OfflineThemeFragmentGreen fragment = (OfflineThemeFragmentGreen) list.getSupportFragmentManager().findFragmentById(R.id.themeContainer);
		// Called directly on the fragment in themeContainer; Yes writes background 5 in both
		// orientations and stores 5 as tmpPos.
		fragment.photo_popup(5);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertBackground(5, portrait, MalayalamUtils.w);
		assertBackground(5, land, MalayalamUtils.h);
		assertEquals(5, themePrefs.getInt("tmpPos", -1));
	}
}
