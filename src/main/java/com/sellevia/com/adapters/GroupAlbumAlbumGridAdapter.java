/*
 * Feeds a grid of album names. setDataes appends AlbumBean entries to the adapter's own list, and
 * getView writes each album's name into a recycled or newly inflated cell.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellevia.com.R;
import com.sellevia.com.beans.AlbumBean;
import com.sellevia.com.view.TypefaceTextView;

import java.util.ArrayList;

/**
 * 群相册的相册格子：每格显示一个相册的名称。
 */
public class GroupAlbumAlbumGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AlbumBean> mDataes = new ArrayList<AlbumBean>();

	public GroupAlbumAlbumGridAdapter(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Appends to the entries already present instead of replacing them. The grid shows the new
	 * albums only when it is next redrawn.
	 */
	public void setDataes(ArrayList<AlbumBean> d) {
		mDataes.addAll(d);
	}

	@Override
	public int getCount() {
		return mDataes.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout_ attributes in the file are dropped
			// and the grid applies its own defaults.
			convertView = View.inflate(mContext, R.layout.item_group_album_album_grid_layout, null);
		}
		((TypefaceTextView) convertView.findViewById(R.id.album_name)).setText(mDataes.get(position).getName());
		return convertView;
	}
}
