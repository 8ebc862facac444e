/*
 * Shows in a grid the users who liked (fromType "1") or rewarded (fromType "2") an item whose id
 * comes from the intent. onCreate sets the title and a preference key of the id plus a suffix,
 * then, only when a user is logged in, attaches the adapter and makes one asynchronous GET whose
 * URL depends on fromType. A response with code "1" has its userList array stored under that key,
 * parsed into UserBean objects and pushed into the adapter. Tapping a user of type 1, 2 or 3
 * (empty counts as 1) opens that user's home page.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子喜欢/打赏用户列表
 */
public class LoveAndRewardUsersActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2{
	private static final String TAG = "OnlineUsersActivity";
	private TypefaceTextView topbar;
	private ImageButton backBtn;
	private RelativeLayout topbarlayout;
	private PullToRefreshGridView gridView;
	private List<UserBean> onlineUserList = new ArrayList<UserBean>();
	private ImageLoader mImageLoader = null;
	private OnlineUserAdapter onlineUserAdapter;
	private DisplayImageOptions logoOptions;
	private ProgressDialog pd;
	private Handler mHandler = new Handler();
	private Activity act;

	/**
	 * Values expected in the "fromType" extra; they choose title, cache key and request URL.
	 */
	public static final String REWARD = "2";//打赏
	public static final String LOVE = "1";//喜欢
	/**
	 * Id plus suffix, e.g. id "88" with LOVE gives "88_love_user_key"; left null when fromType
	 * matches neither value.
	 */
	private String CACHE_KEY = null;
	private static final String REWARD_USER_KEY = "_reward_user_key";
	private static final String LOVE_USER_KEY = "_love_user_key";
	/**
	 * Becomes true after the first successful parse; while true, asyncFetchOnlineUserFromServer
	 * does not open a new progress dialog.
	 */
	private boolean isShowPd = false;
	private String cache;
	private String fromType = null;
	private String mId;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_online_user_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;

		/**获取id和from型的参数**/
		fromType=getIntent().getStringExtra("fromType");
		mId=getIntent().getStringExtra("id");
		LogUtils.debug("fromType:" + fromType + "||mId:" + mId);

		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		topbar = (TypefaceTextView) findViewById(R.id.topbar);
		backBtn = (ImageButton) findViewById(R.id.back);
		gridView = (PullToRefreshGridView) findViewById(R.id.usergridview);

		topbar.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		// A missing or unknown fromType leaves the title, CACHE_KEY and cache unset.
		if (!TextUtils.isEmpty(fromType)){
			if (fromType.equals(LoveAndRewardUsersActivity.LOVE)){
				topbar.setText("喜欢列表");
				CACHE_KEY=mId+LoveAndRewardUsersActivity.LOVE_USER_KEY;
				cache=MySharedPreferences.getMySharedPreferences(this).getValue(CACHE_KEY, "");
			}else if (fromType.equals(LoveAndRewardUsersActivity.REWARD)){
				topbar.setText("打赏列表");
				CACHE_KEY=mId+LoveAndRewardUsersActivity.REWARD_USER_KEY;
				cache=MySharedPreferences.getMySharedPreferences(this).getValue(CACHE_KEY,"");
			}
		}

		mImageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, empty URI and failure; RGB_565 uses two bytes per pixel
		// instead of four and IN_SAMPLE_INT downsamples, keeping avatar memory low.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The request needs the user's token, so without a logged-in user no adapter is attached
		// and nothing is fetched.
		if(BookApp.getUser_2() != null){
			onlineUserAdapter = new OnlineUserAdapter(this, mImageLoader,logoOptions);
			gridView.setAdapter(onlineUserAdapter);
			asyncFetchOnlineUserFromServer();
			gridView.setMode(PullToRefreshBase.Mode.DISABLED);
			gridView.setOnRefreshListener(this);
			// Image loading pauses while the grid scrolls but not during a fling.
			gridView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
					true, false));
		}
	}

	/**
	 * 去服务端获取数据
	 */
	private void asyncFetchOnlineUserFromServer() {
		// Offline: a toast is shown and neither a dialog nor a request is made.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
		} else {
			if (!isShowPd) {
				pd = ViewUtils.progressLoading(act);
			}
			String token = BookApp.getUser_2().getToken();
			String url = null;
			if (LoveAndRewardUsersActivity.REWARD.equals(fromType)){
				url = "https://app.example/posts-gift_list?&id="+mId +"&appid=1&token=" + token + CommonUtils.getPublicArgs(act);
			}else if (LoveAndRewardUsersActivity.LOVE.equals(fromType)){
				url="https://app.example/posts-love_list?&id="+mId +"&appid=1&token=" + token + CommonUtils.getPublicArgs(act);
			}
			// Reached when fromType is neither value; the dialog just opened is closed and no
			// request is sent.
			if (url == null) {
				CommonUtils.cancelProgressDialog(pd);
				return;
			}
			// the url carries the user's token, so only non-secret parts are logged
			LogUtils.debug("POSTS_GIFT_LIST_URL fromType=" + fromType + " id=" + mId);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				// A failure only closes the dialog; the grid keeps what it showed.
				@Override
				public void onFailure(Request request, IOException e) {
					CommonUtils.cancelProgressDialog(pd);
				}
				@Override
				public void onResponse(String response) {
					CommonUtils.cancelProgressDialog(pd);
					JSONObject jo = null;
					try {
						jo = new JSONObject(response);
						// The code is compared as a string; any other code leaves the list
						// unchanged.
						if (jo.optString("code").equals("1")) {
							String result=jo.optJSONArray("userList").toString();
							LogUtils.debug("ONLINE_USER_URL list=" + result);

							// An empty array serializes to "[]", which is not empty, so it is
							// still cached and empties the grid.
							if (!TextUtils.isEmpty(result)){
								MySharedPreferences.getMySharedPreferences(act).setValue(CACHE_KEY,result);
								onlineUserList=parseData(result);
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
	 * 解析服务端传过来的json串
	 * @param result
	 */
	private List<UserBean> parseData(String result) {
		// Returns null for empty input; otherwise marks that data has arrived and returns the
		// parsed list.
		List<UserBean> onlineUserList = null;
		if (TextUtils.isEmpty(result)) {
			return null;
		}else{
			isShowPd = true;
			onlineUserList = JsonUtils.fromJson(result, new TypeToken<List<UserBean>>() {}.getType());//获取JavaBean集合
			return onlineUserList;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		UserBean user = (UserBean) onlineUserAdapter.getItem(position);
		String _type = null;
		// Types 1, 2 and 3 all open the home page with the current token; any other number does
		// nothing.
		if(TextUtils.isEmpty(user.getType())){
			_type = "1";
		}else{
			_type = user.getType();
		}
		int type = Integer.parseInt(_type);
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
		// 下拉刷新
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉加载更多
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gridView.onRefreshComplete();
			}
		}, 1000);
	}
}
