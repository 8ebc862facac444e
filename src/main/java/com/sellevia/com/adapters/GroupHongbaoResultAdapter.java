/*
 * Lists the receivers of one group red packet from a list the caller owns. The adapter keeps that
 * list by reference and counts a null list as empty. getView uses a tagged holder, so each row's
 * views are looked up once and later only refilled. Avatars go through the caller's image loader
 * and options.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupHongbaoListInfo;
import com.sellevia.com.utils.CommonUtils;

import java.util.List;

/**
 * Who got what of a group red packet: each row the receiver's avatar, nickname, time and the
 * amount (obtainmoney in fen, shown in yuan). The image loader and avatar options come from the caller.
 */
public class GroupHongbaoResultAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is the caller's list itself, so changes to it show only after the caller notifies the
	 * adapter.
	 */
	private List<GroupHongbaoListInfo> list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public GroupHongbaoResultAdapter(Context context, List<GroupHongbaoListInfo> list, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.list = list;
		this.mImageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupHongbaoListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row finds its four views once and stores them in its tag, and a recycled row reads
		// them back. The row layout must therefore keep these ids.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_hongbao_result_layout, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.hb_user_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.hb_user_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.hb_obtain_time);
			holder.money = (TextView) convertView.findViewById(R.id.hb_obtain_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupHongbaoListInfo info = list.get(position);
		// The caller's options decide what shows while an avatar loads or when it fails.
		mImageLoader.displayImage(info.getUserlogo(), holder.icon, options);
		holder.nickname.setText(info.getNickname());
		holder.time.setText(info.getTime());
		// CommonUtils is asked for two decimal places, and 元 is appended to its result.
		holder.money.setText(CommonUtils.formatDecimal(2, info.getObtainmoney()) + "元");
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; it only caches the four child views
	 * of one row.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView nickname;
		TextView time;
		TextView money;
	}
}
