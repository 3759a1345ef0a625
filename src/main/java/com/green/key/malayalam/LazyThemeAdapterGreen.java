/*
 * Feeds a grid of theme pictures. getView reuses a recycled cell when it is given one, turns each
 * item's path into a URI for the image loader, and shows the in-use mark only on the item whose
 * path equals selected. Items are looked up by list position, so each id is its position.
 */
package com.green.key.malayalam;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Theme grid adapter: each cell shows its theme's picture, and the cell whose path equals
 * selected carries the "in use" mark.
 */
public class LazyThemeAdapterGreen extends BaseAdapter {
	Activity activity;
	ArrayList<OfflineKeypadThemeModelGreen> data;
	/**
	 * Compared by exact string equality with each item's getPath, so it must be stored in that
	 * same form.
	 */
	String selected;
	private LayoutInflater inflater;

	public LazyThemeAdapterGreen(Activity a, ArrayList<OfflineKeypadThemeModelGreen> d, String selected) {
		activity = a;
		data = d;
		this.selected = selected;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a newly inflated cell gets a holder; a recycled cell already carries one as its
		// tag, which the read below takes in both cases.
		if (vi == null) {
			vi = inflater.inflate(R.layout.theme_item_green, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) vi.findViewById(R.id.themeImage);
			holder.mark = (TextView) vi.findViewById(R.id.themeSelected);
			vi.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) vi.getTag();
		OfflineKeypadThemeModelGreen item = data.get(position);
		String uri;
		if (item.isAsset()) {
			// The loader reads bundled pictures through its own scheme: assets://albums/NAME
			uri = "assets://" + item.getPath().replace("file:///android_asset/", "");
		} else {
			uri = "file://" + item.getPath();
		}
		ImageLoader.getInstance().displayImage(uri, holder.image);
		// Visibility is set on every bind because a recycled cell may still show the mark from the
		// item it held before.
		holder.mark.setVisibility(item.getPath().equals(selected) ? View.VISIBLE : View.GONE);
		return vi;
	}

	static class ViewHolder {
		ImageView image;
		TextView mark;
	}
}
