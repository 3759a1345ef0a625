/*
 * Feeds suggestion words into a row of hint cells. Each getView call binds one word from the list
 * given at construction into a TextView one third of the given width wide. The asset font is
 * applied only while MalayalamUtils.CurrentLang is 0, and the text colour comes from the theme
 * index. These are read on every bind, while text size is read only when a row is first inflated.
 */
package com.green.key.malayalam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.green.key.malayalam.MalayalamUtils;
import com.green.key.malayalam.R;

import java.util.ArrayList;

public class MalayalamHintAdapter extends BaseAdapter {

    ArrayList<String> hintWords;
    Context mContext = null;
    int  themeno;
    int textwid=0;
    Typeface fontstyle = null;
    private LayoutInflater inflater;

    public MalayalamHintAdapter (Context mcontext,ArrayList<String> words,int currentTheme,int width)
    {
        mContext = mcontext;
        hintWords = words;
        themeno = currentTheme;
        // Integer division gives each hint a fixed share: a width of 1080 gives 360, and 1000
        // gives 333, so about three hints fit across.
        textwid = (width/3);

        fontstyle =Typeface.createFromAsset(mContext.getAssets(), "fonts/"+ MalayalamUtils.fontfilename);
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return hintWords.size();
    }

    @Override
    public String getItem(int position) {
        return hintWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        View inflaterview = vi;

        // Text size is set only here, so a recycled view keeps the size it had when first made.
        if (inflaterview == null) {

            inflaterview = inflater.inflate(R.layout.hint_item, null);
            ViewHolder holder = new ViewHolder();
            holder.hintText = (TextView) inflaterview.findViewById(R.id.hint_item);  
            holder.hintText.setTextSize(MalayalamUtils.suggestiontextsize);
            inflaterview.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) inflaterview.getTag();
        // Both branches set a typeface, so a recycled view never keeps the font from an earlier
        // language.
        if (MalayalamUtils.CurrentLang == 0 && fontstyle != null) {
            holder.hintText.setTypeface(fontstyle);
        } else {
            holder.hintText.setTypeface(Typeface.DEFAULT);
        }
        // Rebuilt on each bind: the computed width with the full height of the parent.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(textwid, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.hintText.setLayoutParams(param);
        holder.hintText.setText(hintWords.get(position));
        // A folder theme has no entry in tmpthemeTextColor, and parseColor throws on a string it
        // can't read; the hint then keeps the layout's colour.
        try {
            holder.hintText.setTextColor(Color.parseColor(MalayalamUtils.tmpthemeTextColor[themeno]));
        } catch (Exception e) {
        }
        inflaterview.setBackgroundColor(Color.TRANSPARENT);
        return inflaterview;
    }

    static class ViewHolder {

        protected TextView hintText;
    }
}
