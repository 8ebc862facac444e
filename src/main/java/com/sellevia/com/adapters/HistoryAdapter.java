/*
 * Shows search history entries from a list the caller owns. setmHistoryList swaps in that list and
 * redraws, and each row sets the entry's content text on a recycled or newly inflated row.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.SearchHistroyBean;

import java.util.List;

/**
 * Rows of the search history: one searched text each. Shows the list it was given (not a copy).
 */
public class HistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<SearchHistroyBean> mHistoryList;

	public HistoryAdapter(Context context) {
		mContext = context;
	}

	public void setmHistoryList(List<SearchHistroyBean> historyList) {
		// Passing the same list again after editing it still redraws. Null gives an empty list.
		mHistoryList = historyList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setmHistoryList is first called, the list is null and the count is zero, so
		// getItem and getView are never reached.
		return mHistoryList == null ? 0 : mHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.history_content)).setText(mHistoryList.get(position).getContent());
		return convertView;
	}
}
