/*
 * Backs a list of a writer's works. Callers append pages of ArticleInfoBean through addDatas,
 * which grows the adapter's own list and redraws. getView fills each recycled row with the title,
 * theme, signing site and a cover loaded by the shared image loader instance.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 作家百科的作品列表：每行一本书的封面、书名、题材和签约网站；addDatas 把书接在后面。
 */
public class BookInfoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter's own list, changed only by addDatas. The books of the caller's lists are added
	 * to it; the lists themselves are never kept.
	 */
	private List<ArticleInfoBean> bookList = new ArrayList<>();
	/**
	 * Covers load as transparent and fall back to the book placeholder when the uri is empty or
	 * loading fails. They are cached in memory and on disk, decoded as RGB_565 and subsampled by
	 * an integer factor to save memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.book_zw_image)
			.showImageOnFail(R.drawable.book_zw_image).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public BookInfoAdapter(Context context) {
		mContext = context;
	}

	public void addDatas(List<ArticleInfoBean> list) {
		// A null page is ignored without a redraw. Otherwise the books are appended after those
		// already shown, so passing the same page twice lists its books twice.
		if (list != null) {
			bookList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bookList.size();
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
			// The row is inflated against the parent without attaching, so the row layout's own
			// layout parameters apply. A recycled row is refilled in full below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_book_info_layout, parent, false);
		}
		ArticleInfoBean book = bookList.get(position);
		((TypefaceTextView) convertView.findViewById(R.id.book_name_tv)).setText(book.getTitle());
		((TypefaceTextView) convertView.findViewById(R.id.book_theme_tv)).setText(book.getTheme());
		((TypefaceTextView) convertView.findViewById(R.id.book_site_tv)).setText(book.getSign_site());
		ImageView cover = (ImageView) convertView.findViewById(R.id.book_image);
		// An empty or missing pic sets the placeholder directly. This also replaces a cover left
		// over from a recycled row, since no load is started for it.
		if (TextUtils.isEmpty(book.getPic())) {
			cover.setImageResource(R.drawable.book_zw_image);
		} else {
			ImageLoader.getInstance().displayImage(book.getPic(), cover, imageOptions);
		}
		return convertView;
	}
}
