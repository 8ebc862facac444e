/*
 * Fills a list with audience members: each row shows a round avatar loaded through the supplied
 * ImageLoader and options, plus a badge chosen from the member's user type and check flag. The
 * member list starts empty and is swapped wholesale by setGroupMembersDatas or setList. Neither
 * setter notifies the view, so rows refresh only once notifyDataSetChanged is called. Rows are
 * recycled through ViewHolder tags.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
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

public class AudienceAdapter extends BaseAdapter {
	private Activity context;
	private List<UserBean> list = null;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AudienceAdapter(Activity context, ImageLoader imageLoader, DisplayImageOptions logoOptions) {
		this.context = context;
		this.mImageLoader = imageLoader;
		this.mLogoOptions = logoOptions;
		list = new ArrayList<UserBean>();
	}

	/**
	 * Replaces the backing list by reference, exactly as setList does; a null list makes getCount
	 * report 0.
	 */
	public void setGroupMembersDatas(List<UserBean> list) {
		this.list = list;
	}
	
	public  List<UserBean> getList(){
		return list;
	}
	
	public void setList(List<UserBean> list){
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserBean getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a member when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the item root's layout_ attributes are not resolved
			// against the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_audienceadapter, null);
			viewHolder.userimageView = (CircleImageView) convertView.findViewById(R.id.crvheadimage);
			viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.identity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserBean userbean = list.get(position);
		// A recycled row still needs resetting for a null member: the badge is cleared and the
		// loader gets a null URI, so the previous avatar is replaced according to the logo
		// options.
		if (userbean == null) {
			viewHolder.iconImage.setImageResource(0);
			mImageLoader.displayImage(null, viewHolder.userimageView, mLogoOptions, null);
		} else {
			final String logo = userbean.getUserLogo();
			// Badge rule: user type 2 with isCheck 1 gets a level badge from
			// CommonUtils.setAuthorLevel, and type 3 with isCheck 1 gets worker_icon. Every other
			// combination, including an empty type, sets resource 0, so a recycled row loses its
			// old badge.
			if (!TextUtils.isEmpty(userbean.getUserType())) {
				if (userbean.getUserType().equals("2")) {
					if (!TextUtils.isEmpty(userbean.getIsCheck()) && userbean.getIsCheck().equals("1")) {
						CommonUtils.setAuthorLevel(viewHolder.iconImage, userbean.getAuthorLevel());
					} else {
						viewHolder.iconImage.setImageResource(0);
					}
				} else if (userbean.getUserType().equals("3")) {
					if (!TextUtils.isEmpty(userbean.getIsCheck()) && userbean.getIsCheck().equals("1")) {
						viewHolder.iconImage.setImageResource(R.drawable.worker_icon);
					} else {
						viewHolder.iconImage.setImageResource(0);
					}
				} else {
					viewHolder.iconImage.setImageResource(0);
				}
			} else {
				viewHolder.iconImage.setImageResource(0);
			}
			mImageLoader.displayImage(logo, viewHolder.userimageView, mLogoOptions, null);
		}
		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list remembers shown URIs across all instances, so later loads of the same URI
	 * appear without the fade; the list only grows.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public static class ViewHolder {
		public CircleImageView userimageView;

		public ImageView iconImage;
	}

	public interface OnAvatarClickListener {
		void onAvatarListener(int position);
	}
}
