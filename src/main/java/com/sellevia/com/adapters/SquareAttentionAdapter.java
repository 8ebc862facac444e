/*
 * Binds a list of FeedBean entries to feed rows in a ListView. Each row shows the author's avatar
 * and details, a title, a description, pictures and counters. Taps on the agree, stick and preview
 * areas are passed to one registered listener. Callers add data with addDatas or addOne; neither
 * method calls notifyDataSetChanged. getView reuses rows through a ViewHolder and rebinds every
 * field on each call. It draws one picture through resizeBitmap (scaled to ImageViewWidth and
 * center-cropped to 200dp) or up to three thumbnails through setPictures. All images go through
 * the ImageLoader passed in at construction.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ImageViewPagerActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.EllipsizingTextView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SquareAttentionAdapter extends BaseAdapter {

	private static final String TAG = "SquareAttentionAdapter";

	/**
	 * Loads every avatar, single picture and thumbnail; the one-argument constructor supplies the
	 * ImageLoader.getInstance() singleton.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Backing list in display order; getItem and getView index straight into it, and getDatas
	 * hands out this same list, so outside edits change what the rows show.
	 */
	private List<FeedBean> mCollections;

	/**
	 * Both option sets are null when built through the one-argument constructor and are passed to
	 * displayImage as they are.
	 */
	private DisplayImageOptions mIconImageOptions;
	private DisplayImageOptions mImageOptions;

	/**
	 * Action codes passed to the listener. ACTION_STICK comes from the stick layout (root only),
	 * ACTION_AGREE from the agree layout, and ACTION_SHARE from the preview layout.
	 */
	public final static int ACTION_STICK = 0;
	public final static int ACTION_AGREE = 1;
	public final static int ACTION_SHARE = 2;

	/**
	 * May be null; every click handler checks it before calling, so taps with no listener do
	 * nothing.
	 */
	private SquareAttentionAdapterItemClickListener mFunctionButtonListener;
	/**
	 * Target pixel width for single pictures, computed once in the constructor as display width
	 * minus dip2px(20); e.g. a 1080px display where dip2px(20) is 60 gives 1020.
	 */
	private int ImageViewWidth;

	/**
	 * Read on each bind to show or hide stickLayout, so rows already on screen change only when
	 * getView runs again.
	 */
	private boolean mIsRoot = false;
	private boolean mIsGroupInfoShow = true;

	/**
	 * Delegates with the shared ImageLoader and null display options.
	 */
	public SquareAttentionAdapter(Context ctx) {
		this(ctx, ImageLoader.getInstance(), null, null);
	}

	/**
	 * Same as setmFunctionButtonListener; the last listener set replaces any earlier one.
	 */
	public void setOnItemClickListener(SquareAttentionAdapterItemClickListener listener) {
		setmFunctionButtonListener(listener);
	}

	/** Root (a group's owner or admin) rows show the stick control. */
	public void setRoot(boolean root) {
		mIsRoot = root;
	}

	public void setGroupInfoShow(boolean isGroupInfoShow) {
		mIsGroupInfoShow = isGroupInfoShow;
	}

	public void setmFunctionButtonListener(
			SquareAttentionAdapterItemClickListener mFunctionButtonListener) {
		this.mFunctionButtonListener = mFunctionButtonListener;
	}

	/**
	 * action is one of the ACTION_ constants, index is the adapter position when the row was
	 * bound, and bean is that row's feed.
	 */
	public static interface SquareAttentionAdapterItemClickListener {
		void onSquareAttentionAdapterItemClickListener(int action, int index,
				FeedBean bean);
	}

	public SquareAttentionAdapter(Context ctx, ImageLoader imageLoader,
			DisplayImageOptions imageOptions, DisplayImageOptions iconImageOptions) {
		super();
		mContext = ctx;
		mImageLoader = imageLoader;
		mImageOptions = imageOptions;
		mIconImageOptions = iconImageOptions;
		mCollections = new ArrayList<FeedBean>();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		ImageViewWidth = wm.getDefaultDisplay().getWidth()
				- DisplayUtil.dip2px(20);
	}

	private Context mContext;
	/**
	 * One listener instance is shared by all thumbnails built in setPictures.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public void addDatas(List<FeedBean> d) {
		mCollections.addAll(d);
	}
	
	/**
	 * Inserts at the front, so every existing item's position shifts up by one; rows already bound
	 * keep their old position in their click closures until getView rebinds them.
	 */
	public void addOne(FeedBean bean){
		mCollections.add(0, bean);
	}

	public List<FeedBean> getDatas() {
		return mCollections;
	}

	public int getCount() {
		return mCollections.size();
	}

	public FeedBean getItem(int position) {
		return mCollections.get(position);
	}

	/**
	 * Ids are plain positions, so they are not stable when addOne inserts at the front.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types are declared, but getItemViewType returns 0 for every position, so only the
	 * large-picture layout is inflated and recycled.
	 */
	private static final int mTypeCount = 2;

	@Override
	public int getViewTypeCount() {
		return mTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Holds the findViewById results for one row and is stored as the row's tag, so a recycled row
	 * skips the lookups.
	 */
	static class ViewHolder {
		TypefaceTextView commentCount;
		ImageView commentIcon;
		LinearLayout commentLayout;
		TypefaceTextView nickName;
		TypefaceTextView info;
		TypefaceTextView title;
		TypefaceTextView previewCount;
		ImageView previewIcon;
		LinearLayout previewLayout;
		// 用户头像
		CircleImageView avater;
		// 身份图标
		CircleImageView identityIcon;
		// 单张图片
		ImageView singlePicture;
		LinearLayout container;
		RelativeLayout multiPictureContainerLayout;
		AutoResizeFlowLayout multiPictureContainer;
		TypefaceTextView multiPictureCount;
		// 内容
		EllipsizingTextView content;
		ImageView agreeIcon;
		TypefaceTextView agreeCount;
		LinearLayout agreeLayout;
		LinearLayout stickLayout;
		ImageView stickIcon;
		TypefaceTextView stickCount;
	}

	/**
	 * A new row is inflated only when convertView is null; otherwise the holder comes back from
	 * the tag. The rest of the method resets every field, because a recycled row still shows the
	 * previous feed.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 大图
			if (getItemViewType(position) == 0) {
				convertView = View.inflate(mContext,
						R.layout.item_square_attention_type_large_pic_layout,
						null);
				// These views are looked up only in the type 0 branch, which is the only type
				// getItemViewType returns.
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.container);
				holder.avater = (CircleImageView) convertView
						.findViewById(R.id.avater);
				holder.identityIcon = (CircleImageView) convertView
						.findViewById(R.id.identify_icon);
				holder.nickName = (TypefaceTextView) convertView
						.findViewById(R.id.nickname);
				holder.info = (TypefaceTextView) convertView
						.findViewById(R.id.info);
				holder.singlePicture = (ImageView) convertView
						.findViewById(R.id.single_picture);
				holder.title = (TypefaceTextView) convertView
						.findViewById(R.id.title);
				holder.content = (EllipsizingTextView) convertView
						.findViewById(R.id.content);
				holder.multiPictureContainerLayout = (RelativeLayout) convertView
						.findViewById(R.id.multi_picture_container_layout);
				holder.multiPictureContainer = (AutoResizeFlowLayout) convertView
						.findViewById(R.id.multi_picture_container);
				holder.multiPictureCount = (TypefaceTextView) convertView
						.findViewById(R.id.multi_picture_count);
			}
			// 小图
			else if (getItemViewType(position) == 1) {
			}
			// 公共视图
			holder.previewLayout = (LinearLayout) convertView
					.findViewById(R.id.preview_layout);
			holder.previewIcon = (ImageView) convertView
					.findViewById(R.id.preview_icon);
			holder.previewCount = (TypefaceTextView) convertView
					.findViewById(R.id.preview_count);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.comment_icon);
			holder.commentCount = (TypefaceTextView) convertView
					.findViewById(R.id.comment_count);
			holder.agreeLayout = (LinearLayout) convertView
					.findViewById(R.id.agree_layout);
			holder.agreeIcon = (ImageView) convertView
					.findViewById(R.id.agree_icon);
			holder.agreeCount = (TypefaceTextView) convertView
					.findViewById(R.id.agree_count);
			holder.stickLayout = (LinearLayout) convertView.findViewById(R.id.stick_layout);
			holder.stickIcon = (ImageView) convertView.findViewById(R.id.stick_icon);
			holder.stickCount = (TypefaceTextView) convertView.findViewById(R.id.stick_count);
			// Stores the holder so the else branch can recover it when this row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click closures below capture this bind's feed.
		final FeedBean feed = mCollections.get(position);
		// An empty title is cleared and set to GONE so a recycled row does not keep the previous
		// title.
		if (!TextUtils.isEmpty(feed.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(feed.getTitle());
		} else {
			holder.title.setText("");
			holder.title.setVisibility(View.GONE);
		}
		final UserBean user = feed.getUserInfo();
		holder.avater.setVisibility(View.VISIBLE);
		displayUserInfo(holder, user);
		// Styling is reapplied on every bind: at most 3 lines ending in an ellipsis, 0.5px extra
		// spacing with a 1.2 multiplier, and the BookApp.tf typeface.
		holder.content.setMaxLines(3);
		holder.content.setLineSpacing(0.5f, 1.2f);
		holder.content.setEllipsize(TextUtils.TruncateAt.END);
		holder.content.setTypeface(BookApp.tf);
		if (!TextUtils.isEmpty(feed.getDesc())) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(feed.getDesc());
		} else {
			holder.content.setText("");
			holder.content.setVisibility(View.GONE);
		}

		// 图片区
		// 单图
		if (feed.getPic() != null) {
			// With exactly one picture, the small-picture URL is used only when isSmallPic is
			// exactly "1"; an empty or any other value uses the first full picture URL.
			if (feed.getPic().size() == 1) {
				holder.singlePicture.setVisibility(View.VISIBLE);
				holder.multiPictureContainerLayout.setVisibility(View.GONE);
				holder.multiPictureContainer.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(feed.getIsSmallPic())) {
					if (feed.getIsSmallPic().equals("1")) {
						resizeBitmap((String) feed.getSmallPic().get(0),
								holder.singlePicture);
					} else {
						resizeBitmap((String) feed.getPic().get(0), holder.singlePicture);
					}
				} else {
					resizeBitmap((String) feed.getPic().get(0), holder.singlePicture);
				}

			}
			// 多图
			else {
				holder.singlePicture.setVisibility(View.GONE);
				holder.multiPictureContainerLayout.setVisibility(View.VISIBLE);
				holder.multiPictureContainer.setVisibility(View.VISIBLE);
				// A non-null list of size zero also reaches this branch, and setPictures then
				// leaves the container visible but empty.
				final ArrayList<String> pics = new ArrayList<String>();
				for (int i = 0; i < feed.getPic().size(); i++) {
					pics.add(feed.getPic().get(i));
				}
				// 共N张
				if (feed.getPic().size() > 3) {
					holder.multiPictureCount.setVisibility(View.VISIBLE);
					holder.multiPictureCount.setText("共"
							+ feed.getPic().size() + "张");
					setPictures(holder.multiPictureContainer, pics);
				} else {
					holder.multiPictureCount.setVisibility(View.GONE);
					setPictures(holder.multiPictureContainer, pics);
				}
			}
		}
		// 无图
		else {
			// With a null picture list, all picture views are hidden so none of the previous
			// feed's images remain.
			holder.singlePicture.setVisibility(View.GONE);
			holder.multiPictureContainerLayout.setVisibility(View.GONE);
			holder.multiPictureContainer.setVisibility(View.GONE);
		}

		// Empty or null counters are shown as "0".
		if (!TextUtils.isEmpty(feed.getShowNum())) {
			holder.previewCount.setText(feed.getShowNum());
		} else {
			holder.previewCount.setText("0");
		}
		if (!TextUtils.isEmpty(feed.getCommentNum())) {
			holder.commentCount.setText(feed.getCommentNum());
		} else {
			holder.commentCount.setText("0");
		}
		if (!TextUtils.isEmpty(feed.getLoveNum())) {
			holder.agreeCount.setText(feed.getLoveNum());
		} else {
			holder.agreeCount.setText("0");
		}
		// The selected agree icon is used only when isLove is exactly "1".
		if (!TextUtils.isEmpty(feed.getIsLove())
				&& feed.getIsLove().equals("1")) {
			holder.agreeIcon
					.setBackgroundResource(R.drawable.item_square_agree_selected);
		} else {
			holder.agreeIcon
					.setBackgroundResource(R.drawable.item_square_agree_normal);
		}
		// New listeners are attached on every bind so they capture the current position and feed,
		// replacing those from the row's earlier use.
		holder.agreeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFunctionButtonListener != null) {
					mFunctionButtonListener
							.onSquareAttentionAdapterItemClickListener(
									ACTION_AGREE, position, feed);
				}
			}
		});
		// 置顶: only root rows show it; a pinned feed shows the selected state and takes no click
		boolean top = "1".equals(feed.getIsTop());
		holder.stickLayout.setVisibility(mIsRoot ? View.VISIBLE : View.GONE);
		holder.stickIcon.setImageResource(top ? R.drawable.stick_selected : R.drawable.stick_normal);
		holder.stickCount.setText(top ? "已置顶" : "置顶");
		// Setting null for a pinned feed is needed because a recycled row may still hold the click
		// listener of an unpinned feed.
		holder.stickLayout.setOnClickListener(top ? null : new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFunctionButtonListener != null) {
					mFunctionButtonListener
							.onSquareAttentionAdapterItemClickListener(
									ACTION_STICK, position, feed);
				}
			}
		});
		holder.previewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFunctionButtonListener != null) {
					mFunctionButtonListener
							.onSquareAttentionAdapterItemClickListener(
									ACTION_SHARE, position, feed);
				}
			}
		});
		return convertView;
	}

	/*
	 * 加载用户相关信息
	 */
	private void displayUserInfo(ViewHolder holder, final UserBean user) {
		// With no user, the avatar is loaded from an empty URI, and the nickname and info text are
		// cleared.
		if (user != null) {
			final String userType = user.getUserType();
			String isCheck = user.getIsCheck();
			String authorLevel = user.getAuthorLevel();
			user.getHonour();
			// 头像
			mImageLoader.displayImage(user.getUserLogo(), holder.avater,
					mIconImageOptions, null);
			// Opens the tapped user's home page, passing the token of BookApp.getUser_2().
			holder.avater.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					CommonUtils.goToUserHomePageActivity(mContext,
							user.getUserid(), BookApp.getUser_2().getToken());
				}
			});
			// 昵称
			if (!TextUtils.isEmpty(user.getNickName())) {
				holder.nickName.setText(user.getNickName());
			} else {
				holder.nickName.setText("");
			}
			// 设置详细信息通用方法
			CommonUtils.displayUserInfo(mContext, user, holder.info, 1, "");
			// 设置身份标识
			CommonUtils.setIdentify(holder.identityIcon, isCheck, userType,
					authorLevel);
			// Runs after the identity icon is set, to move the nickname to match the user type.
			reDisplayNickname(holder, userType);// 重新排版
		} else {
			mImageLoader.displayImage("", holder.avater, mIconImageOptions,
					null);
			holder.nickName.setText("");
			holder.info.setText("");
		}
	}

	private void reDisplayNickname(ViewHolder holder, String userType) {
		// 昵称
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nickName
				.getLayoutParams();
		// userType "1" adds a 6dp top margin; other types get no top margin. Both keep a 14dp left
		// margin.
		if (userType.equals("1")) {
			lp.setMargins(DisplayUtil.dip2px(14), DisplayUtil.dip2px(6), 0, 0);
		} else {
			lp.setMargins(DisplayUtil.dip2px(14), 0, 0, 0);
		}
		// Reassigning the params makes the view apply the changed margins on its next layout.
		holder.nickName.setLayoutParams(lp);
	}

	private void setPictures(final AutoResizeFlowLayout container,
			final ArrayList<String> pics) {
		// Usable row width is the display width minus 14dp of padding on each side.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int screenwidth = wm.getDefaultDisplay().getWidth()
				- DisplayUtil.dip2px(14) * 2;
		// Needed because a recycled container still holds the previous feed's thumbnails.
		container.removeAllViews();
		// Fits three square thumbnails and two 2dp gaps; e.g. with screenwidth 996 and dip2px(2)
		// equal to 6, each side is (996-12)/3 = 328px, rounded down by integer division.
		int bmpwidth = (screenwidth - DisplayUtil.dip2px(2) * 2) / 3;
		int showCount = 0;
		if (pics.size() > 3) {
			showCount = 3;
		} else {
			showCount = pics.size();
		}
		for (int i = 0; i < showCount; i++) {
			final String url = pics.get(i);
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (url.startsWith("/")) {
				mImageLoader.displayImage("file://" + url, img);
				container.addView(img);
			} else {
				mImageLoader.displayImage(pics.get(i), img, mImageOptions,
						animateFirstListener);
				container.addView(img);
			}
		}
	}

	/**
	 * Loads the URL and, once the bitmap arrives, scales it to ImageViewWidth keeping its aspect
	 * ratio. If the scaled result is taller than 200dp, only its middle band is shown.
	 */
	private void resizeBitmap(String url, final ImageView view) {
		mImageLoader.displayImage(url, view,
				mImageOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						int bmpWidth = loadedImage.getWidth();
						int bmpHeight = loadedImage.getHeight();
						Log.d("********", "width:" + bmpWidth + "____height:"
								+ bmpHeight);
						int scaledWidth = ImageViewWidth;
						// Multiplying before dividing keeps integer precision; e.g. an 800x1200
						// bitmap at width 1020 becomes 1020*1200/800 = 1530px tall.
						int scaledHeight = ImageViewWidth * bmpHeight / bmpWidth;
						Bitmap bmp = Bitmap.createScaledBitmap(loadedImage,
								scaledWidth, scaledHeight, false);
						// 超过200dp时截取中间部分
						if (bmp.getHeight() > DisplayUtil.dip2px(200)) {
							Log.d("********",
									">"
											+ String.valueOf(DisplayUtil
													.dip2px(200)));
							// The crop starts half a band above the center; e.g. height 1530 with
							// dip2px(200) at 600 gives top 765-300 = 465, so rows 465 to 1064 are
							// shown.
							int top = (bmp.getHeight() / 2)
									- DisplayUtil.dip2px(200) / 2;
							((ImageView) view)
									.setImageBitmap(Bitmap.createBitmap(bmp, 0,
											top, ImageViewWidth,
											DisplayUtil.dip2px(200)));
						} else {
							Log.d("********",
									"<"
											+ String.valueOf(DisplayUtil
													.dip2px(200)));
							((ImageView) view).setImageBitmap(bmp);
						}

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/*
	 * 触发预览多图
	 */
	private void PreviewPicture(int type, String urls, int index) {
		// 点击多图模式，打开默认的图片大图浏览器
		Intent i = new Intent();
		i.setClass(mContext, ImageViewPagerActivity.class);
		Bundle bd = new Bundle();
		bd.putBoolean("show_upload", false);
		bd.putBoolean("isMyAlbum", false);
		bd.putInt("position", index);
		ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<PhotoAlbumTask.Album>();
		// Type 0 treats urls as one picture. Any other type splits urls on "&" into one Album per
		// piece, and empty urls gives an empty album list.
		if (type == 0) {
			PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
			album.setBigUrl(urls);
			albums.add(album);
		} else {
			if (!TextUtils.isEmpty(urls)) {
				String[] list = urls.split("&");
				for (int count = 0; count < list.length; count++) {
					PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
					album.setBigUrl(list[count]);
					albums.add(album);
				}
			}
		}
		// The album list goes in under "album_total", alongside the start index and the two false
		// flags set above.
		bd.putParcelableArrayList("album_total", albums);
		i.putExtras(bd);
		mContext.startActivity(i);
	}

	public static interface OnMenuClickListener {
		public void onpenMenu(int pos, FeedBean source);
	}

	/**
	 * 图片加载动画
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all adapter instances share one record of shown URIs; the
		 * shown code only adds entries to it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in over 300 ms only the first time a URI completes; later loads of the
				// same URI, such as in recycled rows, appear without the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
