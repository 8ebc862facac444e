/*
 * Shows a grid of books, each with a cover, a title and a check mark whose image follows the
 * item's task flag. The list passed to the constructor is kept by reference and returned by
 * getData, so callers change the grid by editing that list. An entry with bookid "-1", or one
 * without a picture, shows a fixed add image instead of a loaded cover.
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
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NewTaskBookGridAdpter extends BaseAdapter{
	private Context mContext;
	private List<ArticleInfoBean> bookList; 
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	public NewTaskBookGridAdpter(Context mContext,List<ArticleInfoBean> bookList){
		this.mContext = mContext;
		this.bookList = bookList;
		mImageLoader=ImageLoader.getInstance();
		// Transparent images are used for loading, empty URI and failure, so the cell stays blank
		// until the cover arrives; the caching and decoding settings match the task list adapter.
		imageOptions=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transparent)
		.showImageForEmptyUri(R.drawable.transparent)
		.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	public List<ArticleInfoBean> getData(){
		return bookList;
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
		GirdHolder mHolder;
		if(convertView==null){
			mHolder = new GirdHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.new_task_book_item, null);
			mHolder.mBookImage=(ImageView) convertView.findViewById(R.id.book_image);
			mHolder.mCheckImage=(ImageView) convertView.findViewById(R.id.image_check);
			mHolder.mBookNameTv=(TypefaceTextView) convertView.findViewById(R.id.book_name_tv);
			convertView.setTag(mHolder);
		}else{
			mHolder = (GirdHolder) convertView.getTag();
		}
		LogUtil.d("xxlurl", ""+bookList.get(position).getPic());
		// The check mark is shown only for titled entries. An untitled entry gets an empty title,
		// so a recycled cell does not keep the previous text.
		if(!TextUtils.isEmpty(bookList.get(position).getTitle())){
			mHolder.mBookNameTv.setText(bookList.get(position).getTitle());
			mHolder.mCheckImage.setVisibility(View.VISIBLE);
		}else{
			mHolder.mCheckImage.setVisibility(View.GONE);
			mHolder.mBookNameTv.setText("");
		}
		// bookid "-1" marks the add entry, which shows the add image. Any other entry with an
		// empty picture gets the same image, and otherwise the cover is loaded by URL.
		if(bookList.get(position).getBookid().equals("-1")){
			mHolder.mBookImage.setImageResource(R.drawable.book_add_image);
		}else{
			if(!TextUtils.isEmpty(bookList.get(position).getPic())){
				if(!bookList.get(position).getBookid().equals("-1")){
					mImageLoader.displayImage(
							bookList.get(position).getPic(),
							mHolder.mBookImage, imageOptions, null);
				}
			}else{
				mHolder.mBookImage.setImageResource(R.drawable.book_add_image);
			}
		}
		// The check image is set even while hidden, choosing the checked or unchecked drawable
		// from isTaskFlag.
		if(bookList.get(position).isTaskFlag()){
			mHolder.mCheckImage.setImageResource(R.drawable.task_book_check_yes);
		}else{
			mHolder.mCheckImage.setImageResource(R.drawable.task_book_check_no);
		}
		return convertView;
	}
	public static final class GirdHolder{
		public ImageView mBookImage;
		public ImageView mCheckImage;
		public TypefaceTextView mBookNameTv;
	}
}
