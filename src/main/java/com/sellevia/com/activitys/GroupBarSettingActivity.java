/*
 * Settings screen for one group bar that follows or unfollows it over HTTP and hands the resulting
 * follow state back to the caller. onCreate reads the GroupBean passed as "groupInfo" and seeds
 * the Attention flag and the action label from it. The action button then sends the follow or
 * unfollow request, and a success reply flips Attention and the label. Leaving by the back button
 * or the back key calls setGroupInfoResult, which returns Attention with RESULT_OK. One progress
 * dialog is shown while a request runs and is closed in every callback.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBarSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GroupBarSettingActivity";
	private Context mContext;
	private ImageView mBack;
	
	private LinearLayout mSettingLayout;
	private RelativeLayout mShieldLayout;
	private RelativeLayout mNotifyLayout;
	private RelativeLayout mClearMsgLayout;
	
	private ImageView mShieldSwitchIndicator;
	private ImageView mNotifySwitchIndicator;
	
	/**
	 * Both switches start false and change only when tapped; neither value is sent or saved
	 * anywhere in this class.
	 */
	private boolean isShield;
	private boolean isNotify;
	
	private TypefaceTextView mAction;
	private GroupBean mGroupInfo;

	private ProgressDialog mLoadingDialog;
	
	/**
	 * "1" means the user follows the group and "0" that they do not. It decides which request the
	 * action button sends, and it is the value returned to the caller.
	 */
	private String Attention;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_groupbar_setting_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The extra must be present, since its fields are read just below.
		mGroupInfo = (GroupBean) getIntent().getSerializableExtra("groupInfo"); 
		mBack = (ImageView) findViewById(R.id.back);
		mSettingLayout = (LinearLayout) findViewById(R.id.setting_layout);
		mShieldLayout = (RelativeLayout) findViewById(R.id.shield_layout);
		mNotifyLayout = (RelativeLayout) findViewById(R.id.notify_layout);
		mClearMsgLayout = (RelativeLayout) findViewById(R.id.clear_msg_layout);
		mShieldSwitchIndicator = (ImageView) findViewById(R.id.shield_switch_indicator);
		mNotifySwitchIndicator = (ImageView) findViewById(R.id.notify_switch_indicator);
		mAction = (TypefaceTextView) findViewById(R.id.action);
		
		// Only the exact string "1" counts as following. Null, empty or any other value starts as
		// not following, with the follow label shown.
		if(!TextUtils.isEmpty(mGroupInfo.getIsBaUser()) && mGroupInfo.getIsBaUser().equals("1")){
			Attention = "1";
			mAction.setText("取消关注");
		}else{
			Attention = "0";
			mAction.setText("关注");
		}

		mBack.setOnClickListener(this);
		mShieldLayout.setOnClickListener(this);
		mNotifyLayout.setOnClickListener(this);
		mClearMsgLayout.setOnClickListener(this);
		mAction.setOnClickListener(this);
		
		// Created once and dismissed right away, so each request can show the same dialog and
		// dismiss it in its callbacks.
		mLoadingDialog = ViewUtils.progressLoading(mContext);
		mLoadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setGroupInfoResult();
			break;
		case R.id.shield_layout://被屏蔽
			if(isShield){
				isShield = false;
				mShieldSwitchIndicator.setImageResource(R.drawable.close_icon);
			}else{
				isShield = true;
				mShieldSwitchIndicator.setImageResource(R.drawable.open_icon);//被打开
			}
			break;
		case R.id.notify_layout:
			if(isNotify){
				isNotify = false;
				mNotifySwitchIndicator.setImageResource(R.drawable.close_icon);
			}else{
				isNotify = true;
				mNotifySwitchIndicator.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.clear_msg_layout:
			
			break;
		case R.id.action:
			if("1".equals(Attention)){
				doCancelAttentionGroup();
			}else{
				doAttentionGroupBar();
			}
			break;
		default:
			break;
		}
	}

	private void doAttentionGroupBar() {
		String url = "http://app.groupreader.example/groupfollow-add?"+"&userid="+BookApp.getUser_2().getUid()+"&groupid="+mGroupInfo.getGroupid()+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
		// Logs the URL cut at the last "&token=", which leaves the token out. The token is
		// appended last, so nothing else is dropped.
		SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));
		mLoadingDialog.show();
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onResponse(String response) {
				// An empty body, a missing code or any code other than "1" leaves Attention and
				// the label as they were, and JSON errors are only printed. The loading dialog is
				// closed in every case.
				if(!TextUtils.isEmpty(response)){
					SimpleLog.Log(TAG, response);
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code") ){
							if(obj.getString("code").equals("1")){//关注成功
								Attention = "1";
								mAction.setText("取消关注");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
			
			// A network failure also closes the dialog and shows a toast asking the user to check
			// the network. The follow state is not changed.
			@Override
			public void onFailure(Request request, IOException e) {
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void doCancelAttentionGroup() {
		String url = "http://app.groupreader.example/groupfollow-del?"+"&userid="+BookApp.getUser_2().getUid()+"&groupid="+mGroupInfo.getGroupid()+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
		SimpleLog.Log(TAG, url.substring(0, url.lastIndexOf("&token=")));
		mLoadingDialog.show();
		 OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					SimpleLog.Log(TAG, response);
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code") ){
							if(obj.getString("code").equals("1")){//取消关注成功
								Attention = "0";
								mAction.setText("关注");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports the follow state and finishes the activity before the default back
		// handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setGroupInfoResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns a fresh GroupBean that carries only isBaUser; its other fields are left at
	 * GroupBean's defaults.
	 */
	private void setGroupInfoResult(){
		Intent i = new Intent();
		GroupBean info = new GroupBean();
		info.setIsBaUser(Attention);
		i.putExtra("groupInfo", info);
		setResult(RESULT_OK, i);
		finish();
	}
}
