/*
 * Shows a user's profile page as a list. The list header holds the avatar, nickname, counts,
 * certification and bio, and the rows below are that user's feed posts; follow and private-chat
 * buttons appear when the profile belongs to someone else. onCreate binds the views, then
 * getUserInfo reads the profile from the intent and fixes toUserid before getFeedDatas and
 * checkAttention build their requests from it. Network callbacks replace userBean or the adapter's
 * data and re-render the page, and the follow button's text doubles as the stored follow state
 * that onClick reads. A broadcast, the delete menu on a post, and results returned from the edit
 * and publish screens keep the feed and header current.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.HomePageAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll, list-item and adapter menu listener, so onClick and the other
 * callbacks dispatch on view ids or positions from both the activity layout and the inflated list
 * header.
 */
@Deprecated
public class UserHomePageActivity extends BaseActivity implements View.OnClickListener, ObservableScrollViewCallbacks, AdapterView.OnItemClickListener, HomePageAdapter.OnMenuClickListener {
	private static final String TAG = "UserHomePageActivity";
	/**
	 * 调用修改个人信息请求码
	 */
	public static final int MODIFY_REQUEST_CODE = 1000;
	/**
	 * 发送动态请求码
	 */
	public static final int POST_REQUEST_CODE = 1001;
	private Context mContext;
	/**
	 * The profile being shown. It is first taken from the intent extra, may later be replaced by
	 * refreshUserInfo, and is read by the click handlers for the target id, the bio and the chat
	 * extras.
	 */
	private UserBean userBean;
	private ObservableListView mListView;
	private HomePageAdapter mAdapter;
	private String token;
	private List<FeedBean> mCollections = new ArrayList<FeedBean>();
	/**
	 * userid is the signed-in viewer and toUserid the profile owner; when they are equal the page
	 * is the viewer's own and the follow/chat bar is hidden.
	 */
	private String userid, toUserid;
	/**
	 * mItemid and mFeedBean, set together in onpenMenu, name the post that the delete row in the
	 * menu dialog acts on.
	 */
	private String mItemid;
	private int page = 1;
	/**
	 * Rebuilt on every onpenMenu call; the delete and cancel cases in onClick can only fire from
	 * its views, so it is set whenever they run.
	 */
	private Dialog mMenuDialog;
	private int mItemPosition = 0;
	private FeedBean mFeedBean;
	/**
	 * Created on the first getFeedDatas call and reused afterwards, so later reloads triggered by
	 * the broadcast show the same dialog instead of creating another.
	 */
	private ProgressDialog pd;
	private List<PhotoAlbumTask.Album> albumList;

	int pag = 0;

	private ImageLoader mImageLoader;

	private DisplayImageOptions imageOptions;

	private DisplayImageOptions iconOptions;

	/**
	 * Account type copied from the intent's bean. "3" changes the header layout, the chat
	 * behaviour and the publish flow, while an empty value takes the plain path; refreshUserInfo
	 * does not update it.
	 */
	private String userType;

	private ImageView mBack, publishBtn, mPractitionerIcon, mGenderIcon;

	private CircleImageView mAvater;

	private TypefaceTextView mNickName, mGender, mLocation, mBrief, mTitle, mChatBtn, mExpend, mUserId, mAge, mAttentionBtn, mJobTitle;

	private TypefaceTextView mAttentionCount, mFeedCount;

	private RelativeLayout mBriefLayout, mBaseLayout, header_layout;

	private LinearLayout mGenderlayout, mIdentityLayout, mAlbumLayout, mAlbumContainerLayout, bottomLayout;

	private AutoResizeFlowLayout mAlbumContainer;

	private View mHeader, line, verticleline;

	private int screenW;

	// 相册回调，最多显示前4张
	DataCallBack<PhotoAlbumTask.PhotoAlbum> mDatacallback = new DataCallBack<PhotoAlbumTask.PhotoAlbum>() {

		@Override
		public void callBack(PhotoAlbumTask.PhotoAlbum t) {
			if (t != null) {
				int size = t.getAlbumList().size();
				if (size == 0) {
					mAlbumContainerLayout.setVisibility(View.GONE);
				} else {
					mAlbumContainerLayout.setVisibility(View.VISIBLE);
					albumList = new ArrayList<PhotoAlbumTask.Album>();
					if (size > 4) {
						for (int i = 0; i < 4; i++) {
							albumList.add(t.getAlbumList().get(i));
						}
					} else {
						albumList.addAll(t.getAlbumList());
					}
					displayAlbum(albumList);
				}
			}
		}
	};

	/**
	 * A single listener instance serves every image load here; because its record of seen URIs is
	 * static, each fade plays once per URI in the process, not once per page.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_home_page_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		SystemBarTintFactory.getInstance().initSystemBarTint(this, R.color.kira_user_bg_color);
		mImageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_default).showImageForEmptyUri(R.drawable.discover_default).showImageOnFail(R.drawable.discover_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan).showImageForEmptyUri(R.drawable.usercentericon_nan).showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		userid = BookApp.getUser_2().getUid();
		token = BookApp.getUser_2().getToken();
		screenW = DisplayUtil.getScreenW(this) - DisplayUtil.dip2px(10) * 2;
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		publishBtn = (ImageView) findViewById(R.id.publishBtn);
		mAttentionBtn = (TypefaceTextView) findViewById(R.id.attention_btn);
		mChatBtn = (TypefaceTextView) findViewById(R.id.chat_btn);
		header_layout = (RelativeLayout) findViewById(R.id.header_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
		verticleline = findViewById(R.id.verticleline);
		line = findViewById(R.id.line);
		// The header must be inflated and its children bound before addHeaderView and before
		// getUserInfo, which sets listeners and text on those children.
		mHeader = View.inflate(mContext, R.layout.header_activity_user_home_page_layout, null);
		initHeaderView();
		mListView = (ObservableListView) findViewById(R.id.listview);
		mListView.setScrollViewCallbacks(this);
		// Adding the header shifts every list position by one, which onItemClick undoes with
		// position - 1.
		mListView.addHeaderView(mHeader);
		mAdapter = new HomePageAdapter(mContext, mImageLoader, imageOptions);
		mListView.setAdapter(mAdapter);
		mAdapter.setmOnMenuClickListener(this);

		mBack.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		mAttentionBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		// getUserInfo has to run before the two requests below because it sets toUserid, which
		// both the feed URL and the attention check send.
		getUserInfo();
		getFeedDatas();
		checkAttention();
		// Registered here and unregistered in onDestroy; the action string must match the one the
		// receiver compares against.
		BroadcastUtils.registerBroatcastReceiver(this, mBroadcastReceiver, "update_home_page_feed_action");
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		// With no userBean extra nothing below runs, so toUserid and userType stay null and the
		// header keeps its layout defaults.
		userBean = (UserBean) getIntent().getSerializableExtra("userBean");
		if (userBean != null) {
			toUserid = userBean.getUserid();
			userType = userBean.getUserType();
			// On one's own page the avatar keeps the click that opens EditProfileActivity; for
			// other users the listener set in initHeaderView is removed, so tapping the avatar
			// does nothing.
			if (userid.equals(toUserid)) {
				mAvater.setOnClickListener(this);
				bottomLayout.setVisibility(View.GONE);
				toUserid = userid;
				line.setVisibility(View.GONE);
			} else {
				mAvater.setOnClickListener(null);
				bottomLayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			updateUserInfo();
		}
	}

	/**
	 * Fetches the owner's latest profile after an edit, masking the token as *** in the logged
	 * URL. A failed request is ignored and leaves the header as it was.
	 */
	private void refreshUserInfo() {
		String url = String.format("http://app.feedservice.example/user-other_main_page_info?token=%s&touser=%s", token, toUserid) + CommonUtils.getPublicArgs(this);
		LogUtils.debug("HOME_PAGE_USER_INFO_URL=" + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						// Only code "1" counts as success; the userInfo object is parsed into a
						// fresh UserBean that replaces the old one before the header is
						// re-rendered.
						if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
							JSONObject body = jo.optJSONObject("userInfo");
							userBean = JsonUtils.fromJson(body.toString(), UserBean.class);
							updateUserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Loads the owner's posts (toUserid) as seen by the viewer (userid) and replaces the list
	 * wholesale. The progress dialog is cancelled first on both success and failure.
	 */
	private void getFeedDatas() {
		if (pd == null) {
			pd = ViewUtils.progressLoading(this);
		}
		String url = String.format("http://app.feedservice.example/rec-my?userid=%s&token=%s", userid, token) + "&is_new=1&toUserid=" + toUserid + "&pag=" + pag + CommonUtils.getPublicArgs(this);
		LogUtils.debug("HOME_PAGE_FEED_URL=" + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject body = new JSONObject(response);

						// A response without code "1", or with a missing or empty list, leaves the
						// current posts in place. Otherwise the old items are cleared, the new
						// ones parsed, sorted newest first and handed to the adapter.
						if (body.has("code") && body.getString("code").equals("1")) {
							if (body.has("list") && !TextUtils.isEmpty(body.getString("list"))) {
								// mCollections still refers to the previous batch at this point,
								// so the adapter drops exactly those items before the field is
								// reassigned to the new list.
								mAdapter.clearDatas(mCollections);
								mCollections = JsonUtils.fromJson(body.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
								}.getType());
								sortDatas(mCollections);
								mAdapter.addDatas(mCollections);
								mAdapter.notifyDataSetChanged();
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
	 * Orders posts newest first by their time field parsed as a long; times 200, 500, 300 become
	 * 500, 300, 200. Equal times compare as 0 and Collections.sort is stable, so such posts keep
	 * their server order.
	 */
	private void sortDatas(List<FeedBean> mCollections) {
		Collections.sort(mCollections, new Comparator<FeedBean>() {

			@Override
			public int compare(FeedBean lhs, FeedBean rhs) {
				long lhsTime = Long.parseLong(lhs.getTime());
				long rhsTime = Long.parseLong(rhs.getTime());
				if (lhsTime > rhsTime)
					return -1;
				else if (lhsTime < rhsTime)
					return 1;
				else
					return 0;
			}
		});

	}

	private void getAlbumList() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page span covers only the time this
		// screen is in the foreground.
		MobclickAgent.onPageStart("UserHomePageActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserHomePageActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtils.unRegisterBroadcastReceiver(this, mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Acts only when the userHomePage extra is exactly "1": it deletes the
			// PostCommentTable entry keyed "5" and then reloads the feed from the server.
			if (intent.getAction().equals("update_home_page_feed_action")) {
				String data = intent.getStringExtra("userHomePage");
				LogUtils.debug("mBroadcastReceiver =" + data);
				if (!TextUtils.isEmpty(data) && data.equals("1")) {
					PostCommentTable mDB = new PostCommentTable(UserHomePageActivity.this);
					mDB.delete("5");
					getFeedDatas();
				}
			}
		}
	};

	/**
	 * Binds the header children and must run after mHeader is inflated. album_container_layout is
	 * looked up twice, so mAlbumContainerLayout and mAlbumLayout are the same view, and its click
	 * reaches the album case in onClick.
	 */
	private void initHeaderView() {
		mUserId = (TypefaceTextView) mHeader.findViewById(R.id.user_id);
		mAvater = (CircleImageView) mHeader.findViewById(R.id.avater);
		mNickName = (TypefaceTextView) mHeader.findViewById(R.id.nickname);
		mAge = (TypefaceTextView) mHeader.findViewById(R.id.age);
		mGenderlayout = (LinearLayout) mHeader.findViewById(R.id.genderlayout);
		mGenderIcon = (ImageView) mHeader.findViewById(R.id.gender_icon);
		mGender = (TypefaceTextView) mHeader.findViewById(R.id.gender);
		mLocation = (TypefaceTextView) mHeader.findViewById(R.id.location);
		mBriefLayout = (RelativeLayout) mHeader.findViewById(R.id.brieflayout);
		mBrief = (TypefaceTextView) mHeader.findViewById(R.id.brief);
		mAttentionCount = (TypefaceTextView) mHeader.findViewById(R.id.attention_count);
		mFeedCount = (TypefaceTextView) mHeader.findViewById(R.id.trend_count);
		mExpend = (TypefaceTextView) mHeader.findViewById(R.id.expend);
		mAlbumContainerLayout = (LinearLayout) mHeader.findViewById(R.id.album_container_layout);
		mAlbumContainer = (AutoResizeFlowLayout) mHeader.findViewById(R.id.album_container);
		mBaseLayout = (RelativeLayout) mHeader.findViewById(R.id.base_layout);
		mPractitionerIcon = (ImageView) mHeader.findViewById(R.id.practitioner_icon);
		mIdentityLayout = (LinearLayout) mHeader.findViewById(R.id.identity_layout);
		mJobTitle = (TypefaceTextView) mHeader.findViewById(R.id.job_title_tv);
		mAlbumLayout = (LinearLayout) mHeader.findViewById(R.id.album_container_layout);
		mBriefLayout.setOnClickListener(this);
		mAlbumLayout.setOnClickListener(this);
		mAvater.setOnClickListener(this);
	}

	/**
	 * Renders userBean into the header and sets the visibility of the certification, identity and
	 * chat views; it does nothing while userBean is null.
	 */
	private void updateUserInfo() {
		if (userBean != null) {
			// Sex "1" gets the boy icon and any other non-empty value except "0" gets the girl
			// icon; empty or "0" gets no icon. Each icon's bounds are shrunk by dip2px(8) in width
			// and height, so if dip2px(8) is 16, a 48 px icon is drawn at 32 px.
			if (!TextUtils.isEmpty(userBean.getSex()) && !userBean.getSex().equals("0")) {

				if (userBean.getSex().equals("1")) {
					mNickName.setText(userBean.getNickName());
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_boy_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth() - DisplayUtil.dip2px(8), drawable.getMinimumHeight() - DisplayUtil.dip2px(8));
					mNickName.setCompoundDrawables(null, null, drawable, null);
					mNickName.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
				} else {
					mNickName.setText(userBean.getNickName());
					Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_girl_icon);
					drawable.setBounds(0, 0, drawable.getMinimumWidth() - DisplayUtil.dip2px(8), drawable.getMinimumHeight() - DisplayUtil.dip2px(8));
					mNickName.setCompoundDrawables(null, null, drawable, null);
					mNickName.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
				}
			} else {
				mNickName.setText(userBean.getNickName());
				mNickName.setCompoundDrawables(null, null, null, null);
			}
			mUserId.setText("ID:" + userBean.getUserid());
			mNickName.setText(userBean.getNickName());
			// A missing fan or post count is shown as 0 rather than as an empty label.
			mAttentionCount.setText("粉丝：" + (TextUtils.isEmpty(userBean.getFansNum()) ? "0" : userBean.getFansNum()));
			mFeedCount.setText("动态：" + (TextUtils.isEmpty(userBean.getFeedNum()) ? "0" : userBean.getFeedNum()));

			// isCheck "1" shows the certification line only when a job title exists, and an empty
			// or "0" value hides it. Any other value leaves the line's visibility as it was.
			if (!TextUtils.isEmpty(userBean.getIsCheck()) && !userBean.getIsCheck().equals("0")) {
				if (userBean.getIsCheck().equals("1")) {
					if (TextUtils.isEmpty(userBean.getJobTitle())) {
						mJobTitle.setVisibility(View.GONE);
					} else {
						mJobTitle.setVisibility(View.VISIBLE);
						mJobTitle.setText("官方认证：" + userBean.getJobTitle());
					}
				}
			} else {
				mJobTitle.setVisibility(View.GONE);
			}

			mImageLoader.displayImage(userBean.getUserLogo(), mAvater, iconOptions, animateFirstListener);
			handleBrief();
			// These branches run after the isCheck step and can override it. Type "1" hides the
			// job title, while type "3" shows it even with no title and hides the identity layout.
			// The practitioner icon appears only for type "3" with isCheck "1"; other non-empty
			// types change none of these views.
			if (TextUtils.isEmpty(userType)) {
				mPractitionerIcon.setVisibility(View.GONE);
				mIdentityLayout.setVisibility(View.VISIBLE);
				mChatBtn.setVisibility(View.VISIBLE);
			} else if (userType.equals("1")) {
				mPractitionerIcon.setVisibility(View.GONE);
				mJobTitle.setVisibility(View.GONE);
				mIdentityLayout.setVisibility(View.VISIBLE);
				mChatBtn.setVisibility(View.VISIBLE);
			} else if (userType.equals("3")) {
				mJobTitle.setVisibility(View.VISIBLE);
				mIdentityLayout.setVisibility(View.GONE);
				mChatBtn.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(userBean.getIsCheck()) && userBean.getIsCheck().equals("1")) {
					mPractitionerIcon.setVisibility(View.VISIBLE);
				} else {
					mPractitionerIcon.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * A bio longer than 120 characters is cut to its first 108 plus "..." and the 展开 toggle is
	 * shown, so a 150-character bio shows 108. Up to 120 characters show in full with the toggle
	 * INVISIBLE, still holding its space; an empty bio hides both views.
	 */
	private void handleBrief() {
		if (!TextUtils.isEmpty(userBean.getDesc())) {
			if (userBean.getDesc().length() > 120) {
				mBrief.setText(userBean.getDesc().substring(0, 108) + "...");
				mExpend.setVisibility(View.VISIBLE);
				mExpend.setText("展开");
			} else {
				mExpend.setVisibility(View.INVISIBLE);
				mBrief.setText(userBean.getDesc());
			}
		} else {
			mExpend.setVisibility(View.GONE);
			mBrief.setVisibility(View.GONE);
		}

	}

	private void displayAlbum(List<PhotoAlbumTask.Album> list) {
		mAlbumContainer.removeAllViews();
		int bmpwidth = (screenW - DisplayUtil.dip2px(2) * 3) / 4;
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageLoader.displayImage(list.get(i).getSmallUrl(), img, imageOptions, animateFirstListener);
			mAlbumContainer.addView(img);
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list remembers URIs across all instances, so redisplays of cached images appear
	 * without animation. Loads that produce no bitmap are skipped.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Asks whether the viewer follows the owner and sets the button to match; only a non-null
	 * result with code "1" changes anything. follow_to "1" switches to the followed look;
	 * otherwise the bar is shown with the follow look, except on one's own page, where it stays
	 * hidden.
	 */
	private void checkAttention() {
		new AttentionStatusTask(this, userid, token, toUserid, new DataCallBack<AttentionStatusTask.ResultBean>() {

			@Override
			public void callBack(AttentionStatusTask.ResultBean t) {
				if (t != null) {
					if (t.getCode().equals("1")) {
						if (t.getFollow_to().equals("1")) {
							setAttention();
						} else {
							if (userid.equals(toUserid)) {
								bottomLayout.setVisibility(View.GONE);
							} else {
								bottomLayout.setVisibility(View.VISIBLE);
								setWithoutAttention();
							}
						}
					}
				}

			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Toggles between the full bio and the 108-character cut. It acts only while the toggle is
		// VISIBLE, which handleBrief sets only for bios over 120 characters, so substring(0, 108)
		// stays in range.
		case R.id.brieflayout:
			if (mExpend.getVisibility() == View.VISIBLE) {
				if (mExpend.getText().equals("展开")) {
					mBrief.setText(userBean.getDesc());
					mExpend.setText("收起");
				} else if (mExpend.getText().equals("收起")) {
					mBrief.setText(userBean.getDesc().substring(0, 108) + "...");
					mExpend.setText("展开");
				}
			}
			break;

		case R.id.attention_btn:
			MobclickAgent.onEvent(mContext, "personalHomepage_attention");
			// The button text is the follow state: 取消关注 means the viewer already follows, so a tap
			// unfollows, and any other text follows. Success flips the button and notifies
			// whichever of the three observers are registered; each is looked up first, so screens
			// that aren't registered are skipped.
			if (mAttentionBtn.getText().equals("取消关注")) {
				new CancelGuanzhuTask(this, BookApp.getUser_2().getUserid(), BookApp.getUser_2().getToken(), userBean.getUserid(), new DataCallBack<ResultBean>() {

					@Override
					public void callBack(ResultBean t) {
						if (t.getCode().equals("1")) {
							setWithoutAttention();
							// FeedArticleDetailActivity receives the new follow state (false here,
							// true after following), while MyAttentionActivity always receives
							// true and UserCenterFragment always 1.
							if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
								ObservableManager.newInstance().notify("FeedArticleDetailActivity", false);
							}
							if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
								ObservableManager.newInstance().notify("MyAttentionActivity", true);
							}
							if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
								ObservableManager.newInstance().notify("UserCenterFragment", 1);
							}
						}
					}
				}).execute();
			} else {
				new GuanzhuTask(this, userid, token, userBean.getUserid(), null, new DataCallBack<ResultBean>() {

					@Override
					public void callBack(ResultBean t) {
						if (t != null) {
							if (t.getCode().equals("1")) {
								setAttention();
								if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
									ObservableManager.newInstance().notify("FeedArticleDetailActivity", true);
								}
								if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
									ObservableManager.newInstance().notify("MyAttentionActivity", true);
								}
								if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
									ObservableManager.newInstance().notify("UserCenterFragment", 1);
								}
							}
						}

					}
				}).execute();
			}
			break;
		case R.id.chat_btn:
			// 去聊天
			MobclickAgent.onEvent(mContext, "personalHomepage_private");
			// For a type "3" owner the viewer doesn't follow yet, a follow request is sent first.
			// It runs alongside the privacy check below rather than before it, since neither waits
			// for the other.
			if(!TextUtils.isEmpty(userType) && userType.equals("3")){
				if (mAttentionBtn.getText().equals("关注")) {
					new GuanzhuTask(this, userid, token, userBean.getUserid(), null, new DataCallBack<ResultBean>() {

						@Override
						public void callBack(ResultBean t) {
							if (t != null) {
								if (t.getCode().equals("1")) {
									setAttention();
									if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
										ObservableManager.newInstance().notify("FeedArticleDetailActivity", true);
									}
									if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
										ObservableManager.newInstance().notify("MyAttentionActivity", true);
									}
									if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
										ObservableManager.newInstance().notify("UserCenterFragment", 1);
									}
								}
							}

						}
					}).execute();
				}
			}
			
			// The chat opens only if CheckPrivacyTask returns code "1"; any other code shows the
			// server's msg as a toast. On success the owner's chat user name is fetched, and an
			// empty name stops the flow.
			new CheckPrivacyTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),toUserid, new DataCallBack<ResultBean>() {
				
				@Override
				public void callBack(final ResultBean t) {
					if(!t.getCode().equals("1")){
						ViewUtils.toastOnUI(UserHomePageActivity.this, t.getMsg(), Toast.LENGTH_SHORT);
					}else{
						new ObtainHXUserNameTask(UserHomePageActivity.this, toUserid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {
							
							@Override
							public void callBack(String t) {
								if (!TextUtils.isEmpty(t)) {
									// userId carries the fetched chat name, while toUser and
									// fromUser carry app user ids; fromNickname falls back to the
									// username when the viewer has no nickname.
									Intent intent = new Intent(UserHomePageActivity.this, HWChatActivity.class);
									intent.putExtra("isfromNotify", false);
									intent.putExtra("chatType", 1);
									intent.putExtra("userId", t);
									intent.putExtra("toUser", userBean.getUserid());
									intent.putExtra("toUserlogo", userBean.getUserLogo());
									intent.putExtra("toNickname", userBean.getNickName());
									intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
									intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
									intent.putExtra("fromUser", BookApp.getUser_2().getUid());
									intent.putExtra("msgType", "0");
									startActivity(intent);
								}
							}
						}).execute();
						
					}
				}
			}).execute();
			
			break;
		// show_upload is true only when the viewer is looking at their own page.
		case R.id.album_container_layout:
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("userid", toUserid);
			intent.putExtra("show_upload", toUserid.equals(userid));
			startActivity(intent);
			break;

		case R.id.publishBtn:// 发动态
			intent = new Intent(this, PublishFeedActivity.class);
			// A result is awaited only when userType is non-empty: homePgeType 5 is added, and
			// onActivityResult inserts the returned post under POST_REQUEST_CODE. Otherwise the
			// publish screen opens without returning a result.
			if (!TextUtils.isEmpty(userType)) { // 需要返回结果，请求码为1001
				intent.putExtra("contentType", 1);
				intent.putExtra("feedFrom", 30);
				intent.putExtra("feedOwner", 20);
				intent.putExtra("homePgeType", 5);
				startActivityForResult(intent, POST_REQUEST_CODE);
			} else { // 直接发布，不需要返回结果
				intent.putExtra("contentType", 1);
				intent.putExtra("feedFrom", 30);
				intent.putExtra("feedOwner", 20);
				startActivity(intent);
			}
			break;
		// Reachable only on one's own page, since getUserInfo clears the avatar listener for other
		// users; a returned modifyInfo of true triggers refreshUserInfo.
		case R.id.avater: {// 修改个人信息
			intent = new Intent(this, EditProfileActivity.class);
			intent.putExtra("userBean", userBean);
			startActivityForResult(intent, MODIFY_REQUEST_CODE);
		}
			break;
		// The post leaves the list at once, before the server replies, and the server delete uses
		// mItemid captured in onpenMenu. A failed request only logs, and the row stays removed.
		case R.id.delete:
			mMenuDialog.cancel();
			mAdapter.getDatas().remove(mFeedBean);
			mAdapter.notifyDataSetChanged();
			deletePosts(mItemid);
			break;
		case R.id.cancel:
			mMenuDialog.cancel();
			break;
		default:
			break;
		}
	}

	private void showPublishDialog() {
		final Dialog PublishDialog = new AlertDialog.Builder(this).create();
		View content = View.inflate(this, R.layout.dialog_publish_layout, null);
		content.findViewById(R.id.feed_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublishDialog != null && PublishDialog.isShowing()) {
					PublishDialog.dismiss();
				}
				Intent intent = new Intent(UserHomePageActivity.this, PublishFeedActivity.class);
				intent.putExtra("contentType", 1);
				intent.putExtra("feedFrom", 30);
				intent.putExtra("feedOwner", 21);
				startActivity(intent);
			}
		});

		content.findViewById(R.id.draft_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublishDialog != null && PublishDialog.isShowing()) {
					PublishDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(UserHomePageActivity.this, PublishHireAndDraftActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("from", 1000);
				startActivity(intent);
			}
		});

		content.findViewById(R.id.hire_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublishDialog != null && PublishDialog.isShowing()) {
					PublishDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(UserHomePageActivity.this, PublishHireAndDraftActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("from", 1000);
				startActivity(intent);
			}
		});

		content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublishDialog != null && PublishDialog.isShowing()) {
					PublishDialog.dismiss();
				}
			}
		});

		PublishDialog.show();
		PublishDialog.getWindow().setGravity(Gravity.BOTTOM);
		PublishDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		PublishDialog.getWindow().setContentView(content);
		PublishDialog.setCanceledOnTouchOutside(true);
		PublishDialog.setCancelable(true);
	}

	/**
	 * Sends the delete for the post id with appid=1 and the shared public arguments. A toast
	 * confirms code "1"; any other reply shows nothing.
	 */
	private void deletePosts(String itemid) {
		String url = "http://app.feedservice.example/posts-del?&id=" + itemid + "&appid=1" + CommonUtils.getPublicArgs(this);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.debug("deletePosts failure");
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo != null && !TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
							ViewUtils.toastOnUI(UserHomePageActivity.this, "删除成功", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and a null data intent skips both cases.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODIFY_REQUEST_CODE:// 修改信息成功返回后
				if (data != null) {
					if (data.getBooleanExtra("modifyInfo", false)) {
						refreshUserInfo();
					}
				}

				break;
			case POST_REQUEST_CODE:// 发动态成功返回后
				if (data != null) {
					// The publish screen returns the new post in the post extra; addOne puts it
					// into the adapter without reloading the feed from the server.
					FeedBean bean = (FeedBean) data.getSerializableExtra("post");
					mAdapter.addOne(bean);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Fades the top bar and title in as the header scrolls away, and moves the base layout up at a
	 * third of the scroll speed. With mBaseLayout 300 px tall and scrollY 150, alpha is 0.5 and
	 * the translation is -50; from scrollY 300 on, alpha stays capped at 1. Integer division makes
	 * scrollY 100 give -33.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		int baseColor = getResources().getColor(R.color.kira_top_bar_layout_color);
		int baseTitleColor = getResources().getColor(R.color.white);
		float alpha = Math.min(1, (float) scrollY / mBaseLayout.getHeight());
		header_layout.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
		ViewHelper.setTranslationY(mBaseLayout, -scrollY / 3);
		// The title copies the nickname on every scroll, so it stays in step after refreshUserInfo
		// changes the name.
		mTitle.setText(mNickName.getText());
		mTitle.setTextColor(ScrollUtils.getColorWithAlpha(alpha, baseTitleColor));
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if (scrollState == ScrollState.UP) {

		} else if (scrollState == ScrollState.DOWN) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the profile header and is ignored; every other position maps to adapter
		// index position - 1, so the first post is list position 1 and data index 0.
		if (position > 0) {
			FeedBean fb = mAdapter.getDatas().get(position - 1);
			Intent i = new Intent();
			i.putExtra("feed", fb);
			i.setClass(mContext, FeedArticleDetailActivity.class);
			mContext.startActivity(i);
		}
	}

	/**
	 * Records the tapped post, then shows a full-width menu anchored to the bottom whose delete
	 * and cancel rows route back to onClick. The window content is set after show() because
	 * AlertDialog installs its own layout when first shown and would replace content set earlier.
	 */
	@Override
	public void onpenMenu(int position, FeedBean fb) {
		mItemid = fb.getId();
		mItemPosition = position;
		mFeedBean = fb;

		View menuView = View.inflate(this, R.layout.dialog_homepage_open_menu_click, null);
		// 为弹出框定义样式
		mMenuDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
		// 显示对话框
		mMenuDialog.show();
		mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
		mMenuDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMenuDialog.getWindow().setContentView(menuView);
		mMenuDialog.setCanceledOnTouchOutside(true);
		mMenuDialog.setCancelable(true);
		TextView delete = (TextView) menuView.findViewById(R.id.delete);
		TextView cancel = (TextView) menuView.findViewById(R.id.cancel);

		delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	// 设置关注
	private void setAttention() {
		// Sets the followed look; the text 取消关注 is what onClick reads as already following. The
		// negative padding pulls the text 15 dp toward the icon.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_attention_already_btn);
		mAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAttentionBtn.setCompoundDrawablePadding(DisplayUtil.dip2px(-15));
		mAttentionBtn.setText("取消关注");
	}

	// 设置不关注
	private void setWithoutAttention() {
		// Sets the not-followed look; the text 关注 is what the chat case reads as not following,
		// and what sends onClick down the follow path.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_page_attention_btn);
		mAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		mAttentionBtn.setText("关注");
	}
}
