/*
 * Feeds a mixed search-result list in which each DiscoverSearchResultBean carries a type: 0 is a
 * group, 1 a book with its group, 2 and 3 two kinds of user. getView inflates one of two row
 * layouts by type, caches widgets in a ViewHolder, then dispatches to one handler per type. Each
 * handler fills text, loads an image through the ImageLoader singleton and sets a click listener
 * that opens NewGroupHomeActivity or a user's home page. Once setKeyword is called, names and book
 * titles that contain the keyword are passed to CommonUtils.hightLightKeyWord with red. A listener
 * shared by every instance fades each image URI in only on its first load.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.beans.DiscoverSearchResultBean;
import com.sellevia.com.beans.DiscoverSearchResultBookBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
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

public class DiscoverSearchResultAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rows in display order; getItemViewType and getView read the type and the payload from the
	 * same position.
	 */
	private ArrayList<DiscoverSearchResultBean> mCollection;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;
	/**
	 * Null until setKeyword is called; while null, every handler shows names and titles
	 * unhighlighted.
	 */
	private String keyword;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DiscoverSearchResultAdapter(Context context) {
		mContext = context;
		mCollection = new ArrayList<DiscoverSearchResultBean>();
		mImageLoader = ImageLoader.getInstance();

		// 显示图片的配置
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

		// Used for group and book logos as well as user avatars, so every image in this list falls
		// back to usercentericon_nan while loading, on an empty URI and on failure.
		iconImageOptions = new DisplayImageOptions.Builder()
				// 设置图片加载过程中显示的图片
				.showImageOnLoading(R.drawable.usercentericon_nan)
				// 设置图片Uri为空或是错误Uri的时候显示的图片
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.usercentericon_nan)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true).considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	public void addDatas(ArrayList<DiscoverSearchResultBean> all) {
		// Appends and then notifies, so the list redraws at once; a null list throws from addAll.
		this.mCollection.addAll(all);
		this.notifyDataSetChanged();
	}

	public void setKeyword(String key) {
		// Calls no notifyDataSetChanged, so only rows bound after this call use the new keyword
		// unless the caller refreshes the list.
		keyword = key;
	}

	@Override
	public int getCount() {
		return mCollection.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getType returns, 0 to 3 here: the framework passes getView only a
		// recycled row inflated for the same type, which is why the holder read from the tag has
		// the widgets that type needs.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The type also picks the handler in getView, so inflation and binding always agree for
		// one position.
		return mCollection.get(position).getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Types 2 and 3 share the person layout and types 0 and 1 share the group layout; a
			// holder fills one set of fields and leaves the other set null.
			if (getItemViewType(position) == 2) {
				convertView = View
						.inflate(
								mContext,
								R.layout.item_discover_search_result_type_superstar_or_star_layout,
								null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.avater = (CircleImageView) convertView
						.findViewById(R.id.avater);
				holder.vSign = (ImageView) convertView
						.findViewById(R.id.v_sign);
				holder.nickName = (TypefaceTextView) convertView
						.findViewById(R.id.nickname);
				holder.company = (TypefaceTextView) convertView
						.findViewById(R.id.company);
				holder.fans = (TypefaceTextView) convertView
						.findViewById(R.id.fans);
				holder.brief = (TypefaceTextView) convertView
						.findViewById(R.id.brief);
			} else if (getItemViewType(position) == 3) {
				convertView = View
						.inflate(
								mContext,
								R.layout.item_discover_search_result_type_superstar_or_star_layout,
								null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.avater = (CircleImageView) convertView
						.findViewById(R.id.avater);
				holder.vSign = (ImageView) convertView
						.findViewById(R.id.v_sign);
				holder.nickName = (TypefaceTextView) convertView
						.findViewById(R.id.nickname);
				holder.company = (TypefaceTextView) convertView
						.findViewById(R.id.company);
				holder.fans = (TypefaceTextView) convertView
						.findViewById(R.id.fans);
				holder.brief = (TypefaceTextView) convertView
						.findViewById(R.id.brief);
			} else if (getItemViewType(position) == 0) {
				convertView = View
						.inflate(
								mContext,
								R.layout.item_discover_search_result_type_groupbar_or_book_layout,
								null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.groupAvater = (RoundImageView) convertView
						.findViewById(R.id.group_avater);
				holder.groupName = (TypefaceTextView) convertView
						.findViewById(R.id.group_name);
				holder.book = (TypefaceTextView) convertView
						.findViewById(R.id.book);
				holder.memberCount = (TypefaceTextView) convertView
						.findViewById(R.id.member_count);
				holder.redpacketCount = (TypefaceTextView) convertView
						.findViewById(R.id.redpacket_count);
				holder.groupBrief = (TypefaceTextView) convertView
						.findViewById(R.id.group_brief);
			} else if (getItemViewType(position) == 1) {
				convertView = View
						.inflate(
								mContext,
								R.layout.item_discover_search_result_type_groupbar_or_book_layout,
								null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.groupAvater = (RoundImageView) convertView
						.findViewById(R.id.group_avater);
				holder.groupName = (TypefaceTextView) convertView
						.findViewById(R.id.group_name);
				holder.book = (TypefaceTextView) convertView
						.findViewById(R.id.book);
				holder.memberCount = (TypefaceTextView) convertView
						.findViewById(R.id.member_count);
				holder.redpacketCount = (TypefaceTextView) convertView
						.findViewById(R.id.redpacket_count);
				holder.groupBrief = (TypefaceTextView) convertView
						.findViewById(R.id.group_brief);
			}
			convertView.setTag(holder);
		} else {
			// 得到缓存的view
			holder = (ViewHolder) convertView.getTag();

		}

		// Each type reads a different payload, for example type 3 reads getStar().getEditorInfo();
		// the payload for the row's type must be non-null or the getter chain throws.
		switch (getItemViewType(position)) {
		case 0:
			handleGroupBar(holder, mCollection.get(position).getGroupBar()
					.getGroupInfo());
			break;
		case 1:
			handleBook(holder, mCollection.get(position).getBook());
			break;
		case 2:
			handleSuperStar(holder, mCollection.get(position).getSuperStar()
					.getAuthorInfo());
			break;
		case 3:
			handleStar(holder, mCollection.get(position).getStar()
					.getEditorInfo());
			break;
		default:
			break;
		}

		return convertView;
	}

	private void handleSuperStar(ViewHolder holder, final UserBean bean) {

		// Set again on every bind so a recycled row opens this row's user, not the one it showed
		// before; the token is read from BookApp.getUser_2() when the row is clicked, not when it
		// is bound.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(), BookApp
						.getUser_2().getToken());
			}
		});
		// Type 2 hides the company line that handleStar shows on the same layout.
		holder.company.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(bean.getUserLogo())) {
			mImageLoader.displayImage(bean.getUserLogo(), holder.avater,
					iconImageOptions, animateFirstListener);
		} else {
			// An empty URI makes the loader show the default avatar, replacing whatever a recycled
			// row showed.
			mImageLoader.displayImage("", holder.avater, iconImageOptions,
					animateFirstListener);
		}

		if (!TextUtils.isEmpty(bean.getPenname())) {
			// With keyword "moon", a pen name "Moonlight" fails contains because of case and is
			// shown plain, while "Blue moon" contains it and is highlighted; an empty keyword
			// passes contains for every name, so every non-empty name then goes through the
			// highlighter.
			if (keyword != null) {
				String str = bean.getPenname();
				if (str.contains(keyword)) {
					holder.nickName.setText(CommonUtils.hightLightKeyWord(str,
							keyword, Color.RED));
				} else {
					holder.nickName.setText(bean.getPenname());
				}
			} else {
				holder.nickName.setText(bean.getPenname());
			}
		} else {
			holder.nickName.setText("");
		}

		// The badge goes to setAuthorLevel only when isCheck is exactly "1"; any other value,
		// empty included, hides it.
		if (!TextUtils.isEmpty(bean.getIsCheck())
				&& bean.getIsCheck().equals("1")) {
			CommonUtils.setAuthorLevel(holder.vSign, bean.getAuthorLevel());
		} else {
			holder.vSign.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getFansNum())) {
			// Falls back to a zero count so a recycled row never keeps the previous user's fans.
			holder.fans.setText("粉丝：" + bean.getFansNum());
		} else {
			holder.fans.setText("粉丝：0");
		}

		if (!TextUtils.isEmpty(bean.getDesc())) {
			holder.brief.setText(bean.getDesc());
		} else {
			holder.brief.setText("");
		}

	}

	private void handleStar(ViewHolder holder, final UserBean bean) {
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(), BookApp
						.getUser_2().getToken());
			}
		});

		// Made visible again because a recycled type-3 row may be reused; company is always set
		// below, empty when missing.
		holder.company.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(bean.getUserLogo())) {
			mImageLoader.displayImage(bean.getUserLogo(), holder.avater,
					iconImageOptions, animateFirstListener);
		} else {
			mImageLoader.displayImage("", holder.avater, iconImageOptions,
					animateFirstListener);
		}

		if (!TextUtils.isEmpty(bean.getNickName())) {
			if (keyword != null) {
				String str = bean.getNickName();
				if (str.contains(keyword)) {
					holder.nickName.setText(CommonUtils.hightLightKeyWord(str,
							keyword, Color.RED));
				} else {
					holder.nickName.setText(bean.getNickName());
				}
			} else {
				holder.nickName.setText(bean.getNickName());
			}

		} else {
			holder.nickName.setText("");
		}

		// Only user type "3" gets the worker icon; both the image and VISIBLE are set because an
		// earlier bind of this row may have hidden the sign.
		if (!TextUtils.isEmpty(bean.getUserType())) {
			if (bean.getUserType().equals("3")) {
				holder.vSign.setImageResource(R.drawable.worker_icon);
				holder.vSign.setVisibility(View.VISIBLE);
			} else {
				holder.vSign.setVisibility(View.GONE);
			}
		} else {
			holder.vSign.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(bean.getFansNum())) {
			holder.fans.setText("粉丝：" + bean.getFansNum());
		} else {
			holder.fans.setText("粉丝：0");
		}

		if (!TextUtils.isEmpty(bean.getCompany())) {
			holder.company.setText(bean.getCompany());
		} else {
			holder.company.setText("");
		}

		// This type's brief comes from getRecDesc, whereas handleSuperStar uses getDesc.
		if (!TextUtils.isEmpty(bean.getRecDesc())) {
			holder.brief.setText(bean.getRecDesc());
		} else {
			holder.brief.setText("");
		}

	}

	private void handleGroupBar(ViewHolder holder, final GroupBean bean) {

		// Passes the whole GroupBean under the groupInfo key, the same key handleBook uses for its
		// book's group, so the group screen receives one kind of extra from both row types.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("groupInfo", bean);
				i.setClass(mContext, NewGroupHomeActivity.class);
				mContext.startActivity(i);
			}
		});

		// Group rows hide the book line that handleBook shows on the same layout.
		holder.book.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(bean.getLogo())) {
			mImageLoader.displayImage(bean.getLogo(), holder.groupAvater,
					iconImageOptions, animateFirstListener);
		} else {
			mImageLoader.displayImage("", holder.groupAvater, iconImageOptions,
					animateFirstListener);
		}

		if (!TextUtils.isEmpty(bean.getName())) {

			if (keyword != null) {
				String str = bean.getName();
				if (str.contains(keyword)) {
					holder.groupName.setText(CommonUtils.hightLightKeyWord(str,
							keyword, Color.RED));
				} else {
					holder.groupName.setText(bean.getName());
				}
			} else {
				holder.groupName.setText(bean.getName());
			}

		} else {
			holder.groupName.setText("");
		}

		if (!TextUtils.isEmpty(bean.getUserNum())) {
			holder.memberCount.setText(bean.getUserNum());
		} else {
			holder.memberCount.setText("0");
		}
		// Counts are shown as given, without formatting; empty falls back to 0.
		if (!TextUtils.isEmpty(bean.getBonusNum())) {
			holder.redpacketCount.setText(bean.getBonusNum());
		} else {
			holder.redpacketCount.setText("0");
		}

		if (!TextUtils.isEmpty(bean.getDesc())) {
			holder.groupBrief.setText(bean.getDesc());
		} else {
			holder.groupBrief.setText("");
		}

	}

	private void handleBook(ViewHolder holder, final DiscoverSearchResultBookBean bean) {

		// Opens the same group screen as a group row, built from the book's group rather than the
		// book itself.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("groupInfo", bean.getGroupInfo());
				i.setClass(mContext, NewGroupHomeActivity.class);
				mContext.startActivity(i);
			}
		});

		holder.book.setVisibility(View.VISIBLE);
		// Every group field in this handler comes through getGroupInfo(), so a book result without
		// group info throws here.
		if (!TextUtils.isEmpty(bean.getGroupInfo().getLogo())) {
			mImageLoader.displayImage(bean.getGroupInfo().getLogo(),
					holder.groupAvater, iconImageOptions, animateFirstListener);
		} else {
			mImageLoader.displayImage("", holder.groupAvater, iconImageOptions,
					animateFirstListener);
		}

		if (!TextUtils.isEmpty(bean.getGroupInfo().getName())) {
			if (keyword != null) {
				String str = bean.getGroupInfo().getName();
				if (str.contains(keyword)) {
					holder.groupName.setText(CommonUtils.hightLightKeyWord(str,
							keyword, Color.RED));
				} else {
					holder.groupName.setText(bean.getGroupInfo().getName());
				}
			} else {
				holder.groupName.setText(bean.getGroupInfo().getName());
			}

		} else {
			holder.groupName.setText("");
		}

		// The book title follows the same keyword rule as names, so one row can highlight both the
		// group name and the title.
		if (!TextUtils.isEmpty(bean.getBookInfo().getTitle())) {
			if (keyword != null) {
				String str = bean.getBookInfo().getTitle();
				if (str.contains(keyword)) {
					holder.book.setText(CommonUtils.hightLightKeyWord(str,
							keyword, Color.RED));
				} else {
					holder.book.setText(bean.getBookInfo().getTitle());
				}
			} else {
				holder.book.setText(bean.getBookInfo().getTitle());
			}
		} else {
			holder.book.setText("");
		}

		if (!TextUtils.isEmpty(bean.getGroupInfo().getUserNum())) {
			holder.memberCount.setText(bean.getGroupInfo().getUserNum());
		} else {
			holder.memberCount.setText("0");
		}
		if (!TextUtils.isEmpty(bean.getGroupInfo().getBonusNum())) {
			holder.redpacketCount.setText(bean.getGroupInfo().getBonusNum());
		} else {
			holder.redpacketCount.setText("0");
		}

		if (!TextUtils.isEmpty(bean.getGroupInfo().getDesc())) {
			holder.groupBrief.setText(bean.getGroupInfo().getDesc());
		} else {
			holder.groupBrief.setText("");
		}
	}

	/**
	 * One holder type serves both layouts; only the fields of the layout it was created for are
	 * set.
	 */
	static class ViewHolder {
		RelativeLayout container;
		RoundImageView groupAvater;
		TypefaceTextView groupName;
		TypefaceTextView book;
		TypefaceTextView memberCount;
		TypefaceTextView redpacketCount;
		TypefaceTextView groupBrief;

		ImageView vSign;
		TypefaceTextView nickName;
		TypefaceTextView company;
		TypefaceTextView fans;
		TypefaceTextView brief;
		CircleImageView avater;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and separate from the list in DiscoverGroupBarAdapter's listener, so a URI
		 * already faded in there still fades here once.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades a URI in for 300 ms only on its first non-null load completion, then records
			// it so later loads skip the animation.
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
