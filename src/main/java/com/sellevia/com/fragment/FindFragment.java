/*
 * Drives a pull-to-refresh list that mixes live broadcasts and replay albums from the app server,
 * under a header of four server-described tiles and a task summary. onCreateView builds the list
 * and header and starts the first requests. Each pull then reruns four asynchronous requests
 * through OkHttpClientManager: the live-permission check, the list feed, the tile data and the
 * task figures. The feed is flattened into mVideoList, which the adapter and the click handlers
 * both index, so each refresh replaces them together. Adapter callbacks add or remove start
 * reminders, going through system settings when notifications are off.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.LiveActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ApplyAddInGroupActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.CallForPaperActivity;
import com.sellevia.com.activitys.InviteActivity;
import com.sellevia.com.activitys.ListActivity;
import com.sellevia.com.activitys.NewPractitionerActivity;
import com.sellevia.com.activitys.SuperStarActivity;
import com.sellevia.com.activitys.VideoAboutActivity;
import com.sellevia.com.activitys.VideoProtocolActivity;
import com.sellevia.com.activitys.VideoRequestActivity;
import com.sellevia.com.adapters.VideoAdpter;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.LiveAlbumList;
import com.sellevia.com.beans.LiveList;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.NotificationsUtils;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.OkHttpClientManager.StringCallback;
import com.sellevia.com.common.Util;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the lifecycle, it is the click listener for the header tiles and the apply button, the
 * item and refresh listener for the list, and a Function observer that other code can call under
 * TAG to force a list reload.
 */
public class FindFragment extends Fragment implements OnClickListener, OnItemClickListener, OnRefreshListener2<ListView>, Function<Void, Object> {

	/**
	 * Key for both the observer registration and the analytics page events.
	 */
	private static final String TAG = "FindFragment";

	Context mContext;
	View mContentView;
	View headView;
	View footView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions mSingleImageOptions;
	private Gson gson = new Gson();
	// 固铺
	private RelativeLayout mPractitionerRelat;
	private TypefaceTextView mPractitionerTv;
	// 名家
	private RelativeLayout mWriterRelat;
	private TypefaceTextView mWriterTv;
	// 开放投稿
	private RelativeLayout mContributionsRelat;
	private TypefaceTextView mContributionsTv;
	// 组织招编辑
	private RelativeLayout mRecruitRelat;
	private TypefaceTextView mRecruitTv;
	/**
	 * Header tiles filled by setSingleStr; the text they show becomes the title that onClick
	 * passes to ListActivity.
	 */
	private RelativeLayout mContributionRelat;
	private TypefaceTextView mContributionTv;
	private RelativeLayout mContentRelat;
	private TypefaceTextView mContentTv;
	private RelativeLayout mInfluencesRelat;
	private TypefaceTextView mInfluencesTv;
	private RelativeLayout mHoRelat;
	private TypefaceTextView mHoTv;
	/**
	 * Task summary text views, written only by getTaskMoneyData.
	 */
	private TypefaceTextView mRwTv;
	private TypefaceTextView mCyTv;
	private TypefaceTextView mJeTv;
	private PullToRefreshListView mList;
	private VideoAdpter mVideoAdpter;
	/**
	 * Flattened rows from the last successful list response; onItemClick and the reminder requests
	 * index it by row, so it must match what the adapter shows.
	 */
	private ArrayList<VideoBean> mVideoList;
	private ImageView mHoImage;
	private ImageView mYxlImage;
	private ImageView mYzImage;
	private ImageView mGxImage;
	private RelativeLayout mTaskRelat;
	/**
	 * Header tile data; indices 0 to 3 map to the four tiles in both setSingleStr and onClick, so
	 * it needs at least four entries once set. It stays null until the first tile response
	 * arrives.
	 */
	private ArrayList<SingleBean> mSingleInfos;
	/**
	 * Apply-for-live button, shown or hidden by requestData.
	 */
	private ImageView mGroupVideoTv;
	private ImageView mZhenggaoLayout;
	private ImageView mInviteLayout;
	/**
	 * Last parsed feed lists; a response lacking a key leaves the previous value in place for the
	 * next merge.
	 */
	private ArrayList<LiveAlbumList> mAlbumList;
	private ArrayList<LiveList> mLiveList;

	/**
	 * groupid, msg and isGo come from the live-permission check in requestData and decide what the
	 * apply button does; until that check answers, isGo stays false.
	 */
	private String groupid;
	private String msg;
	private boolean isGo = false;
	/**
	 * Row index of the last reminder request, kept so onResume can retry it after the user returns
	 * from notification settings; -1 after a cancel.
	 */
	int timePostion = -1;
	/**
	 * Set only when the user leaves for system settings from the notification dialog; onResume
	 * consumes it once.
	 */
	boolean pushFlag = false;
	/**
	 * True while an add or cancel reminder request is in flight; further taps are ignored until
	 * that request fails or answers.
	 */
	private boolean isClick = false;
	/**
	 * Main-thread handler, used only to delay autoRefresh.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Callbacks the adapter invokes with a row index when the user turns a start reminder on or
	 * off.
	 */
	public static interface OnPushClickListener {
		void onPush(int postion);

		void onCancelPush(int postion);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The stored context is used for inflating, requests and toasts; several calls cast it to
		// Activity.
		this.mContext = context;
	}

	/**
	 * Handed to the adapter in onActivityCreated, so reminder taps on rows reach the requests
	 * through here.
	 */
	OnPushClickListener mPushListener = new OnPushClickListener() {

		@Override
		public void onPush(int postion) {
			timePostion = postion;
			// On API 19 and later the notification state is checked first; if it is disabled, the
			// dialog lets the user go enable it and onResume then completes the request.
			if (Util.getAndroidSDKVersion() >= 19) {
				if (NotificationsUtils.isNotificationEnabled(mContext))
					initAddLivePush(postion);
				else
					showOpenNotificationDialog(postion);
			} else {
				initAddLivePush(postion);
			}
		}

		@Override
		public void onCancelPush(int postion) {
			// Clears the pending index so a later return from settings does not re-add a reminder
			// that was just cancelled.
			timePostion = -1;
			initCancelLivePush(postion);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("FindFragment:onCreate");
		// Registration lets other screens call function to reload the list; onDestroy removes it
		// again, so the two must stay paired.
		ObservableManager.newInstance().registerObserver(TAG, this);
		mImageLoader = ImageLoader.getInstance();
		// List images are cached in memory and on disk, while header tile images
		// (mSingleImageOptions) use neither cache, so they are fetched again each time
		// setSingleStr runs.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mSingleImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(false).cacheOnDisk(false).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LogUtils.debug("FindFragment:onCreateView");
		// Order matters: initView must create mList before initSingleView adds its header.
		// getDatas runs once here in addition to the refresh that autoRefresh schedules.
		mContentView = View.inflate(mContext, R.layout.find_layout, null);
		initView();
		initSingleView();
		getDatas();
		return mContentView;
	}

	private void initView() {
		mList = (PullToRefreshListView) mContentView.findViewById(R.id.group_bar_list);
		mGroupVideoTv = (ImageView) mContentView.findViewById(R.id.add_group_video);
		mGroupVideoTv.setOnClickListener(this);
		mList.setOnRefreshListener(this);
		// Only pulling down is enabled, so onPullUpToRefresh is never reached.
		mList.setMode(Mode.PULL_FROM_START);
		// The refresh is only posted here, so it starts after this setup returns.
		autoRefresh();
		mList.setOnItemClickListener(this);
	}

	/**
	 * Inflates a header with four fixed navigation tiles and a footer; each tile routes through
	 * onClick to its own activity.
	 */
	private void initHeadView() {
		headView = View.inflate(mContext, R.layout.find_head_layout, null);
		footView = View.inflate(mContext, R.layout.find_foot_layout, null);
		mList.getRefreshableView().addHeaderView(headView);
		// 固铺编辑
		mPractitionerRelat = (RelativeLayout) headView.findViewById(R.id.practitioner_relat);
		mPractitionerRelat.setOnClickListener(this);
		mPractitionerTv = (TypefaceTextView) headView.findViewById(R.id.contact_tv);

		// 著名作家
		mWriterRelat = (RelativeLayout) headView.findViewById(R.id.writer_relat);
		mWriterRelat.setOnClickListener(this);
		mWriterTv = (TypefaceTextView) headView.findViewById(R.id.writer_tv);

		// 全民投稿
		mContributionsRelat = (RelativeLayout) headView.findViewById(R.id.contributions_relat);
		mContributionsRelat.setOnClickListener(this);
		mContributionsTv = (TypefaceTextView) headView.findViewById(R.id.contributions_tv);

		// 作者招编辑
		mRecruitRelat = (RelativeLayout) headView.findViewById(R.id.recruit_relat);
		mRecruitRelat.setOnClickListener(this);
		mRecruitTv = (TypefaceTextView) headView.findViewById(R.id.recruit_tv);

		LinearLayout mFootLinear = (LinearLayout) footView.findViewById(R.id.foot_linear);
		mFootLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.debug("到底");
			}
		});
	}

	/**
	 * Builds the header with the four server-described tiles, the task summary and the two image
	 * buttons, plus the footer that getDatas appends after each load. It then requests tile titles
	 * and task figures, which fill in asynchronously.
	 */
	private void initSingleView() {
		headView = View.inflate(mContext, R.layout.find_head_layout, null);
		footView = View.inflate(mContext, R.layout.find_foot_layout, null);
		mList.getRefreshableView().addHeaderView(headView);
		mContributionRelat = (RelativeLayout) headView.findViewById(R.id.contribution_relat);
		mContributionRelat.setOnClickListener(this);
		mContributionTv = (TypefaceTextView) headView.findViewById(R.id.contribution_tv);

		mContentRelat = (RelativeLayout) headView.findViewById(R.id.content_relat);
		mContentRelat.setOnClickListener(this);
		mContentTv = (TypefaceTextView) headView.findViewById(R.id.content_tv);

		mInfluencesRelat = (RelativeLayout) headView.findViewById(R.id.influences_relat);
		mInfluencesRelat.setOnClickListener(this);
		mInfluencesTv = (TypefaceTextView) headView.findViewById(R.id.influences_tv);

		mHoRelat = (RelativeLayout) headView.findViewById(R.id.ho_relat);
		mHoRelat.setOnClickListener(this);
		mHoTv = (TypefaceTextView) headView.findViewById(R.id.ho_tv);

		LinearLayout mFootLinear = (LinearLayout) footView.findViewById(R.id.foot_linear);
		mFootLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.debug("到底");
			}
		});
		mGxImage = (ImageView) headView.findViewById(R.id.gx_imag);
		mYzImage = (ImageView) headView.findViewById(R.id.nr_imag);
		mYxlImage = (ImageView) headView.findViewById(R.id.yxl_imag);
		mHoImage = (ImageView) headView.findViewById(R.id.ho_imag);
		mTaskRelat = (RelativeLayout) headView.findViewById(R.id.find_task_relat);
		mTaskRelat.setOnClickListener(this);
		mRwTv = (TypefaceTextView) headView.findViewById(R.id.task_cont);
		mCyTv = (TypefaceTextView) headView.findViewById(R.id.cy_cont);
		mJeTv = (TypefaceTextView) headView.findViewById(R.id.zje_cont);
		mZhenggaoLayout = (ImageView) headView.findViewById(R.id.zhenggaolayout);
		mZhenggaoLayout.setOnClickListener(this);
		mInviteLayout = (ImageView) headView.findViewById(R.id.zhaopinlayout);
		mInviteLayout.setOnClickListener(this);
		getSingleData();
		getTaskMoneyData();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug("FindFragment:onActivityCreated");
		// The adapter is built here rather than in onCreateView; list responses fill it later by
		// clearing it and adding data.
		mVideoAdpter = new VideoAdpter(mContext, mPushListener);
		mVideoAdpter.setmImageLoader(mImageLoader);
		mVideoAdpter.setImageOptions(imageOptions);
		mVideoAdpter.setTimePos(timePostion);
		mList.setAdapter(mVideoAdpter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, the whole screen reloads through the
		// refresh listener.
		if (!hidden) {
			autoRefresh();
		}
	}

	public void autoRefresh() {
		// setRefreshing shows the refreshing state and, in the pull-to-refresh library, calls the
		// listener's onPullDownToRefresh, so this one call reruns all four requests. It runs on
		// the main thread 100 ms later rather than inside the current callback.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mList.setRefreshing();
			}
		}, 100);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
		// The flag is cleared whether or not notifications were enabled, so staying disabled in
		// settings drops the pending reminder.
		if (pushFlag) {// 从系统设置返回后，通知已开启则补加提醒
			if (NotificationsUtils.isNotificationEnabled(mContext))
				initAddLivePush(timePostion);
			pushFlag = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObservableManager.newInstance().removeObserver(TAG, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.contribution_relat:
				// Tiles do nothing until getSingleData has filled mSingleInfos. Each tile then
				// opens ListActivity with the entry at its fixed index and the title currently
				// shown.
				if (mSingleInfos == null) break;
				intent.setClass(getActivity(), ListActivity.class);
				intent.putExtra("type", mSingleInfos.get(0).getType());
				intent.putExtra("formaturl", mSingleInfos.get(0).getUrl());
				intent.putExtra("title", mContributionTv.getText().toString());
				intent.putExtra("single", mSingleInfos.get(0));
				startActivity(intent);
				break;
			case R.id.content_relat:
				if (mSingleInfos == null) break;
				intent.setClass(getActivity(), ListActivity.class);
				intent.putExtra("type", mSingleInfos.get(1).getType());
				intent.putExtra("formaturl", mSingleInfos.get(1).getUrl());
				intent.putExtra("title", mContentTv.getText().toString());
				intent.putExtra("single", mSingleInfos.get(1));
				startActivity(intent);
				break;
			case R.id.influences_relat:
				if (mSingleInfos == null) break;
				intent.setClass(getActivity(), ListActivity.class);
				intent.putExtra("type", mSingleInfos.get(2).getType());
				intent.putExtra("formaturl", mSingleInfos.get(2).getUrl());
				intent.putExtra("title", mInfluencesTv.getText().toString());
				intent.putExtra("single", mSingleInfos.get(2));
				startActivity(intent);
				break;
			case R.id.ho_relat:
				if (mSingleInfos == null) break;
				intent.setClass(getActivity(), ListActivity.class);
				intent.putExtra("type", mSingleInfos.get(3).getType());
				intent.putExtra("formaturl", mSingleInfos.get(3).getUrl());
				intent.putExtra("title", mHoTv.getText().toString());
				intent.putExtra("single", mSingleInfos.get(3));
				startActivity(intent);
				break;
			case R.id.practitioner_relat:
				MobclickAgent.onEvent(mContext, "Found_editor");
				intent.setClass(mContext, NewPractitionerActivity.class);
				startActivity(intent);
				break;
			case R.id.writer_relat:
				MobclickAgent.onEvent(mContext, "Found_author");
				intent.setClass(mContext, SuperStarActivity.class);
				startActivity(intent);
				break;
			case R.id.contributions_relat:
				intent.setClass(mContext, CallForPaperActivity.class);
				startActivity(intent);
				break;
			case R.id.recruit_relat:
				intent.setClass(mContext, InviteActivity.class);
				startActivity(intent);
				break;
			case R.id.zhenggaolayout:
				MobclickAgent.onEvent(mContext, "jianghu_draft");
				intent.setClass(mContext, CallForPaperActivity.class);
				startActivity(intent);
				break;
			case R.id.zhaopinlayout:
				MobclickAgent.onEvent(mContext, "jianghu_recruitment");
				intent.setClass(mContext, InviteActivity.class);
				startActivity(intent);
				break;
			case R.id.find_task_relat:
				// Switches tabs by clicking the host activity's square tab view, so that view must
				// exist in the activity layout.
				getActivity().findViewById(R.id.tab_normal_square_layout).performClick();
				break;
			case R.id.add_group_video:// 申请直播
				MobclickAgent.onEvent(mContext, "Found_applicationLive");
					// isGo and groupid come from the last requestData answer.
					if (isGo) {
						// A per-user preference key: the first tap for a given uid shows the
						// protocol screen in first-time mode and flips the flag at once, so every
						// later tap goes straight to the request screen.
						boolean fistTime = MySharedPreferences.getMySharedPreferences(mContext)
								.getValue(BookApp.getUser_2().getUid() + "_apply_live_first_time_key", true);
						if (fistTime) {
							MySharedPreferences.getMySharedPreferences(mContext).setValue(BookApp.getUser_2().getUid() + "_apply_live_first_time_key", false);
							Intent intent_ = new Intent(mContext, VideoProtocolActivity.class);
							intent_.putExtra("groupid", groupid);
							intent_.putExtra("isFirstTimeShow", true);
							startActivity(intent_);
						}else{
							Intent intent_s = new Intent(mContext, VideoRequestActivity.class);
							intent_s.putExtra("groupid", groupid);
							startActivity(intent_s);
						}
					}else{
						// When the server denies applying, its msg explains why; if it sent none,
						// the tap does nothing.
						if (!TextUtils.isEmpty(msg))
							ViewUtils.toastOnUI((Activity) mContext, msg, Toast.LENGTH_SHORT);
					}
				break;
			default:
				break;
		}
	}

	private void getDatas() {
		// Public args are appended before the token, and only the part before the token is logged.
		String url = "http://app.novelapp.example/live-index_api?" + CommonUtils.getPublicArgs(mContext);
		LogUtils.debug("LIVE_URL:" + url);
		url = url + "&token=" + BookApp.getUser_2().getToken();
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mList.onRefreshComplete();
			}

			@Override
			public void onResponse(String response) {
				LogUtils.debug("LIVE_URL response:" + response);
				try {
					JSONObject body = new JSONObject(response);
					// Success is err equal to "0"; any other value shows the server msg. Every
					// branch ends the refresh spinner.
					if (body.has("err") && body.getString("err").equals("0")) {
						JSONObject data = body.getJSONObject("data");
						// A key that is missing or empty keeps the previous list, which is merged
						// again below.
						if (data.has("live_album_list") && !TextUtils.isEmpty(data.getString("live_album_list")))
							mAlbumList = gson
									.fromJson(data.getJSONArray("live_album_list").toString(), new TypeToken<List<LiveAlbumList>>() {}.getType());
						if (data.has("live_list") && !TextUtils.isEmpty(data.getString("live_list")))
							mLiveList = gson.fromJson(data.getJSONArray("live_list").toString(), new TypeToken<List<LiveList>>() {}.getType());
						// The adapter's rows are replaced, not appended, and getVideoList also
						// replaces mVideoList, which keeps row indices aligned with onItemClick.
						if (mVideoAdpter.getDatas().size() > 0)
							mVideoAdpter.getDatas().clear();
						mVideoAdpter.addDatas(getVideoList(mLiveList, mAlbumList));
						((ListView) mList.getRefreshableView()).removeFooterView(footView);
						((ListView) mList.getRefreshableView()).addFooterView(footView);
						mVideoAdpter.notifyDataSetChanged();
						mList.onRefreshComplete();
					} else {
						mList.onRefreshComplete();
						Toast.makeText(mContext, body.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					mList.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds the flattened rows: all live entries first, typed "0", then all albums, typed "1".
	 * For 2 lives and 1 album the result has 3 rows, and index 2 is the album. The same list
	 * becomes mVideoList.
	 */
	private ArrayList<VideoBean> getVideoList(ArrayList<LiveList> liveLists, ArrayList<LiveAlbumList> albumLists) {
		mVideoList = new ArrayList<VideoBean>();
		if (liveLists != null && liveLists.size() > 0) {
			for (int j = 0; j < liveLists.size(); j++) {
				VideoBean mVideo = new VideoBean();
				mVideo.setTypeName("0");
				// Only the exact live-status text keeps its own label and a blank time. Any other
				// status gets the preview label with the start time shown, and onItemClick tests
				// for that label later.
				if ("直播中".equals(liveLists.get(j).getStatusDesc())) {
					mVideo.setStaus(liveLists.get(j).getStatusDesc());
					mVideo.setTime("");
				} else {
					mVideo.setStaus("预告");
					mVideo.setTime(liveLists.get(j).getStart_time());
				}
				mVideo.setId(liveLists.get(j).getId());
				mVideo.setImag(liveLists.get(j).getLogo());
				mVideo.setDesc(liveLists.get(j).getTitle());
				// Each live entry must carry group info, since its id, name and logo are read
				// directly.
				mVideo.setGroupId(liveLists.get(j).getGroupInfo().getGroupid());
				mVideo.setGroupName(liveLists.get(j).getGroupInfo().getGroupname());
				mVideo.setLogo(liveLists.get(j).getGroupInfo().getLogo());
				mVideo.setLiveNum("");
				mVideo.setViewNum("");
				mVideo.setLivePush(liveLists.get(j).getIs_reminder());
				mVideo.setUserInfo(liveLists.get(j).getUserInfo());
				mVideo.setPut_url(liveLists.get(j).getPut_url());
				mVideo.setGet_url(liveLists.get(j).getGet_url());
				mVideo.setStart_time(liveLists.get(j).getStart_time());
				mVideo.setEnd_time(liveLists.get(j).getEnd_time());
				mVideo.setLive_custome_url(liveLists.get(j).getLive_custome_url());
				mVideoList.add(mVideo);
			}
		}
		if (albumLists != null && albumLists.size() > 0) {
			for (int i = 0; i < albumLists.size(); i++) {
				VideoBean mVideo = new VideoBean();
				mVideo.setTypeName("1");
				mVideo.setStaus("回放");
				mVideo.setTime("");
				mVideo.setImag(albumLists.get(i).getAlbum_pic());
				mVideo.setDesc(albumLists.get(i).getAlbum_name());
				mVideo.setViewNum(albumLists.get(i).getView_info().getViewNum());
				mVideo.setLiveNum("（更新至 " + albumLists.get(i).getView_info().getLiveNum() + " 集）");
				// For albums the album id is stored as the group id, which onItemClick puts into
				// the album page address; albums carry id "-1" and reminder value "2" in place of
				// live data.
				mVideo.setGroupId(albumLists.get(i).getAlbum_id());
				mVideo.setGroupName(albumLists.get(i).getAlbum_name());
				mVideo.setLogo("");
				mVideo.setId("-1");
				mVideo.setLivePush("2");
				mVideo.setPut_url(null);
				mVideo.setGet_url(null);
				mVideo.setStart_time(null);
				mVideo.setEnd_time(null);
				mVideo.setUserInfo(null);
				mVideo.setLive_custome_url(null);
				mVideoList.add(mVideo);
			}
		}
		return mVideoList;
	}

	/**
	 * 检查是否可申请直播
	 */
	private void requestData() {
		// Asks whether the apply-for-live button should show (isShow "1") and whether tapping it
		// may proceed (isGo "1"). Any other or missing value hides the button or refuses, and a
		// failed request leaves the previous state.
		String url = "http://app.novelapp.example/live-live_check?" + CommonUtils.getPublicArgs(mContext);
		LogUtils.debug("LIVE_CHECK_URL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						String mIsShow = jo.optString("isShow");
						String mIsGo = jo.optString("isGo");
						groupid = jo.optString("groupid");
						msg = jo.optString("msg");
						if (!TextUtils.isEmpty(mIsShow) && mIsShow.equals("1")) {
							mGroupVideoTv.setVisibility(View.VISIBLE);
						} else {
							mGroupVideoTv.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(mIsGo) && mIsGo.equals("1")) {
							isGo = true;
						} else {
							isGo = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no network the spinner stops at once. Otherwise four independent requests start,
		// and only getDatas ends the refresh.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI((Activity) mContext, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			mList.onRefreshComplete();
		} else {
			requestData();
			getDatas();
			getSingleData();
			getTaskMoneyData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public Void function(Object... objects) {
		// Only a Boolean first argument is considered; true reloads the list and anything else is
		// ignored.
		if (objects[0] instanceof Boolean) {
			boolean refresh = (boolean) objects[0];
			if (refresh) getDatas();
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Adapter positions count header rows ahead of the videos, so position minus 2 is the
		// index in mVideoList, and smaller positions are headers that do nothing. For example,
		// position 3 opens mVideoList index 1.
		if (position - 2 >= 0) { 
			if ("0".equals(mVideoList.get(position - 2).getTypeName())) {// 直播视屏的点击事件
				// Upcoming live rows open the about screen with the same session details goToChat
				// would pass. isPushStream is true when the host's user id equals the current
				// user's.
				if ("预告".equals(mVideoList.get(position - 2).getStaus())) {
					int pos = position - 2;
					Intent intent = new Intent(mContext, VideoAboutActivity.class);
					intent.putExtra("contentStr", mVideoList.get(position - 2).getDesc());
					intent.putExtra("stausStr", mVideoList.get(position - 2).getLivePush());
					GroupVideoInfo groupVideoInfo = new GroupVideoInfo();
					groupVideoInfo.setId(mVideoList.get(pos).getId());
					groupVideoInfo.setUserInfo(mVideoList.get(pos).getUserInfo());
					groupVideoInfo.setStart_time(mVideoList.get(pos).getStart_time());
					groupVideoInfo.setEnd_time(mVideoList.get(pos).getEnd_time());
					groupVideoInfo.setGet_url(mVideoList.get(pos).getGet_url());
					groupVideoInfo.setPut_url(mVideoList.get(pos).getPut_url());
					groupVideoInfo.setCustome_url(mVideoList.get(pos).getLive_custome_url());
					String zhuboId = mVideoList.get(pos).getUserInfo().getUserid();
					String fromUserId = BookApp.getUser_2().getUid();
					intent.putExtra("videoBean", mVideoList.get(pos));
					intent.putExtra("videoInfo", groupVideoInfo);
					intent.putExtra("fromUser", fromUserId);
					intent.putExtra("fromNickname",
							TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
					intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(mContext));
					intent.putExtra("isPushStream", zhuboId.equals(fromUserId));
					startActivity(intent);
				} else
					goChatRoom(mVideoList.get(position - 2).getGroupId(), position);
			} else {
				// Album rows first pass the authority check, then open the album page in a web
				// view using the album id stored as the group id.
				CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean aBoolean) {
						if(aBoolean)
							JavaScript.newInstance(getActivity(), null).loadWebViewpage("http://app.novelapp.example/live-subject?&album_id="
									+ mVideoList.get(position - 2).getGroupId() + "&token=" + BookApp.getUser_2().getToken(), ((VideoBean) mVideoList.get(position - 2)).getGroupName(), "");
					}
				});
			}
		}
	}

	/**
	 * 添加直播提醒
	 *
	 */
	private void initAddLivePush(int pos) {
		// The isClick guard lets only one reminder request run at a time; both callbacks release
		// it.
		if(!isClick) {
			isClick = true;
			// The token and public args follow the bare ? after a &, and the row's id, the user
			// and the start time go in the POST body.
			String url = String.format("http://app.novelapp.example/livereminder-add?") + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mVideoList.get(pos).getId());
			params.put("userid", BookApp.getUser_2().getUid());
			// getTime holds the start time only for preview rows; live rows have an empty time.
			params.put("live_start_time", mVideoList.get(pos).getTime());
			OkHttpClientManager.getInstance();
			OkHttpClientManager.postAsyn(url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					isClick = false;
				}

				@Override
				public void onResponse(String response) {
					isClick = false;
					LogUtils.debug("PUSH_LIVE_URL:" + response);
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							// Success here is code "1", unlike the list feed's err "0". On success
							// the whole list reloads so the row shows the new reminder state.
							if ("1".equals(jo.getString("code"))) {
								getDatas();
							} else {
								ViewUtils.toastOnUI((Activity) mContext, jo.optString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, params);
		}
	}

	/**
	 * Counterpart of initAddLivePush that deletes the reminder. It shares the isClick guard, so an
	 * add and a cancel never overlap.
	 */
	private void initCancelLivePush(int pos) {
		if(!isClick) {
			isClick = true;
			String url = String.format("http://app.novelapp.example/livereminder-delete?") + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mVideoList.get(pos).getId());
			params.put("userid", BookApp.getUser_2().getUid());
			OkHttpClientManager.getInstance();
			OkHttpClientManager.postAsyn(url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					isClick = false;
				}

				@Override
				public void onResponse(String response) {
					isClick = false;
					LogUtils.debug("PUSH_LIVE_URL:" + response);
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							if ("1".equals(jo.getString("code"))) {
								getDatas();
							} else {
								ViewUtils.toastOnUI((Activity) mContext, jo.optString("msg"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, params);
		}
	}
	//跳转到系统应用信息
	private void goToSet() {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and later open this app's details page in system settings; older versions target
		// the legacy settings component. Either way one activity is started.
		if (Build.VERSION.SDK_INT >= 9) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
		}
		startActivity(localIntent);
	}

	/**
	 * Shown when a reminder is requested with notifications off. Choosing settings sets pushFlag
	 * so onResume can finish the request; cancelling drops it.
	 */
	private void showOpenNotificationDialog(int postion){
		final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
		mMaterialDialog.setTitle("温馨提示")
				.setMessage(
						"系统通知功能未开启，无法成功提醒到您，去开启吧 ~")
				.setPositiveButton("设置", new OnClickListener() {
					@Override
					public void onClick(View v) {
						pushFlag = true;
						goToSet();
						mMaterialDialog.dismiss();
					}
				}).setNegativeButton("取消",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.setCanceledOnTouchOutside(true);
		mMaterialDialog.show();
	}

	/**
	 * Entry to a live room: an authority check first, then group-check, and only code "1"
	 * continues. A blacklisted user sees a dialog and a member enters directly. Join types 0, 3 or
	 * 4 join automatically and then enter, type 1 is closed, and any other type goes to the join
	 * application screen.
	 */
	public void goChatRoom(final String groupId, final int position) {
		CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean aBoolean) {
				if(aBoolean) {
					String url = String.format("http://app.novelapp.example/group-check?groupid=%s", groupId) + CommonUtils.getPublicArgs(mContext);
					LogUtils.debug("GROUP_CHECK_URL:" + url);
					OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							// Network failures and empty bodies give the same retry toast; a JSON
							// error is only logged.
							ViewUtils.toastOnUI((Activity) mContext, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
						}

						@Override
						public void onResponse(String response) {
							if (TextUtils.isEmpty(response))
								ViewUtils.toastOnUI((Activity) mContext, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
							else {
								try {
									JSONObject jo = new JSONObject(response);
									String isGroupUser = jo.optString("isGroupUser");
									String isBlackUser = jo.optString("isKill");
									String joinType = jo.optString("joinType");
									String code = jo.optString("code");
									if (!TextUtils.isEmpty(code) && "1".equals(code)) {
										if (!TextUtils.isEmpty(isBlackUser) && isBlackUser.equals("1")) {
											final MaterialDialog mMaterialDialog = new MaterialDialog(mContext);
											mMaterialDialog.setTitle("温馨提示")
													.setMessage("您被管理员拉入黑名单，暂时不能加群！")
													.setPositiveButton("确定", new OnClickListener() {

														@Override
														public void onClick(View v) {
															mMaterialDialog.dismiss();
														}
													}).setNegativeButton("取消",
													new OnClickListener() {

														@Override
														public void onClick(View v) {
															mMaterialDialog.dismiss();
														}
													});
											mMaterialDialog.setCanceledOnTouchOutside(true);
											mMaterialDialog.show();
										} else if (!TextUtils.isEmpty(isGroupUser) && "1".equals(isGroupUser)) {
											// position is the raw adapter position, since goToChat
											// subtracts 2 itself.
											goToChat(position);
										} else {
											if (joinType.equals("0") || joinType.equals("3") || joinType.equals("4")) {
												// 加群
												new AgreeUserInGroupTask(getActivity(), BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid(),
														groupId, null, null, new DataCallBack<String>() {
													@Override
													public void callBack(String t) {
														goToChat(position);
													}
												}).execute();
											} else if (joinType.equals("1")) {// 不开放
												ViewUtils.toastOnUI((Activity) mContext, "此直播间暂未开放", Toast.LENGTH_SHORT);
											} else {
												Intent intent = new Intent(mContext, ApplyAddInGroupActivity.class);
												intent.putExtra("groupid", groupId);
												mContext.startActivity(intent);
											}
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Builds the LiveActivity launch from row position minus 2. It packs the session details, the
	 * current user's id, display name (nickname, else username), local avatar and whether they are
	 * the host, so the row's host user info must be present.
	 */
	public void goToChat(int position) {
		Intent liveIntent = new Intent(mContext, LiveActivity.class);
		int pos = position - 2;
		GroupVideoInfo groupVideoInfo = new GroupVideoInfo();
		groupVideoInfo.setId(mVideoList.get(pos).getId());
		groupVideoInfo.setUserInfo(mVideoList.get(pos).getUserInfo());
		groupVideoInfo.setStart_time(mVideoList.get(pos).getStart_time());
		groupVideoInfo.setEnd_time(mVideoList.get(pos).getEnd_time());
		groupVideoInfo.setGet_url(mVideoList.get(pos).getGet_url());
		groupVideoInfo.setPut_url(mVideoList.get(pos).getPut_url());
		groupVideoInfo.setCustome_url(mVideoList.get(pos).getLive_custome_url());
		String zhuboId = mVideoList.get(pos).getUserInfo().getUserid();
		String fromUserId = BookApp.getUser_2().getUid();
		LogUtils.debug("zhuboId:" + zhuboId + "||uid:" + BookApp.getUser_2().getUid());
		liveIntent.putExtra("videoBean", mVideoList.get(pos));
		liveIntent.putExtra("videoInfo", groupVideoInfo);
		liveIntent.putExtra("fromUser", fromUserId);
		liveIntent.putExtra("fromNickname",
				TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
		liveIntent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(mContext));
		liveIntent.putExtra("isPushStream", zhuboId.equals(fromUserId));
		liveIntent.putExtra("msgType", "0");
		startActivity(liveIntent);
	}

	/**
	 * Fills mSingleInfos from the data array and updates the four header tiles; a failed or empty
	 * response keeps the previous tiles and data.
	 */
	private void getSingleData() {
		String url = "http://app.novelapp.example/list-desc?" + CommonUtils.getPublicArgs(mContext);
		LogUtils.debug("single:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						mSingleInfos = gson.fromJson(jo.getJSONArray("data").toString(), new TypeToken<List<SingleBean>>() {}.getType());
						setSingleStr(mSingleInfos);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Task summary: code "1" shows the task count, participant count and total amount with their
	 * units, code "2" shows zeros, and any other code keeps the previous figures.
	 */
	private void getTaskMoneyData() {
		String url = "http://app.novelapp.example/tasksnew-basic?" + CommonUtils.getPublicArgs(mContext);
		LogUtils.debug("TASKURL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.getString("code").equals("1")) {
							JSONObject dataJson = jo.getJSONObject("data");
							mRwTv.setText(dataJson.getString("task_num") + "个");
							mCyTv.setText(dataJson.getString("join_num") + "个");
							mJeTv.setText(dataJson.getString("total_price") + "元");
						} else if (jo.getString("code").equals("2")) {
							mRwTv.setText("0个");
							mCyTv.setText("0个");
							mJeTv.setText("0元");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Assumes at least four entries; entries 0 to 3 feed the four tiles' titles and images in the
	 * same order onClick uses.
	 */
	private void setSingleStr(ArrayList<SingleBean> infos) {
		mContributionTv.setText(infos.get(0).getTitle());
		mContentTv.setText(infos.get(1).getTitle());
		mInfluencesTv.setText(infos.get(2).getTitle());
		mHoTv.setText(infos.get(3).getTitle());
		mImageLoader.displayImage(infos.get(0).getFound_image(), mGxImage, mSingleImageOptions, null);
		mImageLoader.displayImage(infos.get(1).getFound_image(), mYzImage, mSingleImageOptions, null);
		mImageLoader.displayImage(infos.get(2).getFound_image(), mYxlImage, mSingleImageOptions, null);
		mImageLoader.displayImage(infos.get(3).getFound_image(), mHoImage, mSingleImageOptions, null);
	}
}
