/*
 * Lists the signed-in user's groups in a pull-to-refresh list, fetched from the group-my endpoint
 * with the user's uid and token. onCreate, pull-down refresh and an ObservableManager notification
 * all feed the same getGroupListFromServer call, whose callback fills the shared GroupAdapter or
 * switches to the empty layout. Tapping a row opens a group chat, and the adapter's function
 * callback opens the group home page. Both need the network check and, for rows, a passed
 * authority check. The observer registered under mPageName in onCreate must be removed under the
 * same key in onDestroy.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupAdapter;
import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends BaseActivity implements View.OnClickListener, 
															AdapterView.OnItemClickListener,
															PullToRefreshBase.OnRefreshListener2<ListView>, 
															GroupAdapter.IOnFunctionListener,
															Function<Void, Object>
{
	
	private RelativeLayout mSearchLayout;
	private TextView topbartv;
	private ImageView backBtn;
	private PullToRefreshListView mListView;
	private RelativeLayout emptylayout;
	private TextView emptyTv;
	private GroupAdapter mAdapter;
	/**
	 * Replaced on each successful fetch and handed to the adapter; null until the first non-empty
	 * response.
	 */
	private List<Group> mGroupList;
	
	/**
	 * Used both as the analytics page name and as the ObservableManager key, so registration and
	 * removal stay paired.
	 */
	private final static String mPageName ="MyGroupActivity";

	@Override
	protected int getLayoutResId() {
		return R.layout.group_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before the adapter is attached, because mListView is null until
		// initView runs.
		initView();
        mAdapter = new GroupAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setmIOnFunctionListener(this);
        setTopBar();
		// The adapter is created and attached first because the async callback writes into
		// mAdapter.
		getGroupListFromServer(BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken());
		ObservableManager.newInstance().registerObserver(mPageName, this);
	}
	
	private void initView() {
		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		topbartv = (TextView)findViewById(R.id.topbar);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		emptylayout = (RelativeLayout) findViewById(R.id.emptylayout);
		emptyTv = (TextView)findViewById(R.id.emptytext);
		
		mListView.setOnRefreshListener(this);
		// Only pull-down is enabled, so onPullUpToRefresh is never expected to do work.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		backBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mSearchLayout.setOnClickListener(this);	
	}
	
	
	private void setTopBar(){
		topbartv.setText("我的群组");
		emptyTv.setText("还没有群哦~");
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.search_layout:
			MobclickAgent.onEvent(MyGroupActivity.this, "sousuo_id");  
			// The search screen opens only when the authority callback reports true; false leaves
			// the user here with no message.
			CommonUtils.checkAuthority(MyGroupActivity.this, new DataCallBack<Boolean>() {
				
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						Intent i = new Intent();
						i.setClass(MyGroupActivity.this, DiscoverSearchActivity.class);
						startActivity(i);
					}
				}
			});
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); 
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObservableManager.newInstance().removeObserver(mPageName, this);
	}

	
	private void getGroupListFromServer(String userid ,String token) {
		// Without a network the request is skipped, but onRefreshComplete is still called so a
		// running pull-down spinner stops.
		if(NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			Toast.makeText(MyGroupActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			mListView.onRefreshComplete();
		}else {
			String url = String.format("http://app.readerapp.example/group-my?userid=%s&token=%s", userid,token)
					+ CommonUtils.getPublicArgs(MyGroupActivity.this);
			// The token value is masked in the logged URL.
			LogUtils.debug("GET_GROUP_LIST_URL =" + url.replace("token=" + token, "token=***"));
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

				@Override
				public void onFailure(Request request, IOException e) {
					mListView.onRefreshComplete();
				}

				@Override
				public void onResponse(String response) {
					// An empty response body changes no visibility and only ends the refresh at
					// the end of the callback.
					if (!TextUtils.isEmpty(response)) {
						JSONArray ja;
						try {
							ja = new JSONObject(response).optJSONArray("groupList");
							// A missing or empty groupList array shows the empty layout and
							// returns early, so it must end the refresh itself.
							if (ja == null || ja.length() == 0) {
								emptylayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								mListView.onRefreshComplete();
								return;
							}
							if (mGroupList!=null) {
								mGroupList.clear();
							}
							mGroupList = JsonUtils.fromJson(ja.toString(),
									new TypeToken<List<Group>>() {
							}.getType());
							LogUtils.debug("mGroupList:" + mGroupList.size() +"||ja:"+ja);
							// The parsed list can still be empty after a non-empty array, so the
							// visibility toggle is repeated here.
							if (mGroupList!=null && mGroupList.size()>0) {
								emptylayout.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mAdapter.setList(mGroupList);
								mAdapter.notifyDataSetChanged();
							}else {
								emptylayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							// On malformed JSON the previous list and visibility stay as they
							// were; only the refresh spinner is stopped below.
							e.printStackTrace();
						}
					}
					// Reached on every non-early path, including empty bodies and parse errors, so
					// the spinner never stays visible.
					mListView.onRefreshComplete();
				}
			});
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			final int position, long id) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(MyGroupActivity.this,
					getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			// The chat opens only after a network check and a positive authority callback.
			CommonUtils.checkAuthority(MyGroupActivity.this, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						// the list view's header occupies position 0
						if (position - 1 >= 0) {
							// Example: a tap at list position 3 reads adapter item 2.
							final int pos = position - 1;
							Group group = (Group) mAdapter.getItem(pos);
							String groupid = group.getGroupid();
							group.getTx_groupid();
							String groupname = group.getGroupname();
							String grouplogo = group.getLogo();
							Intent intent = new Intent(MyGroupActivity.this, HWChatActivity.class); 
							// chatType 2 and msgType "0" are passed as fixed values. The group's
							// id fills groupId, tx_groupid, hx_groupid and toUser.
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", groupid);
							intent.putExtra("tx_groupid", groupid);
							intent.putExtra("hx_groupid", groupid);
							// The sender name falls back to the username when the nickname is
							// empty.
							intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
							intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(MyGroupActivity.this));
							intent.putExtra("fromUser",BookApp.getUser_2().getUid());
							intent.putExtra("toNickname", groupname);
							intent.putExtra("toUserlogo", grouplogo);
							intent.putExtra("toUser", groupid);
							intent.putExtra("isfromNotify", false);
							intent.putExtra("msgType", "0");
							startActivity(intent);
						}
					}
				}
			});
		
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getGroupListFromServer(BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}


	@Override
	public void onFunctionClickListner(int type, int position, Group obj) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(MyGroupActivity.this,
					getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			Group group = (Group) mAdapter.getItem(position);
			Intent i = new Intent(MyGroupActivity.this, NewGroupHomeActivity.class);
			GroupBean groupInfo = new GroupBean();
			// Only the group id is copied into the GroupBean, as both its id and groupid, before
			// it is passed to the home screen.
			groupInfo.setId(group.getGroupid());
			groupInfo.setGroupid(group.getGroupid());
			i.putExtra("groupInfo", groupInfo);
			startActivity(i);
		}
	}

	@Override
	public Void function(Object... objects) {
		boolean b = (Boolean)objects[0];
		if (b) {
			getGroupListFromServer(BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken());
		}
		return null;
	}


}
