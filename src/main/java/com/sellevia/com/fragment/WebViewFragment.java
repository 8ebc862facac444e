/*
 * Shows a web page inside a pull-to-refresh web view, picking one of two URLs from the mode that
 * newInstance stores in the arguments. onCreate fixes the URL, onActivityCreated sets up the
 * JavaScript bridge and the error callback, and loadData shows the page. On a load error an error
 * layout replaces the web view, and tapping that layout runs loadData again. Analytics page timing
 * follows onResume and onPause.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.WebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 说明：此Fragment作为作者、编辑推荐的内容数据展示
 */
@Deprecated
public class WebViewFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "WebViewFragment";
    private View mContent;
    private PullRefreshWebView mWebViewlayout;
    private RelativeLayout networkonlineErroLayout;
    private WebView mWebView;
    private Activity activity;
    private String webViewUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The mode is stored under "fragment_page_flag"; onCreate reads it back with 1 as the default.
     */
    public static WebViewFragment newInstance(int mode) {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_page_flag", mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values other than 1 and 2 leave webViewUrl unset. The shared arguments come from
        // activity, which onAttach sets before onCreate runs.
        int flag = getArguments().getInt("fragment_page_flag", 1); //1为作者推荐，2为编辑推荐
        switch (flag) {
            case 1:
                webViewUrl = "http://app.feedhost.example/rec-author?" + CommonUtils
                        .getPublicArgs(activity);
                break;
            case 2:
                webViewUrl = "http://app.feedhost.example/rec-editor?" + CommonUtils
                        .getPublicArgs(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.fragment_webview_layout, null);
        mWebViewlayout = (PullRefreshWebView) mContent.findViewById(R.id.webview);
        networkonlineErroLayout = (RelativeLayout) mContent.findViewById(R.id.network_unvaliable);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWebView = mWebViewlayout.getRefreshableView();
        mWebView.setShowProgressDialog(true);
        // Scripts in the loaded page can call this JavaScript object under the name given here.
        mWebView.addJavascriptInterface(JavaScript.newInstance(activity, mWebView), "twocloo");
        mWebView.setonReceiveErrorCallBack(new DataCallBack() {
            @Override
            public void callBack(Object t) {
                networkonlineErroLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // The click listener is set again on each error; setOnClickListener replaces the
                // previous listener, so taps run loadData once.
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

    private void loadData() {
        LogUtils.debug("webViewUrl:" + webViewUrl);
        // Hides the error layout if it is showing and makes the web view visible before loading,
        // which undoes what the error callback did.
        if (networkonlineErroLayout.isShown()) {
            networkonlineErroLayout.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(webViewUrl);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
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
        // Child views are removed before destroy; the null check covers a view that was never
        // created.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
