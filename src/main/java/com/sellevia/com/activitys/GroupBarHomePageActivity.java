/*
 * Shows one group's home page with two tabs. The first tab holds the group header, brief, notice,
 * the top three gift-rank users, member avatars and up to three pinned feeds. The second tab holds
 * the group's feed list. onCreate reads a GroupBean from the intent, then getGroupInfo and
 * getUserType fetch fresh group data and the viewer's rank, and getFeeds fills both the pinned
 * slots and the list. mCurrentItem plus the isGroupUser and isBaUser flags in mGroupInfo decide,
 * through updateActionLayout, which action button shows; the join button's label text is itself
 * what onClick branches on. Follow, join, like and pin actions go out as GET requests carrying the
 * user's uid and token, and a successful join also posts a group chat message through TIMManager.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.SquareAttentionAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.ListViewInScrollView;
import com.sellevia.com.view.ObservableScrollView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吧首页
 */
public class GroupBarHomePageActivity extends Activity implements
		View.OnClickListener,SquareAttentionAdapter.SquareAttentionAdapterItemClickListener {
	/**
	 * One Gson instance, shared by every response handler, turns the groupInfo, topList and list
	 * JSON into GroupBean and FeedBean objects.
	 */
	private Gson gson = new Gson();
	private final static String TAG = "GroupBarHomePageActivity";
	private Context mContext;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;

	/**
	 * Passed to startActivityForResult by the "more" click and told apart again in
	 * onActivityResult: REQUEST_CODE_FOR_SETTING belongs to GroupBarSettingActivity and
	 * REQUEST_CODE_FOR_CHAT_SETTING to ChatGroupSettingsActivity.
	 */
	public static final int REQUEST_CODE_FOR_SETTING = 0;
	public static final int REQUEST_CODE_FOR_CHAT_SETTING = 1;

	private RelativeLayout mHeaderLayout;
	private ImageView mBack;
	private TypefaceTextView mTitle;
	private ImageView mMore;
	private RelativeLayout mActionLayout;
	private TypefaceTextView mJoinGroup;
	private TypefaceTextView mAttentionGroup;
	private ObservableScrollView mScrollerView;
	private TypefaceTextView mTitle1;
	private LinearLayout mHomePageLayout;
	private LinearLayout mHomePageSubLayout;
	/**
	 * Held as a plain View because the code only toggles its visibility between the two tabs.
	 */
	private View mGroupBarSubLayout;
	private ListViewInScrollView mListView;
	private ImageView mPublish;
	private LinearLayout mInnerLayout;
	private RelativeLayout mInnerHomePageLayout;
	private TypefaceTextView mInnerHomePage;
	private View mInnerHomePageIndicator;
	private RelativeLayout mInnerTrendsLayout;
	private TypefaceTextView mInnerTrends;
	private View mInnerTrendsIndicator;
	private LinearLayout mOutLayout;
	private RelativeLayout mOutHomePageLayout;
	private TypefaceTextView mOutHomePage;
	private View mOutHomePageIndicator;
	private RelativeLayout mOutTrendsLayout;
	private TypefaceTextView mOutTrends;
	private View mOutTrendsIndicator;
	private ImageView mTopBg;

	private RelativeLayout mGroupInfoLayout;
	private RelativeLayout mGroupInfoInnerLayout;
	private RoundImageView mGroupAvater;
	private TypefaceTextView mGroupNickname;
	private CircleImageView mUserAvater;
	private TypefaceTextView mUserNickname;
	private TypefaceTextView mGroupFans;
	private TypefaceTextView mGroupFeeds;
	private LinearLayout mSignLayout;

	private TypefaceTextView mBanners;
	private LinearLayout mGroupBarBriefLayout;
	private LinearLayout mGroupBarNoticeLayout;
	private TypefaceTextView mGroupBarBrief;
	private TypefaceTextView mGroupBarNotice;
	private LinearLayout mRewardLayout;
	private ImageView mGroupBarBriefMore;
	private ImageView mGroupBarNoticeMore;
	private ImageView mRewardMore;
	private LinearLayout mGroupBarRank2Layout;
	private CircleImageView mGroupBarRank2Avater;
	private TypefaceTextView mGroupBarRank2NickName;
	private LinearLayout mGroupBarRank1Layout;
	private CircleImageView mGroupBarRank1Avater;
	private TypefaceTextView mGroupBarRank1NickName;
	private LinearLayout mGroupBarRank3Layout;
	private CircleImageView mGroupBarRank3Avater;
	private TypefaceTextView mGroupBarRank3NickName;
	private LinearLayout mMembersContainerLayout;
	private AutoResizeFlowLayout mMembersContainer;
	private TypefaceTextView mGroupMembersCount;
	private LinearLayout mSquareNewsFirstLayout;
	private TypefaceTextView mSquareNewsFirstContent;
	private TypefaceTextView mSquareNewsFirstSign;
	private LinearLayout mSquareNewsSecondLayout;
	private TypefaceTextView mSquareNewsSecondContent;
	private TypefaceTextView mSquareNewsSecondSign;
	private LinearLayout mSquareNewsThirdLayout;
	private TypefaceTextView mSquareNewsThirdContent;
	private TypefaceTextView mSquareNewsThirdSign;

	/**
	 * 0 means the home page tab and 1 the trends tab. The scroll callback, the "more" click and
	 * updateActionLayout all read it, but only showItem writes it.
	 */
	private int mCurrentItem = 0;
	/**
	 * Stays 0 until getUserType receives type "2" or "3", the only values stored here. The publish
	 * click lets those two ranks post without following the group first.
	 */
	private int UserType;

	/**
	 * Starts as the bean passed in the intent and is replaced wholesale when getGroupInfo
	 * succeeds. After that, follow, join and settings results change its isBaUser and isGroupUser
	 * flags locally without another fetch.
	 */
	private GroupBean mGroupInfo;
	/**
	 * Created in onCreate only when the group and user ids are all present. getGroupInfo dismisses
	 * it, and getFeeds shows and dismisses it again.
	 */
	private ProgressDialog mLoadingDialog;
	private ImageLoader mImageLoader;

	/**
	 * The pinned feeds from topList. setHotFeed shows at most the first three, and an empty
	 * topList leaves the previous contents in place.
	 */
	private ArrayList<FeedBean> mHotFeedDatas = new ArrayList<FeedBean>();
	private SquareAttentionAdapter mAdapter;
	/**
	 * Holds the last parsed "list" array; getFeeds reassigns it on every successful load.
	 */
	private ArrayList<FeedBean> mCollections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_groupbar_home_page_1_layout);

		// The caller must supply a GroupBean under "groupInfo"; the guard below and most methods
		// dereference it without a null check.
		mGroupInfo = (GroupBean) getIntent().getSerializableExtra("groupInfo");

		mImageLoader = ImageLoader.getInstance();
		// Group images get a transparent placeholder while loading, for an empty URI and on
		// failure. They are cached in memory and on disk and decoded as RGB_565 to halve the bytes
		// per pixel compared with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The same caching and decoding as imageOptions, but user avatars fall back to the default
		// avatar drawable instead of staying transparent.
		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Must run before the scroll callback and the listeners below, because it assigns every
		// view field they use.
		initViews();

		// 动态背景
		mScrollerView.setCallbacks(new ObservableScrollView.Callbacks() {

			@Override
			public void onUpOrCancelMotionEvent() {
			}

			@Override
			public void onScrollChanged(int scrollY) {
				// At the top, or with a negative scrollY from overscroll, the header background is
				// fully transparent.
				if (scrollY > 0) {
					// The threshold is the scroll distance at which the group info block's bottom
					// edge meets the header's bottom edge. Whenever the difference is zero or
					// negative, any positive scrollY lands in this branch, so the division in the
					// else branch only runs with a divisor of at least 1.
					if (scrollY > mGroupInfoLayout.getMeasuredHeight() - mHeaderLayout.getMeasuredHeight()) {
						mOutLayout.setVisibility(View.VISIBLE);
						// Repeats showItem's styling for the current tab so the newly shown out
						// bar matches. Unlike showItem, it neither changes mCurrentItem nor loads
						// feeds.
						if (mCurrentItem == 0) {
							mInnerHomePageIndicator.setVisibility(View.VISIBLE);
							mOutHomePageIndicator.setVisibility(View.VISIBLE);
							mInnerHomePage.setTextColor(Color.parseColor("#ffff8111"));
							mOutHomePage.setTextColor(Color.parseColor("#ffff8111"));

							mInnerTrendsIndicator.setVisibility(View.INVISIBLE);
							mOutTrendsIndicator.setVisibility(View.INVISIBLE);
							mInnerTrends.setTextColor(Color.parseColor("#ff666666"));
							mOutTrends.setTextColor(Color.parseColor("#ff666666"));

							mHomePageSubLayout.setVisibility(View.VISIBLE);
							mGroupBarSubLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);

							mPublish.setVisibility(View.GONE);
						} else {
							mInnerHomePageIndicator.setVisibility(View.INVISIBLE);
							mOutHomePageIndicator.setVisibility(View.INVISIBLE);
							mInnerHomePage.setTextColor(Color.parseColor("#ff666666"));
							mOutHomePage.setTextColor(Color.parseColor("#ff666666"));

							mInnerTrendsIndicator.setVisibility(View.VISIBLE);
							mOutTrendsIndicator.setVisibility(View.VISIBLE);
							mInnerTrends.setTextColor(Color.parseColor("#ffff8111"));
							mOutTrends.setTextColor(Color.parseColor("#ffff8111"));

							mHomePageSubLayout.setVisibility(View.GONE);
							mGroupBarSubLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);

							mPublish.setVisibility(View.VISIBLE);
						}
						// Past the threshold the header stays fully opaque in the same dark grey
						// that the fade uses.
						mHeaderLayout.setBackgroundColor(Color.argb(255, 44, 44, 45));
					} else {
						mOutLayout.setVisibility(View.GONE);
						// The alpha grows linearly with scroll. For example, with a 600 px info
						// block and a 100 px header the divisor is 500, and scrollY 250 gives
						// 250*255/500 = 127 after integer division.
						int alpha = scrollY * 255 / (mGroupInfoLayout.getMeasuredHeight() - mHeaderLayout.getMeasuredHeight());
						mHeaderLayout.setBackgroundColor(Color.argb(alpha, 44, 44, 45));
					}
				} else {
					mHeaderLayout.setBackgroundColor(Color.argb(0, 44, 44, 45));
				}
			}

			@Override
			public void onDownMotionEvent() {
			}
		});

		// All these views route to this class's onClick, which tells them apart by view id.
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mInnerTrendsLayout.setOnClickListener(this);
		mInnerHomePageLayout.setOnClickListener(this);
		mOutHomePageLayout.setOnClickListener(this);
		mOutTrendsLayout.setOnClickListener(this);
		mSignLayout.setOnClickListener(this);
		// Hidden at start; nothing in this class makes it visible again, so its click handler only
		// fires if something else shows it.
		mSignLayout.setVisibility(View.GONE);
		mGroupBarBriefLayout.setOnClickListener(this);
		mGroupBarNoticeLayout.setOnClickListener(this);
		mGroupBarRank2Layout.setOnClickListener(this);
		mGroupBarRank1Layout.setOnClickListener(this);
		mGroupBarRank3Layout.setOnClickListener(this);
		mMembersContainerLayout.setOnClickListener(this);
		mSquareNewsFirstLayout.setOnClickListener(this);
		mSquareNewsSecondLayout.setOnClickListener(this);
		mSquareNewsThirdLayout.setOnClickListener(this);
		mJoinGroup.setOnClickListener(this);
		mAttentionGroup.setOnClickListener(this);
		mPublish.setOnClickListener(this);

		mCollections = new ArrayList<FeedBean>();
		mAdapter = new SquareAttentionAdapter(mContext);
		mAdapter.setOnItemClickListener(this);
		// Asks the adapter to leave out per-item group info, and makes this activity the receiver
		// of item actions handled in onSquareAttentionAdapterItemClickListener.
		mAdapter.setGroupInfoShow(false);
		mListView.setAdapter(mAdapter);

		// Both requests need the group's Id, a logged-in user with a uid, and the Groupid. When a
		// check fails, only the first failing one in the order below shows a toast, and a user
		// with an empty uid gets no toast at all. The two requests run in parallel, and only
		// getGroupInfo dismisses the loading dialog.
		if(!TextUtils.isEmpty(mGroupInfo.getId())
				&& BookApp.getUser_2()!=null
				&& !TextUtils.isEmpty(BookApp.getUser_2().getUid())
				&& !TextUtils.isEmpty(mGroupInfo.getGroupid())){
			mLoadingDialog = ViewUtils.progressLoading(mContext);
			this.getGroupInfo();
			this.getUserType();
		}else if(TextUtils.isEmpty(mGroupInfo.getId())){
			Toast.makeText(mContext,"群号ID为空！",Toast.LENGTH_SHORT).show();
		}else if(BookApp.getUser_2()==null){
			Toast.makeText(mContext,"请登录！",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mGroupInfo.getGroupid())){
			Toast.makeText(mContext,"群组ID为空！",Toast.LENGTH_SHORT).show();
		}
		// Any local "newFeed" broadcast reloads the feed list; onDestroy unregisters the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("newFeed"));
	}

	/**
	 * Binds every view from the layout and sets the initial state. The rank avatars get default
	 * images, and the pinned-feed rows, the banner and the publish button start hidden until data
	 * or tab changes reveal them.
	 */
	private void initViews() {
		mHeaderLayout = (RelativeLayout) this.findViewById(R.id.header_layout);
		mBack = (ImageView) this.findViewById(R.id.back);
		mTitle = (TypefaceTextView) this.findViewById(R.id.title);
		mTitle1 = (TypefaceTextView) this.findViewById(R.id.title1);
		mMore = (ImageView) this.findViewById(R.id.more);
		mActionLayout = (RelativeLayout) this.findViewById(R.id.action_layout);
		mJoinGroup = (TypefaceTextView) this.findViewById(R.id.join_group);
		mAttentionGroup = (TypefaceTextView) this.findViewById(R.id.attention_group);
		mScrollerView = (ObservableScrollView) this.findViewById(R.id.scroller);
		mGroupInfoLayout = (RelativeLayout) this.findViewById(R.id.group_info_layout);
		mHomePageSubLayout = (LinearLayout) this.findViewById(R.id.home_page_layout_sublayout);
		mGroupBarSubLayout = this.findViewById(R.id.group_bar_header_layout);
		mListView = (ListViewInScrollView) this.findViewById(R.id.listview);
		mHomePageLayout = (LinearLayout) this.findViewById(R.id.home_page_layout_sublayout);
		mInnerLayout = (LinearLayout) this.findViewById(R.id.inner_layout);
		mInnerHomePageLayout = (RelativeLayout) this.findViewById(R.id.inner_home_page_layout);
		mInnerHomePage = (TypefaceTextView) this.findViewById(R.id.inner_home_page);
		mInnerHomePageIndicator = (View) this.findViewById(R.id.inner_home_page_indicator);
		mInnerTrendsLayout = (RelativeLayout) this.findViewById(R.id.inner_trends_layout);
		mInnerTrends = (TypefaceTextView) this.findViewById(R.id.inner_trends);
		mInnerTrendsIndicator = (View) this.findViewById(R.id.inner_trends_indicator);
		mOutLayout = (LinearLayout) this.findViewById(R.id.out_layout);
		mOutHomePageLayout = (RelativeLayout) this.findViewById(R.id.out_home_page_layout);
		mOutHomePage = (TypefaceTextView) this.findViewById(R.id.out_home_page);
		mOutHomePageIndicator = (View) this.findViewById(R.id.out_home_page_indicator);
		mOutTrendsLayout = (RelativeLayout) this.findViewById(R.id.out_trends_layout);
		mOutTrends = (TypefaceTextView) this.findViewById(R.id.out_trends);
		mOutTrendsIndicator = (View) this.findViewById(R.id.out_trends_indicator);
		mTopBg = (ImageView) this.findViewById(R.id.top_bg);

		mGroupInfoLayout = (RelativeLayout) this.findViewById(R.id.group_info_layout);
		mGroupInfoInnerLayout = (RelativeLayout) this.findViewById(R.id.group_info_inner_layout);
		mGroupAvater = (RoundImageView) this.findViewById(R.id.group_avater);
		mGroupNickname = (TypefaceTextView) this.findViewById(R.id.group_nickname);
		mUserAvater = (CircleImageView) this.findViewById(R.id.user_avater);
		mUserNickname = (TypefaceTextView) this.findViewById(R.id.user_nickname);
		mGroupFans = (TypefaceTextView) this.findViewById(R.id.fans);
		mGroupFeeds = (TypefaceTextView) this.findViewById(R.id.feeds);
		mSignLayout = (LinearLayout) this.findViewById(R.id.sign_layout);

		mBanners = (TypefaceTextView) this.findViewById(R.id.banners);
		mGroupBarBriefLayout = (LinearLayout) this.findViewById(R.id.group_brief_layout);
		mGroupBarNoticeLayout = (LinearLayout) this.findViewById(R.id.group_notice_layout);
		mGroupBarBrief = (TypefaceTextView) this.findViewById(R.id.group_brief);
		mGroupBarNotice = (TypefaceTextView) this.findViewById(R.id.group_notice);
		mRewardLayout = (LinearLayout) this.findViewById(R.id.reward_layout);
		mGroupBarBriefMore = (ImageView) this.findViewById(R.id.group_brief_more);
		mGroupBarNoticeMore = (ImageView) this.findViewById(R.id.group_notice_more);
		mRewardMore = (ImageView) this.findViewById(R.id.reward_more);
		mGroupBarRank2Layout = (LinearLayout) this.findViewById(R.id.group_bar_rank_2_layout);
		mGroupBarRank2Avater = (CircleImageView) this.findViewById(R.id.group_bar_rank_2_avater);
		mGroupBarRank2NickName = (TypefaceTextView) this.findViewById(R.id.group_bar_rank_2_nickname);
		mGroupBarRank1Layout = (LinearLayout) this.findViewById(R.id.group_bar_rank_1_layout);
		mGroupBarRank1Avater = (CircleImageView) this.findViewById(R.id.group_bar_rank_1_avater);
		mGroupBarRank1NickName = (TypefaceTextView) this.findViewById(R.id.group_bar_rank_1_nickname);
		mGroupBarRank3Layout = (LinearLayout) this.findViewById(R.id.group_bar_rank_3_layout);
		mGroupBarRank3Avater = (CircleImageView) this.findViewById(R.id.group_bar_rank_3_avater);
		mGroupBarRank3NickName = (TypefaceTextView) this.findViewById(R.id.group_bar_rank_3_nickname);
		mGroupBarRank2Avater.setImageResource(R.drawable.group_bar_rank_2_default_bg);
		mGroupBarRank1Avater.setImageResource(R.drawable.group_bar_rank_2_default_bg);
		mGroupBarRank3Avater.setImageResource(R.drawable.group_bar_rank_3_default_bg);
		mMembersContainerLayout = (LinearLayout) this.findViewById(R.id.group_members_container_layout);
		mMembersContainer = (AutoResizeFlowLayout) this.findViewById(R.id.group_members_container);
		mGroupMembersCount = (TypefaceTextView) this.findViewById(R.id.group_members_count);
		mSquareNewsFirstLayout = (LinearLayout) this.findViewById(R.id.square_news_first_layout);
		mSquareNewsSecondLayout = (LinearLayout) this.findViewById(R.id.square_news_second_layout);
		mSquareNewsThirdLayout = (LinearLayout) this.findViewById(R.id.square_news_third_layout);
		mSquareNewsFirstSign = (TypefaceTextView) this.findViewById(R.id.square_news_first_sign);
		mSquareNewsSecondSign = (TypefaceTextView) this.findViewById(R.id.square_news_second_sign);
		mSquareNewsThirdSign = (TypefaceTextView) this.findViewById(R.id.square_news_third_sign);
		mSquareNewsFirstContent = (TypefaceTextView) this.findViewById(R.id.square_news_first_content);
		mSquareNewsSecondContent = (TypefaceTextView) this.findViewById(R.id.square_news_second_content);
		mSquareNewsThirdContent = (TypefaceTextView) this.findViewById(R.id.square_news_third_content);
		// setHotFeed reveals only as many of these rows as there are pinned feeds, up to three.
		mSquareNewsFirstLayout.setVisibility(View.GONE);
		mSquareNewsSecondLayout.setVisibility(View.GONE);
		mSquareNewsThirdLayout.setVisibility(View.GONE);
		mBanners.setVisibility(View.GONE);

		mPublish = (ImageView) this.findViewById(R.id.publish);
		mPublish.setVisibility(View.GONE);
		mJoinGroup.setOnClickListener(this);
	}

	/**
	 * Progress dialog used only by attentionGroup, held apart from mLoadingDialog so the two
	 * requests show and cancel their own dialogs.
	 */
	private ProgressDialog pd = null;

	// hides the session token when a request url is logged
	private static String maskToken(String url) {
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/**
	 * Fetches the full group record. On code "1" with a groupInfo object, it replaces mGroupInfo
	 * and redraws the page through setGroupInfo. The loading dialog is dismissed on every path:
	 * network failure, empty body, other codes and JSON errors.
	 */
	private void getGroupInfo() {
		String url ="http://app.service.example/group-index?" + "&groupid=" + mGroupInfo.getGroupid()
				+ "&userid="
				+ BookApp.getUser_2().getUid() + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
		LogUtils.debug("GET_GROUP_BAR_DETAIL url=" + maskToken(url));

		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
				mLoadingDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject body = new JSONObject(response);
						// get returns the raw JSON value, so equals("1") matches only when the
						// server sends the code as the string "1".
						if (body.has("code") && body.get("code").equals("1")) {
							if(body.has("groupInfo")){
								// Replacing the bean means any flags set locally before this
								// response arrives, such as isBaUser, are overwritten by the
								// server's values.
								mGroupInfo = gson.fromJson(body.getJSONObject("groupInfo").toString(),
										GroupBean.class);
								setGroupInfo();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mLoadingDialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server for the viewer's rank in this group. Ranks "2" and "3" reveal the edit
	 * arrows on the brief, notice and reward rows and switch the adapter into root mode. Other
	 * types, failures and bad JSON leave UserType at 0 and the arrows hidden.
	 */
	public void getUserType(){
		StringBuilder sb = new StringBuilder();
		sb.append("userid=").append(BookApp.getUser_2().getUid())
				.append("&easemob_group_id=")
				.append(mGroupInfo.getGroupid())
				.append(CommonUtils.getPublicArgs(mContext))
				.append("&token=").append(BookApp.getUser_2().getToken());
		String url = "http://app.service.example/group-user_rank?" + sb.toString();
		SimpleLog.Log(TAG, maskToken(url));
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					SimpleLog.Log(TAG, response);
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code")&&obj.getString("code").equals("1")){
							if(obj.has("type")){
								if(obj.getString("type").equals("2")
										||obj.getString("type").equals("3")){
									// parseInt cannot fail here, because the string was just
									// checked to be "2" or "3".
									UserType = Integer.parseInt(obj.getString("type"));
									mGroupBarBriefMore.setVisibility(View.VISIBLE);
									mGroupBarNoticeMore.setVisibility(View.VISIBLE);
									mRewardMore.setVisibility(View.VISIBLE);
									mAdapter.setRoot(true);
									mAdapter.notifyDataSetChanged();
								}else{
									mAdapter.notifyDataSetChanged();
								}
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
	 * Fills the three pinned-feed rows from mHotFeedDatas. For example, five feeds show rows one
	 * to three, and two feeds show rows one and two while the third keeps whatever state it
	 * already had.
	 */
	private void setHotFeed() {
		if (mHotFeedDatas.size() > 0) {
			int count = mHotFeedDatas.size();
			if (count > 3){
				count = 3;
			}
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					mSquareNewsFirstLayout.setVisibility(View.VISIBLE);
					mSquareNewsFirstContent.setText(mHotFeedDatas.get(0).getDesc());
					// The listener looks up the list when clicked, so it opens whatever feed sits
					// at that index at click time rather than at the time of binding.
					mSquareNewsFirstLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startFeedV2DetailActivity(mHotFeedDatas.get(0));
						}
					});
				}else if (i == 1) {
					mSquareNewsSecondLayout.setVisibility(View.VISIBLE);
					mSquareNewsSecondContent.setText(mHotFeedDatas.get(1).getDesc());
					mSquareNewsSecondLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startFeedV2DetailActivity(mHotFeedDatas.get(1));
						}
					});
				}else if (i == 2) {
					mSquareNewsThirdLayout.setVisibility(View.VISIBLE);
					mSquareNewsThirdContent.setText(mHotFeedDatas.get(2).getDesc());
					mSquareNewsThirdLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startFeedV2DetailActivity(mHotFeedDatas.get(2));
						}
					});
				}
			}
		}
	}
	
	/**
	 * A feed whose type is "2" opens FeedArticleDetailActivity. Any other type, including an empty
	 * one, opens FeedV2DetailActivity. The feed travels as the "feed" extra.
	 */
	private void startFeedV2DetailActivity(FeedBean feed) {
		Intent i = new Intent();
		i.putExtra("feed", feed);
		if(!TextUtils.isEmpty(feed.getType()) && feed.getType().equals("2")){
			i.setClass(mContext, FeedArticleDetailActivity.class);
		}else{
			i.setClass(mContext, FeedV2DetailActivity.class);
		}
		startActivity(i);
	}

	/**
	 * Loads both the pinned feeds and the feed list. refresh=true skips showing the loading
	 * dialog, which the pin action uses for a silent reload; the dismiss calls check isShowing, so
	 * they work in either mode.
	 */
	private void getFeeds(final boolean refresh) {
		if(!refresh){
			mLoadingDialog.show();
		}
		StringBuilder sb = new StringBuilder();
		sb.append("http://app.service.example/rec-my?&groupid=");
		sb.append(mGroupInfo.getGroupid());
		sb.append(CommonUtils.getPublicArgs(mContext));
		sb.append("&token=");
		sb.append(BookApp.getUser_2().getToken());
		LogUtils.debug("SQUARE_GET_ATTENTION:" + maskToken(sb.toString()));
		OkHttpClientManager.getInstance().getAsyn(sb.toString(), new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					SimpleLog.Log(TAG, response);
					try {
						JSONObject body = new JSONObject(response);
						if(body.has("code")&&body.getString("code").equals("1")){
							// A missing or empty topList leaves the pinned rows untouched.
							if(body.has("topList")&&!TextUtils.isEmpty(body.getString("topList"))){
								ArrayList<FeedBean>all = gson.fromJson(
										body.getJSONArray("topList").toString(),
										new TypeToken<List<FeedBean>>() {
										}.getType());
								// An empty array keeps the old pinned feeds but still re-runs
								// setHotFeed over them.
								if(all.size()>0){
									mHotFeedDatas.clear();
									mHotFeedDatas.addAll(all);
								}
								setHotFeed();
								
							}
							// The list array replaces the adapter's data entirely rather than
							// appending to it.
							if(body.has("list")&&!TextUtils.isEmpty(body.getString("list"))){
								mCollections.clear();
								mCollections = gson.fromJson(
										body.getJSONArray("list").toString(),
										new TypeToken<List<FeedBean>>() {
										}.getType());
								mAdapter.getDatas().clear();
								mAdapter.addDatas(mCollections);
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				// Runs after every response, including non-"1" codes and JSON errors, so a failed
				// parse with nothing already loaded also shows the "no data" toast.
				if(mAdapter.getDatas().size()==0){
					Toast.makeText(GroupBarHomePageActivity.this,"当前无数据！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Switches tabs: 0 shows the home page section, and anything else shows the trends list with
	 * the publish button. Every call ends in updateActionLayout because the visible action button
	 * depends on the tab.
	 */
	private void showItem(int item) {
		if (item == 0) {
			mCurrentItem = 0;
			mInnerHomePageIndicator.setVisibility(View.VISIBLE);
			mOutHomePageIndicator.setVisibility(View.VISIBLE);
			mInnerHomePage.setTextColor(Color.parseColor("#ffff8111"));
			mOutHomePage.setTextColor(Color.parseColor("#ffff8111"));

			mInnerTrendsIndicator.setVisibility(View.INVISIBLE);
			mOutTrendsIndicator.setVisibility(View.INVISIBLE);
			mInnerTrends.setTextColor(Color.parseColor("#ff666666"));
			mOutTrends.setTextColor(Color.parseColor("#ff666666"));
			
			mHomePageSubLayout.setVisibility(View.VISIBLE);
			mGroupBarSubLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);

			mPublish.setVisibility(View.GONE);
		} else {
			mCurrentItem = 1;
			mInnerHomePageIndicator.setVisibility(View.INVISIBLE);
			mOutHomePageIndicator.setVisibility(View.INVISIBLE);
			mInnerHomePage.setTextColor(Color.parseColor("#ff666666"));
			mOutHomePage.setTextColor(Color.parseColor("#ff666666"));

			mInnerTrendsIndicator.setVisibility(View.VISIBLE);
			mOutTrendsIndicator.setVisibility(View.VISIBLE);
			mInnerTrends.setTextColor(Color.parseColor("#ffff8111"));
			mOutTrends.setTextColor(Color.parseColor("#ffff8111"));

			mHomePageSubLayout.setVisibility(View.GONE);
			mGroupBarSubLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);

			mPublish.setVisibility(View.VISIBLE);
			// Feeds load lazily on the first visit to the trends tab. Later visits reuse the
			// loaded list until a "newFeed" broadcast or a successful pin reloads it.
			if (mAdapter.getDatas().size() == 0) {
				this.getFeeds(false);
			}
		}
		this.updateActionLayout();
	}

	/**
	 * Kept in a field so that dismissDialog can close it from the row listeners.
	 */
	private Dialog mDialog;

	/**
	 * Builds a bottom sheet for choosing what to publish. PublishFeedActivity receives "groupid"
	 * with contentType 1, while the activities and vote screens receive "groupId"; all of them get
	 * the group's Id, not its Groupid.
	 */
	public void showDialog() {
		View v = View.inflate(this, R.layout.dialog_group_bar_feed_bar_layout,
				null);
		v.findViewById(R.id.group_theme).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mContext, PublishFeedActivity.class);
						i.putExtra("groupid", mGroupInfo.getId());
						i.putExtra("contentType", 1);
						startActivity(i);
						dismissDialog();
					}
				});
		v.findViewById(R.id.group_activities).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mContext, PublishGroupActivitiesActivity.class);
						i.putExtra("groupId", mGroupInfo.getId());
						startActivity(i);
						dismissDialog();
					}
				});
		v.findViewById(R.id.group_vote).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mContext, PublishGroupVoteActivity.class);
						i.putExtra("groupId", mGroupInfo.getId());
						startActivity(i);
						dismissDialog();
					}
				});
		// The album row only shows a toast and closes the sheet.
		v.findViewById(R.id.group_album).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "设计中!", Toast.LENGTH_SHORT).show();
						dismissDialog();
					}
				});
		v.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});

		// The window is sized, aligned to the bottom and given its content only after show(),
		// because AlertDialog installs its own layout when first shown and would otherwise replace
		// a view set earlier.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The null check matters because this can be reached before showDialog has ever created the
	 * dialog.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	/**
	 * Draws mGroupInfo onto the page: header images, title, owner, counts, brief, notice, gift
	 * ranking and up to five member avatars. A null bean leaves the page as it is.
	 */
	private void setGroupInfo() {
		if (mGroupInfo != null) {
			if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1")) {
				mMore.setVisibility(View.VISIBLE);
			}
			this.updateActionLayout();

			// 头像
			if (!TextUtils.isEmpty(mGroupInfo.getLogo())) {
				mImageLoader.displayImage(mGroupInfo.getLogo(), mGroupAvater, this.imageOptions, null);
				// The second load of the same logo fills the top background, and on completion the
				// bitmap is replaced by a blurred copy made with BitmapUtil.fastblur. No options
				// are passed, so the loader's defaults apply.
				mImageLoader.displayImage(mGroupInfo.getLogo(), mTopBg, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String s, View view,final Bitmap bitmap) {
						mTopBg.setImageBitmap(BitmapUtil.fastblur(bitmap, 100));
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				});
			} else {
				// An empty URI makes the loader show imageOptions' empty-URI placeholder, which is
				// transparent.
				mImageLoader.displayImage("", mGroupAvater, this.imageOptions, null);
			}

			mTitle1.setText("群号：" + mGroupInfo.getId());

			mGroupNickname.setText(mGroupInfo.getName());

			if (mGroupInfo.getUserInfo() != null) {
				final UserBean user = mGroupInfo.getUserInfo();
				if (!TextUtils.isEmpty(user.getUserLogo())) {
					mImageLoader.displayImage(user.getUserLogo(), mUserAvater,this.iconImageOptions, null);
				} else {
					mImageLoader.displayImage("", mUserAvater, this.iconImageOptions, null);
				}
				// When isCheck is "1", a fixed suffix is appended to the owner's nickname. An
				// empty nickname leaves the text view unchanged in both cases.
				if (!TextUtils.isEmpty(mGroupInfo.getIsCheck())&& mGroupInfo.getIsCheck().equals("1")) {
					if (!TextUtils.isEmpty(user.getNickName())) {
						mUserNickname.setText(user.getNickName() + "官方认证群");
					}
				} else {
					if (!TextUtils.isEmpty(user.getNickName())) {
						mUserNickname.setText(user.getNickName());
					}
				}
				mUserAvater.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
					}
				});
				mUserNickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
					}
				});
			}
			mGroupFans.setText("粉丝：" + mGroupInfo.getUserNum());
			
			mGroupFeeds.setText("帖子：" + mGroupInfo.getFeedNum());

			// 吧简介
			mGroupBarBrief.setText(mGroupInfo.getDesc());

			// 吧公告
			if(!TextUtils.isEmpty(mGroupInfo.getAnnouncement())){
				mGroupBarNotice.setText(mGroupInfo.getAnnouncement());
			}else{
				mGroupBarNotice.setText("暂无公告");
			}
			// Rank rows are filled only when the list is non-empty, which setRankUsers relies on.
			if (mGroupInfo.getGiftTopList() != null && mGroupInfo.getGiftTopList().size() > 0) {
				setRankUsers(mGroupInfo.getGiftTopList());
			}
			// 成员列表
			if (mGroupInfo.getMembers() != null && mGroupInfo.getMembers().size() > 0) {
				// Shows at most five 60 dp avatars. For example, eight members give five avatars,
				// and the full count comes from getMembersCount below.
				int size = mGroupInfo.getMembers().size();
				if(size>5){
					size = 5;
				}
				for (int i=0;i<size;i++) {
					final int index = i;
					CircleImageView user = new CircleImageView(mContext);
					user.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)));
					user.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// index is copied into a final local so each listener keeps its own
							// position; the member is looked up in mGroupInfo at click time.
							CommonUtils.goToUserHomePageActivity(mContext, mGroupInfo.getMembers().get(index).getUserid(),
									BookApp.getUser_2().getToken());
						}
					});
					mImageLoader.displayImage(mGroupInfo.getMembers().get(index).getUserLogo(), user,
							this.iconImageOptions, null);
					mMembersContainer.addView(user);
				}
			}

			if (!TextUtils.isEmpty(mGroupInfo.getMembersCount())) {
				mGroupMembersCount.setText("群成员(" + mGroupInfo.getMembersCount() + ")");
			}
		}
	}

	/**
	 * Needs at least one user, which setGroupInfo guarantees. One, two or three users fill that
	 * many rank slots, and any longer list fills all three from its first three entries. For
	 * example, two users fill ranks 1 and 2, and rank 3 keeps its default image.
	 */
	private void setRankUsers(ArrayList<UserBean> all) {

		if (all.size() == 1) {
			this.setRank1UserInfo(all.get(0));
		} else if (all.size() == 2) {
			this.setRank1UserInfo(all.get(0));
			this.setRank2UserInfo(all.get(1));
		} else if (all.size() == 3) {
			this.setRank1UserInfo(all.get(0));
			this.setRank2UserInfo(all.get(1));
			this.setRank3UserInfo(all.get(2));
		} else {
			this.setRank1UserInfo(all.get(0));
			this.setRank2UserInfo(all.get(1));
			this.setRank3UserInfo(all.get(2));
		}
	}

	/**
	 * Each rank setter binds the row's click to that user's home page and loads the logo with the
	 * library's default options. An empty logo or nickname leaves the default image or text in
	 * place.
	 */
	private void setRank2UserInfo(final UserBean user) {
		mGroupBarRank2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		});
		if (!TextUtils.isEmpty(user.getUserLogo())) {
			mImageLoader.displayImage(user.getUserLogo(), mGroupBarRank2Avater, null, null);
		}
		if (!TextUtils.isEmpty(user.getNickName())) {
			mGroupBarRank2NickName.setText(user.getNickName());
		}
	}

	private void setRank1UserInfo(final UserBean user) {
		mGroupBarRank1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		});
		if (!TextUtils.isEmpty(user.getUserLogo())) {
			mImageLoader.displayImage(user.getUserLogo(), mGroupBarRank1Avater, null, null);
		}
		if (!TextUtils.isEmpty(user.getNickName())) {
			mGroupBarRank1NickName.setText(user.getNickName());
		}
	}

	private void setRank3UserInfo(final UserBean user) {
		mGroupBarRank3Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		});
		if (!TextUtils.isEmpty(user.getUserLogo())) {
			mImageLoader.displayImage(user.getUserLogo(), mGroupBarRank3Avater, null, null);
		}
		if (!TextUtils.isEmpty(user.getNickName())) {
			mGroupBarRank3NickName.setText(user.getNickName());
		}
	}

	/**
	 * Single click handler for the page, branching on view id. Most actions first pass through
	 * CommonUtils.checkAuthority and run only when its callback receives true.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();

		} else if (id == R.id.more) {// 设置
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						Intent i = new Intent();
						// The current tab decides which settings screen opens, and each uses its
						// own request code so onActivityResult can tell the results apart.
						if (mCurrentItem == 0) {
							// 群聊设置
							i.putExtra("groupInfo", mGroupInfo);
							i.setClass(mContext, ChatGroupSettingsActivity.class);
							startActivityForResult(i, REQUEST_CODE_FOR_CHAT_SETTING);
						} else {
							// 贴吧设置
							i.putExtra("groupInfo", mGroupInfo);
							i.setClass(mContext, GroupBarSettingActivity.class);
							startActivityForResult(i, REQUEST_CODE_FOR_SETTING);
						}
					}
				}
			});

		} else if (id == R.id.inner_home_page_layout || id == R.id.out_home_page_layout) {
			// The pinned out bar is hidden at once; the scroll callback shows it again if the page
			// is still scrolled past the threshold.
			mOutLayout.setVisibility(View.GONE);
			this.showItem(0);

		} else if (id == R.id.inner_trends_layout || id == R.id.out_trends_layout) {
			mOutLayout.setVisibility(View.GONE);
			this.showItem(1);
			// Scrolling to the bottom of the group info block brings the list up under the header,
			// and the scroll callback then restores the pinned bar because scrollY passes its
			// threshold.
			mScrollerView.smoothScrollTo(0, mGroupInfoLayout.getMeasuredHeight());

		} else if (id == R.id.sign_layout) {
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						Intent i = new Intent();
						i.setClass(mContext, SignInActivity.class);
						startActivity(i);
					}
				}
			});

		} else if (id == R.id.group_members_container_layout) {
			Intent i = new Intent();
			i.putExtra("groupid", mGroupInfo.getGroupid());
			i.setClass(mContext, GroupMembersActivity.class);
			startActivity(i);

		} else if (id == R.id.publish) {
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						Intent i = new Intent();
						// Ranks 2 and 3 and existing followers (isBaUser "1") go straight to the
						// publish screen. Anyone else first follows the group through
						// attentionGroup(true), which opens the same screen only if the follow
						// succeeds.
						if(UserType==2||UserType==3){
							Intent intent = new Intent();
							intent.setClass(mContext, PublishFeedActivity.class);
							intent.putExtra("groupid", mGroupInfo.getId());
							intent.putExtra("contentType", 1);
							startActivity(intent);
						}else{
							if (!TextUtils.isEmpty(mGroupInfo.getIsBaUser())&&mGroupInfo.getIsBaUser().equals("1")) {
								i.setClass(mContext, PublishFeedActivity.class);
								i.putExtra("groupid", mGroupInfo.getId());
								i.putExtra("contentType", 1);
								startActivity(i);
							}else{
								attentionGroup(true);
							}
						}
					}
				}
			});

		} else if (id == R.id.join_group) {
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						// The label set by updateActionLayout doubles as state here: one label
						// means not yet a member, the other means a member. Any other text does
						// nothing.
						if(mJoinGroup.getText().toString().equals("加群")){
							// Before joining, this request asks whether the user is blocked from
							// the group. A code of "1" means blocked, and any other code continues
							// with the join.
							String url ="http://app.service.example/groupkill-get?" + "&from=" + mGroupInfo.getGroupid() + "&to=" + BookApp
									.getUser_2().getUid()
									+ "&userid=" + BookApp.getUser_2().getUid() + "&token="+BookApp.getUser_2().getToken()+ CommonUtils.getPublicArgs(GroupBarHomePageActivity.this);
							LogUtils.debug("VERIFY_USER_JOIN_GROUP:" + maskToken(url));
							OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

								@Override
								public void onFailure(Request request, IOException e) {
									Toast.makeText(GroupBarHomePageActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResponse(String response) {
									if(!TextUtils.isEmpty(response)){
										SimpleLog.Log(TAG, response);
										try {
											JSONObject body = new JSONObject(response);
											if(body.has("code")&&body.getString("code").equals("1")){
												Toast.makeText(GroupBarHomePageActivity.this, "您被管理员拉入黑名单，暂时不能加群！", Toast.LENGTH_SHORT).show();
											}else{
												// joinType "0", "3" and "4" join directly and also
												// follow the group. "1" means the group is closed to
												// joining. Any other value opens
												// ApplyAddInGroupActivity to send a request.
												// getJoinType must not be null at this point.
												if(mGroupInfo.getJoinType().equals("0")||mGroupInfo.getJoinType().equals("3")||mGroupInfo.getJoinType().equals("4")){
													replyToJoinInGroup();
													attentionGroup(false);
												}else if(mGroupInfo.getJoinType().equals("1")){
                                                    ViewUtils.toastOnUI(GroupBarHomePageActivity.this,"此群暂未开放",Toast.LENGTH_SHORT);
                                                } else {
													Intent intent = new Intent(GroupBarHomePageActivity
															.this, ApplyAddInGroupActivity.class);
													intent.putExtra("groupid", mGroupInfo.getGroupid());
													startActivity(intent);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}else if(mJoinGroup.getText().toString().equals("发消息")){
							// Opens the group chat with chatType 2. The group id is passed under
							// every key the chat screen reads it from, and the sender's name and
							// avatar fall back to the username and the local avatar when empty.
							Intent intent = new Intent(mContext, HWChatActivity.class);
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", mGroupInfo.getGroupid());
							intent.putExtra("msgType", "0");
							intent.putExtra("fromUser", BookApp.getUser_2().getUid());
							intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername():BookApp.getUser_2().getNickname());
							intent.putExtra("fromUserlogo", TextUtils.isEmpty(BookApp.getUser_2().getLogo())?CommonUtils.getLocalAvatar(mContext):BookApp.getUser_2().getLogo());
							intent.putExtra("contentType", "9");
							intent.putExtra("hx_groupid", mGroupInfo.getGroupid());
							intent.putExtra("tx_groupid", mGroupInfo.getGroupid());
							intent.putExtra("toUser", mGroupInfo.getGroupid());
							intent.putExtra("toNickname", mGroupInfo.getName());
							intent.putExtra("toUserlogo", mGroupInfo.getLogo());
							intent.putExtra("isfromNotify", false);
							startActivity(intent);
						}
					}
				}
			});
		} else if (id == R.id.attention_group) {// 关注
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						attentionGroup(false);
					}
				}
			});

		}
	}

	/**
	 * Only RESULT_OK results change state, and for REQUEST_CODE_FOR_SETTING the returned intent
	 * must carry a "groupInfo" bean.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_FOR_SETTING) {
				GroupBean groupInfo = (GroupBean) data.getSerializableExtra("groupInfo");
				// Only the follow flag is copied back from the settings screen; the rest of
				// mGroupInfo is kept.
				mGroupInfo.setIsBaUser(groupInfo.getIsBaUser());
				SimpleLog.Log(TAG, mGroupInfo.getIsBaUser());
				this.updateActionLayout();
			}else if (requestCode == REQUEST_CODE_FOR_CHAT_SETTING) {
				// Any OK result from chat group settings is treated as the user having left the
				// group, which turns the join button back to its join label.
				mGroupInfo.setIsGroupUser("0");
				SimpleLog.Log(TAG, mGroupInfo.getIsGroupUser());
				this.updateActionLayout();
			}
		}
	}
	
	/**
	 * Follows the group. On code "1" it sets isBaUser to "1" and refreshes the action buttons.
	 * With postFeed true it then opens the publish screen. The progress dialog is cancelled on
	 * failure and on every response.
	 */
	private void attentionGroup(final boolean postFeed) {
		pd = ViewUtils.progressLoading(this);
		String url = "http://app.service.example/groupfollow-add?" + "&userid="
				+ BookApp.getUser_2().getUid() + "&groupid="
				+ mGroupInfo.getGroupid() + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
		SimpleLog.Log(TAG, maskToken(url));

		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if(!TextUtils.isEmpty(response)){
					SimpleLog.Log(TAG, response);
					try {
						JSONObject body = new JSONObject(response);
						if(body.has("code")&&body.getString("code").equals("1")){
							mGroupInfo.setIsBaUser("1");
							updateActionLayout();
							if(postFeed){
								Toast.makeText(mContext, "已关注！", Toast.LENGTH_SHORT).show();
								Intent i = new Intent();
								i.setClass(mContext, PublishFeedActivity.class);
								i.putExtra("groupid", mGroupInfo.getId());
								i.putExtra("contentType", 1);
								startActivity(i);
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
	 * Picks the action buttons from the tab and the membership flags. On the home tab the join
	 * button always shows, labelled for chatting when isGroupUser is "1" and for joining
	 * otherwise. On the trends tab the join button is hidden and the follow button shows only for
	 * non-followers.
	 */
	private void updateActionLayout() {
		SimpleLog.Log(TAG, "update action layout");
		if (mCurrentItem == 0) {
			SimpleLog.Log(TAG, "update action layout - addGroup");
			mActionLayout.setVisibility(View.VISIBLE);
			mAttentionGroup.setVisibility(View.GONE);
			mJoinGroup.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1")) {
				mMore.setVisibility(View.VISIBLE);
				this.setGo2GroupCompoundDrawable();
			} else {
				this.setJoinGroupCompoundDrawable();
			}
		} else if (mCurrentItem == 1) {
			mJoinGroup.setVisibility(View.GONE);
			// A member who also follows gets no follow button, and mActionLayout keeps whatever
			// visibility it already had.
			if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1") && !TextUtils.isEmpty(mGroupInfo.getIsBaUser())&& mGroupInfo.getIsBaUser().equals("1")) {
				mAttentionGroup.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(mGroupInfo.getIsBaUser())&& mGroupInfo.getIsBaUser().equals("1")){
				// A follower who is not a member loses the whole action layout but gains the
				// "more" button.
				mMore.setVisibility(View.VISIBLE);
				mActionLayout.setVisibility(View.GONE);
				mAttentionGroup.setVisibility(View.GONE);
			} else {
				mActionLayout.setVisibility(View.VISIBLE);
				mAttentionGroup.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The label text set here and in setJoinGroupCompoundDrawable must match the strings onClick
	 * compares for join_group, otherwise that click does nothing.
	 */
	private void setGo2GroupCompoundDrawable() {
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_chat_btn);
		mJoinGroup.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mJoinGroup.setText("发消息");
	}

	private void setJoinGroupCompoundDrawable() {
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_attention_btn);
		mJoinGroup.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mJoinGroup.setText("加群");
	}

	/**
	 * Runs AgreeUserInGroupTask to add the current user to the group. Its callback, which ignores
	 * the string it receives, then announces the join and updates local state.
	 */
	private void replyToJoinInGroup() {
		if(TextUtils.isEmpty(BookApp.getUser_2().getUid())){
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}else{
			new AgreeUserInGroupTask(this, BookApp.getUser_2().getUid(),
					BookApp.getUser_2().getToken(),
					BookApp.getUser_2().getUid(), mGroupInfo.getGroupid(), null, null
					, new DataCallBack<String>() {
						@Override
						public void callBack(String t) {
							// Order of steps: contact lists elsewhere are told to refresh, the
							// join message is sent and the chat opened, and only then are both
							// flags set and the buttons redrawn.
							BroadcastUtils.sendBroadcastReceicer(GroupBarHomePageActivity.this, "refresh_contact_list");
							joinInGroupAndSendMsg(mGroupInfo);
							mGroupInfo.setIsGroupUser("1");
							mGroupInfo.setIsBaUser("1");
							updateActionLayout();
						}
					}).execute();
		}
	}

	/**
	 * Sends a join announcement to the group chat and opens that chat. The announcement is a
	 * TIMMessage with a text element for display and a custom element whose bytes are the JSON
	 * built by setExtParams.
	 */
	private void joinInGroupAndSendMsg(GroupBean info) {
		LogUtils.debug("joinInGroupAndSendMsg");
		String group_jionname;
		String contentType = "9";
		if (TextUtils.isEmpty(BookApp.getUser_2().getNickname())) {
			group_jionname = BookApp.getUser_2().getUsername();
		} else {
			group_jionname = BookApp.getUser_2().getNickname();
		}
		String group_jionuserid, group_jionfromUser, group_jionfromname;
		group_jionuserid = BookApp.getUser_2().getUid();
		group_jionfromUser = BookApp.getUser_2().getUid();
		group_jionfromname = group_jionname;
		String content;
		// The visible text is the display name followed by a fixed phrase; the display name is the
		// nickname, or the username when the nickname is empty.
		content = group_jionname + "加入了群";
		String fromUserLogo;
		if (TextUtils.isEmpty(BookApp.getUser_2().getLogo())) {
			fromUserLogo = CommonUtils.getLocalAvatar(mContext);
		} else {
			fromUserLogo = BookApp.getUser_2().getLogo();
		}

		TIMMessage msg = new TIMMessage();

		TIMTextElem textElem = new TIMTextElem();
		textElem.setText(content);

		TIMCustomElem customElem = new TIMCustomElem();

		// Sender fields describe the joining user, receiver fields describe the group (its name,
		// Groupid and logo), msgType is "0" and contentType is "9", the same as the chat button
		// uses.
		String ext = setExtParams(group_jionname, BookApp
						.getUser_2().getUid(), fromUserLogo, info
						.getName(), info.getGroupid(), info.getLogo(), "0",
				contentType, group_jionname, group_jionuserid,
				group_jionfromUser, group_jionfromname);
		// getBytes uses the platform default charset to encode the JSON.
		customElem.setData(ext.getBytes());

		// addElement returns 0 on success. Only when both elements were added is the message sent
		// and the chat opened; otherwise nothing further happens.
		if (msg.addElement(textElem) == 0 && msg.addElement(customElem) == 0) {
			sendMsgContent(msg);
			Intent intent = new Intent(this, HWChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", info.getGroupid());
			intent.putExtra("msgType", "0");
			intent.putExtra("fromUser", BookApp.getUser_2().getUid());
			intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername():BookApp.getUser_2().getNickname());
			intent.putExtra("fromUserlogo", fromUserLogo);
			intent.putExtra("contentType", contentType);
			intent.putExtra("hx_groupid", info.getGroupid());
			intent.putExtra("tx_groupid", info.getGroupid());
			intent.putExtra("toUser", info.getGroupid());
			intent.putExtra("toNickname", info.getName());
			intent.putExtra("toUserlogo", info.getLogo());
			intent.putExtra("isfromNotify", false);
			startActivity(intent);
		}
	}

	/**
	 * Packs the message metadata into an IMExtBean and serialises it with JsonUtils. The group id
	 * fields are read from mGroupInfo rather than from the toUser parameter, which is the same
	 * value for the only caller.
	 */
	private String setExtParams(String fromNickname, String fromUser, String fromUserlogo
			, String toNickname, String toUser, String toUserlogo, String msgType,
								String contentType, String group_jionname
			, String group_jionuserid, String group_jionfromUser, String group_jionfromname) {
		
		IMExtBean imExtBean = new IMExtBean();
		imExtBean.setFromNickname(fromNickname);
		imExtBean.setFromUser(fromUser);
		imExtBean.setFromUserlogo(fromUserlogo);
		imExtBean.setToUser(toUser);
		imExtBean.setToNickname(toNickname);
		imExtBean.setToUserlogo(toUserlogo);
		imExtBean.setMsgType(msgType);
		imExtBean.setContentType(contentType);
		imExtBean.setGroupid(mGroupInfo.getGroupid());
		imExtBean.setTx_groupid(mGroupInfo.getGroupid());
		// Only group_jionname goes through CommonUtils.decodeName with "GBK" and "%";
		// group_jionfromname is stored as passed.
		imExtBean.setGroup_jionname(CommonUtils.decodeName(group_jionname,
				"GBK", "%"));
		imExtBean.setGroup_jionuserid(group_jionuserid);
		imExtBean.setGroup_jionfromUser(group_jionfromUser);
		imExtBean.setGroup_jionfromname(group_jionfromname);
		String ext = JsonUtils.toJson(imExtBean);
		return ext;
	}

	/**
	 * Sends the message to the group conversation keyed by Groupid. Failures are logged and shown
	 * as a toast with the SDK's error code and message, while success is only logged.
	 */
	private void sendMsgContent(TIMMessage msg) {
		TIMConversation timConversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.Group,
						mGroupInfo.getGroupid());
		timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int i, String s) {
				LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
				final String error_msg = s;
				final int error_code = i;
				// runOnUiThread keeps the toast on the main thread whichever thread delivers the
				// callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ViewUtils.toastOnUI(GroupBarHomePageActivity.this, "发送消息失败.code:" + error_code + "  errsmg:"
								+ error_msg, Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				LogUtils.debug("send text msg ok");
			}
		});
	}

	/**
	 * Reloads feeds with the loading dialog whenever a "newFeed" broadcast arrives; the adapter
	 * check skips reloads before onCreate has built it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mAdapter!=null){
				getFeeds(false);
			}
		}
	};
	
	/**
	 * Handles item actions from the feed list. Action 1 likes the feed and action 0 pins it, both
	 * only after checkAuthority passes; other action values are ignored.
	 */
	@Override
	public void onSquareAttentionAdapterItemClickListener(int action,int position,final FeedBean feed) {
		if(action==1){
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
				
				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						// The like request sends the feed id as both "to" and "postsId", along
						// with the feed's type.
						String url = "http://app.service.example/event-add?" + "&appid=2&token=" + BookApp.getUser_2().getToken()+ "&from=" + BookApp.getUser_2().getUid()	+
								"&to=" + feed.getId() + "&postsId=" + feed.getId() + "&type=" + feed.getType()+CommonUtils.getPublicArgs(mContext);
						LogUtils.debug("DRAG_DISCOVER url=" + maskToken(url));
						OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
								Toast.makeText(GroupBarHomePageActivity.this,"请检查网络！",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response) {
								if(!TextUtils.isEmpty(response)){
									try {
										JSONObject body = new JSONObject(response);
										if(body.has("code")&&body.getString("code").equals("1")){
											// On success the like count is parsed and incremented,
											// for example "7" becomes "8", and the feed is marked
											// as liked before the list redraws.
											feed.setLoveNum(String.valueOf(Integer.parseInt(feed.getLoveNum())+1));
											feed.setIsLove("1");
											if(mAdapter!=null){
												mAdapter.notifyDataSetChanged();
											}
										}else{
											// Any other code is taken to mean the feed was already
											// liked: it is marked liked and the already_support
											// toast is shown.
											feed.setIsLove("1");
											if(mAdapter!=null){
												mAdapter.notifyDataSetChanged();
											}
											Toast.makeText(GroupBarHomePageActivity.this,getResources().getString(R.string.already_support),Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
			});

		}else if(action==0){
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean hasAuthority) {
					if(hasAuthority){
						String url ="http://app.service.example/posts-set_top?" + "&userid=" + BookApp.getUser_2().getUid() +
								"&id=" + feed.getId() + "&token=" + BookApp.getUser_2().getToken() + "&appid=1" + CommonUtils.getPublicArgs(mContext);
						SimpleLog.Log(TAG, maskToken(url));
						OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
								Toast.makeText(GroupBarHomePageActivity.this,"请检查网络！",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response) {
								if(!TextUtils.isEmpty(response)){
									SimpleLog.Log(TAG, response);
									try {
										JSONObject body = new JSONObject(response);
										if(body.has("code")&&body.getString("code").equals("1")){
											// After a successful pin the feeds reload with
											// refresh=true, so the order updates without the
											// loading dialog.
											getFeeds(true);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Runs on every resume, not just the first, so the tab is reset each time to the one the
	 * intent asks for. A non-zero "type" extra opens the trends tab scrolled past the group info;
	 * otherwise the home tab opens. It also records the page for MobclickAgent and sets
	 * CloseActivity.curActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupBarHomePageActivity");
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
		if(getIntent().hasExtra("type") && getIntent().getIntExtra("type",0)!=0){
			mOutLayout.setVisibility(View.GONE);
			this.showItem(1);
			mScrollerView.smoothScrollTo(0, mGroupInfoLayout.getMeasuredHeight());
		}else{
			this.showItem(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupBarHomePageActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Undoes onCreate's receiver registration and removes this activity from CloseActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		CloseActivity.remove(this);
	}
}
