/*
 * Shows a list of author profiles, each row with an avatar, pen name, fan count, description and a
 * verification badge. The constructor builds two image option sets, and getView uses the icon set
 * for avatars. A caller fills the list with addDatas. getView reuses row views through ViewHolder
 * and binds them from the SuperStarUserBean at that position. Clicking a row records an analytics
 * event and opens that author's home page. AnimateFirstDisplayListener fades an image in only the
 * first time its URI finishes loading.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 发现大神的adapter
 */
public class DiscoverSuperStarAdapter extends BaseAdapter {
	private static final String TAG = DiscoverSuperStarAdapter.class
			.getSimpleName();
	private Context mContext;
	/**
	 * Grows only through addDatas. getDatas hands out this same list, so a caller's edits to it
	 * change what the adapter shows.
	 */
	private ArrayList<SuperStarUserBean> mCollections;

	// imageloader 用到的
	private DisplayImageOptions imageOptions;
	/**
	 * Avatar options: the default user icon stands in while loading, on an empty URI and on
	 * failure. Images are cached in memory and on disk and decoded as RGB_565, which takes two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions iconImageOptions;
	/**
	 * Every row shares one listener, and its URI record is static, so a URI that has faded in once
	 * appears without animation in any later row or adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader mImageLoader;

	public DiscoverSuperStarAdapter(Context ctx) {
		this.mContext = ctx;
		this.mCollections = new ArrayList<SuperStarUserBean>();
		mImageLoader = ImageLoader.getInstance();
		// Set up here but not passed to any displayImage call in this class. It uses a transparent
		// drawable for all three placeholder states.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Appends to the current rows and keeps the old ones; passing null throws. The adapter does
	 * not notify its view, so new rows appear only after notifyDataSetChanged is called.
	 */
	public void addDatas(ArrayList<SuperStarUserBean> d) {
		this.mCollections.addAll(d);
	}

	public ArrayList<SuperStarUserBean> getDatas() {
		return this.mCollections;
	}

	@Override
	public int getCount() {
		return mCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows shift and is not stable.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_discover_super_start_layout, null);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container);
			holder.avater = (CircleImageView) convertView
					.findViewById(R.id.avater);
			holder.vsign = (ImageView) convertView.findViewById(R.id.v_sign);
			holder.nickname = (TypefaceTextView) convertView
					.findViewById(R.id.nickname);
			holder.fans = (TypefaceTextView) convertView.findViewById(R.id.fans);
			holder.brief = (TypefaceTextView) convertView
					.findViewById(R.id.brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SuperStarUserBean user = mCollections.get(position);
		// Set again on every bind so a reused row's listener captures the user now shown in it,
		// not the one it showed before.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "author_homepage");
				// A user with no author info still logs the event but opens nothing.
				if (user.getAuthorInfo() == null) {
					return;
				}
				CommonUtils.goToUserHomePageActivity(mContext, user.getAuthorInfo()
						.getUserid(), BookApp.getUser_2().getToken());
			}
		});
		// 数据
		if (user.getAuthorInfo() != null) {
		// 图像
		if (!TextUtils.isEmpty(user.getAuthorInfo().getUserLogo())) {
			mImageLoader.displayImage(user.getAuthorInfo().getUserLogo(),
					holder.avater, iconImageOptions, animateFirstListener);
		} else {
			// An empty URI still goes through the loader, so the empty-URI placeholder from
			// iconImageOptions shows.
			mImageLoader.displayImage("", holder.avater, iconImageOptions,
					animateFirstListener);
		}
		// 名字
		if (!TextUtils.isEmpty(user.getAuthorInfo().getPenname())) {
			holder.nickname.setText(user.getAuthorInfo().getPenname());
		} else {
			holder.nickname.setText("");
		}
		// 粉丝
		if (!TextUtils.isEmpty(user.getAuthorInfo().getFansNum())) {
			// For example, a fan count of "12" shows as "粉丝:12"; an empty or null count shows
			// "粉丝:0".
			holder.fans.setText("粉丝:" + user.getAuthorInfo().getFansNum());
		} else {
			holder.fans.setText("粉丝:0");
		}
		// 简介
		if (!TextUtils.isEmpty(user.getAuthorInfo().getDesc())) {
			holder.brief.setText(user.getAuthorInfo().getDesc());
		} else {
			holder.brief.setText("");
		}

		// 证书
		if (!TextUtils.isEmpty(user.getAuthorInfo().getIsCheck())
				&& user.getAuthorInfo().getIsCheck().equals("1")) {
			holder.vsign.setVisibility(View.VISIBLE);
			// Chooses the badge image from the author level.
			CommonUtils.setAuthorLevel(holder.vsign, user.getAuthorInfo()
					.getAuthorLevel());
		} else {
			holder.vsign.setVisibility(View.GONE);
		}
		}
		return convertView;
	}

	static class ViewHolder {
		TypefaceTextView brief;
		TypefaceTextView nickname;
		TypefaceTextView fans;
		ImageView vsign;
		CircleImageView avater;
		RelativeLayout container;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of the linked list, and the list grows by one entry
				// for each new URI.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Example: the first load of URI A fades in over 300 ms and adds A to the
					// record. A later load of A in a reused row shows at once.
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
