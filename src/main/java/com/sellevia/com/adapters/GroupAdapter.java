/*
 * Shows a list of groups with name, description, member count, a formatted total and a logo loaded
 * through Picasso. The caller sets the list with setList, which may be null; getCount and getItem
 * then return 0 and null. getView binds each reused row from its Group. A null entry is shown as a
 * blank row with the default icon. Tapping a group's logo reports the click to an optional
 * IOnFunctionListener.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.Group;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	private List<Group> list;
	private Context mContext;
	/**
	 * Read when the click happens, so it can be set or changed after rows are bound.
	 */
	private IOnFunctionListener mIOnFunctionListener;

	public void setmIOnFunctionListener(IOnFunctionListener mIOnFunctionListener) {
		this.mIOnFunctionListener = mIOnFunctionListener;
	}

	public GroupAdapter(Context context) {
		this.mContext = context;
		list = new ArrayList<Group>();
	}

	/**
	 * Stores the reference, not a copy. Null is allowed and makes the adapter report no rows.
	 */
	public void setList(List<Group> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Group getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_message_myfriend_child_for_group_layout,
					null);
			viewHolder.mGroupname = (TextView) convertView
					.findViewById(R.id.groupname);
			viewHolder.mGroupDesc = (TextView) convertView
					.findViewById(R.id.groupdesc);
			viewHolder.mGroupAvatar = (RoundImageView) convertView
					.findViewById(R.id.groupIcon);
			viewHolder.mGroupCount = (TextView) convertView
					.findViewById(R.id.groupcount);
			viewHolder.mGroupSum = (TextView) convertView
					.findViewById(R.id.groupSum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder is set up before this check, so a row view is inflated even when the list is
		// empty.
		if (list == null || list.size() == 0) {
			convertView = null;
		} else {
			final Group group = list.get(position);
			if (group == null) {
				viewHolder.mGroupname.setText("");
				viewHolder.mGroupDesc.setText("");
				viewHolder.mGroupCount.setText("");
				viewHolder.mGroupSum.setText("");
				// Clears all text, cancels any pending logo load and drops the click listener, so
				// a reused row shows nothing left over from the group it held before.
				Picasso.with(mContext).cancelRequest(viewHolder.mGroupAvatar);
				viewHolder.mGroupAvatar
						.setImageResource(R.drawable.group_default_icon);
				viewHolder.mGroupAvatar.setOnClickListener(null);
			} else {
				String groupname = group.getGroupname();
				String groupid = group.getGroupid();
				String groupDesc = group.getDesc();
				String grouplogo = group.getLogo();
				String groupcount = group.getUserCount();
				String groupSum = group.getGroupSum();
				viewHolder.mGroupname.setText(groupname);
				viewHolder.mGroupDesc.setText(groupDesc);
				viewHolder.mGroupCount.setText(groupcount);
                // Empty, null or "0" shows "0"; any other value is passed through
                // CommonUtils.formatNum before it is shown.
                if (!TextUtils.isEmpty(groupSum) && !groupSum.equals("0")) {
					viewHolder.mGroupSum.setText("" + CommonUtils.formatNum(groupSum));
				} else {
					viewHolder.mGroupSum.setText("0");
				}
				if (!TextUtils.isEmpty(grouplogo)) {
					Picasso.with(mContext).load(grouplogo)
							.placeholder(R.drawable.group_default_icon)
							.into(viewHolder.mGroupAvatar);
				} else {
					// Cancels an earlier row's pending load so it cannot overwrite the default
					// group icon set next.
					Picasso.with(mContext).cancelRequest(viewHolder.mGroupAvatar);
					viewHolder.mGroupAvatar
							.setImageResource(R.drawable.group_default_icon);
				}

				viewHolder.mGroupAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mIOnFunctionListener != null) {
							// Type 0 is the only value this adapter sends, with the row position
							// and the group captured at bind time.
							mIOnFunctionListener.onFunctionClickListner(0, position, group);
						}
					}
				});
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView mGroupname;
		TextView mGroupCount;
		TextView mGroupDesc;
		TextView mGroupSum;
		RoundImageView mGroupAvatar;
	}

	/**
	 * Callback for taps inside a group row; type tells which element was tapped.
	 */
	public static interface IOnFunctionListener {
		public void onFunctionClickListner(int type, int positon, Group group);
	}
}
