/*
 * Shows one feed post and its comments in a pull-to-refresh list: a header view with the author,
 * text, pictures and like count sits above paged comments, and a bottom bar offers like, comment
 * and report actions. onCreate builds the views and starts two independent requests, one for the
 * post details that refill the header and one for the first comment page; one loading dialog is
 * dismissed by whichever callback finishes first. The paging state (mCurrentPageIndex,
 * mTotalPageCount, isLoading) is shared by getCommentData, onRefresh and onScroll. Likes, reports
 * and replies pass through CommonUtils.checkAuthority before any request, and results from the
 * publish screen come back through onActivityResult straight into the adapter's list.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.FeedCommentAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.FeedCommentBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item callback, the swipe-refresh listener and the list scroll listener
 * itself, so the adapter, refresh layout and list view all call back into this single instance.
 */
@Deprecated
public class FeedV2DetailActivity extends Activity implements View.OnClickListener,
		FeedCommentAdapter.onFeedV2CommentAdapterListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells them apart to decide
	 * whether the returned extra is a new top-level comment or a reply to an existing one.
	 */
	public static final int REQUEST_CODE_FOR_BOOK_COMMENT = 0;
	public static final int REQUEST_CODE_FOR_COMMENT = 1;
	public static final int REQUEST_CODE_FOR_REPLY = 2;

	private static final String TAG = "FeedV2DetailActivity";

	private ImageView mBack;
	private TypefaceTextView mTitle;
	private TypefaceTextView mReport;
	private ListView mListView;
	private FeedCommentAdapter mAdapter;

	private View mHeader;

	// header start
	private TypefaceTextView mFeedTitle;

	private RelativeLayout mHeaderLayout;
	private RelativeLayout mHeaderUserInfoLayout;
	private CircleImageView mHeaderUserAvater;
	private TypefaceTextView mHeaderUserNickname;
	private TypefaceTextView mTime;
	private AutoResizeFlowLayout mHeaderUserInfo;

	private TypefaceTextView mFeedContent;

	private AutoResizeFlowLayout mFeedPictures;

	private RelativeLayout mContentExtraLayout;

	private CircleImageView mUserAvater;

	private RoundImageView mGroupAvater;

	private TypefaceTextView mContentExtraDetail;

	private AutoResizeFlowLayout mContentExtraSendflowerContainer;

	private View mFromGroupLayout;

	private TypefaceTextView mFromGroup;

	private TypefaceTextView mAddGroup;

	private View mSendFlowerMemberLayout;

	private AutoResizeFlowLayout mMembers;

	private TypefaceTextView mMembersInfo;

	private RelativeLayout mAgreeMembersLayout;
	private AutoResizeFlowLayout mAgreeMembersContainer;
	private TypefaceTextView mAgreeMembersInfo;
	// header end

	private LinearLayout mBottomLayout;
	private RelativeLayout mAgreeLayout;
	private RelativeLayout mStoreLayout;
	private RelativeLayout mCommentLayout;
	private ImageView mAgreeIcon;
	private ImageView mStroeIcon;
	private ImageView mCommentIcon;
	private TypefaceTextView mAgreeCount;
	private TypefaceTextView mStoreCount;
	private TypefaceTextView mCommentCount;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Both stay 0 until a comment page has been parsed; while the total is 0, getCommentData
	 * always lets a request through, and onScroll never pages because 0 > 0 is false.
	 */
	private int mTotalPageCount = 0;
	private int mCurrentPageIndex = 0;

	/**
	 * Set just before a comment request and cleared in both of its callbacks, so fast scrolling
	 * near the list end does not start a second request for the same page.
	 */
	private boolean isLoading = false;

	private Context mContext;

	/**
	 * Starts as the "feed" extra, which must carry an id because every request URL uses it;
	 * getFeedDetail replaces it with the full server copy when that arrives.
	 */
	private FeedBean mFeedInfo;

	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;
	private ImageLoadingListener animateFirstListener;

	private Gson gson = new Gson();

	/**
	 * Like count string last shown by setHeaderData; doAgreeFeed updates mFeedInfo's count instead
	 * of this field.
	 */
	private String agreeCount;

	/**
	 * Read from the "fromNotice" intent extra, false when the extra is absent.
	 */
	private boolean fromNotice = false;

	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with CloseActivity; onDestroy removes it again, so the two calls
		// must stay paired.
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_feed_v2_detail_layout);
		// 设置SystemBar的颜色和属性
		SystemBarTintFactory.getInstance().initSystemBarTint(this, R.color.kira_top_bar_layout_color);

		mFeedInfo = (FeedBean) getIntent().getSerializableExtra("feed");
		fromNotice = getIntent().getBooleanExtra("fromNotice", false);

		mImageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();

		// Options for post pictures: a transparent drawable while loading, on empty URI and on
		// failure, memory and disk caching, and RGB_565 bitmaps, which use half the memory of
		// ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.transparent)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.transparent) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		// Same caching and decoding setup as imageOptions, but uses the default user icon as
		// placeholder, so an avatar slot never looks empty.
		iconImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usercentericon_nan)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usercentericon_nan) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		

		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mReport = (TypefaceTextView) findViewById(R.id.report);

		// The header is inflated with no parent and all of its child views are looked up here,
		// once, because it is only attached to the list further down.
		mHeader = View.inflate(this, R.layout.header_feed_v2_detail_common, null);
		mFeedTitle = (TypefaceTextView) mHeader.findViewById(R.id.feed_title);
		mHeaderLayout = (RelativeLayout) mHeader.findViewById(R.id.header_layout);
		mHeaderUserInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_user_info_layout);
		mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
		mHeaderUserNickname = (TypefaceTextView) mHeader.findViewById(R.id.header_user_nickname);
		mTime = (TypefaceTextView) mHeader.findViewById(R.id.time);
		mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
		mFeedContent = (TypefaceTextView) mHeader.findViewById(R.id.feed_content);

		mFeedPictures = (AutoResizeFlowLayout) mHeader.findViewById(R.id.feed_pictures);

		// mContentExtra
		mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
		mUserAvater = (CircleImageView) mHeader.findViewById(R.id.user_avater);
		mGroupAvater = (RoundImageView) mHeader.findViewById(R.id.group_avater);
		mContentExtraDetail = (TypefaceTextView) mHeader.findViewById(R.id.content_extra_detail);
		mContentExtraSendflowerContainer = (AutoResizeFlowLayout) mHeader
				.findViewById(R.id.content_extra_sendflower_container);
		mFromGroupLayout = mHeader.findViewById(R.id.from_group_layout);
		mFromGroup = (TypefaceTextView) mHeader.findViewById(R.id.from_group);
		mAddGroup = (TypefaceTextView) mHeader.findViewById(R.id.add_group);
		mSendFlowerMemberLayout = mHeader.findViewById(R.id.sendflower_member_layout);
		mMembers = (AutoResizeFlowLayout) mHeader.findViewById(R.id.members);
		mMembersInfo = (TypefaceTextView) mHeader.findViewById(R.id.members_info);
		mAgreeMembersLayout = (RelativeLayout) mHeader.findViewById(R.id.agree_members_layout);
		mAgreeMembersContainer = (AutoResizeFlowLayout) mHeader.findViewById(R.id.agree_members);
		mAgreeMembersInfo = (TypefaceTextView) mHeader.findViewById(R.id.agree_info);

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnScrollListener(this);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mAgreeLayout = (RelativeLayout) findViewById(R.id.agree_layout);
		mStoreLayout = (RelativeLayout) findViewById(R.id.store_layout);
		mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		mAgreeIcon = (ImageView) findViewById(R.id.agree_icon);
		mStroeIcon = (ImageView) findViewById(R.id.store_icon);
		mCommentIcon = (ImageView) findViewById(R.id.comment_icon);
		mAgreeCount = (TypefaceTextView) findViewById(R.id.agree_count);
		mStoreCount = (TypefaceTextView) findViewById(R.id.store_count);
		mCommentCount = (TypefaceTextView) findViewById(R.id.comment_count);

		mAgreeMembersLayout.setOnClickListener(this);
		mAgreeLayout.setOnClickListener(this);
		mStoreLayout.setOnClickListener(this);
		mCommentLayout.setOnClickListener(this);

		mBack.setOnClickListener(this);
		mReport.setOnClickListener(this);
		mAddGroup.setOnClickListener(this);

		// The header is added before setAdapter; older ListView versions only accept header views
		// added before an adapter is set.
		mListView.addHeaderView(mHeader);
		mAdapter = new FeedCommentAdapter(this);
		mAdapter.setOnFeedV2CommentAdapterListener(this);
		mListView.setAdapter(mAdapter);

		// Shown before either request starts; both network callbacks check isShowing before
		// dismissing, because whichever returns first closes it.
		mLoadingDialog = ViewUtils.progressLoading(mContext);
		mLoadingDialog.show();
		
		// The two requests run in parallel and neither waits for the other; getCommentData(0) asks
		// for page 1.
		getFeedDetail();
		getCommentData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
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
		CloseActivity.remove(this);
	}

	/**
	 * Loads the full post and rebuilds the header from it; without a logged-in user it shows a
	 * toast, closes the loading dialog and sends nothing.
	 */
	private void getFeedDetail() {
		if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
			ViewUtils.toastOnUI(this, "\u8bf7\u5148\u767b\u5f55",Toast.LENGTH_SHORT);
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			return;
		}
		String url = "http://app.server.example/posts-get?id=" + mFeedInfo.getId() + "&appid=" + 1
				+ CommonUtils.getPublicArgs(mContext);
		SimpleLog.Log(TAG, url);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject body = new JSONObject(response);
						// Only a "code" of "1" counts as success; any other code leaves the header
						// showing nothing from this response.
						if (body.has("code") && body.getString("code").equals("1")) {
							if (body.has("postsInfo")) {
								// An empty "postsInfo" string is treated as a deleted post: a
								// toast is shown and the screen is closed.
								if (TextUtils.isEmpty(body.getString("postsInfo"))) {
									Toast.makeText(FeedV2DetailActivity.this, "该帖已经删除！", Toast.LENGTH_SHORT).show();
									finish();
								}
								if (!TextUtils.isEmpty(body.getJSONObject("postsInfo").toString())) {
									// The parsed post replaces mFeedInfo, so later actions such as
									// liking or commenting use the server's copy and not the
									// intent extra.
									mFeedInfo = gson.fromJson(body.getJSONObject("postsInfo").toString(),
											FeedBean.class);
									setHeaderData(mFeedInfo);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				// A failed request only closes the loading dialog; the header stays empty and
				// there is no retry.
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Loads comment page pageIndex + 1, so 0 means the first page. After a response, "page" and
	 * "page_count" become the current and total page counts. Page 1 replaces the adapter's list
	 * and any other page is appended to it.
	 */
	private void getCommentData(final int pageIndex) {
		if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid()==null){
			ViewUtils.toastOnUI(this, "请先登录",Toast.LENGTH_SHORT);
			return;
		}
		// The request is skipped only when the totals are known and the last page is already
		// loaded; a refresh with pageIndex 0 always passes.
		if (pageIndex == 0 || mTotalPageCount == 0 || mCurrentPageIndex != mTotalPageCount) {
			String url = "http://app.server.example/posts-invitation_replay_list?&page=" + String.valueOf(pageIndex + 1)
					+ CommonUtils.getPublicArgs(this) + "&id=" + mFeedInfo.getId() + "&appid=" + 1 + "&token="
					+ BookApp.getUser_2().getToken();
			isLoading = true;
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onResponse(String response) {
					if(mLoadingDialog != null && mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
					if (!TextUtils.isEmpty(response)) {
						ArrayList<FeedCommentBean> mDataes = new ArrayList<FeedCommentBean>();
						try {
							JSONObject body = new JSONObject(response);

							// When both counters come back empty, the current page is set equal to
							// the total, which stops further paging from onScroll.
							if (TextUtils.isEmpty(body.getString("page"))
									&& TextUtils.isEmpty(body.getString("page_count"))) {
								mCurrentPageIndex = mTotalPageCount;
							} else {
								if (body.has("page")) {
									mCurrentPageIndex = Integer.parseInt(body.getString("page"));
								}
								if (body.has("page_count")) {
									mTotalPageCount = Integer.parseInt(body.getString("page_count"));
								}
							}

							if (body.has("code") && body.getString("code").equals("1")) {
								if (body.has("list")) {
									if (!TextUtils.isEmpty(body.getString("list"))) {
										mDataes = gson.fromJson(body.getString("list"),
												new TypeToken<List<FeedCommentBean>>() {
												}.getType());
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Chosen from the page number the server returns, not from pageIndex: a
						// refresh that comes back as page 1 clears older comments first, so the
						// list is not filled twice.
						if (mCurrentPageIndex == 1) {
							mAdapter.getDataes().clear();
							mAdapter.addDataes(mDataes);
						} else {
							mAdapter.addDataes(mDataes);
						}
						mAdapter.notifyDataSetChanged();
						// The refresh spinner is stopped whether or not the body was empty, so a
						// pull to refresh never leaves it spinning.
						mRefreshLayout.setRefreshing(false);
					} else {
						mRefreshLayout.setRefreshing(false);
					}
					isLoading = false;
				}

				@Override
				public void onFailure(Request request, IOException e) {
					isLoading = false;
					if(mLoadingDialog != null && mLoadingDialog.isShowing()){
						mLoadingDialog.dismiss();
					}
					mRefreshLayout.setRefreshing(false);
				}
			});
		}

	}

	/**
	 * Fills the header and the like button from a post; a null post leaves everything untouched.
	 * It is called from getFeedDetail's callback, so it runs on whatever thread
	 * OkHttpClientManager delivers responses on.
	 */
	private void setHeaderData(final FeedBean info) {
		if (info == null) {
			return;
		}
		// The top bar title shows the author's nickname, and so does the header's nickname view
		// below.
		if (info.getUserInfo() != null && !TextUtils.isEmpty(info.getUserInfo().getNickName())) {
			mTitle.setText(info.getUserInfo().getNickName());
		}
		if (!TextUtils.isEmpty(info.getTitle())) {
			mFeedTitle.setText(info.getTitle());
		} else {
			mFeedTitle.setVisibility(View.GONE);
		}
		mHeaderLayout = (RelativeLayout) mHeader.findViewById(R.id.header_layout);
		mHeaderUserInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_user_info_layout);
		mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
		if (info.getUserInfo() != null && !TextUtils.isEmpty(info.getUserInfo().getUserLogo())) {
			mImageLoader.displayImage(info.getUserInfo().getUserLogo(), mHeaderUserAvater, iconImageOptions,
					animateFirstListener);
		} else {
			mHeaderUserAvater.setImageResource(R.drawable.usercentericon_nan);
		}
		if (info.getUserInfo() != null && !TextUtils.isEmpty(info.getUserInfo().getNickName())) {
			mHeaderUserNickname.setText(info.getUserInfo().getNickName());
		}
		// The avatar and nickname open the author's home page; both listeners return early when
		// the post has no user or the user id is empty.
		mHeaderUserAvater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getUserInfo() == null || TextUtils.isEmpty(info.getUserInfo().getUserid())) {
					return;
				}
				CommonUtils.goToUserHomePageActivity(mContext, info.getUserInfo().getUserid(),
						BookApp.getUser_2().getToken());
			}
		});
		mHeaderUserNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getUserInfo() == null || TextUtils.isEmpty(info.getUserInfo().getUserid())) {
					return;
				}
				CommonUtils.goToUserHomePageActivity(mContext, info.getUserInfo().getUserid(),
						BookApp.getUser_2().getToken());
			}
		});
		if (!TextUtils.isEmpty(info.getTime())) {
			// The post time is a numeric string parsed as a long and formatted by CommonUtils; a
			// non-numeric value would throw here.
			mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(info.getTime())));
		}
		mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
		if (info.getUserInfo() != null) {
			info.getUserInfo();
		}
		if (TextUtils.isEmpty(info.getDesc())) {
			mFeedContent.setVisibility(View.GONE);
		} else {
			String content = info.getDesc();
			// Text longer than 20000 characters is cut and marked with an ellipsis; for example,
			// 25000 characters are shown as the first 20000 followed by "...".
			if (content.length() > 20000) {
				mFeedContent.setText(content.substring(0, 20000) + "...");
			} else {
				mFeedContent.setText(content);
			}
		}

		mFeedPictures.setVisibility(View.VISIBLE);
		// Thumbnails come from getSmallPic and the full-size URLs from getPic; setPictures is only
		// called with at least one thumbnail, which its single-picture branch relies on.
		if (info.getSmallPic() != null && info.getSmallPic().size() > 0) {
			setPictures(mFeedPictures, info.getSmallPic(), info.getPic());
		}

		// The extra content, group and flower-member sections are always hidden for this post
		// layout.
		mContentExtraLayout.setVisibility(View.GONE);
		mFromGroupLayout.setVisibility(View.GONE);
		mSendFlowerMemberLayout.setVisibility(View.GONE);

		// 喜欢
		agreeCount = info.getLoveNum();
		// A count of "0" or an empty count shows the placeholder label instead of a number.
		if (!TextUtils.isEmpty(agreeCount) && !agreeCount.equals("0")) {
			mAgreeCount.setText(agreeCount);
		} else {
			mAgreeCount.setText("喜欢");
		}
		if (!TextUtils.isEmpty(info.getIsLove()) && info.getIsLove().equals("1")) {
			mAgreeIcon.setImageResource(R.drawable.item_square_agree_selected);
		} else {
			mAgreeIcon.setImageResource(R.drawable.item_square_agree_normal);
		}
	}

	/**
	 * Lays out the thumbnails in the given container and wires each tap to the full-size preview.
	 * Several pictures get equal square tiles; a single picture gets a size read from its URL.
	 */
	private void setPictures(AutoResizeFlowLayout container, final ArrayList<String> pics, final ArrayList<String> originalPics) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Usable width is the display width minus 10dp on each side; at density 3 on a 1080px
		// screen that is 1080 - 30*2 = 1020px.
		int screenwidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(10) * 2;
		container.removeAllViews();
		if (pics.size() > 1) {
			// Three tiles per row with two 2dp gaps: (1020 - 2*6) / 3 = 336px per square in the
			// example above.
			int bmpwidth = (screenwidth - 2 * DisplayUtil.dip2px(2))/3;
			for (int i = 0; i < pics.size(); i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageLoader.displayImage(pics.get(i), img, imageOptions, animateFirstListener);
				container.addView(img);
				final int index = i;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						StringBuilder sb = new StringBuilder();
						// All full-size URLs are joined with "&" and the trailing "&" is dropped;
						// PreviewPicture splits them again, and index makes the pager open on the
						// tapped tile.
						for(int i = 0;i < originalPics.size();i++){
							sb.append(originalPics.get(i)).append("&");
						}
						PreviewPicture(1, sb.substring(0,sb.length() - 1), index);
					}
				});
			}
		} else {
			String url = pics.get(0);
			// single picture: its size is encoded as "..._width_height.ext" in the url
			if (url.contains(".") && url.contains("_")) {
				// The part after the last "." is removed and the rest is split on "_", so
				// "p_640_960.jpg" gives width 640 and height 960.
				String[] array = url.substring(0, url.lastIndexOf(".")).split("_");
				String s = array[array.length - 2];
				String heightStr = array[array.length - 1];
				int picwidth = Integer.parseInt(array[array.length - 2]);
				int picheight;
				if (heightStr.contains(".")) {
					picheight = Integer.parseInt(heightStr.substring(0, heightStr.lastIndexOf(".")));
				} else {
					picheight = Integer.parseInt(heightStr);
				}
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The height is capped at 480 and the width at the usable screen width; in the
				// example, 640x960 becomes 640x480 on a 1020px screen, and CENTER_CROP fills the
				// box. A URL without "." or "_" adds no image at all.
				if (picheight < 480) {
					if (picwidth < screenwidth) {
						img.setLayoutParams(new ViewGroup.LayoutParams(picwidth, picheight));
					} else {
						img.setLayoutParams(new ViewGroup.LayoutParams(screenwidth, picheight));
					}
				} else {
					if (picwidth < screenwidth) {
						img.setLayoutParams(new ViewGroup.LayoutParams(picwidth, 480));
					} else {
						img.setLayoutParams(new ViewGroup.LayoutParams(screenwidth, 480));
					}
				}
				mImageLoader.displayImage(url, img, imageOptions, animateFirstListener);
				container.addView(img);
				
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						PreviewPicture(1, originalPics.get(0), 0);
					}
				});
			}
		}
	}
	
	/**
	 * Fades in a loaded image only the first time its URI completes. The list is static and
	 * synchronized, so it is shared by every instance of this screen and by image loader threads,
	 * and nothing shown here ever clears it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * Opens ImageViewPagerActivity on the given position. Type 0 passes urls as one album entry;
	 * any other type splits urls on "&" into one entry per picture, and an empty string gives an
	 * empty album list.
	 */
	private void PreviewPicture(int type, String urls, int index) {
		Intent i = new Intent();
		i.setClass(this, ImageViewPagerActivity.class);
		Bundle bd = new Bundle();
		bd.putBoolean("show_upload", false);
		bd.putBoolean("isMyAlbum", false);
		bd.putInt("position", index);
		ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<>();
		if (type == 0) {
			PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
			album.setBigUrl(urls);
			albums.add(album);
		} else if(!TextUtils.isEmpty(urls)){
			String[] list = urls.split("&");
			for(int count = 0;count < list.length;count++){
				PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
				album.setBigUrl(list[count]);
				albums.add(album);
			}
		}
		bd.putParcelableArrayList("album_total", albums);
		i.putExtras(bd);
		startActivity(i);
	}

	/**
	 * Draws flower icons for a count, with a larger icon per range and the number of icons rounded
	 * up. For example, 20 gives 20/9 = 2 with remainder 2, so 3 small icons; 250 gives 250/99 = 2
	 * with remainder 52, so 3 medium icons. Counts below 9 only clear the container.
	 */
	private void setFlowers(AutoResizeFlowLayout container, int count) {
		container.removeAllViews();
		if (count >= 9 && count < 99) {
			int loop = count / 9;
			int remain = count % 9;

			if (remain > 0)
				loop++;
			for (int i = 0; i < loop; i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(20), DisplayUtil.dip2px(20)));
				img.setImageResource(R.drawable.flower_type_two);
				container.addView(img);
			}
		} else if (count >= 99 && count < 999) {
			int loop = count / 99;
			int remain = count % 99;

			if (remain > 0)
				loop++;
			for (int i = 0; i < loop; i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40)));
				img.setImageResource(R.drawable.flower_type_three);
				container.addView(img);
			}
		} else if (count >= 999) {
			int loop = count / 999;
			int remain = count % 999;

			if (remain > 0)
				loop++;
			for (int i = 0; i < loop; i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)));
				img.setImageResource(R.drawable.flower_type_four);
				container.addView(img);
			}
		}

	}

	@Override
	public void onRefresh() {
		// Always asks for page 1; the page-1 branch in getCommentData then replaces the whole
		// comment list.
		getCommentData(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires every time the last row, headers included, becomes visible. Passing
		// mCurrentPageIndex requests the page after it: after page 1 of 3 this loads page 2, and
		// it stops once the current page equals the total.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (mTotalPageCount > mCurrentPageIndex && !isLoading) {
				getCommentData(mCurrentPageIndex);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		case R.id.report: {
			// The report request only goes out when checkAuthority reports a logged-in user.
			CommonUtils.checkAuthority(FeedV2DetailActivity.this, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean aBoolean) {
					if(aBoolean){//已登陆
						report();
					}
				}
			});
			
		}
			break;
		case R.id.agree_members_layout: {}
			break;
		case R.id.agree_layout: {
			doAgreeFeed();
		}
			break;
		case R.id.store_layout:

			break;
		case R.id.comment_layout: {
			// Opens the publish screen in content type 2 with the current post; a comment returned
			// under "comment" is inserted at the top of the list in onActivityResult.
			CommonUtils.checkAuthority(FeedV2DetailActivity.this, new DataCallBack<Boolean>() {

					@Override
					public void callBack(Boolean aBoolean) {
						if(aBoolean){//已登陆
							Intent intent = new Intent(FeedV2DetailActivity.this, PublishFeedActivity.class);
							intent.putExtra("contentType", 2);
							intent.putExtra("feedInfo", mFeedInfo);
							startActivityForResult(intent, REQUEST_CODE_FOR_COMMENT);
						}
					}
				});
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. For comments, the returned bean goes to index
		// 0, so the newest comment shows first without reloading.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_BOOK_COMMENT) {
				if (data.hasExtra("comment")) {
					mAdapter.getDataes().add(0, (FeedCommentBean) data.getSerializableExtra("comment"));
					mAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_CODE_FOR_COMMENT) {
				if (data.hasExtra("comment")) {
					mAdapter.getDataes().add(0, (FeedCommentBean) data.getSerializableExtra("comment"));
					mAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_CODE_FOR_REPLY) {
				if (data.hasExtra("reply")) {
					// The reply is added to the comment at the returned position, and its reply
					// count string is raised by one, so a non-numeric count would throw here.
					int position = data.getIntExtra("commentpostion", 0);
					FeedCommentToCommentBean bean = (FeedCommentToCommentBean) data.getSerializableExtra("reply");
					mAdapter.getDataes().get(position).getReplay_list().add(bean);
					mAdapter.getDataes().get(position).setRepCount(String.valueOf(Integer.parseInt(mAdapter.getDataes().get(position).getRepCount()) + 1));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemFeedV2CommentAdapterListener(final int position, int type) {
		if (type == 0) {
			CommonUtils.checkAuthority(FeedV2DetailActivity.this, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean aBoolean) {
					if(aBoolean){//已登陆
						Intent i = new Intent();
						i.setClass(mContext, PublishFeedActivity.class);
						i.putExtra("commentInfo", (Serializable) mAdapter.getDataes().get(position));
						i.putExtra("commentposition", position);
						i.putExtra("contentType", 3);
						startActivityForResult(i, REQUEST_CODE_FOR_REPLY);
					}
				}
			});
		} else if (type == 1) {
			doAgreeComment(position);
		} else if (type == 2) {
			FeedCommentBean bean = mAdapter.getDataes().get(position);

			int pageIndex = 0;
			// Picks the reply page to fetch. A list of exactly 3 is read as the short preview and
			// reloads page 1; otherwise the size selects a page of 10, so 13 loaded replies ask
			// for 13/10 + 1 = 2. When every reply is already loaded, the page stays 0.
			if (bean.getReplay_list().size() < Integer.parseInt(bean.getRepCount())) {
				if (bean.getReplay_list().size() == 3) {
					pageIndex = 1;
				} else {
					pageIndex = bean.getReplay_list().size() / 10 + 1;
				}
			}
			String url = "http://app.server.example/posts-replay_posts_list?&appid=" + 1 + "&page=" + String.valueOf(pageIndex) + "&postsId="
					+ bean.getId() + CommonUtils.getPublicArgs(mContext);
			SimpleLog.Log(TAG, url);

			final int currentPageIndex = pageIndex;

			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onResponse(String response) {
					SimpleLog.Log(TAG, response);
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject body = new JSONObject(response);
							if (body.has("code") && body.getString("code").equals("1")) {
								body.getString("page_count");
								body.getString("page");
								String remainCount = body.getString("remainCount");
								if (!TextUtils.isEmpty(body.getString("list"))) {
									ArrayList<FeedCommentToCommentBean> list = gson.fromJson(
											body.getString("list"), new TypeToken<List<FeedCommentToCommentBean>>() {
											}.getType());
									if (list.size() > 0) {
										// When page 1 arrives, the preview replies are cleared
										// first so they are not listed twice; other pages are
										// appended. An empty list changes nothing, "remainCount"
										// included.
										if (currentPageIndex == 1) {
											mAdapter.getDataes().get(position).getReplay_list().clear();
										}
										mAdapter.getDataes().get(position).getReplay_list().addAll(list);
										mAdapter.notifyDataSetChanged();
										mAdapter.getDataes().get(position).setRemainCount(remainCount);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Rebuilds a row of user badges. Gender "1" shows the boy icon on green and any other
	 * non-empty value the girl icon on pink, with the age text in the same pill. Group and hongbao
	 * badges need "1", and the author badge is only added for "1" or "2". The level badge loads
	 * badgeLogo through Picasso when it is given.
	 */
	private void setUserBadgeExtra(AutoResizeFlowLayout info, String gender, String age, String hasGroup,
			String hasHongbao, String hasAuthor, String hasBadgeLevel, String badgeLogo) {
		info.removeAllViews();
		if (!TextUtils.isEmpty(gender) || !TextUtils.isEmpty(age)) {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.setGravity(Gravity.CENTER_VERTICAL);

			if (!TextUtils.isEmpty(gender)) {
				ImageView img = new ImageView(mContext);
				img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
				if (gender.equals("1")) {
					img.setImageResource(R.drawable.sliding_boy_icon);
					ll.setBackgroundResource(R.drawable.circle_ret_green);
					ll.addView(img);
				} else {
					img.setImageResource(R.drawable.sliding_girl_icon);
					ll.setBackgroundResource(R.drawable.circle_ret_pink);
					ll.addView(img);
				}
			}
			if (!TextUtils.isEmpty(age)) {
				TypefaceTextView tv = new TypefaceTextView(mContext);
				tv.setTextColor(Color.WHITE);
				tv.setPadding(DisplayUtil.dip2px(3), 0, DisplayUtil.dip2px(3), 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				tv.setText(age);
				ll.addView(tv);
			}
			info.addView(ll);
		}
		if (!TextUtils.isEmpty(hasGroup) && hasGroup.equals("1")) {
			TypefaceTextView tv = new TypefaceTextView(mContext);
			tv.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
			tv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
			tv.setTextColor(Color.WHITE);
			tv.setText("群");
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			info.addView(tv);
		}
		if (!TextUtils.isEmpty(hasHongbao) && hasHongbao.equals("1")) {
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
			img.setBackgroundResource(R.drawable.circle_ret_purple);
			img.setImageResource(R.drawable.sliding_hongbao_icon);
			info.addView(img);
		}
		if (!TextUtils.isEmpty(hasAuthor)) {
			TypefaceTextView tv = new TypefaceTextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(25), DisplayUtil.dip2px(13)));
			tv.setBackgroundResource(R.drawable.circle_ret_chengse);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			if (hasAuthor.equals("1")) {
				tv.setText("官方");
				info.addView(tv);
			} else if (hasAuthor.equals("2")) {
				tv.setText("作者");
				info.addView(tv);
			} else {
				tv.setBackgroundResource(0);
			}
		}
		if (!TextUtils.isEmpty(hasBadgeLevel) && hasBadgeLevel.equals("1")) {
			RoundImageView img = new RoundImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setBorderRadius(DisplayUtil.dip2px(1));
			img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(19), DisplayUtil.dip2px(13)));
			if (!TextUtils.isEmpty(badgeLogo)) {
				Picasso.with(mContext).load(badgeLogo).into(img);
			}
			info.addView(img);
		}

	}

	/**
	 * Likes one comment through the event endpoint with type 7, after checkAuthority confirms a
	 * login. The comment's id and host are read when the callback runs, not when the row was
	 * tapped.
	 */
	private void doAgreeComment(final int position) {
		CommonUtils.checkAuthority(FeedV2DetailActivity.this, new DataCallBack<Boolean>() {

					@Override
					public void callBack(Boolean aBoolean) {
						if(aBoolean){//已登陆
							final String id = mAdapter.getDataes().get(position).getId();
				final String host = mAdapter.getDataes().get(position).getHost();
				String url = "http://app.server.example/event-add?&appid=" + 2 + "&token=" + BookApp.getUser_2().getToken()+ "&from="+
						 BookApp.getUser_2().getUid() + "&to="
						+ id + "&postsId=" + mFeedInfo.getId() + "&host=" + host + "&type=" + 7
						+ CommonUtils.getPublicArgs(mContext);
				OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
					@Override
					public void onResponse(String response) {
						SimpleLog.Log(TAG, response);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject body = new JSONObject(response);
								if (body.has("code") && body.getString("code").equals("1")) {
									String supportCount;
									// On success the like count is raised by one, or set to "1"
									// when empty. The comment is marked as liked, and the new
									// count is stored in shared preferences under
									// "supportFloorCount_" plus the comment id.
									if (!TextUtils.isEmpty(mAdapter.getDataes().get(position).getZanCount())) {
										supportCount = String.valueOf(Integer.parseInt(mAdapter.getDataes().get(position)
												.getZanCount()) + 1);
										mAdapter.getDataes().get(position).setZanCount(supportCount);
									} else {
										supportCount = "1";
										mAdapter.getDataes().get(position).setZanCount("1");
									}
									mAdapter.getDataes().get(position).setIsLove("1");
									mAdapter.notifyDataSetChanged();
									MySharedPreferences.getMySharedPreferences(mContext).setValue(
											"supportFloorCount_" + id, "" + supportCount);
								} else if (body.has("code") && body.getString("code").equals("3")) {
									Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Request request, IOException e) {
						Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
					}
				});
						}
					}
				});
	}

	/**
	 * Likes the post itself. The network check runs before checkAuthority, so with no connection
	 * neither the login check nor the request happens. The event type sent is the post's own type.
	 */
	private void doAgreeFeed() {
		if (!HttpComm.isNetworkAvalible(mContext)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			CommonUtils.checkAuthority(FeedV2DetailActivity.this, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean aBoolean) {
					if(aBoolean){//已登陆
						String token = null;
				if (BookApp.getUser_2() != null)
					token = BookApp.getUser_2().getToken();

				StringBuilder sb = new StringBuilder();
				sb.append("&to=").append(mFeedInfo.getId()).append("&from=").append(BookApp.getUser_2().getUid())
						.append("&itemid=").append(mFeedInfo.getId()).append("&appid=").append("2").append("&token=")
						.append(token).append("&type=").append(mFeedInfo.getType());
				String url = "http://app.server.example/event-add?" + sb.toString() + CommonUtils.getPublicArgs(mContext);

				OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject result = new JSONObject(response);
								if (result.has("code")) {
									if (result.getString("code").equals("1")) {
										mAgreeIcon.setImageResource(R.drawable.item_square_agree_selected);
										// The count label is never empty after setHeaderData,
										// which writes either a number or the placeholder, so this
										// branch normally runs. mFeedInfo's count is raised by
										// one, or set to "1" when it was "0" or empty, and then
										// shown.
										if (!TextUtils.isEmpty(mAgreeCount.getText().toString())) {
											if (!TextUtils.isEmpty(mFeedInfo.getLoveNum())
													&& !mFeedInfo.getLoveNum().equals("0")) {
												mFeedInfo.setLoveNum(String.valueOf(Integer.parseInt(mFeedInfo
														.getLoveNum()) + 1));
											} else {
												mFeedInfo.setLoveNum("1");
											}
											mAgreeCount.setText(mFeedInfo.getLoveNum());
										} else {
											mAgreeCount.setText("1");
										}
										mAgreeIcon.setImageResource(R.drawable.item_square_agree_selected);
									} else if (result.getString("code").equals("3")) {
										// Code "3" means the post was already liked: the icon is
										// still switched to selected so it matches the server, and
										// a toast explains why the count did not change.
										mAgreeIcon.setImageResource(R.drawable.item_square_agree_selected);
										Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Request request, IOException e) {
						Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
					}
				});
					}
				}
			});
		}
	}

	/**
	 * Reports the post through the event endpoint with type 1. Code "1" and code "3" each show
	 * their own toast, and network failures are ignored without a message.
	 */
	private void report() {
		if (TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
			return;
		}
		String url = "http://app.server.example/event-add?&appid="+1+"&token=" + BookApp.getUser_2().getToken()
				+ "&from=" + BookApp.getUser_2().getUid() + "&to=" + mFeedInfo.getId() + "&type=" + 1
				+ CommonUtils.getPublicArgs(mContext);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject body = new JSONObject(response);
						if (body.has("code") && body.getString("code").equals("1")) {
							Toast.makeText(mContext, "举报成功！", Toast.LENGTH_SHORT).show();
						} else if (body.has("code") && body.getString("code").equals("3")) {
							Toast.makeText(mContext, "已举报！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	/**
	 * Opens the group's detail screen with its id and name; an empty group id does nothing.
	 */
	private void startGroupHome(String groupid, String groupname) {
		if (!TextUtils.isEmpty(groupid)) {
			Intent i = new Intent();
			i.setClass(mContext, GroupDetailedActivity.class);
			i.putExtra("from_group", groupname);
			i.putExtra("groupid", groupid);
			mContext.startActivity(i);
		}
	}

	/**
	 * Opens a user's home page with the current user's token; an empty uid does nothing.
	 */
	private void startUserHome(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			CommonUtils.goToUserHomePageActivity(mContext, uid, BookApp.getUser_2().getToken());
		}
	}
}
