/*
 * Shows the titles of posts pinned above a post list. setDataList swaps in the caller's list and
 * redraws, and each row writes one FeedBean title into a recycled or newly inflated row.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the stuck-on-top (置顶) posts above the square's post list: the post's title each.
 */
public class StickAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as an empty list so the adapter can be attached before data arrives. setDataList
	 * replaces it with the caller's own list, which may be null and then counts as empty.
	 */
	private List<FeedBean> mDataList = new ArrayList<FeedBean>();

	public StickAdapter(Context context) {
		mContext = context;
	}

	public void setDataList(List<FeedBean> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stick_feed, parent, false);
		}
		((TextView) convertView.findViewById(R.id.stick_title)).setText(mDataList.get(position).getTitle());
		return convertView;
	}
}
