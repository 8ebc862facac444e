/*
 * Shows the details of one scheduled live broadcast and lets the user set or cancel a start
 * reminder, share it, or, as the broadcaster, enter a trial broadcast. onCreate builds the image
 * options, then init binds the views, reads the intent extras in getLiveInfo and fills the views
 * in setLiveInfo. The single button mPushTv holds the screen's state. Its text decides in onClick
 * whether a tap adds a reminder, removes it, or goes through goChatRoom. The reminder requests and
 * the server-time check rewrite that text when their async responses arrive. Entering the
 * broadcast passes the same VideoBean, GroupVideoInfo and user extras on to LiveActivity and
 * closes this screen.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.LiveActivity;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the back, share and reminder views all go to this activity's onClick.
 */
public class VideoAboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackImage, mShareImage;

    /**
     * Taken from the VideoBean extra and passed to goChatRoom when the button is in its
     * trial-broadcast state.
     */
    private String groupId;

    @Override
    protected int getLayoutResId() {
        return R.layout.video_about_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader and options must exist before init runs, because setLiveInfo passes them to
        // displayImage for the avatar.
        mImageLoader = ImageLoader.getInstance();
        // A transparent drawable covers the loading, empty-URI and failure cases, so the avatar
        // slot stays blank rather than showing a broken image. RGB_565 uses two bytes per pixel
        // instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        init();
    }

    private void init() {
        // The view ids spell voide, and the layout must use the same spelling.
        mBackImage = (ImageView) findViewById(R.id.voide_about_back_image);
        mBackImage.setOnClickListener(this);

        mShareImage = (ImageView) findViewById(R.id.voide_about_share_image);
        mShareImage.setOnClickListener(this);

        mIconImage = (ImageView) findViewById(R.id.icon_image);
        mIdentityIcon = (ImageView) findViewById(R.id.identify_icon);
        mUserNameTv = (TypefaceTextView) findViewById(R.id.live_user_name_tv);
        mContentTv = (TypefaceTextView) findViewById(R.id.live_content_tv);
        mTimeTv = (TypefaceTextView) findViewById(R.id.live_time_tv);
        // mPushTv is bound here, before getLiveInfo runs, because getLiveInfo calls getPushDrawer,
        // which styles this view.
        mPushTv = (TypefaceTextView) findViewById(R.id.noticeBtn);
        mPushTv.setOnClickListener(this);

        // The order matters: getLiveInfo fills the fields that setLiveInfo then writes into the
        // views.
        getLiveInfo();
        setLiveInfo();
    }

    /**
     * Id of the broadcast, sent as id to the reminder endpoints and passed to liveShare.
     */
    String liveId;

    String contentStr;

    /**
     * Reminder status passed in by the caller. Only "1" means a reminder is already set.
     */
    String stausStr;

    /**
     * Broadcast start time as a numeric string. It is parsed by setLiveInfo and
     * setButtonToOpenStatus and posted as live_start_time.
     */
    String timeStr;

    private GroupVideoInfo videoInfo;

    /**
     * Reads the extras that describe the broadcast. Callers must supply both videoInfo and
     * videoBean, because their getters are called here directly.
     */
    private void getLiveInfo() {
        Intent intent = getIntent();
        isPushStream = intent.getBooleanExtra("isPushStream", false);
        mVideoBean = (VideoBean) intent.getSerializableExtra("videoBean");
        videoInfo = (GroupVideoInfo) intent.getSerializableExtra("videoInfo");
        mUserInfo = videoInfo.getUserInfo();
        liveId = videoInfo.getId();
        contentStr = intent.getStringExtra("contentStr");
        stausStr = intent.getStringExtra("stausStr");
        timeStr = videoInfo.getStart_time();
        groupId = mVideoBean.getGroupId();
        // Styles the button from the caller's status first. For a broadcaster, the server-time
        // response may later override that style.
        getPushDrawer(stausStr);
        if (isPushStream) {
            //请求服务器获取服务器时间，以判断“开始试播”是否已经可以点击
            getServerTime();
        }
    }

    /**
     * The reminder button's current text selects the action. Example: a tap on the reminded label
     * cancels the reminder, and a successful cancel switches the text back to the unreminded
     * label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voide_about_back_image:
                finish();
                break;
            case R.id.voide_about_share_image:
                // Sharing runs only when checkAuthority reports true through its callback.
                // Otherwise the tap does nothing.
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            JavaScript.newInstance(VideoAboutActivity.this, null).liveShare(liveId);
                        }
                    }
                });

                break;
            case R.id.noticeBtn:
                if ("提醒我".equals(mPushTv.getText().toString())) {
                    initAddLivePush();
                } else if ("已提醒".equals(mPushTv.getText().toString())) {
                    initCancelLivePush();
                }else{
                    // Any other text reaches this branch. In this class that is only the
                    // trial-broadcast label set by setButtonToOpenStatus.
                    goChatRoom(groupId);
                }
                break;
        }
    }

    /**
     * Registers a start reminder for this broadcast. The token and the public arguments go in the
     * query string, and id, userid and live_start_time go in the POST form.
     */
    private void initAddLivePush() {
        // String.format is called without arguments here, so it returns the text unchanged.
        String url = String.format("http://app.live.example/livereminder-add?")
                + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        Map<String, String> p = new HashMap<>();
        p.put("id", liveId);
        p.put("userid", BookApp.getUser_2().getUid());
        p.put("live_start_time", timeStr);
        OkHttpClientManager.getInstance();
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("PUSH_LIVE_URL:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Code "1" counts as success. Observers registered under "FindFragment"
                        // are told true, and the button switches to the reminded style. Any other
                        // code shows the server's msg instead.
                        if ("1".equals(jo.getString("code"))) {
                            ObservableManager.newInstance().notify("FindFragment", true);
                            getPushDrawer("1");
                        } else {
                            ViewUtils.toastDialog(VideoAboutActivity.this, jo.getString("msg"), 5000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, p);
    }

    /**
     * 取消推送
     */
    private void initCancelLivePush() {
        // Same request shape as initAddLivePush, but aimed at the delete endpoint and without the
        // start time.
        String url = String.format("http://app.live.example/livereminder-delete?")
                + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        Map<String, String> p = new HashMap<>();
        p.put("id", liveId);
        p.put("userid", BookApp.getUser_2().getUid());
        OkHttpClientManager.getInstance();
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("PUSH_LIVE_URL:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if ("1".equals(jo.getString("code"))) {
                            ObservableManager.newInstance().notify("FindFragment", true);
                            // A successful cancel restores the unreminded style, so the next tap
                            // adds the reminder again.
                            getPushDrawer("0");
                        } else {
                            ViewUtils.toastDialog(VideoAboutActivity.this, jo.getString("msg"), 5000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, p);
    }

    /**
     * 获取提醒button的drawer.
     */
    private void getPushDrawer(String code) {
        if ("1".equals(code)) {
            mPushTv.setBackgroundResource(R.drawable.video_notice_success_bj);
            mPushTv.setTextColor(ActivityCompat.getColor(this, R.color.color_lightblue));
            mPushTv.setText("已提醒");
            Drawable drawable = getResources().getDrawable(R.drawable.video_notice_success_icon);
            // setCompoundDrawables draws with the bounds already set on the drawable. The bounds
            // are taken from its minimum size so the icon has a visible size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPushTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            mPushTv.setBackgroundResource(R.drawable.video_notice_bj);
            mPushTv.setTextColor(ActivityCompat.getColor(this, R.color.white));
            mPushTv.setText("提醒我");
            Drawable drawable = getResources().getDrawable(R.drawable.video_notice_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPushTv.setCompoundDrawables(drawable, null, null, null);
        }
    }


    private ImageView mIconImage, mIdentityIcon;
    private TypefaceTextView mUserNameTv, mContentTv, mTimeTv, mPushTv;

    private DisplayImageOptions imageOptions;
    private ImageLoader mImageLoader;
    /**
     * Poster of the broadcast, from videoInfo. It supplies the avatar and name here and the from*
     * extras sent to LiveActivity.
     */
    private UserBean mUserInfo;
    private VideoBean mVideoBean;
    /**
     * True when the caller opened this screen as the broadcaster. Only then is the server time
     * fetched.
     */
    private boolean isPushStream;

    /**
     * Each view is filled only when its value is present, so missing extras leave the layout
     * defaults in place. A missing avatar URL falls back to a local default icon.
     */
    private void setLiveInfo() {

        if (!TextUtils.isEmpty(contentStr)) {
            mContentTv.setText(contentStr);
        }
        if (!TextUtils.isEmpty(timeStr)) {
            // timeStr is parsed as a long and passed to CommonUtils.formatTime for display after
            // the label prefix.
            mTimeTv.setText("直播时间：" + CommonUtils.formatTime(Long.parseLong(timeStr)));
        }
        if (mUserInfo != null) {
            if (!TextUtils.isEmpty(mUserInfo.getUserLogo())) {
                mImageLoader.displayImage(mUserInfo.getUserLogo(), mIconImage, imageOptions, null);
            } else {
                mIconImage.setImageResource(R.drawable.usercentericon_nan);
            }
            // The identity badge is chosen by CommonUtils.setIdentify from the user's check flag,
            // type and author level.
            CommonUtils.setIdentify(mIdentityIcon, mUserInfo.getIsCheck(), mUserInfo.getUserType(), mUserInfo.getAuthorLevel());
            if (!TextUtils.isEmpty(mUserInfo.getNickName())) {
                mUserNameTv.setText(mUserInfo.getNickName());
            }
        }
    }

    /**
     * Last server time received, kept as 0 until a response with a non-empty time arrives.
     */
    private long mServerTime = 0l;

    /**
     * 获取服务器时间
     */
    private void getServerTime() {
        String url = "http://app.live.example/live-getservertime?" + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {


            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("GET_SERVERTIME_URL response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // optString returns an empty string when time is missing, and the check
                        // below then skips the update.
                        String serverTime = jo.optString("time");
                        if (!TextUtils.isEmpty(serverTime)) {
                            mServerTime = Long.parseLong(serverTime);
                            setButtonToOpenStatus(mServerTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 进入主播试播模式
     */
    private void openVideoTenMinutesInAdvanceByAnchor() {
        Intent i = new Intent(this, LiveActivity.class);
        i.putExtra("videoBean", mVideoBean);
        i.putExtra("videoInfo", videoInfo);
        // mUserInfo must be non-null here, since its getters are called without a check.
        i.putExtra("fromUser", mUserInfo.getUserid());
        i.putExtra("fromNickname", mUserInfo.getNickName());
        i.putExtra("fromUserlogo", mUserInfo.getUserLogo());
        i.putExtra("isPushStream", true);
        i.putExtra("msgType", "0");
        startActivity(i);
        finish();
    }

    /**
     * 设置“开始试播”button为可点击的状态.
     */
    private void setButtonToOpenStatus(long serverTime) {
        if (serverTime >= Long.parseLong(videoInfo.getStart_time()) - 600) {
            mPushTv.setBackgroundResource(R.drawable.yugao_xxl);
            mPushTv.setTextColor(ActivityCompat.getColor(this, R.color.white));
            mPushTv.setText("开始试播");
            // The padding is 10 dp on every side, converted to pixels, and the reminder icon is
            // removed.
            mPushTv.setPadding(DisplayUtil.dip2px(10),DisplayUtil.dip2px(10),DisplayUtil.dip2px(10),DisplayUtil.dip2px(10));
            mPushTv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 进入聊天室界面
     */
    public void goChatRoom(final String groupId) {
        // 请求是否加入聊天室
        CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    // The group check runs only after checkAuthority returns true. The group id
                    // goes into the query string and the public arguments are appended.
                    String url = String.format("http://app.live.example/group-check?groupid=%s", groupId)
                            + CommonUtils.getPublicArgs(VideoAboutActivity.this);
                    LogUtils.debug("GROUP_CHECK_URL:" + url);
                    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // Both a failed request and an empty body show the same retry toast,
                            // through toastOnUI.
                            ViewUtils.toastOnUI(VideoAboutActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onResponse(String response) {
                            if (TextUtils.isEmpty(response)) {
                                ViewUtils.toastOnUI(VideoAboutActivity.this, "数据请求失败，请稍后重试", Toast.LENGTH_SHORT);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    String isGroupUser = jo.optString("isGroupUser");
                                    String isBlackUser = jo.optString("isKill");
                                    String joinType = jo.optString("joinType");
                                    String code = jo.optString("code");
                                    // Nothing happens unless code is "1". The branches below are
                                    // tried in order: blacklisted, already a member, auto-join
                                    // types, closed group, and otherwise an application.
                                    if (!TextUtils.isEmpty(code) && "1".equals(code)) {
                                        // isKill "1" blocks entry. The dialog's confirm and cancel
                                        // buttons both only dismiss it.
                                        if (!TextUtils.isEmpty(isBlackUser) && isBlackUser.equals("1")) {
                                            final MaterialDialog mMaterialDialog = new MaterialDialog(VideoAboutActivity.this);
                                            mMaterialDialog.setTitle("温馨提示")
                                                    .setMessage("您被管理员拉入黑名单，暂时不能加群！")
                                                    .setPositiveButton("确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mMaterialDialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton("取消", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mMaterialDialog.dismiss();
                                                        }
                                                    });
                                            mMaterialDialog.setCanceledOnTouchOutside(true);
                                            mMaterialDialog.show();
                                        } else if (!TextUtils.isEmpty(isGroupUser) && "1".equals(isGroupUser)) {
                                            // An existing member goes straight into the broadcast.
                                            openVideoTenMinutesInAdvanceByAnchor();
                                        } else if (joinType.equals("0") || joinType.equals("3") || (joinType.equals("4"))) {//自动加入
                                            // The current user's uid fills two argument positions.
                                            // The callback opens the broadcast whatever string it
                                            // receives.
                                            new AgreeUserInGroupTask(VideoAboutActivity.this
                                                    , BookApp.getUser_2().getUid()
                                                    , BookApp.getUser_2().getToken()
                                                    , BookApp.getUser_2().getUid()
                                                    , groupId, null, null, new DataCallBack<String>() {
                                                @Override
                                                public void callBack(String t) {
                                                    openVideoTenMinutesInAdvanceByAnchor();
                                                }
                                            }).execute();
                                        } else if (joinType.equals("1")) {
                                            // joinType 1 only shows a toast that the room is not
                                            // yet open.
                                            ViewUtils.toastOnUI(VideoAboutActivity.this, "此直播间暂未开放", Toast.LENGTH_SHORT);
                                        } else {
                                            // Every other joinType, including an empty one, sends
                                            // the user to ApplyAddInGroupActivity with the group
                                            // id.
                                            Intent intent = new Intent(VideoAboutActivity.this,
                                                    ApplyAddInGroupActivity.class);
                                            intent.putExtra("groupid", groupId);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
