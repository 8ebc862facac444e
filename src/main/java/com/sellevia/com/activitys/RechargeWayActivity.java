/*
 * Fetches the list of recharge ways, keeps each way's title and api_url in two parallel lists, and
 * shows the titles. Tapping a way looks at its url to choose which recharge screen to start for a
 * result, and onActivityResult passes a paid recharge back to this screen's caller. Both lists are
 * filled only together in the response callback, so a position in the list view and the same index
 * in mUrls always refer to the same way.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值方式：the ways to pay from user-recharge_channel_list (title and the url that makes the order);
 * a way opens its recharge screen (Alipay, WeChat pay or bank). A paid recharge closes this screen
 * too, with RESULT_OK.
 */
public class RechargeWayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the recharge screen, checked in onActivityResult.
	 */
	private static final int RECHARGE = 1;
	private ImageView mBack;
	private ListView mList;
	/**
	 * mTitles is the adapter's own backing list, so adding to it and then calling
	 * notifyDataSetChanged is how the list view is refreshed.
	 */
	private final List<String> mTitles = new ArrayList<String>();
	private final List<String> mUrls = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_recharge_way;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mList = (ListView) findViewById(R.id.recharge_way_list);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTitles);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mBack.setOnClickListener(this);
		User user = BookApp.getUser_2();
		// A guest still asks for the list, with an empty user id and token.
		String url = String.format(Constants.RECHARGE_CHANNEL_URL, user == null ? "" : user.getUid(), user == null ? "" : user.getToken(),
				getString(R.string.apptype), "android", CommonUtils.getAppVersionCode(this), CommonUtils.getChannel(this));
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				try {
					// The reply must be a bare JSON array; anything else lands in the catch and
					// shows an error toast.
					JSONArray ways = new JSONArray(response);
					for (int i = 0; i < ways.length(); i++) {
						JSONObject way = ways.getJSONObject(i);
						// A way whose title is missing or null is left out of both lists, which
						// keeps them aligned.
						if (!way.isNull("title")) {
							mTitles.add(way.optString("title"));
							mUrls.add(way.optString("api_url"));
						}
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Toast.makeText(RechargeWayActivity.this, "获取充值方式失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(RechargeWayActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = mUrls.get(position);
		Intent intent = new Intent();
		// The way is chosen by looking for "weixin" in the url, then "bank"; anything else,
		// including an empty url, opens Alipay. The channel numbers sent match each screen's own
		// default.
		if (url.contains("weixin")) {
			intent.setClass(this, RechargeWechatpayActivity.class);
			intent.putExtra("latestchannel", 6);
		} else if (url.contains("bank")) {
			intent.setClass(this, RechargeWangyinActivity.class);
			intent.putExtra("latestchannel", 3);
		} else {
			intent.setClass(this, RechargeAlipayActivity.class);
			intent.putExtra("latestchannel", 1);
		}
		startActivityForResult(intent, RECHARGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a paid recharge closes this screen; after a cancelled one the list stays open for
		// another choice.
		if (requestCode == RECHARGE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}
}
