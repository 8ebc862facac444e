/*
 * Wraps the app's own WebView. onCreate hands it the title view and turns on its progress dialog
 * before loading the url, onKeyDown sends back presses into the page history, and onDestroy
 * releases the view.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.view.WebView;

/**
 * 普通网页：shows the page of the "url" extra in the app's WebView, without the app's JavaScript
 * bridge; the title bar shows the page's title. Back goes back in the page's history before it
 * closes the screen.
 */
public class NormalWebViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mTitle;
	private WebView mWebView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_normal_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title_tv);
		mWebView = (WebView) findViewById(R.id.webview);
		mBack.setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		// An empty or missing url closes the screen before anything is loaded.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		// The title and progress settings are made before loadUrl, so they apply to the first page
		// too.
		mWebView.setTitle(mTitle);
		mWebView.setShowProgressDialog(true);
		mWebView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is no earlier page does the
		// screen's normal back handling close it.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so it does not outlive the screen.
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
