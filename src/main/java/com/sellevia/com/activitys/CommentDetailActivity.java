/*
 * Shows one comment on a post with its replies, and lets the user like it, reply to it, or open
 * the author's or the post's page. onCreate binds the views and calls getCommentDetail. Its
 * response fills mFeedCommentBean, and setCommentContent renders the comment and then calls
 * setReplyItems to build the reply list. loadMoreReply, onActivityResult and doAgreeComment each
 * change that shared bean and then redraw from it, so the bean is what the screen always reflects.
 * Comment and reply text carry inline mention markup that is parsed into user and text segments
 * and shown as clickable spans.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.CommentContentBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.FeedCommentBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for PublishFeedActivity, started from the reply buttons; onActivityResult only
	 * accepts a new reply when this code comes back with RESULT_OK.
	 */
	public static final int REQUEST_CODE_FOR_REPLY = 100;
	private static final String TAG = "CommentDetailActivity";
	/**
	 * Comment id taken from the launching intent's "id" extra and sent in the detail request.
	 */
	private String mCommentId;
	private ImageView mBack;
	private CircleImageView mUserAvater;
	private ImageView mIdentifyIcon;
	private TypefaceTextView mNickname;
	private TypefaceTextView mTime;
	private LinearLayout mReplyLayout;
	private LinearLayout mAgreeLayout;
	private ImageView mAgreeIcon;
	private TypefaceTextView mReplyCount;
	private TypefaceTextView mAgreeCount;
	private TypefaceTextView mContent;
	private ImageView mPicture;
	private TypefaceTextView mReplyUser;
	private TypefaceTextView mTitle;

	private ProgressDialog mLoadingDialog;
	/**
	 * One Gson instance, shared by the detail parse and the reply-page parse.
	 */
	private Gson gson = new Gson();
	/**
	 * Post id from the response's postsInfo; it stays null until loaded, and the title click
	 * passes it on as the FeedBean id.
	 */
	private String postId;
	/**
	 * Sent as postsId in the like request; it keeps "0" when the detail response has no "id".
	 */
	private String mFeedId = "0";
	/**
	 * Null until the detail request succeeds, which is why several click handlers check it before
	 * use.
	 */
	private FeedCommentBean mFeedCommentBean;

	//评论内容回复部分
	private LinearLayout mReplyContentLayout;
	private LinearLayout mReplyContentItemLayout;
	private LinearLayout mRemainItemCountLayout;
	private TypefaceTextView mRemainItemCount;
	/**
	 * When true, reply authors and mentions render as the anonymous label, and mention clicks do
	 * not open user pages; nothing in this class sets it.
	 */
	public boolean anonymous = false;

	//底部
	private LinearLayout mBottomLayout;
	private RelativeLayout mBottomAgreeLayout;
	private RelativeLayout mBottomReplyLayout;
	private ImageView mBottomAgreeIcon;
	private TypefaceTextView mBottomAgreeCount;
	private TypefaceTextView mBottomReplyCount;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_comment_detail_layout;
	}

	/**
	 * The loading dialog is shown before the request starts; getCommentDetail dismisses it on
	 * every exit path (no user, failure, response).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCommentId = getIntent().getStringExtra("id");
		mBack = (ImageView) findViewById(R.id.back);
		mReplyUser = (TypefaceTextView) findViewById(R.id.replyUser);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mUserAvater = (CircleImageView) findViewById(R.id.avater);
		mIdentifyIcon = (ImageView) findViewById(R.id.identify_icon);
		mNickname = (TypefaceTextView) findViewById(R.id.nickname);
		mTime = (TypefaceTextView) findViewById(R.id.time);
		mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
		mAgreeLayout = (LinearLayout) findViewById(R.id.agree_layout);
		mAgreeIcon = (ImageView) findViewById(R.id.agree_icon);
		mReplyCount = (TypefaceTextView) findViewById(R.id.reply_count);
		mAgreeCount = (TypefaceTextView) findViewById(R.id.agree_count);
		mContent = (TypefaceTextView) findViewById(R.id.content);
		mPicture = (ImageView) findViewById(R.id.picture);

		//评论内容回复部分
		mReplyContentLayout = (LinearLayout) findViewById(R.id.reply_content_layout);
		mReplyContentItemLayout = (LinearLayout) findViewById(R.id.reply_content_item_layout);
		mRemainItemCountLayout = (LinearLayout) findViewById(R.id.remain_item_count_layout);
		mRemainItemCount = (TypefaceTextView) findViewById(R.id.remain_item_count);
		//底部控件
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mBottomAgreeLayout = (RelativeLayout) findViewById(R.id.bottom_agree_layout);
		mBottomReplyLayout = (RelativeLayout) findViewById(R.id.bottom_reply_layout);

		mBottomAgreeIcon = (ImageView) findViewById(R.id.bottom_agree_icon);
		mBottomAgreeCount = (TypefaceTextView) findViewById(R.id.bottom_agree_count);
		mBottomReplyCount = (TypefaceTextView) findViewById(R.id.bottom_reply_count);

		mBack.setOnClickListener(this);
		mUserAvater.setOnClickListener(this);
		mNickname.setOnClickListener(this);
		mReplyLayout.setOnClickListener(this);
		mAgreeLayout.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mRemainItemCountLayout.setOnClickListener(this);
		mBottomAgreeLayout.setOnClickListener(this);
		mBottomReplyLayout.setOnClickListener(this);

		mLoadingDialog = ViewUtils.progressLoading(this);
		mLoadingDialog.show();
		//获取评论初始数据
		getCommentDetail();
	}

	private void getCommentDetail() {
		// Without a logged-in user that has a uid, no request is made, so mFeedCommentBean stays
		// null.
		if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			return;
		}
		// CommonUtils.getPublicArgs appends the shared query arguments; mCommentId is concatenated
		// without encoding.
		String url = "http://app.reader.example/posts-comment?&id=" + mCommentId + "&appid=1" + CommonUtils.getPublicArgs(this);
		LogUtils.debug("GET_COMMENT_DETAIL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}

			@Override
			public void onResponse(String response) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject ret = new JSONObject(response);
						// Only code "1" is handled; any other code, or a JSON error, leaves the
						// screen empty apart from the dismissed dialog.
						if (ret.has("code") && ret.getString("code").equals("1")) {
							if (ret.has("postsInfo") && !TextUtils.isEmpty(ret.getString("postsInfo"))) {
								JSONObject postInfo = new JSONObject(ret.getString("postsInfo"));
								if (postInfo.has("title") && !TextUtils.isEmpty(postInfo.getString("title"))) {
									// The title is HTML-escaped before it is put into the
									// formatted resource, so only the resource's own markup is
									// parsed by Html.fromHtml.
									Spanned sp = Html.fromHtml(getResources().getString(R.string.reply_title, TextUtils.htmlEncode(postInfo.optString("title"))));
									mTitle.setText(sp);
								}
								if (postInfo.has("id") && !TextUtils.isEmpty(postInfo.optString("id"))) {
									postId = postInfo.optString("id");
								}
							}

							if (ret.has("id") && !TextUtils.isEmpty(ret.getString("id"))) {
								mFeedId = ret.getString("id");
							}


							// commentInfo is itself a JSON string that Gson maps to
							// FeedCommentBean; rendering only happens when it is present.
							if (ret.has("commentInfo") && !TextUtils.isEmpty(ret.getString("commentInfo"))) {
								mFeedCommentBean = gson.fromJson(ret.getString("commentInfo"), FeedCommentBean.class);
								setCommentContent();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Fills the header, content, counts and like state from mFeedCommentBean, then builds the
	 * reply list. It runs after a successful detail response.
	 */
	private void setCommentContent() {
		if (!TextUtils.isEmpty(mFeedCommentBean.getNickname())) {
			mReplyUser.setText("回复" + mFeedCommentBean.getNickname());
		}
		if (!TextUtils.isEmpty(mFeedCommentBean.getLogo())) {
			Picasso.with(this).load(mFeedCommentBean.getLogo()).into(mUserAvater);
		}
		if (!TextUtils.isEmpty(mFeedCommentBean.getNickname())) {
			mNickname.setText(mFeedCommentBean.getNickname());
		}
		if (!TextUtils.isEmpty(mFeedCommentBean.getTime())) {
			// The time field is expected to be a numeric string; Long.parseLong throws on anything
			// else.
			mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(mFeedCommentBean.getTime())));
		}
		if (!TextUtils.isEmpty(mFeedCommentBean.getText())) {
			mContent.setVisibility(View.VISIBLE);
			String contentAtUsers = mFeedCommentBean.getText();
			LogUtils.debug("contentAtUsers:" + contentAtUsers);
			ArrayList<CommentContentBean> all = new ArrayList<>();
			// Mentions are written as "@<(nick)(uid)>" inside the text. Splitting on "@" gives the
			// text before the first mention as segment 0 and one segment per mention after it, and
			// any literal "@" in plain text is dropped.
			String[] array = contentAtUsers.split("@");
			for (int j = 0; j < array.length; j++) {
				String str = array[j];
				// A mention segment must contain "<(", ")(" and ")>". Segments without them are
				// kept as plain text if non-empty.
				if (str.contains("<(") && str.contains(")>") && str.contains(")(")) {
					// A segment that ends at ")>" is a bare mention. Example: "<(Tom)(42)>"
					// becomes tmp1 "Tom)(42", nickname "Tom" and userid "42".
					if (str.endsWith(")>")) {
						String tmp = str.substring(2, str.length());
						String tmp1 = tmp.substring(0, tmp.length() - 2);
						String nickname = tmp1.substring(0, tmp1.indexOf(")"));
						String userid = tmp1.substring(tmp1.indexOf("(") + 1, tmp1.length());
						CommentContentBean user = new CommentContentBean();
						user.setUser(true);
						UserBean u = new UserBean();
						u.setUserid(userid);
						u.setNickName(nickname);
						user.setUser(u);
						all.add(user);
					} else {
						// Otherwise the mention is followed by text. Example: "<(Tom)(42)>hi"
						// splits at ")>" into "<(Tom)(42)>" and "hi", and both are added as a user
						// segment and then a text segment.
						String t = str.substring(0, str.indexOf(")>") + 2);
						String txt = str.substring(str.indexOf(")>") + 2, str.length());
						String tmp = t.substring(2, t.length());
						String tmp1 = tmp.substring(0, tmp.length() - 2);
						String nickname = tmp1.substring(0, tmp1.indexOf(")"));
						String userid = tmp1.substring(tmp1.indexOf("(") + 1, tmp1.length());

						CommentContentBean user = new CommentContentBean();
						user.setUser(true);
						UserBean u = new UserBean();
						u.setUserid(userid);
						u.setNickName(nickname);
						user.setUser(u);
						all.add(user);

						CommentContentBean text = new CommentContentBean();
						text.setUser(false);
						text.setStr(txt);
						all.add(text);
					}
				} else {
					if (!TextUtils.isEmpty(str)) {
						CommentContentBean user = new CommentContentBean();
						user.setUser(false);
						user.setStr(str);
						all.add(user);
					}
				}
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			if (all.size() > 0) {
				for (int k = 0; k < all.size(); k++) {
					CommentContentBean beand = all.get(k);
					if (beand.isUser()) {
						final UserBean at = beand.getUser();
						if (!TextUtils.isEmpty(at.getNickName())) {
							// Spaces on both sides keep the clickable @name apart from the text
							// next to it.
							String nickname = " @" + at.getNickName() + " ";
							SpannableString str = new SpannableString(nickname);
							str.setSpan(new ClickableSpan() {
								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setColor(0xFF5782AF);
									ds.setUnderlineText(false);
								}

								@Override
								public void onClick(View widget) {
									if (!anonymous) {
										startUserHome(at.getUserid());
									}
								}
							}, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							ssb.append(str);
						}
					} else {
						// When the comment has a non-zero flower count, each plain-text segment
						// renders as the gift line with the count instead of its own text.
						if (!TextUtils.isEmpty(mFeedCommentBean.getFlowerNum()) && !"0".equals(mFeedCommentBean.getFlowerNum())) {
							String text = "已分享，奇啦啦赠送我[flower]X" + mFeedCommentBean.getFlowerNum();
							SpannableString ss = new SpannableString(text);

							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5782af"));
							// The fixed prefix before "[flower]" is 10 characters. This span
							// colours indices 4 to 6.
							ss.setSpan(colorSpan, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							ForegroundColorSpan meColorSpan = new ForegroundColorSpan(Color.parseColor("#5782af"));
							ss.setSpan(meColorSpan, 9, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							ForegroundColorSpan flowerColorSpan = new ForegroundColorSpan(0xFFFF0000);
							// Indices 10 to 17 hold the 8-character "[flower]", so the red span
							// from 18 covers "X" and the count.
							ss.setSpan(flowerColorSpan, 18, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							// "[flower]" placeholder is drawn as the flower image
							Drawable d = getResources().getDrawable(R.drawable.flower_in_message);
							// The flower image is drawn at half its intrinsic size to fit the line
							// height.
							d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
							ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
							ss.setSpan(span, 10, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							ssb.append(ss);
						} else {
							SpannableString str = new SpannableString(beand.getStr());
							ssb.append(str);
						}
					}
				}
			}

			// LinkMovementMethod is required for the ClickableSpans to receive taps.
			mContent.setMovementMethod(LinkMovementMethod.getInstance());
			mContent.setLinkTextColor(getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
			mContent.setText(ssb);

		} else {
			mContent.setVisibility(View.GONE);
		}
		// The reply count shows in the header as a bare number and in the bottom bar with a
		// suffix. An empty count leaves the bottom bar with the label only.
		if (!TextUtils.isEmpty(mFeedCommentBean.getRepCount())) {
			mReplyCount.setText(mFeedCommentBean.getRepCount());
			mBottomReplyCount.setText(mFeedCommentBean.getRepCount() + "回复");
		} else {
			mBottomReplyCount.setText("回复");
		}
		if (!TextUtils.isEmpty(mFeedCommentBean.getZanCount())) {
			mAgreeCount.setText(mFeedCommentBean.getZanCount());
			// getZanCount must be numeric here; a count of 0 shows the bottom label without a
			// number.
			if (Integer.parseInt(mFeedCommentBean.getZanCount()) > 0) {
				mBottomAgreeCount.setText(mFeedCommentBean.getZanCount() + "喜欢");
			} else {
				mBottomAgreeCount.setText("喜欢");
			}
		} else {
			mBottomAgreeCount.setText("喜欢");
		}
		// The like icon is selected only when isLove is exactly "1", and both the header and
		// bottom icons always change together.
		if (!TextUtils.isEmpty(mFeedCommentBean.getIsLove()) && mFeedCommentBean.getIsLove().equals("1")) {
			mAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
			mBottomAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
		} else {
			mAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
			mBottomAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
		}
		setReplyItems();
	}

	/**
	 * Requests the next page of replies for this comment. The page is chosen from how many replies
	 * are already held compared with getRepCount.
	 */
	private void loadMoreReply() {
		int pageIndex = 0;
		// If all replies are already held, pageIndex stays 0. Both counts must be non-null, and
		// getRepCount must be numeric.
		if (mFeedCommentBean.getReplay_list().size() < Integer.parseInt(mFeedCommentBean.getRepCount())) {
			// Exactly three held replies is treated as the preview, so page 1 is requested.
			// Otherwise pages are taken as 10 long, e.g. 13 held gives 13/10+1 = 2.
			if (mFeedCommentBean.getReplay_list().size() == 3) {
				pageIndex = 1;
			} else {
				pageIndex = (mFeedCommentBean.getReplay_list().size() / 10 + 1);
			}
		}
		String url = "http://app.reader.example/posts-replay_posts_list?&appid=1&page=" + String.valueOf(pageIndex) + "&postsId=" + mFeedCommentBean.getId() + CommonUtils.getPublicArgs(CommentDetailActivity.this);
		SimpleLog.Log(TAG, url);
		// Copied into a final local so the callback can tell whether this was the first page.
		final int currentPageIndex = pageIndex;
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				SimpleLog.Log(TAG, response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject ret = new JSONObject(response);
						if (ret.has("code") && ret.getString("code").equals("1")) {
							// page_count and page are read but not used. A missing key throws
							// JSONException, which is caught below and nothing is shown.
							String page_count = ret.getString("page_count");
							String page = ret.getString("page");
							String remainCount = ret.getString("remainCount");
							if (!TextUtils.isEmpty(ret.getString("list"))) {
								ArrayList<FeedCommentToCommentBean> list = gson.fromJson(ret.getString("list"), new TypeToken<List<FeedCommentToCommentBean>>() {
								}.getType());
								if (list.size() > 0) {
									// Page 1 replaces the preview replies instead of adding to
									// them, so they are not listed twice.
									if (currentPageIndex == 1) {
										mFeedCommentBean.getReplay_list().clear();
									}
									mFeedCommentBean.getReplay_list().addAll(list);
									// remainCount drives the "more replies" row that setReplyItems
									// shows or hides.
									mFeedCommentBean.setRemainCount(remainCount);
									setReplyItems();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// An empty body is treated like a network failure and shows the same toast.
					Toast.makeText(CommentDetailActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(CommentDetailActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Rebuilds the whole reply list from mFeedCommentBean.getReplay_list() on each call, after
	 * clearing the old rows. This lets callers just change the list and call it again.
	 */
	private void setReplyItems() {
		mReplyContentItemLayout.removeAllViews();
		if (mFeedCommentBean.getReplay_list() != null && mFeedCommentBean.getReplay_list().size() > 0) {
			mReplyContentLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < mFeedCommentBean.getReplay_list().size(); i++) {


				// Each reply is a new text view with 10dp horizontal and 5dp vertical padding at
				// 12sp.
				TypefaceTextView item = new TypefaceTextView(this);
				item.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				item.setTextColor(0xFF515151);
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// The cast assumes every list element is a FeedCommentToCommentBean.
				final FeedCommentToCommentBean content = (FeedCommentToCommentBean) mFeedCommentBean.getReplay_list().get(i);
				// A reply missing its nickname or text is still added as an empty row, because the
				// addView call is outside this check.
				if (!TextUtils.isEmpty(content.getNickname()) && !TextUtils.isEmpty(content.getText())) {
					SpannableStringBuilder sb = new SpannableStringBuilder();
					SpannableString arg1;
					if (!anonymous) {
						arg1 = new SpannableString(content.getNickname());
						arg1.setSpan(new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xFF5782AF);
								ds.setUnderlineText(false);
							}

							@Override
							public void onClick(View widget) {
								// This reads the token from BookApp.getUser_2() when tapped, so it
								// expects a logged-in user at that point.
								CommonUtils.goToUserHomePageActivity(CommentDetailActivity.this, content.getUserid(), BookApp.getUser_2().getToken());
							}
						}, 0, arg1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					} else {
						arg1 = new SpannableString("匿名");
					}
					String contentAtUsers = content.getText();
					ArrayList<CommentContentBean> all = new ArrayList<>();
					// Same mention parsing as in setCommentContent, applied to the reply's own
					// text.
					String[] array = contentAtUsers.split("@");
					for (int j = 0; j < array.length; j++) {
						String str = array[j];
						if (str.contains("<(") && str.contains(")>") && str.contains(")(")) {
							if (str.endsWith(")>")) {
								String tmp = str.substring(2, str.length());
								String tmp1 = tmp.substring(0, tmp.length() - 2);
								String nickname = tmp1.substring(0, tmp1.indexOf(")"));
								String userid = tmp1.substring(tmp1.indexOf("(") + 1, tmp1.length());
								CommentContentBean user = new CommentContentBean();
								user.setUser(true);
								UserBean u = new UserBean();
								u.setUserid(userid);
								u.setNickName(nickname);
								user.setUser(u);
								all.add(user);
							} else {
								String t = str.substring(0, str.indexOf(")>") + 2);
								String txt = str.substring(str.indexOf(")>") + 2, str.length());
								String tmp = t.substring(2, t.length());
								String tmp1 = tmp.substring(0, tmp.length() - 2);
								String nickname = tmp1.substring(0, tmp1.indexOf(")"));
								String userid = tmp1.substring(tmp1.indexOf("(") + 1, tmp1.length());

								CommentContentBean user = new CommentContentBean();
								user.setUser(true);
								UserBean u = new UserBean();
								u.setUserid(userid);
								u.setNickName(nickname);
								user.setUser(u);
								all.add(user);

								CommentContentBean text = new CommentContentBean();
								text.setUser(false);
								text.setStr(txt);
								all.add(text);
							}
						} else {
							if (!TextUtils.isEmpty(str)) {
								CommentContentBean user = new CommentContentBean();
								user.setUser(false);
								user.setStr(str);
								all.add(user);
							}
						}
					}
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					if (all.size() > 0) {
						for (int k = 0; k < all.size(); k++) {
							CommentContentBean itembean = all.get(k);
							if (itembean.isUser()) {
								final UserBean at = itembean.getUser();
								if (!TextUtils.isEmpty(at.getNickName())) {
									// When anonymous, every mention shows as the anonymous label
									// with no trailing space.
									String nickname = " @" + (anonymous ? "匿名" : at.getNickName() + " ");
									SpannableString str = new SpannableString(nickname);
									str.setSpan(new ClickableSpan() {
										@Override
										public void updateDrawState(TextPaint ds) {
											ds.setColor(0xFF5782AF);
											ds.setUnderlineText(false);
										}

										@Override
										public void onClick(View widget) {
											if (!anonymous) {
												startUserHome(at.getUserid());
											}
										}
									}, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									ssb.append(str);
								}
							} else {
								// The gift line uses the flower count of this reply, not the
								// comment's, and names the comment author.
								if (!TextUtils.isEmpty(content.getFlowerNum()) && !"0".equals(content.getFlowerNum())) {
									String s;
									if (anonymous) {
										s = "匿名";
									} else {
										s = TextUtils.isEmpty(mFeedCommentBean.getNickname()) ? "" : mFeedCommentBean.getNickname();
									}
									// Layout: 3 characters, then s, then the 8-character
									// "[flower]", then "X" and the count. Example: s "Tom" gives
									// the name at 3–6, the image at 6–14, and red from 14.
									String text = "赠送@" + s + "[flower]X" + content.getFlowerNum();
									SpannableString ss = new SpannableString(text);
									// The click span covers the whole gift line and opens the
									// comment author's page unless anonymous.
									ss.setSpan(new ClickableSpan() {
										@Override
										public void updateDrawState(TextPaint ds) {
											super.updateDrawState(ds);
											ds.setColor(0xFF5782AF);
											ds.setUnderlineText(false);
										}

										@Override
										public void onClick(View widget) {
											if (!anonymous) {
												startUserHome(mFeedCommentBean.getUserid());
											}
										}
									}, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									// Overrides the link colour so the first two characters show
									// in the normal text grey.
									ForegroundColorSpan _colorSpan = new ForegroundColorSpan(Color.parseColor("#515151"));
									ss.setSpan(_colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5782af"));
									ss.setSpan(colorSpan, 3, 3 + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									ForegroundColorSpan flowerColorSpan = new ForegroundColorSpan(0xFFFF0000);
									ss.setSpan(flowerColorSpan, 3 + s.length() + 8, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

									// "[flower]" placeholder is drawn as the flower image
									Drawable d = getResources().getDrawable(R.drawable.flower_in_message);
									d.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
									ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
									// INCLUSIVE_EXCLUSIVE on the image span matches the comment's
									// gift line.
									ss.setSpan(span, 3 + s.length(), 3 + s.length() + 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

									ssb.append(ss);
								} else {
									SpannableString str = new SpannableString(itembean.getStr());
									ssb.append(str);
								}
							}
						}
					}

					// Each row reads as "author:" followed by the rendered reply text.
					sb.append(arg1).append(":").append(ssb);
					item.setMovementMethod(LinkMovementMethod.getInstance());
					item.setLinkTextColor(getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
					item.setText(sb);
				}
				mReplyContentItemLayout.addView(item);
			}
			// remainCount must be numeric when present; the "more replies" row shows only when it
			// is above zero.
			if (!TextUtils.isEmpty(mFeedCommentBean.getRemainCount()) && Integer.parseInt(mFeedCommentBean.getRemainCount()) > 0) {
				mRemainItemCountLayout.setVisibility(View.VISIBLE);
				mRemainItemCount.setText("还有" + mFeedCommentBean.getRemainCount() + "条回复...");
			} else {
				mRemainItemCountLayout.setVisibility(View.GONE);
			}
		} else {
			mReplyContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for an empty uid. Otherwise it opens the user page with the current user's
	 * token, which BookApp.getUser_2() must provide.
	 */
	private void startUserHome(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			CommonUtils.goToUserHomePageActivity(CommentDetailActivity.this, uid, BookApp.getUser_2().getToken());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the reply screen started in onClick is handled here.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_REPLY) {
			if (data.hasExtra("reply")) {
				// The new reply is appended locally and the count goes up by one, without fetching
				// the list again. getRepCount must be numeric.
				FeedCommentToCommentBean bean = (FeedCommentToCommentBean) data.getSerializableExtra("reply");
				SimpleLog.Log(TAG, bean.toString());
				mFeedCommentBean.getReplay_list().add(bean);
				mFeedCommentBean.setRepCount(String.valueOf(Integer.parseInt(mFeedCommentBean.getRepCount()) + 1));
				setReplyItems();
				if (!TextUtils.isEmpty(mFeedCommentBean.getRepCount())) {
					mReplyCount.setText(mFeedCommentBean.getRepCount());
					mBottomReplyCount.setText(mFeedCommentBean.getRepCount() + "评论");
				} else {
					mBottomReplyCount.setText("评论");
				}
			}
		}
	}

	/**
	 * Checks authority first, then sends a like event (type 7) from the current user to this
	 * comment. On success it updates the count and icons locally.
	 */
	private void doAgreeComment() {
		CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean s) {
				if (s) {
					final String id = mFeedCommentBean.getId();
					String host = mFeedCommentBean.getHost();
					String url = "http://app.reader.example/event-add?&appid=2&token=" + BookApp.getUser_2().getToken() + "&from=" + BookApp.getUser_2().getUid() + "&to=" + id + "&postsId=" + mFeedId + "&host=" + host + "&type=7" + CommonUtils.getPublicArgs(CommentDetailActivity.this);
					// keep the token out of the log
					String token = BookApp.getUser_2().getToken();
					SimpleLog.Log(TAG, TextUtils.isEmpty(token) ? url : url.replace(token, "***"));
					OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
						@Override
						public void onResponse(String response) {
							SimpleLog.Log(TAG, response);
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject json = new JSONObject(response);
									// Code "1" means the like was recorded; code "3" means the
									// user had already liked it and only a toast is shown.
									if (json.has("code") && json.getString("code").equals("1")) {
										String supportCount;
										if (!TextUtils.isEmpty(mFeedCommentBean.getZanCount())) {
											// The local count is increased by one rather than read
											// back from the server. An empty count starts at "1".
											supportCount = String.valueOf(Integer.parseInt(mFeedCommentBean.getZanCount()) + 1);
											mFeedCommentBean.setZanCount(supportCount);

										} else {
											supportCount = "1";
											mFeedCommentBean.setZanCount("1");
										}
										mFeedCommentBean.setIsLove("1");
										if (!TextUtils.isEmpty(mFeedCommentBean.getZanCount())) {
											mAgreeCount.setText(mFeedCommentBean.getZanCount());
											int count = Integer.parseInt(mFeedCommentBean.getZanCount());
											if (count > 0) {
												mBottomAgreeCount.setText(mFeedCommentBean.getZanCount() + "喜欢");
											} else {
												mBottomAgreeCount.setText("喜欢");
											}
										} else {
											mBottomAgreeCount.setText("喜欢");
										}
										if (!TextUtils.isEmpty(mFeedCommentBean.getIsLove()) && mFeedCommentBean.getIsLove().equals("1")) {
											mAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
											mBottomAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_selected);
										} else {
											mAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
											mBottomAgreeIcon.setBackgroundResource(R.drawable.item_square_agree_normal);
										}
										// The new count is also stored in shared preferences under
										// "supportFloorCount_" plus the comment id, for other
										// screens to read.
										MySharedPreferences.getMySharedPreferences(CommentDetailActivity.this).setValue("supportFloorCount_" + id, "" + supportCount);
									} else if (json.has("code") && json.getString("code").equals("3")) {
										Toast.makeText(CommentDetailActivity.this, getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(CommentDetailActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(CommentDetailActivity.this, "请检查网络!", Toast.LENGTH_SHORT).show();
						}
					});

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.avater:
			case R.id.nickname:
				//跳转到用户主页
				if (mFeedCommentBean != null && !TextUtils.isEmpty(mFeedCommentBean.getUserid())) {
					startUserHome(mFeedCommentBean.getUserid());
				}
				break;
			case R.id.reply_layout:
			case R.id.bottom_reply_layout:
				// Opening the reply screen is gated by checkAuthority. The result comes back
				// through onActivityResult with REQUEST_CODE_FOR_REPLY.
				CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean s) {
						if (s) {
							Intent i = new Intent();
							i.setClass(CommentDetailActivity.this, PublishFeedActivity.class);
							i.putExtra("commentInfo", mFeedCommentBean);
							// contentType 3, together with the commentInfo extra, is what
							// PublishFeedActivity receives for replying to this comment.
							i.putExtra("contentType", 3);
							startActivityForResult(i, REQUEST_CODE_FOR_REPLY);
						}
					}
				});

				break;

			case R.id.agree_layout:
			case R.id.bottom_agree_layout:
				if (mFeedCommentBean != null) {
					doAgreeComment();
				}
				break;
			// The "more replies" row is only visible after the bean has been rendered, but the
			// null check still guards loadMoreReply.
			case R.id.remain_item_count_layout:
				if (mFeedCommentBean != null) {
					loadMoreReply();
				}
				break;

			case R.id.title:
				// postId may still be null if the detail request has not returned.
				Intent intent = new Intent(this, FeedArticleDetailActivity.class);
				FeedBean fb = new FeedBean();
				fb.setId(postId);
				intent.putExtra("feed", fb);
				startActivity(intent);
				break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are paired across onResume and onPause under the same TAG for
		// analytics page tracking.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
