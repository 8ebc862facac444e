/*
 * Builds the rows of a list of User beans showing who the user follows or who follows the user,
 * each with avatar, nickname and either a signature plus a follow-toggle icon (when fromZhuye is
 * set) or a fixed relationship text. getView reuses row views through a ViewHolder kept in the
 * view tag and loads avatars through the injected ImageLoader, which fades an image in only the
 * first time its URI appears. The fans and isAttentiond fields are held once per adapter, not per
 * row: each bind overwrites them, and click callbacks read and change isAttentiond. Follow and
 * unfollow requests run as CancelGuanzhuTask or GuanzhuTask.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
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
 * 我关注的/关注我的/列表Adapter 与适配器
 */
public class NewFriendAdapter extends BaseAdapter {
	private static final String UN_ATTENTION = "还没关注你";
	private static final String ALREADY_ATTENTION = "关注了你";
	private static final String ATTENTION_EACH_OTHER = "你们已经是好友";
	private Activity context;
	private ArrayList<User> list;
	// 首先自己的id和token
	private String userid, token;
	/**
	 * Compared with the literal "1" by calling equals on this field, so it must not be null.
	 */
	private String attention;
	// 根据个人主页的adapter标示来操作两个按钮的状态
	private boolean fromZhuye;
	/**
	 * Overwritten with the current row's is_fans on every bind; 0 is treated as "not following".
	 */
	private int fans;
	private ImageLoader mImageLoader = null;
    private DisplayImageOptions mLogoOptions = null;
    /**
     * One flag for the whole adapter: set while binding a row, then read and flipped by whichever
     * row's icon is clicked.
     */
    private boolean isAttentiond=false;
    /**
     * A single listener instance is shared by all rows of this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Keeps the caller's list reference, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public NewFriendAdapter(Activity context, ArrayList<User> list, String userid, String token, String attention, boolean fromZhuye,ImageLoader imageLoader,DisplayImageOptions logoOptions) {
		this.context = context;
		this.list = list;
		this.userid = userid;
		this.token = token;
		this.attention = attention;
		this.fromZhuye = fromZhuye;
		mImageLoader = imageLoader;
        mLogoOptions = logoOptions;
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
		// Inflates a row only when no recycled view is offered; a recycled view already carries
		// its ViewHolder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.newfriend_item, null);
			viewHolder.userimageView = (CircleImageView) convertView.findViewById(R.id.user_logo);
			viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.fenge = convertView.findViewById(R.id.fenge);
			viewHolder.guanzhutv = (TextView) convertView.findViewById(R.id.guanzhu_tv);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final User userbean = list.get(position);
		fans = userbean.getIs_fans();
		final String sign = userbean.getSignature();
		mImageLoader.displayImage(userbean.getLogo(), viewHolder.userimageView, mLogoOptions, animateFirstListener);
		viewHolder.usernameTv.setText(userbean.getNickname());

		// An empty or null signature falls back to the sign_empty string resource.
		if (fromZhuye) {
			final ViewHolder holder = viewHolder;
			viewHolder.iv_icon.setVisibility(View.GONE);
			viewHolder.guanzhutv.setText(TextUtils.isEmpty(sign) ? context.getResources().getString(R.string.sign_empty) : sign);
			// Example: fans 0 and attention "1" gives guanzhu_ohter_icon with the flag true; fans
			// 0 and any other attention gives guanzhu_cancel_icon with the flag false; any nonzero
			// fans gives guanzhu_each_other_icon.
			if (fans == 0) {// 自己未关注对方
				if (attention.equals("1")) {// 对方关注了我
					viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_ohter_icon);
					isAttentiond = true;
				} else {// 对方未关注我
					viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_cancel_icon);
					isAttentiond = false;
				}
			} else {// 自己关注了对方
				isAttentiond = true;
				viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_each_other_icon);
			}
			// The listener is replaced on every bind and captures this bind's userbean and holder.
			viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 进行关注或者取消关注
					if (isAttentiond) {// 已经关注了对方---则进行取消关注操作
						new CancelGuanzhuTask(context, userid, token, userbean.getUid(), new DataCallBack<ResultBean>() {
							@Override
							public void callBack(ResultBean t) {
								// A null result leaves the flag and icon unchanged.
								if (t != null) {
									// 更新按钮状态
									isAttentiond = false;
									 holder.iv_icon.setImageResource(R.drawable.guanzhu_cancel_icon);
								}
							}
						}).execute();
					} else {// 未关注对方---进行关注操作
						new GuanzhuTask(context, userid, token, userbean.getUid(), null, new DataCallBack<ResultBean>() {
							@Override
							public void callBack(ResultBean t) {
								if (t != null) {
									isAttentiond = true;
									if (attention.equals("1")) {// 对方已经关注了我---那么我如果关注对方的话---那么双方的关注状态就是互相关注
										holder.iv_icon.setImageResource(R.drawable.guanzhu_ohter_icon);
									} else {
										// 对方未关注我---我进行的关注操作
										holder.iv_icon.setImageResource(R.drawable.guanzhu_each_other_icon);
									}
								}
							}
						}).execute();
					}
				}
			});
		} else {
			// Example: fans 0 with attention "1" shows UN_ATTENTION, fans 0 otherwise shows
			// ALREADY_ATTENTION, and any nonzero fans shows ATTENTION_EACH_OTHER.
			String content = attention.equals("1") ? UN_ATTENTION : ALREADY_ATTENTION;
			viewHolder.guanzhutv.setText(fans == 0 ? content : ATTENTION_EACH_OTHER);
		}
		// Day/night colours are set on every bind so a recycled row takes the current mode.
		CommonUtils.setChatTextColorByDayOrNight(context, viewHolder.usernameTv);
		CommonUtils.setWhiteBackgroundByDayOrNight(context, convertView);
		CommonUtils.setFengexianBackgroundByDayOrNight(context, viewHolder.fenge);
		return convertView;
	}

	private static class ViewHolder {
		public CircleImageView userimageView;
		public TextView usernameTv;
		public TextView guanzhutv;
		public View fenge;
		public ImageView iv_icon;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every adapter instance and image-loading
         * thread; it grows by one entry per new URI and is never cleared.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The 500 ms fade runs only the first time a URI loads with a non-null bitmap;
                // later loads of the same URI show it without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
