/*
 * Places the keypad's input view below an EditText in a real activity window so that both are laid
 * out, binds the service to the field's connection, and types by touching the centres of keys
 * found by their first code. setUp resets the language, shift, suggestion, popup and theme-colour
 * statics of MalayalamUtils and MalayalamKeypad, because they survive from earlier tests. After
 * each touch the main looper is idled so that handlers due now run before the next check. The
 * tests cover Malayalam letters and delete, English one-shot and locked shift, the symbols page,
 * the emoji grid, dictionary suggestions and long press.
 */
package com.green.key.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The keyboard bound to a field in a window, typed on with touches as a user types. */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
	MalayalamKeypad keypad;
	MalayalamKeyboardView kv;
	View input;
	EditText field;

	@Before
	public void setUp() {
		MalayalamUtils.CurrentLang = 0;
		MalayalamUtils.flg_lang_change = 0;
		MalayalamKeypad.caps = false;
		MalayalamKeypad.capsonoffflg = true;
		MalayalamUtils.showsugg = true;
		// As in a process where the home screen never ran.
		MalayalamUtils.dictionaryisLoad = false;
		MalayalamUtils.SuggestionWords.clear();
		MalayalamUtils.popup = null;
		MalayalamUtils.deleteFlg = false;
		MalayalamUtils.selectThemeNo = 0;
		// Restores the default colour arrays, which MalayalamUtilsTest replaces through
		// setStaticVariable.
		MalayalamUtils.tmpthemeTextColor = MalayalamUtils.themeTextColor;
		MalayalamUtils.tmppreviewTextColor = MalayalamUtils.previewTextColor;

		keypad = Robolectric.setupService(MalayalamKeypad.class);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		field = new EditText(activity);
		// Added to the window, this view gets a real size; touchKey draws into a bitmap of that
		// size, and createBitmap throws on a width of zero.
		input = keypad.onCreateInputView();
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		screen.addView(field);
		screen.addView(input);
		activity.setContentView(screen);
		EditorInfo editorInfo = new EditorInfo();
		ReflectionHelpers.callInstanceMethod(InputMethodService.class, keypad, "doStartInput",
				ClassParameter.from(InputConnection.class, field.onCreateInputConnection(editorInfo)),
				ClassParameter.from(EditorInfo.class, editorInfo),
				ClassParameter.from(boolean.class, false));
		keypad.onStartInputView(editorInfo, false);
		kv = (MalayalamKeyboardView) input.findViewById(R.id.keypad_keyboard);
		// Runs the tasks posted while input was starting.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Linear search on each key's first code; if no key has the code, an AssertionError naming it
	 * fails the test.
	 */
	private Keyboard.Key key(int code) {
		for (Keyboard.Key k : kv.getKeyboard().getKeys()) {
			if (k.codes[0] == code) {
				return k;
			}
		}
		throw new AssertionError("no key " + code);
	}

	private void touch(View v, int action, float x, float y) {
		// The down time and the event time are both now, with no meta state.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Runs only tasks that are due now; a long press needs the clock moved on, as the
		// long-press test does.
		ShadowLooper.idleMainLooper();
	}

	/** Touches the key with this code at its centre, drawing first as the screen would. */
	private void touchKey(int code, int action) {
		Keyboard.Key k = key(code);
		// The view finds its keys for previews and long press only once it has drawn.
		kv.draw(new Canvas(Bitmap.createBitmap(kv.getWidth(), kv.getHeight(), Bitmap.Config.ARGB_8888)));
		// Integer halves, so a key at x 0 that is 75 wide is touched at x 37.
		touch(kv, action, k.x + k.width / 2, k.y + k.height / 2);
	}

	private void tap(int... codes) {
		for (int code : codes) {
			touchKey(code, MotionEvent.ACTION_DOWN);
			touchKey(code, MotionEvent.ACTION_UP);
		}
	}

	private String text() {
		return field.getText().toString();
	}

	@Test
	public void malayalamLettersAndDelete() {
		// ക, the virama and ക combine into ക്ക.
		tap(3349, 3405, 3349);
		assertEquals("ക്ക", text());
		// -5 removes only the last character.
		tap(-5);
		assertEquals("ക്", text());
	}

	@Test
	public void languageKeyThenEnglishWithOneShotAndLockedShift() {
		// -2830 switches CurrentLang from 0 to 1, where the keys type English.
		tap(-2830);
		assertEquals(1, MalayalamUtils.CurrentLang);
		// One tap of -1 capitalises only the next letter: "A", then "b".
		tap(-1, 97, 98);
		assertEquals("Ab", text());
		// Two taps of -1 lock shift, so both C and D are capitals and shift stays on; a third tap
		// turns it off, so e is small.
		tap(-1, -1, 99, 100);
		assertTrue(kv.isShifted());
		tap(-1, 101);
		assertEquals("AbCDe", text());
		assertFalse(kv.isShifted());
	}

	@Test
	public void symbols() {
		// -6003 shows the symbols page, where 49 types "1" and 63 types "?"; tapping it again
		// brings the letters back.
		tap(-6003, 49, 63);
		assertEquals("1?", text());
		tap(-6003, 3349);
		assertEquals("1?ക", text());

		// On to another field, the letters come back and the view is asked to redraw them.
		tap(-6003);
		// Cleared first so that only a redraw caused by the restart below counts.
		shadowOf(kv).clearWasInvalidated();
		keypad.onStartInputView(new EditorInfo(), true);
		// A first key of 3349 shows the letters page is back after restarting input for a new
		// field.
		assertEquals(3349, kv.getKeyboard().getKeys().get(0).codes[0]);
		assertTrue(shadowOf(kv).wasInvalidated());
	}

	@Test
	public void emojiFromSecondPage() {
		// -978903 opens the emoji panel and hides the keyboard view.
		tap(-978903);
		assertEquals(View.GONE, kv.getVisibility());
		input.findViewById(R.id.keypad_nature).performClick();
		ShadowLooper.idleMainLooper();
		// The third cell of the nature page must show entry 2 of the nature array.
		View cell = ((GridView) input.findViewById(R.id.keypad_emoji_grid)).getChildAt(2);
		TextView emoji = (TextView) cell.findViewById(R.id.imageView1);
		assertEquals(View.VISIBLE, emoji.getVisibility());
		assertEquals(keypad.getResources().getStringArray(R.array.keypad_emoji_nature)[2], emoji.getText().toString());
		touch(cell, MotionEvent.ACTION_DOWN, 5, 5);
		touch(cell, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(keypad.getResources().getStringArray(R.array.keypad_emoji_nature)[2], text());
	}

	@Test
	public void dictionaryLoadedByTheKeyboardSuggestsThreeEmptiesForNoMatchAndIsTaken() {
		GridView strip = (GridView) input.findViewById(R.id.keypad_strip);
		// With മല typed, the strip holds three entries; adding ഖ gives a word with no match, and
		// the count drops to 0.
		tap(3374, 3378);
		assertEquals(3, strip.getAdapter().getCount());
		tap(3350);
		assertEquals(0, strip.getAdapter().getCount());
		// Deleting back to മല brings the suggestions back, with മലയാളം first.
		tap(-5);
		TextView first = (TextView) strip.getChildAt(0).findViewById(R.id.hint_item);
		assertEquals("മലയാളം", first.getText().toString());
		// Picking the suggestion replaces the typed prefix with the whole word and a space.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		assertEquals("മലയാളം ", text());
	}

	@Test
	public void longPressCommitsInEnglishNotForMalayalamOutsideComparecode() {
		// Held for a second and released, a Malayalam key commits nothing.
		touchKey(3349, MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touchKey(3349, MotionEvent.ACTION_UP);
		assertEquals("", text());
		tap(-2830);
		// In English the held key commits "a" during the hold, and releasing it adds nothing more.
		touchKey(97, MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("a", text());
		touchKey(97, MotionEvent.ACTION_UP);
		assertEquals("a", text());
	}
}
