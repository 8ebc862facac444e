/*
 * Shows the small images of an album's photos in a grid. The owning screen edits the list returned
 * by getList and then notifies the adapter. getView hands each photo's small url to the caller's
 * loader, with the caller's options, to fill the cell.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevia.com.R;
import com.sellevia.com.task.PhotoAlbumTask;

import java.util.ArrayList;

/**
 * 相册照片格子：每格显示一张照片的小图；列表由 PhotoActivity 通过 getList() 直接改动。
 */
public class PhotoAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Starts empty and is never replaced, so the list handed out by getList stays the one the grid
	 * reads.
	 */
	private ArrayList<PhotoAlbumTask.Album> mList = new ArrayList<PhotoAlbumTask.Album>();

	public PhotoAdapter(Context ctx, ImageLoader imageLoader, DisplayImageOptions options) {
		mContext = ctx;
		mImageLoader = imageLoader;
		mOptions = options;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it become the adapter's data, and
	 * the grid must be notified after them.
	 */
	public ArrayList<PhotoAlbumTask.Album> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the grid's default layout parameters apply to the cell.
			convertView = View.inflate(mContext, R.layout.item_photo_grid_layout, null);
		}
		// The whole cell is cast to ImageView, so the root of item_photo_grid_layout must be an
		// ImageView or this cast fails.
		mImageLoader.displayImage(mList.get(position).getSmallUrl(), (ImageView) convertView, mOptions);
		return convertView;
	}
}
