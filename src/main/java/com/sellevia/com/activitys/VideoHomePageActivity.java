/*
 * Hosts the live-broadcast home page. A pull-to-refresh WebView shows the live index page, and a
 * separate JSON request decides whether the apply-to-broadcast button appears and whether tapping
 * it may proceed. onCreate binds the views, exposes JavaScript to the page as "twocloo", installs
 * an error callback that swaps the WebView for a tap-to-retry layout, then calls requestData once.
 * onResume reloads the page every time the screen returns. onClick later reads the fields that
 * requestData stored.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.WebView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHomePageActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Used as the page name for the MobclickAgent page-start and page-end calls.
     */
    @SuppressWarnings("unused")
    private static final String TAG = "VideoHomePageActivity";

    private ImageView mBackImag;

    private ImageView mVideoSearch, mVideo;

    private ProgressDialog pd;

    private PullRefreshWebView mVideoList;

    private WebView mWebView;

    private RelativeLayout networkonlineErroLayout;

    private View mContent;

    /**
     * Stays false until the check response sets isGo to "1". Until then, a tap on the button only
     * shows msg.
     */
    private boolean isGo = false;

    /**
     * Filled from the button-check response and read later in onClick. limitUrl is stored but not
     * read in this class.
     */
    private String limitUrl, groupid, easemob_group_id, msg;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBackImag = (ImageView) findViewById(R.id.video_back_image);
        mBackImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVideoSearch = (ImageView) findViewById(R.id.video_search);
        mVideo = (ImageView) findViewById(R.id.video);
        mVideoList = (PullRefreshWebView) findViewById(R.id.videoList);
        networkonlineErroLayout = (RelativeLayout) findViewById(R.id.network_unvaliable);
        mVideoSearch.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mWebView = mVideoList.getRefreshableView();
        // The JavaScript object is registered before any page loads, so the page can call it under
        // the name "twocloo".
        mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView),
                "twocloo");
        // On a load error the WebView is hidden and the error layout is shown. A tap on the error
        // layout calls loadData, which hides the layout again.
        mWebView.setonReceiveErrorCallBack(new DataCallBack() {
            @Override
            public void callBack(Object t) {
                networkonlineErroLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                networkonlineErroLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
        requestData();
    }

    /**
     * Builds the index URL from the public arguments and reloads it, so a retry or a resume always
     * shows fresh content.
     */
    private void loadData() {
        String liveIndexUrl = "http://app.live.example/live-index?"+ CommonUtils.getPublicArgs(this);
        LogUtils.debug("LIVE_INDEX:"+ liveIndexUrl);
        if (networkonlineErroLayout.isShown()) {
            networkonlineErroLayout.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(liveIndexUrl);
    }

    /**
     * Runs once per onCreate. A failed request or an empty body leaves the button's initial
     * visibility and isGo false.
     */
    private void requestData() {
        String url = "http://app.live.example/live-btn_check?" + CommonUtils.getPublicArgs(this);
        LogUtils.debug("LIVE_BTN_CHECK_URL:"+ url);
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String mIsShow = jo.optString("isShow");
                                String mIsGo = jo.optString("isGo");
                                limitUrl = jo.optString("url");
                                groupid = jo.optString("groupid");
                                easemob_group_id = jo.optString("easemob_group_id");
                                msg = jo.optString("msg");
                                // 控制直播按钮显示与隐藏
                                if (!TextUtils.isEmpty(mIsShow)
                                        && mIsShow.equals("1")) {
                                    mVideo.setVisibility(View.VISIBLE);
                                } else {
                                    mVideo.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(mIsGo)
                                        && mIsGo.equals("1")) {
                                    isGo = true;
                                } else {
                                    isGo = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video:
                // When blocked, the server's msg is shown. It stays null if no response has
                // arrived yet.
                if (!isGo) {
                    ViewUtils.toastOnUI(this,  msg ,Toast.LENGTH_SHORT);
                } else {
                    // The key is per user and its default is true. The first allowed tap stores
                    // false and opens the protocol screen with isFirstTimeShow. Later taps go
                    // directly to VideoRequestActivity with both group ids.
                    boolean firstApply = MySharedPreferences.getMySharedPreferences(this).getValue(BookApp.getUser_2().getUid()+"_apply_live_first_time_key", true);
                    if(firstApply) {
                        MySharedPreferences.getMySharedPreferences(this).setValue(BookApp.getUser_2().getUid()+"_apply_live_first_time_key", false);
                        Intent intent = new Intent(VideoHomePageActivity.this,VideoProtocolActivity.class);
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("isFirstTimeShow", true);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(VideoHomePageActivity.this,VideoRequestActivity.class);
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("easemob_group_id", easemob_group_id);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.video_search:
                MobclickAgent.onEvent(VideoHomePageActivity.this, "sousuo_id");
                // The tap event is counted before the authority check, so it is recorded even when
                // checkAuthority returns false.
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent i = new Intent();
                            i.setClass(VideoHomePageActivity.this,
                                    DiscoverSearchActivity.class);
                            startActivity(i);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // Reloads the page on every resume, including the first one after onCreate, which gives
        // the initial load.
        loadData();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed before destroy, and the null check covers an onCreate
        // that did not complete.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

}
