/*
 * Lists the effects a reward may add. setData appends to the adapter's final list and redraws, and
 * getData lets the caller reach that same list. Each row reports a tap to the listener by its
 * position, so positions line up with getItem.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.RewardEffectsBean;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The effects a reward can carry: each row its title and extra price (fen, shown in yuan); a tap
 * tells the listener the row's position.
 */
public class RewardEffectsAdapter extends BaseAdapter {

	/**
	 * Receives the position of the tapped row; getItem(position) gives the matching effect.
	 */
	public interface onItemRewardEffectsAdapterListener {
		void onItemRewardEffectsListener(int position);
	}

	private Context mContext;
	/**
	 * Final, so getData always hands out the one list the rows are drawn from.
	 */
	private final ArrayList<RewardEffectsBean> data = new ArrayList<RewardEffectsBean>();
	private onItemRewardEffectsAdapterListener listener;

	public RewardEffectsAdapter(Context context) {
		this.mContext = context;
	}

	public void setOnListener(onItemRewardEffectsAdapterListener listener) {
		this.listener = listener;
	}

	/** the adapter's own list (the caller clears it before setData) */
	public ArrayList<RewardEffectsBean> getData() {
		return data;
	}

	/** adds the effects to the adapter's list, so the caller's list is never changed by it */
	public void setData(ArrayList<RewardEffectsBean> effects) {
		// Null adds nothing but still redraws. Because the effects are appended, two calls without
		// clearing in between list every effect twice.
		if (effects != null) {
			data.addAll(effects);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RewardEffectsBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_effects_layout, parent, false);
		}
		RewardEffectsBean bean = data.get(position);
		((TextView) convertView.findViewById(R.id.reward_effects_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.reward_effects_price)).setText("+" + CommonUtils.formatDecimalByReward(bean.getPrice()) + "元");
		// A new listener is set on each bind and captures this call's position, so a recycled row
		// reports the position it now shows. With no listener set, a tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemRewardEffectsListener(position);
				}
			}
		});
		return convertView;
	}
}
