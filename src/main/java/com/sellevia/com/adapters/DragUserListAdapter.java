/*
 * Shows the members of a book-friend circle as rows with avatar, name, time, a gender icon and a
 * separator line. The caller supplies the whole list with bindData. getView binds each row from
 * its BookFriendBean and loads the avatar with Picasso. Tapping the avatar checks the network
 * first, then login, and only then opens that user's home page. The context is cast to Activity
 * for toasts and for day or night styling, so it must be an Activity.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.BookFriendBean;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 书友圈的适配器
 * 
 */
public class DragUserListAdapter extends BaseAdapter {
	private ArrayList<BookFriendBean> list;
	private Context context;

	public DragUserListAdapter(Context context) {
		list = new ArrayList<BookFriendBean>();
		this.context = context;

	}

	public void bindData(ArrayList<BookFriendBean> list) {
		// Keeps the caller's list rather than copying it, so later changes to that list show on
		// the next redraw. A null list makes getCount throw.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dragsuer_list_item, null);
			viewHolder.gender = (ImageView) convertView
					.findViewById(R.id.sex);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.userlogo = (CircleImageView) convertView
					.findViewById(R.id.userlogo);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.mainlLayout = (RelativeLayout) convertView
					.findViewById(R.id.mainLayout);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The stored time must be a decimal millisecond string; any other value, empty included,
		// makes parseLong throw NumberFormatException before the row is bound.
		viewHolder.time.setText(CommonUtils.getTime(Long.parseLong(list.get(position).getTime())));
		viewHolder.username.setText(list.get(position).getUsername());
		String sex = list.get(position).getSex();

		// "1" and "2" pick the boy and girl icons. Any other value leaves the icon the reused row
		// already had.
		if ("1".equals(sex)) {
			viewHolder.gender.setImageResource(R.drawable.boy_icon);
		} else if ("2".equals(sex)) {
			viewHolder.gender.setImageResource(R.drawable.girl_icon);
		} 
		// 用户的头像
		if (!TextUtils.isEmpty(list.get(position).getLogo())) {
			Picasso.with(context).load(list.get(position).getLogo())
					.placeholder(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
		} else {
			// Cancels any pending load for this reused view so an earlier row's late download
			// cannot replace the default avatar set next.
			Picasso.with(context).cancelRequest(viewHolder.userlogo);
			viewHolder.userlogo.setImageResource(R.drawable.usercentericon_nan);
		}
		viewHolder.userlogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否有网
				if (!HttpComm.isNetworkAvalible(context)) {
					ViewUtils.toastOnUI((Activity) context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
				} else {
				//判断是否已经登录
				if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI((Activity) context, "请先登录", Toast.LENGTH_SHORT);
				} else {
					// Reads the position captured at bind time from the current list at the moment
					// of the click.
					CommonUtils.goToUserHomePageActivity(context, list.get(position).getUserId(), BookApp.getUser_2().getToken());
				}
				}
			}
		});
		//日夜间处理
		CommonUtils.setFengexianBackgroundByDayOrNight((Activity) context, viewHolder.line);
		return convertView;
	}

	private static class ViewHolder {
		public TextView username;
		public TextView time;
		public ImageView gender;
		public CircleImageView userlogo;
		public View line;
		public RelativeLayout mainlLayout;
	}

}
