/*
 * Binds a list of FeedBean items to list rows, choosing one of two row layouts per item from its
 * small-picture flag. getView inflates a row only when none is recycled, caches its child views in
 * a ViewHolder, and shows the menu icon only on posts whose user id matches the current user's
 * uid. It then hands the row to a layout-specific bind method, which fills text, counts, love
 * state and images through the shared ImageLoader. addDatas and addOne change the list without
 * refreshing it, so callers must call notifyDataSetChanged afterwards. Each image URL fades in
 * only the first time it finishes loading, tracked in a static list shared by every adapter
 * instance.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ImageViewPagerActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.TypefaceTextView;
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
 * 首页适配器
 * 
 */
public class HomePageAdapter extends BaseAdapter {

	private static final String TAG = "HomePageAdapter";

	private Context mContext;
	private List<FeedBean> mCollections;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	/**
	 * Screen width minus 10dp on each side, computed once in the constructor; it caps
	 * single-picture width and sizes the grid cells. For example, if dip2px(10) returns 30 on a
	 * 1080px-wide screen, this is 1080 - 60 = 1020.
	 */
	private int screenW = 0;
	/**
	 * Must equal the number of distinct values getItemViewType can return (0 and 1), because
	 * ListView only recycles a row into positions of the same type.
	 */
	private static final int mTypeCount = 2;
	private OnMenuClickListener mOnMenuClickListener = null;
	/**
	 * The BIG/SMALL_PIC_TYPE pair holds the values parsed from FeedBean.getIsSmallPic, while the
	 * *_VIEW pair holds the row view types handed back to the ListView.
	 */
	private static final int BIG_PIC_TYPE = 0;
	private static final int SMALL_PIC_TYPE = 1;

	private static final int BIG_PIC_TYPE_VIEW = 0;
	private static final int SMALL_PIC_TYPE_VIEW = 1;

	public void setmOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
		this.mOnMenuClickListener = mOnMenuClickListener;
	}

	/**
	 * Invoked from the menu icon with the row position and its bean; clicks are dropped while no
	 * listener is set.
	 */
	public interface OnMenuClickListener {
		void onpenMenu(int position, FeedBean bean);
	}

	private LayoutInflater inflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. The small layout
	 * never fills multiPictureContainer or multiPictureContainerLayout, so those stay null for
	 * small rows.
	 */
	static class ViewHolder {
		TypefaceTextView title;
		TypefaceTextView content;
		AutoResizeFlowLayout multiPictureContainer;
		ImageView singlePicture;
		TypefaceTextView multiPictureCount;
		LinearLayout commentLayout;
		ImageView commentIcon;
		LinearLayout previewLayout;
		ImageView previewIcon;
		LinearLayout agreeLayout;
		ImageView agreeIcon;
		TypefaceTextView agreeCount;
		TypefaceTextView commentCount;
		TypefaceTextView previewCount;
		TypefaceTextView time;
		TypefaceTextView totalCount;
		RelativeLayout multiPictureContainerLayout;
		ImageView menuIcon;
	}

	public HomePageAdapter(Context context, ImageLoader imgLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.mImageLoader = imgLoader;
		this.imageOptions = options;
		this.screenW = DisplayUtil.getScreenW(mContext) - (DisplayUtil.dip2px(10) * 2);
		mCollections = new ArrayList<FeedBean>();
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends after the existing items; the list view does not redraw until notifyDataSetChanged
	 * is called.
	 */
	public void addDatas(List<FeedBean> datas) {
		mCollections.addAll(datas);
	}

	/**
	 * Inserts at index 0 so the new item becomes the first row; it also needs a later
	 * notifyDataSetChanged.
	 */
	public void addOne(FeedBean bean) {
		mCollections.add(0, bean);
	}

	/**
	 * Empties the list and redraws at once.
	 */
	public void clearDatas(List<FeedBean> datas) {
		mCollections.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list rather than a copy, so edits through it change what the
	 * adapter shows.
	 */
	public List<FeedBean> getDatas() {
		return mCollections;
	}

	@Override
	public int getCount() {
		return (mCollections != null && mCollections.size() > 0) ? mCollections.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise a position outside the list makes get throw.
		return (mCollections != null && mCollections.size() > 0) ? mCollections.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// isSmallPic must be a numeric string, otherwise parseInt throws NumberFormatException.
		// "1" selects the small layout; "0" and any other number, such as "2", fall back to the
		// large layout.
		int type = Integer.parseInt(mCollections.get(position).getIsSmallPic());
		switch (type) {
		case BIG_PIC_TYPE:
			type = BIG_PIC_TYPE_VIEW;
			break;
		case SMALL_PIC_TYPE:
			type = SMALL_PIC_TYPE_VIEW;
			break;
		default:
			type = BIG_PIC_TYPE_VIEW;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return mTypeCount;
	}

	/**
	 * Returns null for an unknown type, but getItemViewType only yields 0 or 1.
	 */
	private View createViewByType(int type) {
		View view = null;
		switch (type) {
		case BIG_PIC_TYPE_VIEW:
			view = inflater.inflate(R.layout.item_home_page_type_large_pic_layout, null);
			break;
		case SMALL_PIC_TYPE_VIEW:
			view = inflater.inflate(R.layout.item_home_page_type_small_pic_layout, null);
			break;
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The type is computed before the recycle check; because getViewTypeCount and
		// getItemViewType are overridden, any convertView passed in was built for this same type.
		int type = getItemViewType(position);
		LogUtils.debug("HOME_PAGE_FEED TYPE=" + type);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByType(type);
			// The two layouts use different ids for the single picture, so each type needs its own
			// lookups.
			switch (type) {
			case BIG_PIC_TYPE_VIEW:
				holder.title = (TypefaceTextView) convertView.findViewById(R.id.title);
				holder.content = (TypefaceTextView) convertView.findViewById(R.id.content);
				holder.multiPictureContainer = (AutoResizeFlowLayout) convertView
						.findViewById(R.id.multi_picture_container);
				holder.singlePicture = (ImageView) convertView.findViewById(R.id.single_picture_container);
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
				holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
				holder.agreeIcon = (ImageView) convertView.findViewById(R.id.agree_icon);
				holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
				holder.commentCount = (TypefaceTextView) convertView.findViewById(R.id.comment_count);
				holder.previewCount = (TypefaceTextView) convertView.findViewById(R.id.preview_count);
				holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
				holder.totalCount = (TypefaceTextView) convertView.findViewById(R.id.totalcount);
				holder.multiPictureContainerLayout = (RelativeLayout) convertView
						.findViewById(R.id.multi_picture_container_layout);
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
				break;
			case SMALL_PIC_TYPE_VIEW:
				holder.title = (TypefaceTextView) convertView.findViewById(R.id.title);
				holder.content = (TypefaceTextView) convertView.findViewById(R.id.content);
				holder.singlePicture = (ImageView) convertView.findViewById(R.id.single_picture);
				holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
				holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
				holder.agreeIcon = (ImageView) convertView.findViewById(R.id.agree_icon);
				holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
				holder.commentCount = (TypefaceTextView) convertView.findViewById(R.id.comment_count);
				holder.previewCount = (TypefaceTextView) convertView.findViewById(R.id.preview_count);
				holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
				holder.totalCount = (TypefaceTextView) convertView.findViewById(R.id.totalcount);
				holder.menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind because a recycled row still holds the previous item's
		// state; a null current user or author id here would throw.
		if (BookApp.getUser_2().getUid().equals(mCollections.get(position).getUserInfo().getUserid())) {
			holder.menuIcon.setVisibility(View.VISIBLE);
		} else {
			holder.menuIcon.setVisibility(View.GONE);
		}

		switch (type) {
		case BIG_PIC_TYPE_VIEW:
			handleBigPiclayout(holder, mCollections.get(position), position);
			break;
		case SMALL_PIC_TYPE_VIEW:
			handleSmallPiclayout(holder, mCollections.get(position), position);
			break;
		}

		return convertView;
	}

	/**
	 * 小图布局
	 * 
	 * @param holder
	 * @param fb
	 * @param position
	 */
	private void handleSmallPiclayout(ViewHolder holder, final FeedBean fb, final int position) {
		// Text is set even when the view is hidden, so a recycled row never keeps the previous
		// item's title.
		if (!TextUtils.isEmpty(fb.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(fb.getTitle());
		} else {
			holder.title.setVisibility(View.GONE);
			holder.title.setText(fb.getTitle());
		}

		if (!TextUtils.isEmpty(fb.getDesc())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(fb.getDesc());
		} else {
			holder.content.setVisibility(View.GONE);
			holder.content.setText(fb.getDesc());
		}

		// getIsLove must not be null; "1" picks the selected agree icon and any other value picks
		// the normal one.
		if (fb.getIsLove().equals("1")) {
			holder.agreeIcon.setImageResource(R.drawable.item_square_agree_selected);
		} else {
			holder.agreeIcon.setImageResource(R.drawable.item_square_agree_normal);
		}
		holder.agreeCount.setText(fb.getLoveNum());
		holder.commentCount.setText(fb.getCommentNum());
		holder.previewCount.setText(fb.getShowNum());
		// getTime must parse as a long, otherwise parseLong throws NumberFormatException.
		holder.time.setText(CommonUtils.getTimeWithoutHour(Long.parseLong(fb.getTime())));

		ArrayList<String> mSmallPic = fb.getSmallPic();
		fb.getPic();
		String url = null;
		// Only the first small picture is shown. With none, the view stays INVISIBLE and keeps its
		// space, and url stays null but is still passed to displayImage.
		if (mSmallPic != null && mSmallPic.size() > 0) {
			holder.singlePicture.setVisibility(View.VISIBLE);
			url = mSmallPic.get(0);
		} else {
			holder.singlePicture.setVisibility(View.INVISIBLE);
		}
		mImageLoader.displayImage(url, holder.singlePicture, imageOptions, animateFirstListener);

		// Listeners are reassigned on every bind so they capture this bean and position rather
		// than those of the row's earlier use.
		holder.agreeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CommonUtils.doAgreeFeed(mContext, fb, HomePageAdapter.this);
			}
		});

		holder.menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnMenuClickListener != null) {
					mOnMenuClickListener.onpenMenu(position, fb);
				}
			}
		});
	}

	/**
	 * Binds a large-picture row. With exactly one picture, it sizes the image from the width and
	 * height encoded in the file name. With two or more, it fills a grid of square thumbnails, and
	 * with none it hides both picture areas.
	 */
	private void handleBigPiclayout(ViewHolder holder, final FeedBean fb, final int position) {

		if (!TextUtils.isEmpty(fb.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(fb.getTitle());
		} else {
			holder.title.setVisibility(View.GONE);
			holder.title.setText(fb.getTitle());
		}

		if (!TextUtils.isEmpty(fb.getDesc())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(fb.getDesc());
		} else {
			holder.content.setVisibility(View.GONE);
			holder.content.setText(fb.getDesc());
		}

		if (fb.getIsLove().equals("1")) {
			holder.agreeIcon.setImageResource(R.drawable.item_square_agree_selected);
		} else {
			holder.agreeIcon.setImageResource(R.drawable.item_square_agree_normal);
		}
		holder.agreeCount.setText(fb.getLoveNum());
		holder.commentCount.setText(fb.getCommentNum());
		holder.previewCount.setText(fb.getShowNum());
		holder.time.setText(CommonUtils.getTimeWithoutHour(Long.parseLong(fb.getTime())));

		ArrayList<String> mSmallPic = fb.getSmallPic();
		fb.getPic();
		// Stays 0 when the picture list is null or empty, which routes to the last branch below.
		int totalCount = 0;
		if (mSmallPic != null && mSmallPic.size() > 0) {
			totalCount = mSmallPic.size();
		}

		// Exactly one picture.
		if (totalCount > 0 && totalCount < 2) {
			holder.multiPictureContainerLayout.setVisibility(View.GONE);
			holder.singlePicture.setVisibility(View.VISIBLE);
			String url = mSmallPic.get(0);
			// 文件名末尾形如 _宽_高
			String fileName = url.substring(0, url.lastIndexOf("."));
			// Example: for ".../photo_640_960.jpg" the extension is stripped to
			// ".../photo_640_960", and the split ends in "640","960", giving width 640 and height
			// 960. A name with fewer than two underscores, or a non-numeric part, throws.
			String[] PICSIZE = fileName.split("_");
			String picW = PICSIZE[PICSIZE.length - 2];
			String picH = PICSIZE[PICSIZE.length - 1];

			int picwidth = Integer.parseInt(PICSIZE[PICSIZE.length - 2]);
			int picheight = 0;
			if (picH.contains(".")) {
				picheight = Integer.parseInt(picH.substring(0, picH.lastIndexOf(".")));
			} else {
				picheight = Integer.parseInt(picH);
			}
			// Heights under 480 keep the raw pixel size, e.g. 300x200 stays 300x200. Taller images
			// are fixed at 480 high with width capped at screenW. So with screenW 1020, 640x960
			// becomes 640x480 and 1600x1200 becomes 1020x480.
			if (picheight < 480) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(picwidth, picheight);
				lp.setMargins(DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10),
						DisplayUtil.dip2px(10));
				holder.singlePicture.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp;
				if (picwidth < screenW) {
					lp = new LinearLayout.LayoutParams(picwidth, 480);
				} else {
					lp = new LinearLayout.LayoutParams(screenW, 480);
				}
				lp.setMargins(DisplayUtil.dip2px(10), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10),
						DisplayUtil.dip2px(10));
				holder.singlePicture.setLayoutParams(lp);
			}
			mImageLoader.displayImage(url, holder.singlePicture, imageOptions, animateFirstListener);
		} else if (totalCount > 1) {
			holder.singlePicture.setVisibility(View.GONE);
			holder.multiPictureContainerLayout.setVisibility(View.VISIBLE);
			// The count label appears only above three pictures, e.g. 5 shows "共5张".
			if (totalCount > 3) {
				holder.totalCount.setVisibility(View.VISIBLE);
				holder.totalCount.setText("共" + totalCount + "张");
			} else {
				holder.totalCount.setVisibility(View.GONE);
			}
			// Clearing is required because a recycled row still holds the previous item's
			// thumbnails.
			holder.multiPictureContainer.removeAllViews();
			// Cell side is one third of screenW after two 2dp gaps. For example, with screenW 1020
			// and dip2px(2) returning 6, it is (1020 - 12) / 3 = 336. Every picture gets a cell,
			// not only the first three.
			int bmpwidth = (screenW - (DisplayUtil.dip2px(2) * 2)) / 3;
			for (int i = 0; i < totalCount; i++) {
				ImageView img = new ImageView(mContext);
				img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageLoader.displayImage(mSmallPic.get(i), img, imageOptions, animateFirstListener);
				holder.multiPictureContainer.addView(img);
			}

		} else {
			holder.multiPictureContainerLayout.setVisibility(View.GONE);
			holder.singlePicture.setVisibility(View.GONE);
		}

		holder.agreeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CommonUtils.doAgreeFeed(mContext, fb, HomePageAdapter.this);
			}
		});
		holder.menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnMenuClickListener != null) {
					mOnMenuClickListener.onpenMenu(position, fb);
				}
			}
		});
	}

	/**
	 * Opens ImageViewPagerActivity at index, wrapping each URL in an Album with only its big URL
	 * set; a null or empty list sends an empty album list.
	 */
	private void previewPicture(ArrayList<String> urls, int index) {
		Intent i = new Intent();
		i.setClass(mContext, ImageViewPagerActivity.class);
		Bundle bd = new Bundle();
		bd.putBoolean("show_upload", false);
		bd.putBoolean("isMyAlbum", false);
		bd.putInt("position", index);
		ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<PhotoAlbumTask.Album>();
		if (urls != null && urls.size() > 0) {
			for (int count = 0; count < urls.size(); count++) {
				PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
				album.setBigUrl(urls.get(count));
				albums.add(album);
			}
		}
		bd.putParcelableArrayList("album_total", albums);
		i.putExtras(bd);
		mContext.startActivity(i);
	}

	/**
	 * Fades an image in over 300 ms only on the first completed load of each URI. displayedImages
	 * is static and synchronized, so it is shared across all adapters and threads, and nothing
	 * here removes entries.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load with a null bitmap is neither animated nor recorded, so a later
			// success still fades in.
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
