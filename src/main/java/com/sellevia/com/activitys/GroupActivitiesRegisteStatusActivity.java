/*
 * Shows the sign-up list for one group dynamic. onCreate tints the system bar, wires the top bar,
 * and loads a JavaScript-enabled WebView whose URL is built from the "dynamicId" intent extra and
 * the current user's id and token. Only the back button acts, and it closes the screen.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.TypefaceTextView;

@Deprecated
public class GroupActivitiesRegisteStatusActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout mTopLayout;
	private TypefaceTextView mTitle;
	private ImageView mBack;
	private ImageView mManage;
	private String dynamicId;
	
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_activities_registe_status);
		mContext = this;
		SystemBarTintFactory.getInstance().initSystemBarTint(this, R.color.kira_top_bar_layout_color);
		mTopLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mManage = (ImageView) findViewById(R.id.manage);
		mBack.setOnClickListener(this);
		mManage.setOnClickListener(this);
		// The manage icon gets the click listener but is hidden at once, so onClick never receives
		// it and has no case for it.
		mManage.setVisibility(View.GONE);
		dynamicId = getIntent().getStringExtra("dynamicId");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A missing "dynamicId" extra is concatenated as the text "null". The user from
		// BookApp.getUser_2() is read twice and must be present.
		String url = "http://app.groupreader.example/group-dynamic_apply_list?dynamicId="+dynamicId+"&userid="+BookApp.getUser_2().getUid()+"&token="+BookApp.getUser_2().getToken()+CommonUtils.getPublicArgs(this);
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
