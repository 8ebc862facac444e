/*
 * Shows the logged-in user a grid of online users, filled first from a JSON list cached in shared
 * preferences. A fresh server fetch runs only when at least 30 minutes have passed since the last
 * successful fetch. A successful fetch stores its time, replaces the cache and refreshes the
 * adapter. Tapping a user opens that user's home page. Pull-to-refresh is switched off, so the
 * refresh callbacks do no real loading.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.OnlineUserAdapter;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUsersActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private static final String ONLINE_USER_KEY = "online_user_key";
	private static final String TAG = "OnlineUsersActivity";
	public static final String TIME_KEY = "time_key";
	/**
	 * 获取缓存数据的时间间隔
	 */
	public static final long CAHCE_TIME = 30 * 60 * 1000;
	private TypefaceTextView topbar;
	private RelativeLayout topbarlayout;
	private ImageButton backBtn;
	private PullToRefreshGridView gridView;
	private OnlineUserAdapter onlineUserAdapter;
	private List<UserBean> onlineUserList = new ArrayList<UserBean>();
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions;
	private static int perCount = 15;
	private int currentPage = 1;
	private int totalPage, totalSize;
	private Activity act;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_online_user_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		// 获取上次请求数据的时间戳
		long currentTime = System.currentTimeMillis();
		// The timestamp is stored as a millisecond string. The default "0" makes the difference
		// huge on the first run, so a fetch happens then. For example, a fetch 10 minutes ago
		// gives 600,000 ms, which is below 1,800,000, so the fetch is skipped.
		String preTimeStr = MySharedPreferences.getMySharedPreferences(act).getValue(TIME_KEY, "0");
		// 时间间隔小于30分钟，就不去执行网络请求，避免流量的浪费
		if (currentTime - Long.parseLong(preTimeStr) < CAHCE_TIME) {
			// Within the window the flag is set to skip the fetch. The stored time is set only by
			// a successful fetch, so the window is counted from the last fetch that succeeded.
			asyncFetchFromServer = true;
		}
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		topbar = (TypefaceTextView) findViewById(R.id.topbar);
		backBtn = (ImageButton) findViewById(R.id.back);
		gridView = (PullToRefreshGridView) findViewById(R.id.usergridview);
				
		CommonUtils.setTitlebarBackground(this, topbarlayout);
		topbar.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		topbar.setText("在线用户");
		topbar.setTextColor(getResources().getColor(R.color.white));
		mImageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// With no logged-in user, none of this runs. The grid gets no adapter, no click data and
		// no fetch.
		if(BookApp.getUser_2()!=null){
			String cache = MySharedPreferences.getMySharedPreferences(act).getValue(ONLINE_USER_KEY, "");
			LogUtils.debug(TAG + "online user cache=" + cache);
			// The cached list is shown before any network call. An empty cache yields a null list.
			onlineUserList = parseData(cache);
			onlineUserAdapter = new OnlineUserAdapter(this, mImageLoader,logoOptions);
			gridView.setAdapter(onlineUserAdapter);
			onlineUserAdapter.setData(onlineUserList);
			// 只有超过一定时间之内的数据才做网络请求更新数据
			if (!asyncFetchFromServer) {
				asyncFetchOnlineUserFromServer();
			}
			// Pull gestures are disabled, yet the listener is still attached.
			gridView.setMode(PullToRefreshBase.Mode.DISABLED);
			gridView.setOnRefreshListener(this);
			gridView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
		}
		
	}
	private ProgressDialog pd;
	private boolean isShowPd = false;
	private boolean asyncFetchFromServer = false;
	/**
	 * 获取在线用户
	 */
	private void asyncFetchOnlineUserFromServer() {
		// With no network, the user only sees a toast, and nothing retries later.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			// isShowPd is set by parseData when the cache was non-empty, so the loading dialog
			// appears only when there was nothing cached to show.
			if(!isShowPd){
				pd = ViewUtils.progressLoading(act);
			}
			String userid = BookApp.getUser_2().getUid();
			String token = BookApp.getUser_2().getToken();
			// The user id and token go in the query string, followed by the shared arguments from
			// getPublicArgs.
			String ONLINE_USER_URL = String.format(
					"https://app.novelhub.example/find-online_user?userid=%s&token=%s",
					userid, token);
			ONLINE_USER_URL = ONLINE_USER_URL + CommonUtils.getPublicArgs(act);
			LogUtils.debug(TAG+"ONLINE_USER_URL userid="+userid);
			OkHttpClientManager.getInstance().getAsyn(ONLINE_USER_URL, new OkHttpClientManager.StringCallback() {
				
				@Override
				public void onFailure(Request request, IOException e) {
					// A failed request only dismisses the dialog. The cached list stays on screen
					// and no time is stored, so the next visit fetches again.
					if (pd != null) {
						pd.cancel();
						pd = null;
					}
				}
				
				@Override
				public void onResponse(String response) {
					if (pd != null) {
						pd.cancel();
						pd = null;
					}
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						String code = jo.optString("code");
						// Only code "1" stores the fetch time and replaces the cache and the list.
						// Any other code leaves all three untouched.
						if (code.equals("1")) { // 成功获取到数据
							MySharedPreferences.getMySharedPreferences(act).setValue(TIME_KEY, String.valueOf(System.currentTimeMillis()));
							JSONArray ja = jo.optJSONArray("userList");
							// 在线用户信息不为空的时候
							String result = ja.toString();
							LogUtils.debug(TAG+"ONLINE_USER_URL list="+result);
							if(!TextUtils.isEmpty(result)){
								MySharedPreferences.getMySharedPreferences(act).setValue(ONLINE_USER_KEY, result);
								onlineUserList = parseData(result);
								// setData hands the new list to the adapter, and
								// notifyDataSetChanged then redraws the grid.
								onlineUserAdapter.setData(onlineUserList);
								onlineUserAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * 解析用户数据
	 * @param result
	 * @return
	 */
	private List<UserBean> parseData(String result) {
		// Parses a JSON array of users with Gson through a TypeToken. It returns null for an empty
		// string. As a side effect, any non-empty input marks that data exists, which suppresses
		// the loading dialog.
		List<UserBean> list = null;
		if(!TextUtils.isEmpty(result)){
			isShowPd = true;
			list = JsonUtils.fromJson(result, new TypeToken<List<UserBean>>(){}.getType());
		}
		return list;
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserBean user = (UserBean) onlineUserAdapter.getItem(position);
		String _type = "";
		// A missing type is treated as "1".
		if (TextUtils.isEmpty(user.getType())) {
			_type = "1";
		} else {
			_type = user.getType();
		}
		int type = Integer.parseInt(_type);
		// Types 1, 2 and 3 all open the same home page with the current user's token. Any other
		// numeric type does nothing.
		switch (type) {
		case 1:
			CommonUtils.goToUserHomePageActivity(this, user.getUserid(), BookApp.getUser_2().getToken());
			break;
		case 2:
			CommonUtils.goToUserHomePageActivity(this, user.getUserid(), BookApp.getUser_2().getToken());
			break;
		case 3:
			CommonUtils.goToUserHomePageActivity(this, user.getUserid(), BookApp.getUser_2().getToken());
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Ends the refresh animation after 1000 ms without loading any data.
		mHandler.postDelayed(new Runnable() {
			public void run() { // 结束刷新
				gridView.onRefreshComplete();
			}
		}, 1000);
	}

}
