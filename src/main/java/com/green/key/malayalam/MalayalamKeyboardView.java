/*
 * Draws a themed Malayalam or English on-screen keyboard and its own key previews, in place of the
 * built-in KeyboardView preview. onDraw refreshes the key list and paints each character label
 * over the default key drawing with a Paint that init builds from the MalayalamUtils font and
 * theme settings. onPressKey stores the InputConnection and shows a one-key preview through
 * function_popup and showKey. onLongPress and the popup buttons commit text through that stored
 * connection. All popups share the single static MalayalamUtils.popup, which dismissPreviewPopup
 * always dismisses and clears before a new one is built.
 */
package com.green.key.malayalam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MalayalamKeyboardView extends KeyboardView
{
	Context context;
	/**
	 * Filled in every onDraw; onPressKey and onLongPress search this list, so a draw must have
	 * happened before a key is pressed.
	 */
	List<Keyboard.Key> keys = null;
	List<Keyboard.Key> totalkey = null;
	boolean chkflg;
	/**
	 * Last touch position in view pixels, recorded by onTouchEvent.
	 */
	int x = 0, y = 0;
	Typeface fontstyle = null;
	Paint newpaint = new Paint();
	/**
	 * Character codes, as decimal strings, that onLongPress commits directly even when
	 * flg_lang_change is 0.
	 */
	String[] charcodeschk = { "32", "33", "34", "35", "36", "37", "38",
            "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49",
            "50", "51", "52", "53", "54", "55", "56", "57", "58", "59", "63",
            "64", "126", "177", "215", "247", "8226", "176", "96", "180",
            "123", "125", "163", "169", "8364", "94", "174", "165", "91", "93",
            "95", "161", "60", "62", "162", "124", "92", "191", "8230",
            "2309", "2310", "2311", "2312", "2313", "2314", "2315", "2316",
            "2317", "2318", "2319", "2320", "2321", "2322", "2323", "2324",
            "2305", "2306", "2307", "2364", "2373", "2377", "2381", "2384",
            "2400", "2401", "2406", "2407", "2408", "2409", "2410", "2411",
            "2412", "2413", "2414", "2415" };
    /**
     * List form of charcodeschk so onLongPress can test a code with contains("" + code).
     */
    ArrayList<String> comparecode = new ArrayList<String>(Arrays.asList(charcodeschk));
	/**
	 * Connection supplied by the most recent onPressKey; onLongPress and the long-press popup
	 * buttons write through it, so onPressKey must run first.
	 */
	InputConnection tmpic;
	int[] previewLayout = { R.drawable.preview_bg, R.drawable.preview_bg1,
            R.drawable.preview_bg2, R.drawable.preview_bg3,
            R.drawable.preview_bg4, R.drawable.preview_bg5,
            R.drawable.preview_bg6 };
	/**
	 * One preview layout per theme, indexed by MalayalamUtils.selectThemeNo, so that index must
	 * stay within 0 to 6.
	 */
	int[] previewLayout1 = { R.layout.keypad_prev, R.layout.keypad_prev1,
            R.layout.keypad_prev2, R.layout.keypad_prev3, R.layout.keypad_prev4,
            R.layout.keypad_prev5, R.layout.keypad_prev6 };
	int[] keyboardkeybg = { R.drawable.key_bg_xml, R.drawable.key_bg_xml1,
            R.drawable.key_bg_xml2, R.drawable.key_bg_xml3,
            R.drawable.key_bg_xml4, R.drawable.key_bg_xml5,
            R.drawable.key_bg_xml6 };
	/**
	 * Window offset of this view, computed on the first showKey and reused for every later
	 * preview.
	 */
	int[] mOffsetInWindow = null;
	int mPopupPreviewOffsetX;
    int mPopupPreviewOffsetY;
    int mWindowY;
    int mPreviewOffset = 0;

	public MalayalamKeyboardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Turns off KeyboardView's own key preview because this class shows its own through
		// onPressKey.
		setPreviewEnabled(false);
		init();
	}

	public MalayalamKeyboardView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setPreviewEnabled(false);
		init();
	}

	public MalayalamKeyboardView(Context context)
	{
		super(context, null);
		this.context = context;
		setPreviewEnabled(false);
		init();
	}

	/**
	 * Rebuilds the label Paint from the current language, font file and theme, so a language or
	 * theme change shows on the next draw after this runs.
	 */
	public void init()
	{
		// Language 0 loads the custom font from the assets folder; fontstyle is reused for preview
		// text and popup buttons, so it stays null when another language is active.
		if (MalayalamUtils.CurrentLang == 0)
		{
			fontstyle = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/" + MalayalamUtils.fontfilename);
			newpaint.setTypeface(fontstyle);
		}
		else
		{
			newpaint.setTypeface(Typeface.DEFAULT);
		}
		newpaint.setTextAlign(Paint.Align.CENTER);
		// A folder theme has no colour of its own, and Color.parseColor throws
		// IllegalArgumentException if the theme color string is malformed; the paint then keeps
		// its colour.
		try
		{
			newpaint.setColor(Color.parseColor(MalayalamUtils.tmpthemeTextColor[MalayalamUtils.selectThemeNo]));
		}
		catch (Exception e)
		{
		}
		newpaint.setStrokeWidth(0.3f);
		newpaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}


	/**
	 * Reapplies init so paint settings follow the current theme, then asks for the redraw; any
	 * exception from font loading is discarded.
	 */
	public void invalidate()
	{
		try
		{
			init();
		}
		catch (Exception e)
		{
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
    @Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Fetches the key list again on every draw so that after a keyboard switch, the lookups in
		// onPressKey and onLongPress use the current layout.
		keys = getKeyboard().getKeys();
		totalkey = getKeyboard().getKeys();
		for (Keyboard.Key key : keys)
		{
			if (key.label == null)
			{
				continue;
			}

			// Only the delete key auto-repeats; the done, delete, shift, space (32) and -978903 keys
			// keep their default drawing and get no extra label.
			switch (key.codes[0])
			{
			case Keyboard.KEYCODE_DONE:
				key.repeatable = false;
				continue;
				
			case Keyboard.KEYCODE_DELETE:
				key.repeatable = true;
				continue;
			case Keyboard.KEYCODE_SHIFT:
			case 32:
				key.repeatable = false;
				continue;
			
			case -978903:
				key.repeatable = false;
				continue;
				
			default:
				key.repeatable = false;

				// Text size is chosen by the label text itself: "?123" and "sym" have their own
				// dimensions, and every other label uses key_text_size.
				if (key.label.toString().equals("?123"))
				{
					newpaint.setTextSize((int) getResources().getDimension(
							R.dimen.key123_text_size));
				}
				else if (key.label.toString().equals("sym"))
				{
					newpaint.setTextSize((int) getResources().getDimension(
							R.dimen.keysym_text_size));
				}
				else
				{
					/* set header text size is here ... */
					newpaint.setTextSize((int) getResources().getDimension(
							R.dimen.key_text_size));
				}

				String s = key.label.toString();
				// For these two switch keys the label is replaced only while flg_lang_change is 0:
				// -2830 always shows the abc string, and -6003 shows the num string only when its
				// label is "?123".
				if (key.codes[0] == -2830 || key.codes[0] == -6003)
				{
					if (MalayalamUtils.flg_lang_change == 0
							&& key.codes[0] == -2830)
					{
						s = context.getResources().getString(R.string.abc);
					}
					else if (MalayalamUtils.flg_lang_change == 0
							&& key.label.toString().equals("?123"))
					{
						s = context.getResources().getString(R.string.num);
					}
				}
				else
				{

					// On other keys, when flg_lang_change is nonzero, the label follows the caps
					// state, for example "a" drawn as "A" while caps is on.
					if (MalayalamUtils.flg_lang_change != 0
							&& MalayalamKeypad.caps)
					{
						s = s.toUpperCase();
					}
					else if (MalayalamUtils.flg_lang_change != 0
							&& !MalayalamKeypad.caps)
					{
						s = s.toLowerCase();
					}
				}

				// Centres the text horizontally on the key and places the baseline text_top_margin
				// below the key's vertical middle; a key at x 0, width 100, y 0, height 80 is
				// drawn at (50, 40 + margin).
				canvas.drawText(
						s,
						key.x + key.width / 2,
						key.y + key.height / 2
								+ (int) getResources().getDimension(
										R.dimen.text_top_margin), newpaint);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		// Stores the touch point and asks for a redraw before KeyboardView handles the event, so
		// labels are repainted on every touch.
		x = (int) me.getX();
		y = (int) me.getY();

		postInvalidate();
		return super.onTouchEvent(me);
	}

	/**
	 * Commits the key's character directly instead of opening a popup; the returned value comes
	 * from deleteFlg, which this method toggles.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey)
	{
		boolean keyboardopen = true;
		try
		{
			int primaryCode = popupKey.codes[0];

			// Dismissing also resets deleteFlg to false when a popup existed, which affects the
			// toggle at the end.
			dismissPreviewPopup();

			// Function and control keys do not commit a character on long press
			if (primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != Keyboard.KEYCODE_DELETE
					&& primaryCode != -978903 && primaryCode != Keyboard.KEYCODE_DONE
					&& primaryCode != 32 && primaryCode != -2830
					&& primaryCode != -2831 && primaryCode != -6002
					&& primaryCode != -6003 && primaryCode != -1762
					&& primaryCode != -1763 && primaryCode != -97890
					&& primaryCode != -9789001 && primaryCode != -972550
					&& primaryCode != -978901 && primaryCode != -978902
					&& primaryCode != -9789020 && primaryCode != -99255
					&& primaryCode != -97255 && primaryCode != -5000)
			{
				// The first key whose first code matches is handled.
				Iterator<Keyboard.Key> iterator = keys.iterator();

				while (iterator.hasNext())
				{
					Keyboard.Key key = iterator.next();

					if (key.codes[0] == primaryCode)
					{
						// The character is committed when flg_lang_change is nonzero or the code
						// appears in comparecode.
						if (MalayalamUtils.flg_lang_change != 0
								|| comparecode.contains("" + primaryCode))
						{
							// Character.toUpperCase(int) maps the code point, so codes without an
							// upper-case form are unchanged.
							if (MalayalamKeypad.caps
									|| MalayalamKeypad.newcapital)
							{
								primaryCode = Character.toUpperCase(primaryCode);
							}

							char displaychar = (char) primaryCode;

							// Narrows the code to a single char; tmpic is whatever onPressKey last
							// stored.
							tmpic.commitText(displaychar + "", 1);
							// When caps was not locked, a one-time shift is released after this
							// commit.
							if (!MalayalamKeypad.capsonoffflg)
							{
								MalayalamKeypad.caps = false;
								MalayalamKeypad.capsonoffflg = true;
								setShifted(false);
							}
							// The key is used up, so its release types nothing more.
							return keyboardopen;
						}
						else
						{
							// Without a commit, the first long press sets deleteFlg and returns
							// true right away; while deleteFlg is already true, it falls through
							// to the toggle below.
							if (!MalayalamUtils.deleteFlg)
							{
								MalayalamUtils.deleteFlg = true;
								return keyboardopen;
							}

						}
					}
				}
			}

		}
		catch (Exception e)
		{
		}

		// Alternates the result: when deleteFlg is set it is cleared and true is returned;
		// otherwise it is set and false is returned. Exceptions inside the try are ignored and the
		// toggle still runs.
		if (MalayalamUtils.deleteFlg)
		{
			MalayalamUtils.deleteFlg = false;
		}
		else
		{
			MalayalamUtils.deleteFlg = true;
			keyboardopen = false;
		}

		return keyboardopen;
	}


	/**
	 * Builds a ten-button popup of the key's character combined with suffix strings ch11 to ch20;
	 * each button commits its own text and closes the popup.
	 */
	private void showLongPressPreviewPopup(final Keyboard.Key key,
			final int primaryCode)
	{
		dismissPreviewPopup();

		try
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// to get layout .

			View popupView = inflater.inflate(R.layout.popup_lay, null, false);

			LinearLayout layout = (LinearLayout) popupView
					.findViewById(R.id.popup_linear1);

			final Button a = (Button) popupView.findViewById(R.id.buttona);
			final Button b = (Button) popupView.findViewById(R.id.buttonb);
			final Button c = (Button) popupView.findViewById(R.id.buttonc);
			final Button d = (Button) popupView.findViewById(R.id.buttond);
			final Button e = (Button) popupView.findViewById(R.id.buttone);
			final Button f = (Button) popupView.findViewById(R.id.buttonf);
			final Button g = (Button) popupView.findViewById(R.id.buttong);
			final Button h = (Button) popupView.findViewById(R.id.buttonh);
			final Button i = (Button) popupView.findViewById(R.id.buttoni);
			final Button j = (Button) popupView.findViewById(R.id.buttonj);

			Button close = (Button) popupView.findViewById(R.id.buttonclose);
			if (MalayalamUtils.CurrentLang == 0)
			{
				a.setTypeface(fontstyle);
				b.setTypeface(fontstyle);
				c.setTypeface(fontstyle);
				d.setTypeface(fontstyle);
				e.setTypeface(fontstyle);
				f.setTypeface(fontstyle);
				g.setTypeface(fontstyle);
				h.setTypeface(fontstyle);
				i.setTypeface(fontstyle);
				j.setTypeface(fontstyle);

			}

			// Three label sets: code 2366 shows ch11 to ch20 alone; codes -2363 to -2366 prefix
			// the key label, since those negative codes are not characters; other codes prefix the
			// code cast to a char. The last two sets use ch11 to ch19, with button a holding the
			// bare prefix.
			char displaychar = (char) primaryCode;
			if (primaryCode == 2366)
			{
				a.setText(context.getResources().getString(R.string.ch11));
				b.setText(context.getResources().getString(R.string.ch12));
				c.setText(context.getResources().getString(R.string.ch13));
				d.setText(context.getResources().getString(R.string.ch14));
				e.setText(context.getResources().getString(R.string.ch15));
				f.setText(context.getResources().getString(R.string.ch16));
				g.setText(context.getResources().getString(R.string.ch17));
				h.setText(context.getResources().getString(R.string.ch18));
				i.setText(context.getResources().getString(R.string.ch19));
				j.setText(context.getResources().getString(R.string.ch20));
			}
			else if ((primaryCode == -2363) || (primaryCode == -2364)
					|| (primaryCode == -2365) || (primaryCode == -2366))
			{
				String charopr = key.label.toString();
				a.setText(charopr + "");

				b.setText(charopr + context.getResources().getString(R.string.ch11));
				c.setText(charopr + context.getResources().getString(R.string.ch12));
				d.setText(charopr + context.getResources().getString(R.string.ch13));
				e.setText(charopr + context.getResources().getString(R.string.ch14));
				f.setText(charopr + context.getResources().getString(R.string.ch15));
				g.setText(charopr + context.getResources().getString(R.string.ch16));
				h.setText(charopr + context.getResources().getString(R.string.ch17));
				i.setText(charopr + context.getResources().getString(R.string.ch18));
				j.setText(charopr + context.getResources().getString(R.string.ch19));
			
			}
			else
			{

				a.setText(displaychar + "");

				b.setText(displaychar + context.getResources().getString(R.string.ch11));
				c.setText(displaychar + context.getResources().getString(R.string.ch12));
				d.setText(displaychar + context.getResources().getString(R.string.ch13));
				e.setText(displaychar + context.getResources().getString(R.string.ch14));
				f.setText(displaychar + context.getResources().getString(R.string.ch15));
				g.setText(displaychar + context.getResources().getString(R.string.ch16));
				h.setText(displaychar + context.getResources().getString(R.string.ch17));
				i.setText(displaychar + context.getResources().getString(R.string.ch18));
				j.setText(displaychar + context.getResources().getString(R.string.ch19));
			
			}

			close.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					dismissPreviewPopup();
				}
			});

			// Button a asks for suggestions only when the preview activity is also closed; buttons
			// b to j check showsugg alone.
			a.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(a.getText() + "", 1);
					if (MalayalamUtils.showsugg && !MalayalamUtils.previewActivityisOpen)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			b.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(b.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});
			c.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(c.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});
			d.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(d.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			e.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(e.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});
			f.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(f.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			g.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(g.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});
			h.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(h.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			i.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(i.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			j.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					tmpic.commitText(j.getText(), 1);
					if (MalayalamUtils.showsugg)
					{
						MalayalamKeypad keycustom = (MalayalamKeypad) MalayalamKeypad.ims;
						keycustom.showhintnewkeyboard(primaryCode, tmpic);
					}
					dismissPreviewPopup();
				}
			});

			// Dots-per-inch density picks the dp width unit, and the popup is 13.8 of these units
			// wide; densities not listed keep 28.
			double multiplier = 28;

			int densityDpi = getResources().getDisplayMetrics().densityDpi;
			switch (densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:
				multiplier = 18;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				multiplier = 20;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				multiplier = 22;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				multiplier = 26;
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				multiplier = 28;
				break;
			case DisplayMetrics.DENSITY_560:
				multiplier = 28;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				multiplier = 30;
				break;
			}

			// The dismiss call at the top always clears popup, so a new window sized from this
			// density is built on every call.
			if (MalayalamUtils.popup == null)
			{
				MalayalamUtils.popup = new PopupWindow(popupView,
						(int) (MalayalamUtils.DpToPx(context, (int) multiplier) * 13.8),
						(int) getResources().getDimension(
								R.dimen.show_preview_height));
			}

			MalayalamUtils.popup.setAnimationStyle(R.style.PreviewPopupAnimation);

			// Placed with no gravity relative to MalayalamUtils.commonView at the key's position
			// plus the show_preview dimensions, not relative to this view.
			int popupPreviewX = key.x
					+ (int) getResources().getDimension(
							R.dimen.show_preview_x);
			int popupPreviewY = key.y
					+ (int) getResources().getDimension(
							R.dimen.show_preview_y);

			MalayalamUtils.popup.showAtLocation(MalayalamUtils.commonView, Gravity.NO_GRAVITY,
					popupPreviewX, popupPreviewY);
			
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Shows the preview for a pressed key.
	 */

	public void onPressKey(int primaryCode, InputConnection ic, boolean chk)
	{
		// Saved before any early return so long-press commits and popup buttons always use the
		// newest connection.
		tmpic = ic;
		chkflg = chk;
		dismissPreviewPopup();

		// Shift and the listed function codes get no preview, but any open popup has already
		// been dismissed.
		if (primaryCode == Keyboard.KEYCODE_SHIFT)
		{
			return;
		}

		// Function and control keys get no preview
		if (primaryCode == Keyboard.KEYCODE_DELETE
				|| primaryCode == -978903
				|| primaryCode == Keyboard.KEYCODE_DONE
				|| primaryCode == 32
				|| primaryCode == -2830
				|| primaryCode == -2831
				|| primaryCode == -6002
				|| primaryCode == -6003
				|| primaryCode == -1762
				|| primaryCode == -1763
				|| primaryCode == -97890
				|| primaryCode == -9789001
				|| primaryCode == -972550
				|| primaryCode == -978901
				|| primaryCode == -978902
				|| primaryCode == -9789020
				|| primaryCode == -99255
				|| primaryCode == -97255
				|| primaryCode == -5000)
		{
			return;
			
		}
		// Only the first key whose first code matches gets a preview.
		Iterator<Keyboard.Key> iterator = keys.iterator();

		while (iterator.hasNext())
		{
			Keyboard.Key key = iterator.next();

			if (key.codes[0] == primaryCode)
			{

				showPreviewPopup(primaryCode, key);
				break;
			}
		}
	}

	/**
	 * Shows the preview popup.
	 * 
	 * @param code
	 *            the key code.
	 * @param key
	 *            the key.
	 */

	private void showPreviewPopup(int code, Keyboard.Key key)
	{
		// remove any old popup dialog
		dismissPreviewPopup();
		function_popup(code, key);
	}

	/**
	 * Builds a single TextView preview for the key in the current theme and hands it to showKey to
	 * size and place it; any failure just leaves no preview.
	 */
	private void function_popup(int code, Keyboard.Key key)
	{

		try
		{

			// The layout's root is cast to TextView, so each theme's preview layout must have a
			// TextView as its root.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// to get layout .
			TextView previewText = (TextView) inflater.inflate(
					previewLayout1[MalayalamUtils.selectThemeNo], null,
					false);

			previewText.setTextColor(Color
					.parseColor(MalayalamUtils.tmppreviewTextColor[MalayalamUtils.selectThemeNo]));

			char displaychar = (char) code;
			// Only language 1 follows caps when showing the label; other languages show the label
			// exactly as stored.
			if (MalayalamUtils.CurrentLang == 1)
			{
				if (MalayalamKeypad.caps)
				{
					previewText.setText(key.label.toString().toUpperCase());

				}
				else
				{
					previewText.setText(key.label.toString().toLowerCase());
				}

			}
			else
			{
				previewText.setText(key.label.toString());
			}

			if (MalayalamUtils.CurrentLang == 0)
			{
				previewText.setTypeface(fontstyle);
			}
			else
			{
				previewText.setTypeface(Typeface.DEFAULT_BOLD);
			}

			// Always null here after the earlier dismiss, so each preview gets a new PopupWindow
			// without a background drawable.
			if (MalayalamUtils.popup == null)
			{
				MalayalamUtils.popup = new PopupWindow(context);
			}
			MalayalamUtils.popup.setAnimationStyle(R.style.PreviewPopupAnimation);
			MalayalamUtils.popup.setContentView(previewText);
			MalayalamUtils.popup.setBackgroundDrawable(null);
			// Adds 40 pixels to the key height and 15 to the preview width.
			showKey(previewText, key, 40, 15);

		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Sizes and positions the preview popup above the key and shows it.
	 */

	private void showKey(TextView mPreviewText, Keyboard.Key key, int keyH, int keyW)
	{
		if (key == null)
		{
			return;
		}

		// Measuring with UNSPECIFIED specs gives the text's natural size before the width is
		// chosen.
		mPreviewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		// Width is the larger of the text width and key width plus padding, plus keyW; e.g. text
		// 60, key 100, padding 10 each: max(60, 120) + 15 = 135. Height is key height plus keyH,
		// e.g. 80 + 40 = 120.
		final int popupWidth = Math.max(mPreviewText.getMeasuredWidth(), key.width
				+ mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight())
				+ keyW;
		final int popupHeight = key.height + keyH;
		final ViewGroup.LayoutParams lp = mPreviewText.getLayoutParams();
		if (lp != null)
		{
			lp.width = popupWidth;
			lp.height = popupHeight;
		}

		// Centres the preview over the key: with width 135 and key width 100, x is key.x - 17, and
		// y puts the preview's bottom edge at the key's top.
		int popupPreviewX = key.x - (popupWidth - key.width) / 2;
		int popupPreviewY = key.y - popupHeight + mPreviewOffset;

		// Window and screen positions are read once and kept, so later previews use these cached
		// values.
		if (mOffsetInWindow == null)
		{
			mOffsetInWindow = new int[2];
			getLocationInWindow(mOffsetInWindow);
			mOffsetInWindow[0] += mPopupPreviewOffsetX;
			mOffsetInWindow[1] += mPopupPreviewOffsetY;

			final int[] windowLocation = new int[2];
			getLocationOnScreen(windowLocation);
			mWindowY = windowLocation[1];
		}
		popupPreviewX += mOffsetInWindow[0];
		popupPreviewY += mOffsetInWindow[1];
		// Move the popup beside the key if it would go above the screen
		if (mWindowY + popupPreviewY < 0)
		{
			// If the preview would start above the screen top, it moves 2.5 key widths toward the
			// keyboard centre and down by its own height; a 100-pixel key on the left half moves
			// 250 right.
			if (key.x + key.width <= getWidth() / 2)
			{
				popupPreviewX += (int) (key.width * 2.5);
			}
			else
			{
				popupPreviewX -= (int) (key.width * 2.5);
			}
			popupPreviewY += popupHeight;
		}

		// A preview already on screen is moved and resized in place; otherwise the size is set
		// before showAtLocation.
		if (MalayalamUtils.popup.isShowing())
		{
			MalayalamUtils.popup
					.update(popupPreviewX, popupPreviewY, popupWidth, popupHeight);
		}
		else
		{
			MalayalamUtils.popup.setWidth(popupWidth);
			MalayalamUtils.popup.setHeight(popupHeight);
			MalayalamUtils.popup.showAtLocation(this, Gravity.NO_GRAVITY, popupPreviewX,
					popupPreviewY);
		}
	}

	/**
	 * Dismisses the preview popup.
	 */

	public void dismissPreviewPopup()
	{
		// Clears the shared popup and deleteFlg together, and only when a popup exists; with no
		// popup, deleteFlg keeps its value for onLongPress.
		try
		{
			if (MalayalamUtils.popup != null)
			{
				if (MalayalamUtils.popup.isShowing())
				{
					MalayalamUtils.popup.dismiss();
				}
				MalayalamUtils.popup = null;
				MalayalamUtils.deleteFlg = false;
			}
		}
		catch (Exception e)
		{
		}
	}
}
