/*
 * The keyboard service. Types Malayalam (two letter pages) and English through
 * MalayalamKeyboardView, with a numbers and symbols page, five emoji pages and a suggestion strip
 * fed from MalayalamUtils.SuggestionWords, on the background image the app stores.
 */
package com.green.key.malayalam;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;

import com.green.key.malayalam.adapter.MalayalamEmojiAdapter;
import com.green.key.malayalam.adapter.MalayalamHintAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class MalayalamKeypad extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener
{
	/**
	 * This service; the keyboard view and the adapters cast it to call back.
	 */
	public static InputMethodService ims;
	/**
	 * caps: shift is on. capsonoffflg: false while a one-shot shift waits for the next letter.
	 * newcapital: the English editor asks for a capital at the cursor.
	 */
	public static boolean caps = false, newcapital = false, capsonoffflg = true;

	View mainView;
	MalayalamKeyboardView kv;
	GridView strip, emojiGrid;
	View emojiPanel;
	Keyboard malayalamKeyboard, malayalamKeyboard2, englishKeyboard, symbolsKeyboard;
	/**
	 * Emoji pages 0 to 4: faces, nature, food, travel, symbols.
	 */
	String[][] emojiPages;

	@Override
	public void onCreate()
	{
		super.onCreate();
		ims = this;
		MalayalamUtils.setStaticVariable(this);
		// The system may start the keyboard in a process where the home screen never loaded it.
		if (!MalayalamUtils.dictionaryisLoad)
		{
			loadDictionary();
		}
		emojiPages = new String[][] {
				getResources().getStringArray(R.array.keypad_emoji_faces),
				getResources().getStringArray(R.array.keypad_emoji_nature),
				getResources().getStringArray(R.array.keypad_emoji_food),
				getResources().getStringArray(R.array.keypad_emoji_travel),
				getResources().getStringArray(R.array.keypad_emoji_symbols) };
	}

	/**
	 * Reads the dictionary into MalayalamUtils.SuggestionWords once, in the file's order.
	 */
	private void loadDictionary()
	{
		Set<String> words = new LinkedHashSet<String>();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("gujaratidictionary.txt")));
			String line;
			while ((line = reader.readLine()) != null)
			{
				words.add(line);
			}
			reader.close();
		}
		catch (IOException e)
		{
			return;
		}
		MalayalamUtils.SuggestionWords.clear();
		MalayalamUtils.SuggestionWords.addAll(words);
		MalayalamUtils.dictionaryisLoad = true;
	}

	@Override
	public View onCreateInputView()
	{
		mainView = getLayoutInflater().inflate(R.layout.keypad_main, null);
		MalayalamUtils.commonView = mainView;
		kv = (MalayalamKeyboardView) mainView.findViewById(R.id.keypad_keyboard);
		strip = (GridView) mainView.findViewById(R.id.keypad_strip);
		emojiPanel = mainView.findViewById(R.id.keypad_emoji_panel);
		emojiGrid = (GridView) mainView.findViewById(R.id.keypad_emoji_grid);

		malayalamKeyboard = new Keyboard(this, R.xml.keypad_malayalam);
		malayalamKeyboard2 = new Keyboard(this, R.xml.keypad_malayalam2);
		englishKeyboard = new Keyboard(this, R.xml.keypad_english);
		symbolsKeyboard = new Keyboard(this, R.xml.keypad_symbols);
		kv.setOnKeyboardActionListener(this);
		showLetters();

		// A suggestion replaces the word now before the cursor, then a space follows it.
		strip.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				InputConnection ic = getCurrentInputConnection();
				if (ic == null)
				{
					return;
				}
				ic.deleteSurroundingText(currentWord(ic).length(), 0);
				ic.commitText(parent.getItemAtPosition(position) + " ", 1);
				emptyStrip();
			}
		});

		int[] pageButtons = { R.id.keypad_faces, R.id.keypad_nature,
				R.id.keypad_food, R.id.keypad_travel, R.id.keypad_symbols };
		for (int i = 0; i < pageButtons.length; i++)
		{
			final int page = i;
			mainView.findViewById(pageButtons[i]).setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							showEmojiPage(page);
						}
					});
		}
		mainView.findViewById(R.id.keypad_abc).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						emojiPanel.setVisibility(View.GONE);
						kv.setVisibility(View.VISIBLE);
					}
				});
		return mainView;
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting)
	{
		super.onStartInputView(info, restarting);
		// A theme, photo or setting chosen in the app shows on the next keyboard open.
		MalayalamUtils.setStaticVariable(this);
		emojiPanel.setVisibility(View.GONE);
		kv.setVisibility(View.VISIBLE);
		showLetters();

		File file = new File(getFilesDir() + "/keyboard_image.png");
		File landFile = new File(getFilesDir() + "/keyboard_image_land.png");
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& landFile.exists())
		{
			file = landFile;
		}
		if (file.exists())
		{
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bmp != null)
			{
				mainView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
			}
		}

		// The view's invalidate rebuilds its paint for the theme and font.
		kv.invalidate();
		emptyStrip();
		setNewCapital();
	}

	/**
	 * Shows the letters of the language in use: Malayalam page 1, or English with the shift state.
	 */
	private void showLetters()
	{
		if (MalayalamUtils.CurrentLang == 0)
		{
			kv.setKeyboard(malayalamKeyboard);
		}
		else
		{
			kv.setKeyboard(englishKeyboard);
			kv.setShifted(caps);
		}
	}

	/**
	 * In English, whether the editor wants a capital at the cursor; always false in Malayalam.
	 */
	private void setNewCapital()
	{
		newcapital = false;
		InputConnection ic = getCurrentInputConnection();
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		if (MalayalamUtils.CurrentLang == 1 && ic != null && editorInfo != null)
		{
			newcapital = ic.getCursorCapsMode(editorInfo.inputType) != 0;
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes)
	{
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
		{
			return;
		}

		switch (primaryCode)
		{
		case Keyboard.KEYCODE_DELETE:
			CharSequence selected = ic.getSelectedText(0);
			if (selected != null && selected.length() > 0)
			{
				ic.commitText("", 1);
			}
			else
			{
				// An emoji is two chars; both halves go together.
				CharSequence before = ic.getTextBeforeCursor(2, 0);
				if (before != null && before.length() == 2
						&& Character.isSurrogatePair(before.charAt(0), before.charAt(1)))
				{
					ic.deleteSurroundingText(2, 0);
				}
				else
				{
					ic.deleteSurroundingText(1, 0);
				}
			}
			if (MalayalamUtils.showsugg)
			{
				showhintnewkeyboard(primaryCode, ic);
			}
			break;

		case Keyboard.KEYCODE_DONE:
			EditorInfo editorInfo = getCurrentInputEditorInfo();
			int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
			if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
					&& action != EditorInfo.IME_ACTION_NONE
					&& action != EditorInfo.IME_ACTION_UNSPECIFIED)
			{
				ic.performEditorAction(action);
			}
			else
			{
				ic.commitText("\n", 1);
			}
			break;

		case 32:
			ic.commitText(" ", 1);
			if (MalayalamUtils.showsugg)
			{
				showhintnewkeyboard(primaryCode, ic);
			}
			break;

		case Keyboard.KEYCODE_SHIFT:
			if (MalayalamUtils.CurrentLang == 0)
			{
				kv.setKeyboard(kv.getKeyboard() == malayalamKeyboard ? malayalamKeyboard2
						: malayalamKeyboard);
			}
			else
			{
				// off -> one-shot -> locked -> off
				if (!caps)
				{
					caps = true;
					capsonoffflg = false;
				}
				else if (!capsonoffflg)
				{
					capsonoffflg = true;
				}
				else
				{
					caps = false;
				}
				kv.setShifted(caps);
			}
			break;

		case -2830:
			MalayalamUtils.CurrentLang = MalayalamUtils.CurrentLang == 0 ? 1 : 0;
			MalayalamUtils.flg_lang_change = MalayalamUtils.CurrentLang;
			showLetters();
			kv.invalidate();
			break;

		case -6003:
			if (kv.getKeyboard() == symbolsKeyboard)
			{
				showLetters();
			}
			else
			{
				// The way back names the letters it returns to.
				for (Keyboard.Key key : symbolsKeyboard.getKeys())
				{
					if (key.codes[0] == -6003)
					{
						key.label = MalayalamUtils.CurrentLang == 0 ? "അ" : "ABC";
					}
				}
				kv.setKeyboard(symbolsKeyboard);
			}
			break;

		case -978903:
			kv.setVisibility(View.GONE);
			emojiPanel.setVisibility(View.VISIBLE);
			showEmojiPage(0);
			break;

		default:
			int code = primaryCode;
			if (MalayalamUtils.CurrentLang == 1 && (caps || newcapital))
			{
				code = Character.toUpperCase(code);
			}
			ic.commitText((char) code + "", 1);
			// A one-shot shift is released by the letter, as the view's long press does.
			if (!capsonoffflg)
			{
				caps = false;
				capsonoffflg = true;
				kv.setShifted(false);
			}
			if (MalayalamUtils.showsugg)
			{
				showhintnewkeyboard(primaryCode, ic);
			}
			break;
		}
		setNewCapital();
	}

	/**
	 * The word before the cursor, back to the last space or line break.
	 */
	private String currentWord(InputConnection ic)
	{
		CharSequence before = ic.getTextBeforeCursor(50, 0);
		if (before == null)
		{
			return "";
		}
		String text = before.toString();
		return text.substring(Math.max(text.lastIndexOf(' '), text.lastIndexOf('\n')) + 1);
	}

	/**
	 * Fills the strip with up to three dictionary words that start with the word before the
	 * cursor; no word or no match empties it.
	 */
	public void showhintnewkeyboard(int primaryCode, InputConnection ic)
	{
		String word = currentWord(ic);
		ArrayList<String> words = new ArrayList<String>();
		if (word.length() > 0)
		{
			for (String s : MalayalamUtils.SuggestionWords)
			{
				if (s.startsWith(word))
				{
					words.add(s);
					if (words.size() == 3)
					{
						break;
					}
				}
			}
		}
		showHints(words);
	}

	private void emptyStrip()
	{
		showHints(new ArrayList<String>());
	}

	private void showHints(ArrayList<String> words)
	{
		strip.setAdapter(new MalayalamHintAdapter(this, words,
				MalayalamUtils.selectThemeNo, getResources().getDisplayMetrics().widthPixels));
	}

	private void showEmojiPage(int page)
	{
		emojiGrid.setAdapter(new MalayalamEmojiAdapter(this, new ArrayList<String>(
				Arrays.asList(emojiPages[page])), page, emojiPages[page]));
	}

	private void commitEmoji(int page, int position)
	{
		InputConnection ic = getCurrentInputConnection();
		if (ic != null)
		{
			ic.commitText(emojiPages[page][position], 1);
		}
	}

	public void clickevent(int position)
	{
		commitEmoji(0, position);
	}

	public void clickeventfl(int position)
	{
		commitEmoji(1, position);
	}

	public void clickeventfg(int position)
	{
		commitEmoji(2, position);
	}

	public void clickeventcar(int position)
	{
		commitEmoji(3, position);
	}

	public void clickeventsymbol(int position)
	{
		commitEmoji(4, position);
	}

	@Override
	public void onPress(int primaryCode)
	{
		// Shows the key's preview and gives the view the connection long press writes through.
		kv.onPressKey(primaryCode, getCurrentInputConnection(), true);
	}

	@Override
	public void onRelease(int primaryCode)
	{
		kv.dismissPreviewPopup();
	}

	@Override
	public void onText(CharSequence text)
	{
	}

	@Override
	public void swipeLeft()
	{
	}

	@Override
	public void swipeRight()
	{
	}

	@Override
	public void swipeDown()
	{
	}

	@Override
	public void swipeUp()
	{
	}
}
