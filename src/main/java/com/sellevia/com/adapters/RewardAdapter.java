/*
 * Lists reward amounts given as strings. Each item is formatted by
 * CommonUtils.formatDecimalByReward and shown with a currency unit after it. One position,
 * selectedPosition, gets the selected background and every other item gets the normal one. The
 * setters only store values, so the list redraws only when the caller calls notifyDataSetChanged.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RewardAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<String> rewardList = null;
	/**
	 * The index of the highlighted item. It starts at 0, so the first amount is highlighted until
	 * it is changed.
	 */
	private int selectedPosition = 0;
	private LayoutInflater inflater;

	public RewardAdapter(Activity act) {
		this.act = act;
		rewardList = new ArrayList<String>();
		inflater = LayoutInflater.from(act);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setRewardList(ArrayList<String> rewardList) {
		// Replaces the list reference. A null list is allowed, and getCount then reports 0.
		this.rewardList = rewardList;
	}

	@Override
	public int getCount() {
		return rewardList == null ? 0 : rewardList.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RewardHolder rewardHolder;
		if (convertView == null) {
			rewardHolder = new RewardHolder();
			convertView = inflater.inflate(R.layout.reward_item, null);
			rewardHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(rewardHolder);
		} else {
			rewardHolder = (RewardHolder) convertView.getTag();
		}

		if (rewardList == null || rewardList.size() == 0) {
			convertView = null;
		} else {

			final String reward = rewardList.get(position);

			if (reward == null) {
				convertView = null;
			} else {

				rewardHolder.tv.setTypeface(BookApp.tf);

				BigDecimal db;
				// The string is turned into a BigDecimal, whose text form plus the unit character
				// becomes the label.
				db = CommonUtils.formatDecimalByReward(reward);
				rewardHolder.tv.setText(db + "元");

				// Every row sets its background on each bind, because a recycled view may still
				// carry the selected background from another position.
				if (position == selectedPosition) {
					rewardHolder.tv
							.setBackgroundResource(R.drawable.group_reward_money_bg_selected);
				} else {
					rewardHolder.tv
							.setBackgroundResource(R.drawable.group_reward_money_bg_normal);
				}

			}
		}

		return convertView;
	}

	public static final class RewardHolder {
		public TextView tv;
	}
}
