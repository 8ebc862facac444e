/*
 * Shows a group's notice list in a WebView and, for users of a qualifying rank, offers a
 * full-screen dialog for creating a group activity or a vote. onCreate builds the page URL from
 * the "groupId" extra, exposes WebAppInterface to the page's JavaScript, and asks the server for
 * the user's rank. A matching reply reveals the show button that opens the dialog. The page
 * reloads on every onResume, and clicks on the top bar, dialog rows and dialog root all go through
 * onClick, which passes groupId on to the next screen.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDynamicActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "GroupDynamicActivity";
	private Context mContext;
	private RelativeLayout mTopbarLayout;
	private View mBack;
	private ImageView mShow;
	private String Url;
	private String groupId;
	private RelativeLayout mCreateActivities;
	private RelativeLayout mCreateVote;
	private RelativeLayout mCreateAlbum;
	private TextView mCancle;
	private WebView mWebView;
	private Dialog mCreateDialog;

	private LinearLayout mDialogLayout;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_dynamic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mTopbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		mBack = findViewById(R.id.back);
		mShow = (ImageView) findViewById(R.id.show);
		mWebView = (WebView) findViewById(R.id.webview);

		// The dialog view is inflated once and reused by every showDialog call, so its listeners
		// are set only here.
		mDialogLayout = (LinearLayout) View.inflate(mContext,
				R.layout.dialog_group_dyanmic, null);
		mCreateActivities = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_activities);
		mCreateVote = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_vote);
		mCreateAlbum = (RelativeLayout) mDialogLayout
				.findViewById(R.id.group_album);
		mCancle = (TextView) mDialogLayout.findViewById(R.id.group_cancle);

		mCreateDialog = new AlertDialog.Builder(mContext).create();

		mBack.setOnClickListener(this);
		mShow.setOnClickListener(this);
		// The dialog's root layout gets the listener too, so taps on it reach onClick.
		mDialogLayout.setOnClickListener(this);
		mCreateActivities.setOnClickListener(this);
		mCreateVote.setOnClickListener(this);
		mCreateAlbum.setOnClickListener(this);
		mCancle.setOnClickListener(this);

		groupId = getIntent().getStringExtra("groupId");

		// Unlike the rank request below, this page URL carries no user id or token.
		Url = "http://app.groupreader.example/group-group_infrom_list?"
				+ "&easemob_group_id=" + groupId
				+ CommonUtils.getPublicArgs(this);

		/* 设置支持JS */
		mWebView.getSettings().setJavaScriptEnabled(true);

		// The page can call the @JavascriptInterface methods of WebAppInterface through the object
		// name "twocloo".
		mWebView.addJavascriptInterface(new WebAppInterface(this), "twocloo");

		/* 判断当前用户是否是管理员 */
		if (getIntent().hasExtra("groupId")
				&& !TextUtils.isEmpty(getIntent().getStringExtra("groupId"))
				&& BookApp.getUser_2() != null
				&& !TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
			// This point is reached only when a non-empty group id and a user with a non-empty uid
			// exist. Otherwise no rank is asked for, and the show button keeps its layout
			// visibility.
			StringBuilder sb = new StringBuilder();
			sb.append("userid=")
					.append(BookApp.getUser_2().getUid())
					.append("&easemob_group_id=")
					.append(getIntent().getStringExtra("groupId"))
					.append(CommonUtils.getPublicArgs(this)).append("&token=")
					.append(BookApp.getUser_2().getToken());
			OkHttpClientManager.getInstance().getAsyn(
					"http://app.groupreader.example/group-user_rank?" + sb.toString(),
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onResponse(String response) {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject obj = new JSONObject(response);
									if (obj.has("code")
											&& obj.getString("code").equals("1")) {
										// mShow is only ever made visible here. A failed request,
										// an error code or any other type leaves it as it was.
										if (obj.has("type")
												&& (obj.getString("type").equals("2")
														|| obj.getString("type")
																.equals("3"))) {// 创建人或者管理员
											mShow.setVisibility(View.VISIBLE);
										}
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

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list each time the screen returns to
		// the foreground, for example after a create screen closes.
		mWebView.loadUrl(Url);
	}

	private void showDialog() {
		mCreateDialog.show();
		// The window is sized after show() so the full-screen size replaces the dialog's default.
		// The same layout view is attached on every call.
		mCreateDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mCreateDialog.getWindow().setContentView(mDialogLayout);
	}

	private void dissMissDialog() {
		if (mCreateDialog != null) {
			mCreateDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Built for every click, but only the activity and vote branches start it, and both pass
		// on the group id.
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		if (v.getId() == R.id.back) {
			mWebView.clearHistory();
			mWebView.clearCache(true);
			finish();
		} else if (v.getId() == R.id.show) {
			showDialog();
		} else if (v.getId() == R.id.group_activities) {
			dissMissDialog();
			intent.setClass(mContext, PublishGroupActivitiesActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.group_vote) {
			dissMissDialog();
			intent.setClass(mContext, PublishGroupVoteActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.group_album) {
			Toast.makeText(mContext, "此功能暂未开放！", Toast.LENGTH_SHORT).show();
			dissMissDialog();
		} else if (v.getId() == R.id.group_cancle) {
			dissMissDialog();
		} else if (v.getId() == R.id.mainlayout) {
			dissMissDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The WebView is destroyed here, when the window detaches, rather than in onDestroy.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mWebView != null) {
			mWebView.destroy();
		}
	}
	
	/**
	 * 内部类用于h5和android交互
	 *
	 */
	public class WebAppInterface {  
	    Context mContext;  
	    /** Instantiate the interface and set the context */  
	    WebAppInterface(Context c) {  
	        mContext = c;  
	    }  
	  
	    @JavascriptInterface  
	    public void goDynamicZan(String dname) {  
	    }
	    
	    /**
	     * Called from page script with a dynamic id; it opens GroupVoteDetailActivity for that id
	     * through the outer activity.
	     */
	    @JavascriptInterface  
	    public void goDynamicVote(String dynamicId) {  
	    	Intent i = new  Intent();
	    	i.putExtra("dynamicId", dynamicId);
	    	i.setClass(GroupDynamicActivity.this, GroupVoteDetailActivity.class);
	    	startActivity(i);
	    }
	    
	    @JavascriptInterface  
	    public void goDynamicShare(String tag) {
	    }
	    
	    @JavascriptInterface  
	    public void goDynamicActivity(String tagID) {  
	    }
	}

}
