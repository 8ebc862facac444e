/*
 * Hosts a video section made of a pull-to-refresh web view that loads a live index page, plus
 * avatar, search and video buttons. When the host activity is created, the fragment attaches a
 * JavaScript bridge and an error view to the web view. It then calls requestData, which asks the
 * server whether to show the video button and which ids and URL it should use, and registers a
 * receiver that reloads the page on a refresh action. loadData runs on every resume, on that
 * broadcast and on taps of the error view. The video button's target depends on the server's isGo
 * flag and on a first-time preference flag.
 */
package com.sellevia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.MainActivity;
import com.sellevia.com.activitys.VideoProtocolActivity;
import com.sellevia.com.activitys.VideoRequestActivity;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.WebView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频板块
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = VideoFragment.class.getSimpleName();
    private Context mContext;
    private Activity activity;
    private View mContent;
    private CircleImageView mAvater;
    private ImageView mVideoSearch;
    private ImageView mVideo;
    private PullRefreshWebView mVideoList;
    private WebView mWebView;
    private RelativeLayout networkonlineErroLayout;
    /**
     * limitUrl, groupid and easemob_group_id are filled by the requestData response; until it
     * arrives they are null and are passed as such in intents.
     */
    private String limitUrl;
    private String groupid;
    private String easemob_group_id;
    private String msg;
    /**
     * Starts false, so until the server answers with isGo "1", the video button opens limitUrl in
     * GeneralActivity.
     */
    private boolean isGo = false;

    /**
     * Reloads the web page when the refresh action arrives; it is registered in onActivityCreated
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_video_index_list_page_action")) {
                loadData();
            }
        }
    };
    private ProgressDialog pd;

    public VideoFragment() {

    }

    @SuppressLint("ValidFragment")
    public VideoFragment(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Under the support library, onAttach(Context) also calls onAttach(Activity) below, so
        // both mContext and activity are set.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity reference is kept for the JavaScript bridge created in onActivityCreated.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.fragment_video_layout, null);
        mAvater = (CircleImageView) mContent.findViewById(R.id.avater);
        mVideoSearch = (ImageView) mContent.findViewById(R.id.video_search);
        mVideo = (ImageView) mContent.findViewById(R.id.video);
        mVideoList = (PullRefreshWebView) mContent.findViewById(R.id.videoList);
        networkonlineErroLayout = (RelativeLayout) mContent.findViewById(R.id.network_unvaliable);
        mAvater.setOnClickListener(this);
        mVideoSearch.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWebView = mVideoList.getRefreshableView();
        // Page scripts reach the bridge under the name "twocloo"; it is attached before the first
        // loadUrl, which happens in onResume after this method.
        mWebView.addJavascriptInterface(JavaScript.newInstance(activity, mWebView), "twocloo");
        // On a load error the web view is swapped for the error layout, and tapping that layout
        // retries through loadData.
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
        requestData();
        //注册广播
        BroadcastUtils.registerBroatcastReceiver(mContext, mBroadCastReceiver, "refresh_video_index_list_page_action");
    }

    private void loadData() {
        String LIVE_INDEX = "http://api.example/live-index?" + CommonUtils.getPublicArgs(mContext);
        LogUtils.debug("LIVE_INDEX:" + LIVE_INDEX);
        // The error layout is hidden and the web view shown again before each load, so a retry
        // after an error restores the page.
        if (networkonlineErroLayout.isShown()) {
            networkonlineErroLayout.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(LIVE_INDEX);
    }

    /**
     * 获取几个参数
     */
    private void requestData() {
        String url = "http://api.example/live-btn_check?" + CommonUtils.getPublicArgs(mContext);
        LogUtils.debug("LIVE_BTN_CHECK_URL:" + url);
        // Failures are ignored, so the video button keeps its layout visibility and isGo keeps its
        // previous value.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response);
                        // optString returns an empty string for a missing key, so a missing
                        // "isShow" hides the button and a missing "isGo" clears isGo.
                        String mIsShow = jo.optString("isShow");
                        String mIsGo = jo.optString("isGo");
                        limitUrl = jo.optString("url");
                        groupid = jo.optString("groupid");
                        easemob_group_id = jo.optString("easemob_group_id");
                        msg = jo.optString("msg");
                        if (!TextUtils.isEmpty(mIsShow) && mIsShow.equals("1")) {
                            mVideo.setVisibility(View.VISIBLE);
                        } else {
                            mVideo.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mIsGo) && mIsGo.equals("1")) {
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
        Intent intent;
        switch (v.getId()) {
            case R.id.avater:
                ((MainActivity) mContext).openDrawer();
                break;
            case R.id.video_search:
                // The search screen opens only if the authority check reports true.
                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            //跳转到搜索界面
                            Intent i = new Intent();
                            i.setClass(mContext, DiscoverSearchActivity.class);
                            startActivity(i);
                        }
                    }
                });

                break;
            case R.id.video:
                if (!isGo) {
                    // The limit page is opened in GeneralActivity with an empty title.
                    intent = new Intent(mContext, GeneralActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", limitUrl);
                    startActivity(intent);
                } else {
                    //第一次进入申请视频的时候
                    boolean firstApply = MySharedPreferences.getMySharedPreferences(mContext).getValue(CommonConstants.APPLY_LIVE_VIDEO_FIRST_TIME_KEY, true);
                    if (firstApply) {
                        MySharedPreferences.getMySharedPreferences(mContext).setValue(CommonConstants.APPLY_LIVE_VIDEO_FIRST_TIME_KEY, false);
                        intent = new Intent(mContext, VideoProtocolActivity.class);
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("isFirstTimeShow", true);
                        startActivity(intent);
                    } else {
                        intent = new Intent(mContext, VideoRequestActivity.class);
                        intent.putExtra("groupid", groupid);
                        intent.putExtra("easemob_group_id", easemob_group_id);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start and end calls are paired across onResume and onPause.
        MobclickAgent.onPageStart("VideoFragment");
        MobclickAgent.onResume(mContext);
        CommonUtils.setAvatar(mContext, mAvater);
        // The page reloads on every resume, and the avatar is refreshed at the same time.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoFragment");
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        BroadcastUtils.unRegisterBroadcastReceiver(mContext, mBroadCastReceiver);
    }


}
