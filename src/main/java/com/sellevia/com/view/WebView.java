/*
 * A WebView subclass configured once in init: JavaScript and DOM storage on, a WebViewClient that
 * keeps every link inside the view, and a WebChromeClient that copies page titles out. The setters
 * only store references in fields, and the client callbacks read those fields at each page event,
 * so a setter may be called before or after a load starts. A page start can show the progress
 * dialog. A page finish or a load error dismisses it and ends the holder's refresh, and an error
 * also reaches the callback. destroy closes a dialog left open.
 */
package com.sellevia.com.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellevia.com.singlebook.DataCallBack;

/**
 * The app's web page view: JavaScript on, links open in place. It can show a progress dialog while
 * a page loads, put the page title into a TextView, report a failed load to a callback, and end
 * the pull-to-refresh of the PullRefreshWebView that holds it once the page has loaded.
 */
public class WebView extends android.webkit.WebView {

	/**
	 * Off by default. It is read at each page start, so a change affects the next load.
	 */
	private boolean showProgressDialog = false;
	/**
	 * Made at the first page start that needs it and reused for later loads.
	 */
	private ProgressDialog progressDialog;
	private TextView titleView;
	private DataCallBack<String> receiveErrorCallBack;
	private PullRefreshWebView pullRefreshWebView;

	public WebView(Context context) {
		super(context);
		init();
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				// Returning false lets this view load the URL itself instead of passing it to
				// another app.
				return false;
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A dialog needs a window from a live activity, so with an application context or
				// a finishing activity no dialog is shown.
				if (showProgressDialog && getContext() instanceof Activity
						&& !((Activity) getContext()).isFinishing()) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(getContext());
						progressDialog.setCanceledOnTouchOutside(false);
					}
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				super.onPageFinished(view, url);
				// Finish and error end a load the same way, so the dialog and the refresh
				// indicator close on either path.
				dismissProgressDialog();
				if (pullRefreshWebView != null) {
					pullRefreshWebView.onRefreshComplete();
				}
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				dismissProgressDialog();
				if (pullRefreshWebView != null) {
					pullRefreshWebView.onRefreshComplete();
				}
				if (receiveErrorCallBack != null) {
					receiveErrorCallBack.callBack(description);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A null title leaves the previous text in place.
				if (titleView != null && title != null) {
					titleView.setText(title);
				}
			}
		});
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Show a progress dialog while a page loads (only inside an activity). */
	public void setShowProgressDialog(boolean show) {
		this.showProgressDialog = show;
	}

	/** The page's title goes into this view when the page reports it. */
	public void setTitle(TextView titleView) {
		this.titleView = titleView;
	}

	/** Called with the error's description when the page can't be loaded. */
	public void setonReceiveErrorCallBack(DataCallBack<String> callBack) {
		this.receiveErrorCallBack = callBack;
	}

	/** The pull-to-refresh layout holding this view: its refresh ends when a page load ends. */
	public void setPullRefreshWebView(PullRefreshWebView pullRefreshWebView) {
		this.pullRefreshWebView = pullRefreshWebView;
	}

	@Override
	public void destroy() {
		// Closed before the view goes, so the dialog does not stay on screen after it.
		dismissProgressDialog();
		super.destroy();
	}
}
