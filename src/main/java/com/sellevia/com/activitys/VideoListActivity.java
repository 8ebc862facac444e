/*
 * Shows the user's own video list as a remote page inside a pull-to-refresh web view, with the
 * shared public query arguments appended to the URL. onCreate wires up the views, exposes a
 * JavaScript bridge named "twocloo" to the page, and installs an error callback that swaps the web
 * view for a network-error layout, which reloads when tapped. loadData restores the web view and
 * hides the error and empty layouts before every load, so the first load, the error retry and the
 * broadcast refresh all go through it. The refresh receiver registered in onCreate is unregistered
 * in onDestroy, where the web view is also torn down.
 */
package com.sellevia.com.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.WebView;
import com.umeng.analytics.MobclickAgent;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoListActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_video_list_layout;

    }

    private ImageView mBack;
    private TypefaceTextView mProtocol;
    private PullRefreshWebView mVideoList;

    private RelativeLayout mEmptyLayout;


    private RelativeLayout networkonlineErroLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBack = (ImageView) findViewById(R.id.back);
        mProtocol = (TypefaceTextView) findViewById(R.id.protocol);
        mVideoList = (PullRefreshWebView) findViewById(R.id.videoList);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        networkonlineErroLayout = (RelativeLayout) findViewById(R.id.network_unvaliable);
        mBack.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mEmptyLayout.setVisibility(View.GONE);
        // mWebView is declared at the bottom of the class and must be assigned here, before the
        // bridge, the error callback and loadData, all of which dereference it.
        mWebView =  mVideoList.getRefreshableView();
        mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView), "twocloo");
        mWebView.setonReceiveErrorCallBack(new DataCallBack() {
            @Override
            public void callBack(Object t) {
                networkonlineErroLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.GONE);
                // The retry listener is set again on each error, and each time it replaces the
                // previous one, so a tap always triggers exactly one reload.
                networkonlineErroLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });
            }
        });
        // loadData reads both networkonlineErroLayout and mWebView, so it can only run after both
        // are assigned above.
        loadData();
        // The action string here must match the one checked in onReceive, or refresh broadcasts
        // will be ignored.
        BroadcastUtils.registerBroatcastReceiver(this, mBroadCastReceiver, "refresh_my_video_list_page_action");

    }

    private void loadData() {
        String liveListUrl = "https://app.service.example/live-my_list?" + CommonUtils.getPublicArgs(this);
        LogUtils.debug("LIVE_LIST_URL:" + liveListUrl);


        // isShown is true only when the view and all its parents are visible, which here means an
        // earlier error put the layout on screen.
        if (networkonlineErroLayout.isShown()){
            networkonlineErroLayout.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mWebView.loadUrl(liveListUrl);

    }

    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action registered in onCreate triggers a reload; any other action
            // delivered to this receiver is ignored.
            if (intent.getAction().equals("refresh_my_video_list_page_action")) {
                loadData();
            }
        }
    };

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
        // The web view is cleared and destroyed before the receiver is unregistered, so a
        // broadcast at this point would reach a destroyed view.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        BroadcastUtils.unRegisterBroadcastReceiver(this, mBroadCastReceiver);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The Intent is built on every click but is only used by the protocol branch; back simply
        // finishes.
        Intent i = new Intent();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.protocol) {
            i.setClass(this, VideoProtocolActivity.class);
            startActivity(i);
        }
    }

    private WebView mWebView;

}
