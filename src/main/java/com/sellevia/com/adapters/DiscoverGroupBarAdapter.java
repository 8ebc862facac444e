/*
 * Binds a list of group rows for an AdapterView. Each row shows a logo, name, member count,
 * red-packet count and description, all read from the GroupInfo inside each GroupBarBean. Callers
 * append rows with addDatas. getView inflates a row layout only once, keeps its widgets in a
 * ViewHolder tag, and on recycled rows only rebinds values. Logos load through the ImageLoader
 * singleton with iconImageOptions, and a listener shared by every instance of this class fades
 * each logo URI in only the first time it finishes loading.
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
import com.sellevia.com.beans.GroupBarBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiscoverGroupBarAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order; getCount, getItem and getView all index into this list, so a position
	 * always means the same row.
	 */
	private List<GroupBarBean> mCollections;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;
	private static final String TAG = "DiscoverGroupBarAdapter";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DiscoverGroupBarAdapter(Context ctx) {
		mContext = ctx;
		mCollections = new ArrayList<GroupBarBean>();
		mImageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				// 设置图片加载过程中显示的图片
				.showImageOnLoading(R.drawable.transparent)
				// 设置图片Uri为空或是错误Uri的时候显示的图片
				.showImageForEmptyUri(R.drawable.transparent)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.transparent)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Shows group_default_icon while loading, for an empty URI and on failure, caches in
		// memory and on disk, and decodes as RGB_565 to halve bitmap memory against ARGB_8888.
		iconImageOptions = new DisplayImageOptions.Builder()
				// 设置图片加载过程中显示的图片
				.showImageOnLoading(R.drawable.group_default_icon)
				// 设置图片Uri为空或是错误Uri的时候显示的图片
				.showImageForEmptyUri(R.drawable.group_default_icon)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.group_default_icon)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void addDatas(List<GroupBarBean> d) {
		// Appends in place without calling notifyDataSetChanged, so the caller must notify the
		// adapter before new rows appear; a null list throws from addAll.
		this.mCollections.addAll(d);
	}

	public List<GroupBarBean> getDatas() {
		// Returns the live list rather than a copy, so edits through it change what the adapter
		// shows.
		return mCollections;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated only when no recycled row is offered; the tag then saves the
		// findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_discover_group_bar_layout, null);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container);
			holder.groupAvater = (RoundImageView) convertView
					.findViewById(R.id.group_avater);
			holder.groupName = (TypefaceTextView) convertView
					.findViewById(R.id.group_name);
			holder.groupBrief = (TypefaceTextView) convertView
					.findViewById(R.id.group_brief);
			holder.memberCount = (TypefaceTextView) convertView
					.findViewById(R.id.member_count);
			holder.redpacketCount = (TypefaceTextView) convertView
					.findViewById(R.id.redpacket_count);
			convertView.setTag(holder);
		} else {
			// 得到缓存的view
			holder = (ViewHolder) convertView.getTag();

		}

		// Every widget below is set on both branches because a recycled row still carries the
		// previous group's image and text.
		GroupBarBean group = mCollections.get(position);

		if (!TextUtils.isEmpty(group.getGroupInfo().getLogo())) {
			mImageLoader.displayImage(group.getGroupInfo().getLogo(),
					holder.groupAvater, iconImageOptions, animateFirstListener);
		} else {
			// An empty URI makes the loader show the default group icon, replacing the logo a
			// recycled row showed before.
			mImageLoader.displayImage("", holder.groupAvater, iconImageOptions,
					animateFirstListener);
		}

		if (!TextUtils.isEmpty(group.getGroupInfo().getName())) {
			holder.groupName.setText(group.getGroupInfo().getName());
		} else {
			holder.groupName.setText("");
		}

		if (!TextUtils.isEmpty(group.getGroupInfo().getUserNum())) {
			holder.memberCount.setText(group.getGroupInfo().getUserNum());
		} else {
			holder.memberCount.setText("0");
		}
		// An empty value or exactly "0" shows 0 directly; any other value goes through
		// CommonUtils.formatNum and becomes text by concatenation with an empty string.
		if(TextUtils.isEmpty(group.getGroupInfo().getBonusNum()) || group.getGroupInfo().getBonusNum().equals("0")){
			holder.redpacketCount.setText("0");
		}else{
			holder.redpacketCount.setText(""+CommonUtils.formatNum(group.getGroupInfo().getBonusNum()));
		}
		

		if (!TextUtils.isEmpty(group.getGroupInfo().getDesc())) {
			holder.groupBrief.setText("简介："+group.getGroupInfo().getDesc());
		} else {
			holder.groupBrief.setText("简介");
		}

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout container;
		RoundImageView groupAvater;
		TypefaceTextView groupName;
		TypefaceTextView groupBrief;
		TypefaceTextView memberCount;
		TypefaceTextView redpacketCount;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so all instances of this adapter and all rows share one record of URIs that have
		 * already faded in; the code here only ever adds to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap has nothing to animate; the first non-null completion for a URI runs a
			// 300 ms fade and records it, so a logo shown again later appears without fading.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}

	}
}
