/*
 * Lists recommended users with avatar, nickname, recommendation text, age, gender and a button
 * that shows whether the current user follows them. The caller provides the user list, the
 * ImageLoader and the avatar display options. getView binds each row from its User. The button
 * starts GuanzhuTask or CancelGuanzhuTask depending on the user's is_fans value. The task callback
 * updates that User bean and the row's icon, so the next bind of the row shows the new state.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.GuanzhuTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 推荐好友的
 */
public class FriendSearchResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	/**
	 * Used directly, not copied, so the caller's later changes to this list show through.
	 */
	private final ArrayList<User> userlist;
	/**
	 * One value for the whole adapter, not per row. Every bind overwrites it, and every completed
	 * request writes it.
	 */
	private int fans;
	private final Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FriendSearchResultAdapter(Context context, ArrayList<User> list,
			ImageLoader mImageLoader, DisplayImageOptions mLogoOptions) {
		this.context = context;
		this.userlist = list;
		this.mImageLoader = mImageLoader;
		this.mLogoOptions = mLogoOptions;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userlist.size();
	}

	@Override
	public Object getItem(int position) {
		return userlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 加载数据的方法
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_add_friend_layout,
					null);
			viewholder.usericon = (ImageView) convertView
					.findViewById(R.id.user_logo);
			viewholder.nickname = (TextView) convertView
					.findViewById(R.id.user_name);

			viewholder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewholder.description = (TextView) convertView
					.findViewById(R.id.description);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			viewholder.age = (TextView) convertView.findViewById(R.id.age);
			viewholder.gender = (ImageView) convertView
					.findViewById(R.id.gender);
			viewholder.line = convertView.findViewById(R.id.fenge);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final User user = userlist.get(position);
		String userlogo = user.getLogo();
		String nickname = user.getNickname();
		String recInfo = user.getRecInfo();
		String time = user.getSignature();
		String gender = user.getSex();
		fans = user.getIs_fans();
		// 0 shows the unguanzhu icon; any other value, such as 1, shows the guanzhu icon.
		if (fans == 0) {
			viewholder.iv_icon.setImageResource(R.drawable.unguanzhu_icon);
		} else {
			viewholder.iv_icon.setImageResource(R.drawable.guanzhu_icon);
		}
		viewholder.nickname.setText(nickname);
		viewholder.description.setText(recInfo);
		viewholder.age.setText(user.getAge());
		// "1" and "2" choose the boy and girl icons. Any other value, and an empty one, set the
		// transparent drawable, so a reused row never keeps another user's icon.
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equals("1")) {
				viewholder.gender.setImageResource(R.drawable.boy_icon);
			} else if (gender.equals("2")) {
				viewholder.gender.setImageResource(R.drawable.girl_icon);
			} else {
				viewholder.gender.setImageResource(R.drawable.transparent);
			}
		} else {
			viewholder.gender.setImageResource(R.drawable.transparent);
		}
		// Uses the options supplied by the caller; this class adds only the fade-in listener.
		mImageLoader.displayImage(userlogo, viewholder.usericon, mLogoOptions,
				animateFirstListener);
		// The anonymous listener below can capture only a final local, and viewholder is assigned
		// in two branches, so it is copied here.
		final ViewHolder viewHolder = viewholder;
		viewholder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BookApp.getUser_2() == null) {
					ViewUtils.toastOnUI((Activity) context, "请先登录",
							Toast.LENGTH_SHORT);
				} else {
					// The choice reads the bean's value at the moment of the click, not the shared
					// fans field. So a second tap after a successful request takes the other
					// branch.
					if (user.getIs_fans() == 0) {
						GuanzhuTask mGuanzhuTask = new GuanzhuTask(
								(Activity) context, BookApp.getUser_2()
										.getUid(), BookApp.getUser_2()
										.getToken(), user.getUid(), null,
								new DataCallBack<ResultBean>() {

									@Override
									public void callBack(ResultBean t) {
										// A null result changes nothing, so the bean and the icon
										// keep their old state.
										if (t != null) {
											ViewUtils.toastOnUI(
													(Activity) context,
													t.getMsg(),
													Toast.LENGTH_SHORT);
											fans = 1;
											// Writing the bean makes later binds of this position
											// show the new state without reloading the list.
											user.setIs_fans(1);
											viewHolder.iv_icon
													.setImageResource(R.drawable.guanzhu_icon);

										}
									}
								});
						// The request and callback go through GuanzhuTask; this adapter does not
						// wait for the result.
						mGuanzhuTask.execute();
					} else {
						CancelGuanzhuTask mCancelGuanzhuTask = new CancelGuanzhuTask(
								(Activity) context, BookApp.getUser_2()
										.getUid(), BookApp.getUser_2()
										.getToken(), user.getUid(),
								new DataCallBack<ResultBean>() {
									@Override
									public void callBack(ResultBean t) {
										if (t != null) {
											ViewUtils.toastOnUI(
													(Activity) context,
													t.getMsg(),
													Toast.LENGTH_SHORT);
											// Mirrors the branch above, setting the state back to
											// 0 and showing the unguanzhu icon.
											fans = 0;
											user.setIs_fans(0);
											viewHolder.iv_icon
													.setImageResource(R.drawable.unguanzhu_icon);
										}
									}
								});
						mCancelGuanzhuTask.execute();
					}

				}
			}
		});

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so it is shared across all instances of this adapter. It is separate from the
		 * one in DiscoverSuperStarAdapter, so each class fades a URI in once on its own.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Here the first display of a URI fades in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private final static class ViewHolder {
		// 保存头像
		ImageView usericon;
		// 保存昵称
		TextView nickname;
		TextView description;
		TextView time;
		TextView age;
		ImageView gender;
		// 加关注button
		ImageView iv_icon;
		View line;
	}
}
