/*
 * onCreate sets the title, wires the back button to finish, registers the bridge object and only
 * then loads the url. This order lets the page's scripts reach the bridge from the first load.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.view.WebView;

/**
 * 网页详情：shows the "title" extra in the title bar and the page of the "url" extra, with the app's
 * JavaScript bridge ("twocloo"). Opened e.g. for the editor authentication page.
 */
public class BannerItemDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_normal_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView), "twocloo");
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed before the activity's own teardown, so the page and the bridge
		// built with this activity go with it.
		mWebView.destroy();
		super.onDestroy();
	}
}
