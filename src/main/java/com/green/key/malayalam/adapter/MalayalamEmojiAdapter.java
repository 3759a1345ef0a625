/*
 * Supplies the cells of an emoji grid for the keypad. getView fills each cell in one of two ways,
 * chosen by the global MalayalamUtils.emojisupport flag: with the matching string from
 * unicodeArray in an EmojiTextView, or with the drawable named by the icon name. Lifting a finger
 * from a cell sends its position to one of five handlers on MalayalamKeypad.ims. The handler is
 * picked by the page number given at construction, so that keypad instance must exist before any
 * cell is touched.
 */
package com.green.key.malayalam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.green.key.malayalam.MalayalamKeypad;
import com.green.key.malayalam.MalayalamUtils;
import com.green.key.malayalam.R;

import java.util.ArrayList;

public class MalayalamEmojiAdapter extends BaseAdapter {
   
    Context mContext = null;
    ArrayList<String> iconarr = null;
    RelativeLayout bg;
    ImageView icon;
    String[] unicodeArray;
    /**
     * Fixed at construction; decides which keypad handler a tap on any cell of this grid reaches.
     */
    int page = 0;
    /**
     * icon and icon1 are reassigned on every getView call, so after binding they hold the views of
     * the last row bound, not of any one row.
     */
    EmojiTextView icon1;
    private LayoutInflater inflater;
   
    public MalayalamEmojiAdapter (Context mcontext,
            ArrayList<String> iconNames,int emojiPage, String[] unicodestring) {
       
        mContext = mcontext;
        iconarr = iconNames;
        unicodeArray = unicodestring;
        page = emojiPage;
        inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
   
    @Override
    public int getCount() {
        return iconarr.size();
    }
 
    @Override
    public String getItem(int position)
    {
        return iconarr.get(position);
    }
 
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    @Override
    public View getView(final int position, View vi, ViewGroup parent)
    {
        View rowview = vi;
        ViewHolder holder;
        // Only a fresh inflation creates and tags a ViewHolder; a recycled row reuses its tag. The
        // holder keeps just bg, and the icons are looked up again each time.
        if (rowview == null)
        {
            holder = new ViewHolder();
            rowview = inflater.inflate(R.layout.malayalam_emoji_item, null);
            rowview.setTag(holder);
        }else{
            holder = (ViewHolder) rowview.getTag();
        }
        icon=(ImageView)rowview.findViewById(R.id.imageView2);
        icon1=(EmojiTextView)rowview.findViewById(R.id.imageView1);
        holder.bg = (RelativeLayout)rowview.findViewById(R.id.lybg);
        // Clears any colour a recycled row carried from its earlier use.
        holder.bg.setBackgroundColor(Color.TRANSPARENT);
       
       
        Log.d("position",position+"");
       
        // Exactly one of the two views is shown, so a reused row never displays both.
        if(MalayalamUtils.emojisupport)
        {
            icon1.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
        }
        else
        {
            icon1.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
        }
       
        // In text mode, position indexes unicodeArray in step with iconarr: position 5 shows
        // unicodeArray[5]. Otherwise it shows the drawable named iconarr.get(5).
        if(MalayalamUtils.emojisupport)
            icon1.setText(unicodeArray[position]);
        else
            icon.setBackgroundResource(getResId(iconarr.get(position), Drawable.class));
       
        rowview.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {

                    // page picks the keypad handler; values outside 0 to 4 consume
                    // the touch but do nothing.
                    if(page == 0)
                        ((MalayalamKeypad) MalayalamKeypad.ims).clickevent(position);
                    else if(page == 1)
                        ((MalayalamKeypad) MalayalamKeypad.ims).clickeventfl(position);
                    else if(page == 2)
                        ((MalayalamKeypad) MalayalamKeypad.ims).clickeventfg(position);
                    else if(page == 3)
                        ((MalayalamKeypad) MalayalamKeypad.ims).clickeventcar(position);
                    else if(page == 4)
                        ((MalayalamKeypad) MalayalamKeypad.ims).clickeventsymbol(position);


                }

                else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                // Returning true consumes every event, down and move included, so the row keeps
                // the gesture and the up event reaches the handler.
                return true;
               
            }
           
        });
       
       
            return rowview;
       
       
    }


   // Get the corresponding id for the each icon
    public int getResId(String iconName,Class<?> c) { 
        // getIdentifier searches this package's drawables by name and yields 0 when none matches;
        // the Class argument plays no part.
        return mContext.getResources().getIdentifier(iconName, "drawable",mContext.getPackageName());
    }                 
    class ViewHolder {
       
        ImageView icon;
        RelativeLayout bg;
       
     }

   
}
