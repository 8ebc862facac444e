/*
 * An adapter's getView calls get: a null convertView inflates a new row and tags it with its
 * holder, while a recycled row returns the holder from its tag, so view lookups after the first
 * come from the cache.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of one list row for CommonAdapter: inflates the row once and caches the views looked up in it.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is how get finds the holder again for a recycled row.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes convertView was created here; a row with any other tag fails the cast.
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: T must match the view's real class, or the assignment fails at the call
		// site.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
