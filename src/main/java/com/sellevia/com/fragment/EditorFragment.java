/*
 * Shows an editor-recommendation page in a WebView supplied by a pull-to-refresh layout. A
 * JavaScript bridge named "twocloo" is exposed to the page, and load errors swap in an error
 * layout whose tap reloads. onCreateView must bind mWebViewLayout and networkonlineErroLayout
 * before onActivityCreated uses them. The activity stored in onAttach serves as the context for
 * the bridge, analytics and navigation.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.WebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑推荐home页（网页版）
 */
@Deprecated
public class EditorFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "EditorFragment";
	private View mContent;

	private ImageView mSearch;

	private WebView mWebView;

	private PullRefreshWebView mWebViewLayout;
	private Activity activity;
	private ProgressDialog pd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContent = inflater.inflate(R.layout.fragment_editor_layout, null);
		mSearch = (ImageView) mContent.findViewById(R.id.search);
		mWebViewLayout = (PullRefreshWebView) mContent.findViewById(R.id.webViewlayout);
		networkonlineErroLayout = (RelativeLayout) mContent.findViewById(R.id.network_unvaliable);
		mSearch.setOnClickListener(this);

		return mContent;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mWebView = mWebViewLayout.getRefreshableView();

		//显示进度条
		mWebView.setShowProgressDialog(true);
		// The bridge is registered before the first loadUrl, so the page's scripts can reach it
		// from the initial load.
		mWebView.addJavascriptInterface(JavaScript.newInstance(activity, mWebView), "twocloo");

		// On a load error, the web view is hidden and the error layout is shown; tapping that
		// layout calls loadData again.
		mWebView.setonReceiveErrorCallBack(new DataCallBack() {
			@Override
			public void callBack(Object t) {
				networkonlineErroLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				networkonlineErroLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();

					}
				});
			}
		});

		loadData();
	}

	/**
	 * Builds the URL fresh on every call with the current public arguments. It hides any visible
	 * error layout and shows the web view before loading, so a retry restores the normal view.
	 */
	private void loadData() {
		String LIVE_INDEX_URL = "http://api.appserver.example/rec-editor?" + CommonUtils.getPublicArgs(activity);
		LogUtils.debug("LIVE_INDEX:" + LIVE_INDEX_URL);
		if (networkonlineErroLayout.isShown()) {
			networkonlineErroLayout.setVisibility(View.GONE);
		}
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(LIVE_INDEX_URL);

	}

	/**
	 * Assigned in onCreateView and used by both the error callback and loadData.
	 */
	private RelativeLayout networkonlineErroLayout;
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
			case R.id.search:
				MobclickAgent.onEvent(activity, "sousuo_id");
				// Search opens DiscoverSearchActivity only after the authority check reports true.
				CommonUtils.checkAuthority(activity, new DataCallBack<Boolean>() {
					@Override
					public void callBack(Boolean t) {
						if (t) {
							Intent i = new Intent();
							i.setClass(activity, DiscoverSearchActivity.class);
							startActivity(i);
						}
					}
				});
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 友盟统计频道切换必须在onResume 中调用!
		 */
		MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause 之前调用,因为
		// onPause 中会保存信息。
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
