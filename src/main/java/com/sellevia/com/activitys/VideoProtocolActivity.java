/*
 * Shows the live-show rules page in a WebView. When the screen is started for a first application,
 * it also offers an agree button that forwards the group id to VideoRequestActivity. Every click,
 * back or agree, finishes this screen, so after agreeing the rules page is not left on the back
 * stack. onResume and onPause pair the Umeng page tracking under the class's simple name, and
 * onDestroy releases the WebView.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.WebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播协议: the rules of live shows (a web page). Opened before the first application ("isFirstTimeShow",
 * with "groupid"), "agree" goes on to VideoRequestActivity for that group; from the video list it is only read.
 */
public class VideoProtocolActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = VideoProtocolActivity.class.getSimpleName();

	private WebView mWebView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_video_protocol_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.back).setOnClickListener(this);
		View agree = findViewById(R.id.agree);
		agree.setOnClickListener(this);
		// The agree button is shown only when the caller passed isFirstTimeShow as true. A missing
		// extra defaults to false and leaves a read-only page.
		agree.setVisibility(getIntent().getBooleanExtra("isFirstTimeShow", false) ? View.VISIBLE : View.GONE);
		mWebView = (WebView) findViewById(R.id.protocol_webview);
		// The shared public arguments from CommonUtils are appended directly to the protocol url;
		// no separator is added here.
		mWebView.loadUrl(Constants.LIVE_INFO_PROTOCOL_URL + CommonUtils.getPublicArgs(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Child views are removed before destroy() so nothing stays attached to the destroyed
			// WebView.
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.agree) {
			Intent i = new Intent(this, VideoRequestActivity.class);
			// The group id is passed on exactly as received; if the extra is absent, null travels
			// on.
			i.putExtra("groupid", getIntent().getStringExtra("groupid"));
			startActivity(i);
		}
		// This runs for both back and agree, so agreeing starts the request screen and still
		// closes this one.
		finish();
	}
}
