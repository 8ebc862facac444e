/*
 * Inflates the banner layout, whose root must be an ImageView for the cast to hold, and hands it
 * to the ImageLoader, which fills in the image from the URL using the given options.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用于生成Image的ImageView
 * 
 */

public class ViewFactory {
	public static ImageView getImageView(Context context, String url,
			ImageLoader mImageLoader, DisplayImageOptions options) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		mImageLoader.displayImage(url, imageView, options, null);
		return imageView;
	}

	
}
