/*
 * Binds a list of feed comments to list rows. Each row shows the author, a floor number and time,
 * body text with clickable @-mentions, an optional thumbnail, nested replies, and reply and agree
 * counters. Callers fill the list with addDataes and may reorder it newest-first with setReverse.
 * Taps reach the listener as the row position plus a type code: 0 for the reply area, 1 for the
 * agree area, 2 for the remaining-replies link. One adapter-wide anonymous flag masks author names
 * and blocks profile navigation, and both body and reply text go through the same @-split and
 * parseAtUser parsing before spans are built.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ImageViewPagerActivity;
import com.sellevia.com.beans.CommentContentBean;
import com.sellevia.com.beans.FeedCommentBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.task.PhotoAlbumTask.Album;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FeedCommentAdapter extends BaseAdapter {

	/**
	 * Caches the views of one inflated row so recycled rows skip findViewById; it is stored as the
	 * row view's tag.
	 */
	static class ViewHolder {

		CircleImageView avater;
		TypefaceTextView nickName, time, content;
		ImageView picture;
		View dashGapLine;
		LinearLayout replyContentLayout;
		LinearLayout replyContentItemLayout;
		LinearLayout remainItemCountLayout;
		TypefaceTextView remainItemCount;
		LinearLayout replyLayout;
		TypefaceTextView replyCount;

		LinearLayout agreeLayout;
		ImageView agreeIcon;
		TypefaceTextView agreeCount;
		ImageView identifyIcon;

	}

	/**
	 * Orders comments newest first by parsing getTime as a long. Equal times compare as 0, so
	 * Collections.sort, which is stable, keeps their previous relative order. Every time must be a
	 * numeric string, or parseLong throws during the sort.
	 */
	private static class ReverseComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			FeedCommentBean f1 = (FeedCommentBean) lhs;
			FeedCommentBean f2 = (FeedCommentBean) rhs;
			return Long.parseLong(f1.getTime()) > Long.parseLong(f2.getTime()) ? -1 : ((Long
					.parseLong(f1.getTime()) == Long.parseLong(f2.getTime())) ? 0 : 1);
		}

	}

	/**
	 * Thumbnail options: a transparent placeholder while loading, for an empty URI and on failure,
	 * with memory and disk caching, RGB_565 decoding and integer in-sample downscaling.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Avatar options, the same as imageOptions except that the default user icon is the
	 * placeholder.
	 */
	private DisplayImageOptions iconImageOptions;
	private ImageLoader mImageLoader;
	private Context mContext;                  //上下文对象
	private ArrayList<FeedCommentBean> mCollections;
	/**
	 * Applies to every row at once, not per comment. Click handlers read it when tapped, so
	 * changing it also changes what already-built spans do.
	 */
	private boolean anonymous = false;               //代表是匿名发表留言 或者 是匿名回复留言的楼主
	/**
	 * May be null; every tap handler checks it before calling.
	 */
	private onFeedV2CommentAdapterListener mListener;

	public FeedCommentAdapter(Context ctx) {
		mContext = ctx;
		mCollections = new ArrayList<>();
		mImageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)//底图
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

	}

	/**
	 * Does not refresh the list, so visible rows keep their old names until they are rebound.
	 */
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must trigger the refresh. A null
	 * list makes addAll throw.
	 */
	@SuppressWarnings("unchecked")
	public void addDataes(ArrayList<FeedCommentBean> ds) {
		mCollections.addAll(ds);
	}

	public void setOnFeedV2CommentAdapterListener(onFeedV2CommentAdapterListener itemListener) {
		mListener = itemListener;
	}

	/**
	 * Returns the backing list itself, so callers that change it change what the adapter shows.
	 */
	public ArrayList<FeedCommentBean> getDataes() {
		return mCollections;
	}

	/**
	 * Sorts the backing list in place and then redraws the rows.
	 */
	public void setReverse() {
		Collections.sort(mCollections, new ReverseComparator());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return mCollections.get(position);
	}

	/**
	 * The id is just the position, so it changes when setReverse reorders the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses or inflates a row and fills it from the bean at position. Handlers capture the final
	 * position and bean, so a recycled row's clicks point at the item it was last bound to.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_feed_v2_comment_layout, null);
			holder.avater = (CircleImageView) convertView.findViewById(R.id.avater);
			holder.nickName = (TypefaceTextView) convertView.findViewById(R.id.nickname);
			holder.time = (TypefaceTextView) convertView.findViewById(R.id.time);
			holder.content = (TypefaceTextView) convertView.findViewById(R.id.content);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.replyContentLayout = (LinearLayout) convertView
					.findViewById(R.id.reply_content_layout);
			holder.replyContentItemLayout = (LinearLayout) convertView
					.findViewById(R.id.reply_content_item_layout);
			holder.remainItemCountLayout = (LinearLayout) convertView
					.findViewById(R.id.remain_item_count_layout);
			holder.remainItemCount = (TypefaceTextView) convertView
					.findViewById(R.id.remain_item_count);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
			holder.replyCount = (TypefaceTextView) convertView.findViewById(R.id.reply_count);

			holder.agreeCount = (TypefaceTextView) convertView.findViewById(R.id.agree_count);
			holder.agreeLayout = (LinearLayout) convertView.findViewById(R.id.agree_layout);
			holder.agreeIcon = (ImageView) convertView.findViewById(R.id.agree_icon);
			holder.identifyIcon = (ImageView) convertView.findViewById(R.id.identify_icon);
			holder.dashGapLine = convertView.findViewById(R.id.dashgapline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// -------------------------Set the data of each view data ----------------
		final FeedCommentBean bean = mCollections.get(position);

		String userType = bean.getUserType();
		String authorLevel = bean.getAuthorLevel();

		// Any badge needs isCheck to equal exactly "1".
		String isCheck = bean.getIsCheck();

		// ----是否是匿名发表的留言----
		if (anonymous) {
			// In anonymous mode this branch attaches no click listeners to the avatar or the name.
			holder.avater.setImageResource(R.drawable.hide_icon);
			holder.nickName.setText("匿名");
			holder.identifyIcon.setImageResource(0); // 匿名状态下不显示认证标志
		} else {
			// An empty logo sets the default icon directly instead of going through the loader.
			if (!TextUtils.isEmpty(bean.getLogo())) {
				mImageLoader.displayImage(bean.getLogo(), holder.avater, iconImageOptions,
						animateFirstListener);
			} else {
				holder.avater.setImageResource(R.drawable.usercentericon_nan);
			}

			holder.nickName.setText(TextUtils.isEmpty(bean.getNickname()) ? "" : bean.getNickname());
			// Both the avatar and the name open the author's profile. An empty user id makes the
			// tap do nothing.
			holder.avater.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(bean.getUserid())) {
						CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(),
								BookApp.getUser_2().getToken());
					}
				}

			});
			holder.nickName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(bean.getUserid())) {
						CommonUtils.goToUserHomePageActivity(mContext, bean.getUserid(),
								BookApp.getUser_2().getToken());
					}
				}

			});

			if (!TextUtils.isEmpty(isCheck) && isCheck.equals("1")) {
				if (!TextUtils.isEmpty(userType)) {
					if (userType.equals("2")) { // 普通作家
						CommonUtils.setAuthorLevel(holder.identifyIcon, authorLevel);
					} else if (userType.equals("3")) {  // 正式员工
						holder.identifyIcon.setImageResource(R.drawable.worker_icon);
					} else {
						holder.identifyIcon.setImageResource(0);
					}
				}
			} else {
				holder.identifyIcon.setImageResource(0);  // 没通过认证的作家也不显示标志
			}
		}

		// Example: orderNum "3" gives "3楼 " followed by the formatted time. An empty orderNum
		// gives only the time. The time must parse as a long.
		if (!TextUtils.isEmpty(bean.getTime())) {
			holder.time.setText((TextUtils.isEmpty(bean.getOrderNum()) ? "" : bean.getOrderNum()
					+ "楼 ")
					+ CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
		}

		if (!TextUtils.isEmpty(bean.getText())) {
			holder.content.setVisibility(View.VISIBLE);
			String contentAtUsers = bean.getText();
			LogUtils.debug("contentAtUsers:" + contentAtUsers);
			ArrayList<CommentContentBean> all = new ArrayList<CommentContentBean>();
			// Example: "hi @<(Tom)(42)> great" splits into "hi " and "<(Tom)(42)> great". The
			// first piece becomes plain text. The second is split into a mention and the trailing
			// text " great".
			String[] array = contentAtUsers.split("@");
			for (int j = 0; j < array.length; j++) {
				String str = array[j];
				UserBean u = null;
				String txt = null;
				// A piece needs all three markers to be treated as a mention. Otherwise it is
				// plain text, and that includes any text before the first @.
				if (str.contains("<(") && str.contains(")>") && str.contains(")(")) {
					if (str.endsWith(")>")) {
						//只有@字段
						u = parseAtUser(str);
					} else {
						//先有@ 后有文字
						int end = str.indexOf(")>") + 2;
						//@ 如果能走这个判断，那么第一个位置上肯一定是拼装好的@字段
						u = parseAtUser(str.substring(0, end));
						// In "<(Tom)(42)> great", indexOf(")>") is 9, so end is 11. The token is
						// the first 11 characters and the rest is kept as a text segment.
						txt = str.substring(end, str.length());
					}
				}
				if (u != null) {
					CommentContentBean user = new CommentContentBean();
					user.setUser(true);
					user.setUser(u);
					all.add(user);
					if (txt != null) {
						CommentContentBean text = new CommentContentBean();
						text.setUser(false);
						text.setStr(txt);
						all.add(text);
					}
				} else {
					//说明就是平常的文字
					//这里有可能就是文字，有可能就是空字符换（由于@截取出现的位置不对）
					if (!TextUtils.isEmpty(str)) {
						// Only non-empty pieces get here. The empty strings produced by a leading
						// or doubled @ are dropped.
						CommentContentBean user = new CommentContentBean();
						user.setUser(false);
						user.setStr(str);
						all.add(user);
					}
				}
			}
			final SpannableStringBuilder ssb = new SpannableStringBuilder();
			if (all.size() > 0) {
				for (int k = 0; k < all.size(); k++) {
					CommentContentBean commentBean = all.get(k);
					final boolean user = commentBean.isUser();
					if (user) {
						final UserBean at = commentBean.getUser();
						if (!TextUtils.isEmpty(at.getNickName())) {
							// The mention is padded with spaces on both sides. A mention with an
							// empty nickname is skipped completely.
							String nickname = " @" + at.getNickName() + " ";
							SpannableString str = new SpannableString(nickname);
							str.setSpan(new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									if (!anonymous) {
										startUserHome(at.getUserid());
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setColor(0xFF59ae69);
									ds.setUnderlineText(false);
								}

							}, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.append(str);
						}
					} else {
						// With a non-empty, non-"0" flower count, each plain-text segment of the
						// body is rendered as the fixed gift message instead of its own text.
						if (!TextUtils.isEmpty(bean.getFlowerNum())
								&& !"0".equals(bean.getFlowerNum())) {
							String text = "已分享，奇啦啦赠送我[flower]X" + bean.getFlowerNum();
							SpannableString ss = new SpannableString(text);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(
									Color.parseColor("#59ae69"));
							// In the gift message, characters 4 to 6 are green. The "[flower]"
							// marker occupies indices 10 to 17, and the "X" with the count starts
							// at 18.
							ss.setSpan(colorSpan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan meColorSpan = new ForegroundColorSpan(
									Color.parseColor("#59ae69"));
							ss.setSpan(meColorSpan, 9, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan flowerColorSpan = new ForegroundColorSpan(
									0xFFFF0000);
							ss.setSpan(flowerColorSpan, 18, text.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							Drawable d = mContext.getResources().getDrawable(
									R.drawable.flower_in_message);
							// The flower drawable is drawn at half its intrinsic size.
							d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
							ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
							// The image span covers the eight characters of "[flower]", so the
							// drawable appears in their place.
							ss.setSpan(span, 10, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ssb.append(ss);
						} else {
							SpannableString str = new SpannableString(commentBean.getStr());
							ssb.append(str);
						}
					}
				}
			}
			// ClickableSpan.onClick fires only when the TextView uses LinkMovementMethod.
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content.setLinkTextColor(mContext.getResources().getColorStateList(
					R.color.item_feed_v2_content_link_text_color));
			holder.content.setText(ssb);
		} else {
			// The body view is hidden for an empty text so the row collapses.
			holder.content.setVisibility(View.GONE); //需要隐藏
		}

		if (!TextUtils.isEmpty(bean.getSmall_image())) { // 这就是缩略图
			holder.picture.setVisibility(View.VISIBLE);
			String picUrl = bean.getSmall_image();
			if (picUrl.startsWith("/")) {
				mImageLoader.displayImage("file://" + bean.getSmall_image(), holder.picture);
			} else {
				mImageLoader.displayImage(bean.getSmall_image(), holder.picture, imageOptions,
						animateFirstListener);
				// Tapping opens the image pager with the full-size image (getImage, not the
				// thumbnail) as its only entry, at position 0.
				holder.picture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mContext, ImageViewPagerActivity.class);
						Bundle bd = new Bundle();
						bd.putBoolean("show_upload", false);
						bd.putBoolean("isMyAlbum", false);
						bd.putInt("position", 0);
						ArrayList<Album> albums = new ArrayList<Album>();
						Album album = new Album();
						album.setBigUrl(bean.getImage());
						albums.add(album);
						bd.putParcelableArrayList("album_total", albums);
						i.putExtras(bd);
						mContext.startActivity(i);
					}
				});
			}
		} else {
			holder.picture.setVisibility(View.GONE);
		}

		LogUtils.debug("bean.getNickname():" + bean.getNickname());
		// Clears reply rows left over from a recycled view before new ones are added.
		holder.replyContentItemLayout.removeAllViews();

		// The reply block and the dashed separator appear only when the reply list is non-empty.
		if (bean.getReplay_list() != null && bean.getReplay_list().size() > 0) {
			holder.dashGapLine.setVisibility(View.VISIBLE);
			holder.replyContentLayout.setVisibility(View.VISIBLE);
			ArrayList<FeedCommentToCommentBean> mFilterList = bean.getReplay_list();
			for (int i = 0; i < mFilterList.size(); i++) {
				TypefaceTextView item = new TypefaceTextView(mContext);
				item.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5),
						DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				item.setTextColor(0xFF515151);
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				final FeedCommentToCommentBean content = mFilterList.get(i);
				// A reply with no nickname or no text still adds a blank padded row, so the row
				// count always equals the reply list size.
				if (TextUtils.isEmpty(content.getNickname()) || TextUtils.isEmpty(content.getText())) {
					holder.replyContentItemLayout.addView(item);
					continue;
				}
				SpannableStringBuilder sb = new SpannableStringBuilder();
				final SpannableString nameSpan;
				// In anonymous mode the replier's name is green plain text and cannot be clicked.
				if (anonymous) {
					nameSpan = new SpannableString("匿名");
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							Color.parseColor("#59ae69"));
					nameSpan.setSpan(colorSpan, 0, nameSpan.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					nameSpan = new SpannableString(content.getNickname());

					// Outside anonymous mode, tapping the replier's name opens that replier's
					// profile.
					nameSpan.setSpan(new ClickableSpan() {

						@Override
						public void onClick(View widget) {
							CommonUtils.goToUserHomePageActivity(mContext, content.getUserid(),
									BookApp.getUser_2().getToken());
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(0xFF59ae69);
							ds.setUnderlineText(false);
						}

					}, 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				//得到回复的内容的string
				String contentAtUsers = content.getText();
				ArrayList<CommentContentBean> all = new ArrayList<CommentContentBean>();
				// Reply text goes through the same @-split parsing as the comment body.
				String[] array = contentAtUsers.split("@");
				for (int j = 0; j < array.length; j++) {
					String str = array[j];
					UserBean u = null;
					String txt = null;
					if (str.contains("<(") && str.contains(")>") && str.contains(")(")) {
						if (str.endsWith(")>")) {
							u = parseAtUser(str);
						} else {
							int end = str.indexOf(")>") + 2;
							u = parseAtUser(str.substring(0, end));
							txt = str.substring(end, str.length());
						}
					}
					if (u != null) {
						CommentContentBean user = new CommentContentBean();
						user.setUser(true);
						user.setUser(u);
						all.add(user);
						if (txt != null) {
							CommentContentBean bean1 = new CommentContentBean();
							bean1.setUser(false);
							bean1.setStr(txt);
							all.add(bean1);
						}
					} else {
						if (!TextUtils.isEmpty(str)) {
							CommentContentBean text = new CommentContentBean();
							text.setUser(false);
							text.setStr(str);
							all.add(text);
						}
					}
				}
				final SpannableStringBuilder ssb = new SpannableStringBuilder();
				if (all.size() > 0) {
					for (int k = 0; k < all.size(); k++) {
						CommentContentBean itembean = all.get(k);
						final boolean user = itembean.isUser();
						if (user) {
							final UserBean at = itembean.getUser();
							if (!TextUtils.isEmpty(at.getNickName())) {
								// Because of the ternary, anonymous mode gives " @匿名" with no
								// trailing space, and otherwise " @name " is used.
								String nickname = " @" + (anonymous ? "匿名" : at.getNickName() + " ");
								SpannableString str = new SpannableString(nickname);
								str.setSpan(new ClickableSpan() {

									@Override
									public void onClick(View widget) {
										if (!anonymous) {
											startUserHome(at.getUserid());
										}
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										ds.setColor(0xFF59ae69);
										ds.setUnderlineText(false);
									}

								}, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								ssb.append(str);
							}
						} else {
							// The flower count comes from the reply, but the name in the message
							// and the profile link belong to the parent comment's author.
							if (!TextUtils.isEmpty(content.getFlowerNum())
									&& !"0".equals(content.getFlowerNum())) {
								String s;
								if (anonymous) {
									s = "匿名";
								} else {
									s = TextUtils.isEmpty(bean.getNickname()) ? "" : bean.getNickname();
								}
								// Example with s = "匿名" (length 2): the name covers indices 3 to
								// 4, "[flower]" covers 5 to 12, and the "X" with the count starts
								// at 13.
								final String text = "赠送@" + s + "[flower]X" + content.getFlowerNum();
								SpannableString ss = new SpannableString(text);
								// The whole gift message opens the parent author's profile unless
								// anonymous. The color spans added after it override its green for
								// their ranges.
								ss.setSpan(new ClickableSpan() {

									@Override
									public void onClick(View widget) {
										if (!anonymous) {
											startUserHome(bean.getUserid());
										}
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										ds.setColor(0xFF59ae69);
										ds.setUnderlineText(false);
									}

								}, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								//赠送
								ForegroundColorSpan authorColorSpan = new ForegroundColorSpan(
										Color.parseColor("#515151"));
								// The first two characters, before the @, are drawn gray.
								ss.setSpan(authorColorSpan, 0, 2,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								//昵称
								final ForegroundColorSpan colorSpan = new ForegroundColorSpan(
										Color.parseColor("#59ae69"));
								ss.setSpan(colorSpan, 3, 3 + s.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								//flower
								final ForegroundColorSpan flowerColorSpan = new ForegroundColorSpan(
										0xFFFF0000);
								ss.setSpan(flowerColorSpan, 11 + s.length(), text.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								//花朵图片
								Drawable d = mContext.getResources().getDrawable(
										R.drawable.flower_in_message);
								d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
										d.getIntrinsicHeight() / 2);
								ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
								ss.setSpan(span, 3 + s.length(), 11 + s.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								ssb.append(ss);
							} else {
								SpannableString str = new SpannableString(itembean.getStr());
								ssb.append(str);
							}
						}
					}
				}
				// The reply row reads "name:body".
				sb.append(nameSpan).append(":").append(ssb);
				item.setMovementMethod(LinkMovementMethod.getInstance());
				item.setLinkTextColor(mContext.getResources().getColorStateList(
						R.color.item_feed_v2_content_link_text_color));
				item.setText(sb);
				holder.replyContentItemLayout.addView(item);
			}
			// Example: remainCount "5" shows "还有5条回复...", and tapping it reports type 2. A
			// non-numeric count makes parseInt throw.
			if (!TextUtils.isEmpty(bean.getRemainCount())
					&& Integer.parseInt(bean.getRemainCount()) > 0) {
				holder.remainItemCountLayout.setVisibility(View.VISIBLE);
				holder.remainItemCount.setText("还有" + bean.getRemainCount()+"条回复...");
				holder.remainItemCountLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemFeedV2CommentAdapterListener(position, 2);
						}
					}
				});
			} else {
				holder.remainItemCountLayout.setVisibility(View.GONE);
			}
		} else {
			holder.replyContentLayout.setVisibility(View.GONE);
			holder.dashGapLine.setVisibility(View.GONE);
		}

		// The reply counter is updated only when the count is non-empty.
		if (!TextUtils.isEmpty(bean.getRepCount())) {
			holder.replyCount.setText(bean.getRepCount());
		}
		holder.replyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemFeedV2CommentAdapterListener(position, 0);
				}
			}

		});

		if (!TextUtils.isEmpty(bean.getZanCount())) {
			holder.agreeCount.setText(bean.getZanCount());
		}
		// An isLove value of exactly "1" selects the highlighted agree background. Any other
		// value, empty included, shows the normal one.
		if (!TextUtils.isEmpty(bean.getIsLove()) && bean.getIsLove().equals("1")) {
			holder.agreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
		} else {
			holder.agreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
		}
		holder.agreeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemFeedV2CommentAdapterListener(position, 1);
				}
			}

		});

		return convertView;
	}

	/**
	 * Opens a profile only for a non-empty id, passing the current user's token from BookApp.
	 */
	private void startUserHome(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			CommonUtils.goToUserHomePageActivity(mContext, uid, BookApp.getUser_2().getToken());
		}
	}

	/**
	 * Example: "<(Tom)(42)>" has inner text "Tom)(42", so nameEnd is 3 and idStart is 4. The
	 * result has nickname "Tom" and user id "42".
	 */
	private static UserBean parseAtUser(String token) {
		// Anything shorter than 4 characters cannot hold both the leading and trailing
		// two-character wrappers.
		if (token.length() < 4) {
			return null;
		}
		// Strips the two wrapper characters from each end.
		String inner = token.substring(2, token.length() - 2);
		int nameEnd = inner.indexOf(")");
		int idStart = inner.indexOf("(");
		if (nameEnd < 0 || idStart < 0) {
			return null;
		}
		UserBean u = new UserBean();
		// The id is everything after the first "(", and the name is everything before the first
		// ")".
		u.setUserid(inner.substring(idStart + 1, inner.length()));
		u.setNickName(inner.substring(0, nameEnd));
		return u;
	}

	/**
	 * The type argument is 0 for the reply area, 1 for agree and 2 for the remaining-replies link.
	 */
	public interface onFeedV2CommentAdapterListener {
		public void onItemFeedV2CommentAdapterListener(int itemPosition, int type);
	}

	/**
	 * Each adapter has its own listener, but the set of displayed URIs is static and shared by
	 * every instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list because loader callbacks may touch it. Entries are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in. Later loads of the same URI,
				// for example on scroll, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
