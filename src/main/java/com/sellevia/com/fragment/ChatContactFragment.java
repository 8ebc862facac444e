/*
 * Shows the signed-in user's contacts in a pinned-header expandable list with four sections:
 * friends, groups, followed users and followers. On start it fills the adapter from four cached
 * JSON files in the app's files directory, then requests each list from the server. Each non-empty
 * response is written back to its file, parsed into User or Group beans and reported to the
 * Handler with a code from 1 to 4. Handler code 5 rebuilds the adapter once all four completion
 * flags are set, and onStop clears those flags. Tapping a user row checks privacy and resolves a
 * chat name before opening a one-to-one chat, while tapping a group row opens a group chat
 * directly.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.AddFriendActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.adapters.PinnedHeaderExpandableAdapter;
import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.PinnedHeaderExpandableListView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener: onClick picks its action by view id, and onChildClick
 * handles taps on list rows.
 */
public class ChatContactFragment extends BaseFragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {
	public static final String TAG = "ChatContactFragment";
	private PinnedHeaderExpandableListView explistview;
	private View progressBar;
	/**
	 * Each successful fetch replaces this list instead of appending to it; an empty response
	 * leaves the previous list in place, and code 5 then shows that list again.
	 */
	private ArrayList<User> contactList = new ArrayList();
	private ArrayList<User> myAttentionList = new ArrayList();
	private ArrayList<User> myFansList = new ArrayList();

	private ArrayList<Group> myGroupList = new ArrayList();

	private PinnedHeaderExpandableAdapter adapter;
	private List<List<?>> children = new ArrayList();
	private int expandFlag = -1;
	private RelativeLayout emptylayout;
	private TextView emptyTv;
	private ImageView ivNetError;
	private RelativeLayout guide_completeinfo;
	/**
	 * One completion flag per section, set by Handler codes 1 to 4; the adapter is rebuilt only
	 * when all four are true.
	 */
	private boolean isContact = false;
	private boolean isAttention = false;
	private boolean isFans = false;

	private boolean isGroup = false;
	private View headlayout;
	/**
	 * Collects section titles as fetches return content; removals use fixed indices 0 to 3, which
	 * match the order friends, groups, attention, fans.
	 */
	private List<String> groupData;
	private RelativeLayout searchLayout;
	private Activity act;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions;
	private DisplayImageOptions groupLogoOptions;
	private ImageView imageTv;
	private TextView nameTv, countTv;
	private TypefaceTextView mSuperStar, mGroupBar, mOnline, mPractitioner;

	/**
	 * Set to true when the last stored fetch time is under 30 minutes old; nothing here clears it,
	 * so once true it keeps later online-count requests from this instance from being sent.
	 */
	private boolean asyncFetchFromServer = false;
	/**
	 * SharedPreferences key under which the online user count from the server is stored.
	 */
	private String USERCOUNT_CACHE_KEY = "online_user_count";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat_contact_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 账号冲突后重建时不再初始化界面
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		// The early return above leaves adapter null, and refresh checks for that before it
		// touches the list.
		mImageLoader = ImageLoader.getInstance();
		// User avatars use one placeholder for loading, empty URI and failure; RGB_565 and
		// IN_SAMPLE_INT decode images at reduced memory cost.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Same settings as logoOptions but with the group default icon, for group rows.
		groupLogoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_default_icon)
				.showImageForEmptyUri(R.drawable.group_default_icon)
				.showImageOnFail(R.drawable.group_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)

				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		searchLayout = (RelativeLayout) getView().findViewById(
				R.id.search_layout);
		searchLayout.setOnClickListener(this);
		emptylayout = (RelativeLayout) getView()
				.findViewById(R.id.emptylayout);
		emptyTv = ((TextView) getView().findViewById(R.id.tv_empty));
		ivNetError = ((ImageView) getView().findViewById(R.id.iv_icon));
		guide_completeinfo = ((RelativeLayout) getView().findViewById(
				R.id.guide_completeinfo));
		guide_completeinfo.setOnClickListener(this);
		emptyTv.setTypeface(BookApp.tf);
		emptylayout.setOnClickListener(this);
		mSuperStar = (TypefaceTextView) getView()
				.findViewById(R.id.superStar);
		mGroupBar = (TypefaceTextView) getView().findViewById(
				R.id.groupBar);
		mOnline = (TypefaceTextView) getView().findViewById(R.id.online);
		mPractitioner = (TypefaceTextView) getView().findViewById(
				R.id.practitioner);
		mSuperStar.setOnClickListener(this);
		mGroupBar.setOnClickListener(this);
		mOnline.setOnClickListener(this);
		mPractitioner.setOnClickListener(this);
		explistview = (PinnedHeaderExpandableListView) getView()
				.findViewById(R.id.explistview);

		// The pinned header is a separate view inflated without being attached and handed to the
		// list; imageTv, nameTv and countTv point into it.
		headlayout = act.getLayoutInflater().inflate(
				R.layout.chat_message_myfriend_group_layout, explistview,
				false);
		explistview.setHeaderView(headlayout);
		imageTv = (ImageView) headlayout.findViewById(R.id.groupIcon);
		nameTv = ((TextView) headlayout.findViewById(R.id.groupto));
		countTv = ((TextView) headlayout.findViewById(R.id.groupcount));
		groupData = new ArrayList<String>();
		explistview.setOnChildClickListener(this);
		// The adapter gets both option sets so it can use avatar or group placeholders row by row.
		adapter = new PinnedHeaderExpandableAdapter(act, explistview,
				mImageLoader, logoOptions, groupLogoOptions);
		explistview.setAdapter(adapter);
		// Cached data is shown first. A missing file gives null, and each parser turns null into
		// an empty list, so a first run shows four empty sections. The call order here fixes
		// section positions 0 to 3.
		adapter.addFriends("我的好友",
				paraseFriendsData(getDataFromFile(act, FRIENDSFILE)));
		adapter.addGroups("我的群组",
				paraseGroupsData(getDataFromFile(act, GROUPFILE)));
		adapter.addAttentions("我的关注",
				paraseAttentionOrFansData(getDataFromFile(act, ATTENTIONFILE)));
		adapter.addFans("我的粉丝",
				paraseAttentionOrFansData(getDataFromFile(act, FANSFILE)));
		adapter.notifyDataSetChanged();

		CommonUtils.setWhiteBackgroundByDayOrNight(act, explistview);
		CommonUtils.setWhiteBackgroundByDayOrNight(act, headlayout);
		nameTv.setTextColor(getResources().getColor(R.color.two_black));
		explistview.setDivider(getResources().getDrawable(R.drawable.line));
		explistview.setChildDivider(getResources().getDrawable(R.drawable.line));
		// Starts the server refresh, whose results replace the cached lists through the Handler.
		getContactList();
	}

	/**
	 * Left empty; all loading is started from onActivityCreated.
	 */
	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	private boolean hidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act is already set because onAttach runs before onCreate; the matching unregister
		// happens in onDestroy.
		BroadcastUtils.registerBroatcastReceiver(act,
				mAttentionBroadCastReceiver, "refresh_contact_list");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flags drops a partly finished round. For example, if friends and groups
		// return before onStop and attention and fans after it, only two flags end up true and
		// code 5 does not rebuild until a later round sets all four.
		isAttention = false;
		isContact = false;
		isFans = false;
		isGroup = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on the UI thread because getContactList changes view visibility; notifyDataSetChanged
	 * redraws the current data at once, and new server data arrives later through the Handler.
	 */
	public void refresh() {
		try {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						getContactList();
						adapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		BroadcastUtils.unRegisterBroadcastReceiver(act,
				mAttentionBroadCastReceiver);
	}

	public void showProgressBar(boolean show) {
		if (progressBar != null) {
			if (show) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * network callbacks that post codes here lead to adapter updates on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes map 1 to friends, 2 to attention, 3 to fans and 4 to groups; each marks its
			// section done and queues code 5 instead of rebuilding directly.
			case 1:
				isContact = true;
				handler.sendEmptyMessage(5);
				break;
			case 2:
				isAttention = true;
				handler.sendEmptyMessage(5);
				break;
			case 3:
				isFans = true;
				handler.sendEmptyMessage(5);
				break;
			case 4:
				isGroup = true;
				handler.sendEmptyMessage(5);
				break;
			// Example: after codes 1, 4 and 2, the fans flag is still false and code 5 does
			// nothing; when code 3 arrives, the fourth code 5 rebuilds all sections. The flags are
			// reset first, ready for the next round.
			case 5:
				if (isContact && isAttention && isFans && isGroup) {
					isContact = false;
					isGroup = false;
					isAttention = false;
					isFans = false;
					// Clearing before re-adding keeps the section order friends, groups,
					// attention, fans, the same order used when loading from cache.
					adapter.clearAllData();
					adapter.addFriends("我的好友", contactList);
					adapter.addGroups("我的群组", myGroupList);
					adapter.addAttentions("我的关注", myAttentionList);
					adapter.addFans("我的粉丝", myFansList);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Chooses between three states: with no network, the empty layout shows an error image and a
	 * retry text (tapping it calls this method again); with no signed-in user, the empty layout
	 * shows without an image; otherwise the list is shown and the four fetches start.
	 */
	private void getContactList() {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			if (emptylayout.getVisibility() == View.GONE) {
				emptylayout.setVisibility(View.VISIBLE);
			}
			if (explistview.getVisibility() == View.VISIBLE) {
				explistview.setVisibility(View.GONE);
			}
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(act.getResources().getString(
					R.string.network_error_click_again));
		} else if (BookApp.getUser_2() == null) {
			explistview.setVisibility(View.GONE);
			emptylayout.setVisibility(View.VISIBLE);
			// Resource id 0 clears the image and leaves whatever text emptyTv already holds.
			ivNetError.setImageResource(0);
		} else {
			explistview.setVisibility(View.VISIBLE);
			emptylayout.setVisibility(View.GONE);
			asyncFetchContactsFrom2clooServer();
		}
	}

	/**
	 * File names inside the app's files directory. Each file holds the raw JSON of the last
	 * non-empty response for its section; the files are read at startup and removed by
	 * deleteAllContatcs.
	 */
	public static final String FRIENDSFILE = ".friends";
	public static final String FANSFILE = ".fans";
	public static final String GROUPFILE = ".group";
	public static final String ATTENTIONFILE = ".attention";

	/**
	 * Throttles the request by the stored "time_key" value: 30 * 60 * 1000 = 1,800,000 ms. With
	 * the default "0", the difference is the whole current time, so the request is sent. A
	 * non-numeric stored value would make parseLong throw NumberFormatException.
	 */
	private void getOnlineUserCount() {
		long currentTime = System.currentTimeMillis();
		String preTimeStr = MySharedPreferences
				.getMySharedPreferences(act).getValue("time_key", "0");
		if (currentTime - Long.parseLong(preTimeStr) < 30 * 60 * 1000) {
			asyncFetchFromServer = true;
		}

		if (!asyncFetchFromServer) {
			String url = "https://app.contacts.example/find-online_user_num?&token="
					+ BookApp.getUser_2().getToken()
					+ CommonUtils.getPublicArgs(act);
			// 日志中不输出带 token 的参数
			LogUtils.debug("ONLINE_USER_COUNT_URL=" + url.substring(0, url.indexOf('?')));
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {

						}

						@Override
						public void onResponse(String response) {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jo = new JSONObject(response);
									// Only code "1" counts as success; optString gives "" for a
									// missing userCount, and that empty string would then be
									// stored.
									if (jo != null
											&& !TextUtils.isEmpty(jo
													.optString("code"))
											&& "1".equals(jo.optString("code"))) {

										String userCount = jo
												.optString("userCount");
										MySharedPreferences
												.getMySharedPreferences(act)
												.setValue(USERCOUNT_CACHE_KEY,
														userCount);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}

	}

	/**
	 * getContactList calls this only when getUser_2() is non-null. The four requests run
	 * independently and can finish in any order, which is why the Handler gathers their completion
	 * codes.
	 */
	private void asyncFetchContactsFrom2clooServer() {
		String uid = BookApp.getUser_2().getUid();
		String token = BookApp.getUser_2().getToken();
		LogUtils.debug("ChatContactFragment uid=" + uid);

		/**
		 * 好友列表
		 */
		getContactListFromServer(uid, token);
		/**
		 * 群组列表
		 */
		getGroupListFromServer(uid, token);
		/**
		 * 关注列表
		 */
		getFriendsListFromServer(uid, token, "", false);
		/**
		 * 粉丝列表
		 */
		getFriendsListFromServer(uid, token, "", true);

	}

	/**
	 * With no network, or with an empty uid or token, no request is made and code 1 is never sent,
	 * so that round cannot complete and the list keeps its cached data.
	 */
	private void getContactListFromServer(String userid, String token) {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
			String url = String
					.format("https://app.contacts.example/follow-friends_list?userid=%s&token=%s",
							userid, token);
			url += CommonUtils.getPublicArgs(getActivity());
			LogUtils.debug("GET_CONTACT_LIST_URL =" + url.substring(0, url.indexOf('?')));
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response) {
							// Any non-empty body is cached, even one whose code is not "1";
							// parsing such a body gives an empty list, which replaces contactList.
							if (!TextUtils.isEmpty(response)) {
								if (!groupData.contains("我的好友")) {
									groupData.add("我的好友");
								}
								persistentDataToFile(act, response, FRIENDSFILE);

								contactList = paraseFriendsData(response);
								handler.sendEmptyMessage(1);
							} else {
								if (groupData != null && groupData.size() > 0
										&& groupData.contains("我的好友")) {
									groupData.remove(0);
								}
								handler.sendEmptyMessage(1);
							}
						}
					});

		}

	}

	/**
	 * Same pattern as the friends fetch, but it reads the group endpoint, writes GROUPFILE and
	 * reports code 4.
	 */
	private void getGroupListFromServer(String userid, String token) {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
			String url = String
					.format("https://app.contacts.example/group-my?userid=%s&token=%s",
							userid, token);
			url += CommonUtils.getPublicArgs(getActivity());
			LogUtils.debug("GET_GROUP_LIST_URL =" + url.substring(0, url.indexOf('?')));
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response) {
							// Non-empty bodies are cached and parsed even when their code is not
							// "1", in which case myGroupList becomes empty.
							if (!TextUtils.isEmpty(response)) {
								if (!groupData.contains("我的群组")) {
									groupData.add("我的群组");
								}
								persistentDataToFile(act, response, GROUPFILE);
								myGroupList = paraseGroupsData(response);
								handler.sendEmptyMessage(4);
							} else {
								if (groupData != null && groupData.size() > 0
										&& groupData.contains("我的群组")
										&& groupData.size() > 1) {
									groupData.remove(1);
								}
								handler.sendEmptyMessage(4);
							}
						}
					});

		}
	}

	/**
	 * myFans selects the endpoint, cache file, target list and Handler code (3 for fans, 2 for
	 * attention). toUserid is passed as "", so the touserid parameter is empty. Unlike the other
	 * two fetches, this one does not check uid or token before sending.
	 */
	private void getFriendsListFromServer(String userid, String token,
			String toUserid, boolean myFans) {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT).show();
		} else {
			String url;

			if (myFans) {
				url = String.format(
						"https://app.contacts.example/follow-to_me_list?userid=%s&token=%s&touserid=%s",
						userid, token, toUserid);
				url += CommonUtils.getPublicArgs(getActivity());
				LogUtils.debug("GET_FOLLOWED_ME_LIST_URL =" + url.substring(0, url.indexOf('?')));
			} else {
				url = String
						.format("https://app.contacts.example/follow-list?userid=%s&token=%s&touserid=%s",
								userid, token, toUserid);
				url += CommonUtils.getPublicArgs(getActivity());
				LogUtils.debug("GET_FOLLOWED_LIST_URL =" + url.substring(0, url.indexOf('?')));
			}
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(act, "请检查网络！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response) {
							// Example: a non-empty fans response is written to FANSFILE, parsed
							// into myFansList and reported as code 3; an empty one still reports
							// code 3 and leaves myFansList unchanged.
							if (!TextUtils.isEmpty(response)) {
								if (myFans) {
									if (!groupData.contains("我的粉丝")) {
										groupData.add("我的粉丝");
									}
									persistentDataToFile(act, response, FANSFILE);
									myFansList = paraseAttentionOrFansData(response);
									handler.sendEmptyMessage(3);
								} else {
									if (!groupData.contains("我的关注")) {
										groupData.add("我的关注");
									}
									persistentDataToFile(act, response,
											ATTENTIONFILE);
									myAttentionList = paraseAttentionOrFansData(response);
									handler.sendEmptyMessage(2);
								}
							} else {
								// Empty responses still send their code so the four-way completion
								// check in the Handler can finish.
								if (myFans) {
									if (groupData != null
											&& groupData.size() > 0
											&& groupData.contains("我的粉丝")
											&& groupData.size() > 3) {
										groupData.remove(3);
									}
									handler.sendEmptyMessage(3);
								} else {
									if (groupData != null
											&& groupData.size() > 0
											&& groupData.contains("我的关注")
											&& groupData.size() > 2) {
										groupData.remove(2);
									}
									handler.sendEmptyMessage(2);
								}
							}
						}
					});

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The empty layout acts as a retry button. The guide banner hides itself and opens
	 * AddFriendActivity. Search records an analytics event, then opens DiscoverSearchActivity only
	 * if the authority check passes.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == emptylayout.getId()) {
			getContactList();
		} else if (id == guide_completeinfo.getId()) {
			guide_completeinfo.setVisibility(View.GONE);
			Intent intent = new Intent(act, AddFriendActivity.class);
			startActivity(intent);
		} else if (id == R.id.search_layout) {
			MobclickAgent.onEvent(act, "sousuo_id");
			CommonUtils.checkAuthority(act, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						Intent i = new Intent();
						i.setClass(act, DiscoverSearchActivity.class);
						startActivity(i);
					}
				}
			});
		}
	}

	/**
	 * Returns true when a network is available, and false, after showing a toast, when none is.
	 */
	private boolean netWorkError() {
		boolean netState = true;
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(act, act.getString(R.string.network_err),
					Toast.LENGTH_SHORT);
			netState = false;
		} else {
			netState = true;
		}

		return netState;
	}

	/**
	 * The authority check answers through a callback, so this method returns false before the
	 * callback runs and the list does its default click handling. Rows holding a User open a
	 * private chat; any other row is cast to Group.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			final int groupPosition, final int childPosition, long id) {
		CommonUtils.checkAuthority(act, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean aBoolean) {
				if (aBoolean) {
					if (adapter.getChild(groupPosition, childPosition) instanceof User) {
						User user = (User) adapter.getChild(groupPosition,
								childPosition);

						final String toNickname = user.getNickname();
						final String toUserid = user.getUid();
						final String toUserlogo = user.getLogo();

						// Checks whether the current user may message toUserid; code "1" goes on
						// to resolve the chat name, any other code shows the server message, and a
						// null result does nothing.
						CheckPrivacyTask task = new CheckPrivacyTask(act,
								BookApp.getUser_2().getUid(), BookApp
										.getUser_2().getToken(), toUserid,
								new DataCallBack<ResultBean>() {

									@Override
									public void callBack(ResultBean resultBean) {
										if (resultBean != null) {
											if (resultBean.getCode().equals("1")) {
												// Resolves the target's chat user name t; an empty t
												// stops the flow without opening a chat.
												ObtainHXUserNameTask hxUserNameTask = new ObtainHXUserNameTask(
														act, toUserid,
														BookApp.getUser_2()
																.getToken(),
														new DataCallBack<String>() {

															@Override
															public void callBack(
																	String t) {
																if (!TextUtils
																		.isEmpty(t)) {
																	Intent intent = new Intent(
																			act,
																			HWChatActivity.class);
																	// 不是从消息推送经过而来
																	intent.putExtra(
																			"isfromNotify",
																			false);

																	// 单聊
																	intent.putExtra(
																			"chatType",
																			1);
																	// userId carries the resolved chat name t, while
																	// toUser carries the app's own uid for the same
																	// person.
																	intent.putExtra(
																			"userId",
																			t);
																	// 发送给好友
																	intent.putExtra(
																			"toUser",
																			toUserid);
																	// 此人是好友
																	intent.putExtra(
																			"isFriend",
																			true);
																	intent.putExtra(
																			"msgType",
																			"0");
																	// 发送给此好友的头像
																	intent.putExtra(
																			"toUserlogo",
																			toUserlogo);
																	// 发送给此好友的昵称
																	intent.putExtra(
																			"toNickname",
																			toNickname);
																	// 设置自己的id
																	intent.putExtra(
																			"fromUser",
																			BookApp.getUser_2()
																					.getUid());
																	// 设置自己的昵称
																	intent.putExtra(
																			"fromNickname",
																			TextUtils
																					.isEmpty(BookApp
																							.getUser_2()
																							.getNickname()) ? BookApp
																					.getUser_2()
																					.getUsername()
																					: BookApp
																							.getUser_2()
																							.getNickname());
																	// 设置自己的头像
																	intent.putExtra(
																			"fromUserlogo",
																			CommonUtils
																					.getLocalAvatar(act));
																	// Started from act because this runs inside nested
																	// async callbacks.
																	act.startActivity(intent);

																}
															}
														});
												hxUserNameTask.execute();
											} else {
												ViewUtils.toastOnUI(act,
														resultBean.getMsg(),
														Toast.LENGTH_SHORT);
											}
										}
									}
								});
						task.execute();
					} else {
						Group group = (Group) adapter.getChild(groupPosition,
								childPosition);
						// Group rows open the chat directly, with no privacy check and no name
						// lookup like the user path has.
						final String groupid = group.getGroupid();
						final String tx_groupid = group.getTx_groupid();
						final String groupname = group.getGroupname();
						final String grouplogo = group.getGroupLogo();

							// 进入群聊
							Intent intent = new Intent(act,
									HWChatActivity.class);
							// 群聊
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", groupid);
							intent.putExtra("tx_groupid", groupid);
							intent.putExtra("hx_groupid", groupid);
							// 设置自己的昵称
							intent.putExtra(
									"fromNickname",
									TextUtils.isEmpty(BookApp.getUser_2()
											.getNickname()) ? BookApp
											.getUser_2().getUsername()
											: BookApp.getUser_2().getNickname());
							// 设置自己的头像
							intent.putExtra("fromUserlogo",
									CommonUtils.getLocalAvatar(act));
							// 设置自己的id
							intent.putExtra("fromUser", BookApp.getUser_2()
									.getUid());
							// 群组名称
							intent.putExtra("toNickname", groupname);
							// 群组头像
							intent.putExtra("toUserlogo", grouplogo);
							// 发送给群组
							intent.putExtra("toUser", groupid);
							// 不是从消息推送经过而来
							intent.putExtra("isfromNotify", false);
							// The group chat gets the same own-identity extras as a private chat,
							// with chatType 2 and the group's name and logo standing in for the
							// peer.
							intent.putExtra("msgType", "0");

							startActivity(intent);
					}
				}
			}
		});

		// Returned before any chat opens; the actual navigation happens in the callbacks above.
		return false;
	}

	/**
	 * Registered only for "refresh_contact_list" in onCreate; each broadcast reruns the network
	 * and login check and, if both pass, a full fetch round.
	 */
	private BroadcastReceiver mAttentionBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_contact_list")) {
				getContactList();
			}
		}
	};

	/**
	 * 删除本地存储的我的联系人列表
	 */
	public static void deleteAllContatcs(Context ctx) {
		// Removes all four cache files, skipping missing ones, so the next onActivityCreated
		// starts with empty sections.
		File cache = new File(ctx.getFilesDir(), FRIENDSFILE);
		if (cache.exists()) {
			cache.delete();
		}
		File cache1 = new File(ctx.getFilesDir(), GROUPFILE);
		if (cache1.exists()) {
			cache1.delete();
		}
		File cache2 = new File(ctx.getFilesDir(), ATTENTIONFILE);
		if (cache2.exists()) {
			cache2.delete();
		}
		File cache3 = new File(ctx.getFilesDir(), FANSFILE);
		if (cache3.exists()) {
			cache3.delete();
		}
	}

	/**
	 * Replaces the file: the old one is deleted, a new one created and the whole string written
	 * with the platform default charset, the same one getDataFromFile decodes with. IO errors are
	 * printed and not rethrown.
	 */
	public static void persistentDataToFile(Context ctx, String content,
			String filename) {
		File file = new File(ctx.getFilesDir(), filename);
		FileOutputStream outputStream = null;
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtils.debug("contact file path:" + file.getAbsolutePath());
		try {
			outputStream = new FileOutputStream(file);
			outputStream.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns null when the file is missing or cannot be opened. Otherwise it sizes the buffer
	 * from available(), reads in one call and decodes with the default charset.
	 */
	public static String getDataFromFile(Context ctx, String filename) {
		File file = new File(ctx.getFilesDir(), filename);
		String result = null;
		byte[] buffer = null;
		FileInputStream fis = null;
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				int fileLen = fis.available();
				buffer = new byte[fileLen];
				fis.read(buffer, 0, fis.available());
				String str = new String(buffer);
				LogUtils.debug("contact file path:" + str.length());
				result = str;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Expects an object with code "1" and a "list" array. Null or empty input, another code, a
	 * missing list or malformed JSON all give an empty list, so callers never receive null.
	 */
	public ArrayList<User> paraseFriendsData(String json) {
		ArrayList<User> array = new ArrayList<User>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject body = new JSONObject(json);
				if (body.optString("code").equals("1") && body.has("list")) {
					JSONArray data = body.optJSONArray("list");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.optJSONObject(i);
						User user = new User();
						String userid = obj.optString("userid");
						String logoUrl = obj.optString("logo");
						String nickname = obj.optString("nickname");
						String sign = obj.optString("sign");
						String recInfo = obj.optString("recInfo");
						// optLong gives 0 for a missing key, so a missing login time and a zero
						// one both get the fixed label instead of a formatted time.
						long loginTime = obj.optLong("loginTime");
						String age = obj.optString("age");
						String gender = obj.optString("sex");
						String hasGroup = obj.optString("is_group");
						String identity = obj.optString("is_author");
						String sendHongbao = obj.optString("is_bonus");
						String time;
						if (loginTime == 0) {
							time = "很久以前";
						} else {
							time = CommonUtils.getTime(loginTime);
						}
						user.setTime(time);
						user.setSex(gender);
						user.setAge(age);
						user.setSignature(sign);
						user.setUid(userid);
						user.setNickname(nickname);
						user.setLogo(logoUrl);
						user.setHasGroup(hasGroup);
						user.setIdentity(identity);
						user.setSendHongbao(sendHongbao);
						user.setIs_badge(obj.optString("is_badge"));
						user.setBadgeLogo(obj.optString("badgeLogo"));
						user.setIsCheck(obj.optString("isCheck"));
						user.setAuthorLevel(obj.optString("authorLevel"));
						user.setUserType(obj.optString("userType"));
						array.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return array;
	}

	/**
	 * Same fallbacks as paraseFriendsData, but the array is read from "groupList"; both groupid
	 * and tx_groupid are kept on each Group.
	 */
	public ArrayList<Group> paraseGroupsData(String json) {
		ArrayList<Group> array = new ArrayList<Group>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject body = new JSONObject(json);
				if (body.optString("code").equals("1") && body.has("groupList")) {
					JSONArray data = body.optJSONArray("groupList");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.optJSONObject(i);
						Group group = new Group();
						String groupid = obj.optString("groupid");
						String tx_groupid = obj.optString("tx_groupid");
						String logoUrl = obj.optString("logo");
						String groupname = obj.optString("groupname");
						String desc = obj.optString("desc");
						String userCount = obj.optString("userCount");
						String groupSum = obj.optString("groupSum");
						group.setGroupid(groupid);
						group.setGroupname(groupname);
						group.setGroupLogo(logoUrl);
						group.setDescription(desc);
						group.setUserCount(userCount);
						group.setGroupSum(groupSum);
						group.setTx_groupid(tx_groupid);
						array.add(group);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return array;
	}

	/**
	 * Same shape and fallbacks as paraseFriendsData; it also reads the integer "is_fens" (0 when
	 * missing) into setIs_fans and does not read recInfo.
	 */
	public ArrayList<User> paraseAttentionOrFansData(String json) {
		ArrayList<User> array = new ArrayList<User>();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject body = new JSONObject(json);
				if (body.optString("code").equals("1") && body.has("list")) {
					JSONArray data = body.optJSONArray("list");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.optJSONObject(i);
						User user = new User();
						String userid = obj.optString("userid");
						String logoUrl = obj.optString("logo");
						String nickname = obj.optString("nickname");
						String sex = obj.optString("sex");
						String age = obj.optString("age");
						int is_fans = obj.optInt("is_fens");
						String sign = obj.optString("sign");
						String hasGroup = obj.optString("is_group");
						String identity = obj.optString("is_author");
						String sendHongbao = obj.optString("is_bonus");
						user.setUid(userid);
						user.setNickname(nickname);
						user.setLogo(logoUrl);
						user.setIs_fans(is_fans);
						user.setSignature(sign);
						user.setAge(age);
						user.setSex(sex);
						// Same rule as the friends parser: a login time of 0 or a missing one
						// gives the fixed label.
						user.setTime(obj.optLong("loginTime") == 0 ? "很久以前" : CommonUtils.getTime(obj.optLong("loginTime")));
						user.setHasGroup(hasGroup);
						user.setIdentity(identity);
						user.setSendHongbao(sendHongbao);
						user.setIs_badge(obj.optString("is_badge"));
						user.setBadgeLogo(obj.optString("badgeLogo"));
						user.setIsCheck(obj.optString("isCheck"));
						user.setAuthorLevel(obj.optString("authorLevel"));
						user.setUserType(obj.optString("userType"));
						array.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return array;
	}

}
