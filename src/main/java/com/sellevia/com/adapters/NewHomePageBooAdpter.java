/*
 * Fills a grid of a user's works from a list the caller passes in and keeps. Each cell shows the
 * book's title and a cover. The cover is the placeholder when pic is empty; otherwise it is loaded
 * by the shared image loader with options built once per adapter.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 个人主页的作品格子：每格一本书的封面和书名。
 */
public class NewHomePageBooAdpter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, read directly; null counts as no books.
	 */
	private List<ArticleInfoBean> bookList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;

	public NewHomePageBooAdpter(Context mContext, List<ArticleInfoBean> bookList) {
		this.mContext = mContext;
		this.bookList = bookList;
		mImageLoader = ImageLoader.getInstance();
		// Besides in-memory and on-disk caching, considerExifParams turns photos to their EXIF
		// orientation. Empty uris and failed loads show the book placeholder.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.book_zw_image)
				.showImageOnFail(R.drawable.book_zw_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the cell layout's root layout_ attributes are dropped
			// and the grid's defaults apply.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_home_page_book_layout, null);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.book_image);
		TypefaceTextView name = (TypefaceTextView) convertView.findViewById(R.id.book_name_tv);
		ArticleInfoBean book = bookList.get(position);
		name.setText(book.getTitle());
		// Setting the placeholder here also replaces a cover left over from a recycled cell,
		// because no load is started for this book.
		if (TextUtils.isEmpty(book.getPic())) {
			cover.setImageResource(R.drawable.book_zw_image);
		} else {
			// The null listener means no callbacks are received; the loader itself places either
			// the image or the fallback image from the options.
			mImageLoader.displayImage(book.getPic(), cover, imageOptions, null);
		}
		return convertView;
	}
}
