/*
 * Loads one fixed rules page into a plain WebView when the screen opens and closes on the back
 * button; it keeps nothing beyond its two views.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;

/**
 * 送花规则：shows the group flower rules page (group-group_flower_ruly) in a web view.
 */
public class GroupActivitiesSendFlowerRuleActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private WebView mWebView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_activities_send_flower_rule;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		// The shared query arguments from CommonUtils.getPublicArgs are appended to the rules
		// address taken from Constants.
		mWebView.loadUrl(Constants.GROUP_ACTIVITIES_SEND_FLOWER_RULE + CommonUtils.getPublicArgs(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
