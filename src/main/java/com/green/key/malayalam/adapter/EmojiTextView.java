package com.green.key.malayalam.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of an emoji cell in malayalam_emoji_item; MalayalamEmojiAdapter sets the emoji on it.
 */
public class EmojiTextView extends TextView
{
	public EmojiTextView(Context context)
	{
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
