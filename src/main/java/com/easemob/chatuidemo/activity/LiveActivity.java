/*
 * Runs a full-screen live video room that either broadcasts the camera (when the intent's
 * isPushStream flag is set) or plays the room's stream, with LayerFragment as a swipeable overlay
 * on top. Start-up goes intent fields, views, an async group-info request, then an async
 * server-time request whose reply starts the stream after a network check and starts a one-second
 * timer. That timer advances the local copy of server time and compares it with the show's start
 * and end times. Timer events and incoming IM messages come back through the ObservableManager key
 * "LiveActivity" into function(), which dispatches on argument type; a countdown then runs on a
 * background thread and TimeHandler, sharing the mHour/mMin/mSecond fields.
 */
package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.HandlerBean;
import com.easemob.applib.model.SendFlowerBean;
import com.easemob.chatuidemo.fragment.EmptyFragment;
import com.easemob.chatuidemo.fragment.LayerFragment;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupInfoBean;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.VideoBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener, LayerFragment.OnFragmentInteractionListener, Function<Void, Object>,
        ITXLivePushListener, ITXLivePlayListener {

    /**
     * Passed to setMaxAutoAdjustCacheTime in initAndPullStream, so the player's automatic cache
     * adjustment is capped at this value.
     */
    private static final int CACHE_TIME_FAST = 1;

    private VideoBean videoBean;
    private String toNickname;
    private String fromNickname;
    private String fromUserlogo;
    private String fromUser;
    private String toUser;
    private String toUserlogo;
    private String toChatUsername;
    private Dialog mStopPushVideoDialog;
    private ProgressDialog progressDialog;

    private GroupVideoInfo videoInfo;

    private TXLivePlayer mLivePlayer = null;
    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;
    private TXLivePlayConfig mPlayConfig;
    private TXCloudVideoView mPlayerView;
    private int mPlayType = 0;

    private String msgType;

    private ViewPager viewPager;
    private LayerFragment layerFragment;
    private EmptyFragment mEmptyFragment;

    /**
     * Read once from the intent; it picks the push path in openVideo and decides the back-press
     * dialog in activeClose and the pause in onStopPush.
     */
    private boolean isPushStream = false;
    private boolean mIsBeautiful = true;
    /**
     * Changed only through setmIsVideoPlaying: playing becomes true once a pull starts, pushing
     * once a push starts, and both are cleared when the show ends or the screen closes.
     */
    private boolean mIsVideoPlaying = false, mIsVideoPushing = false;

    private LinearLayout mGifLinear;
    /**
     * Raised from outside through setClickToUserCenter and consumed once in onRestart, which
     * clears it and refreshes the follow state.
     */
    private boolean isClickToUserCenter = false;

    public boolean getClickToUserCenter() {
        return isClickToUserCenter;
    }

    public void setClickToUserCenter(boolean isClickToUserCenter) {
        this.isClickToUserCenter = isClickToUserCenter;
    }

    public boolean getIsVideoPushing() {
        return mIsVideoPushing;
    }

    public String getUser_level_rank() {
        return user_level_rank;
    }

    /**
     * Filled only from the group-info response in getBookInfoInGroupChat, so it stays null until
     * that reply arrives with code "1".
     */
    private String user_level_rank;

    public String getUserBookStatus() {
        return userBookStatus;
    }

    private String userBookStatus;

    public String getHonour() {
        return honour;
    }

    private String honour;

    public boolean isPushStream() {
        return isPushStream;
    }

    public String getSign() {
        return isSign;
    }

    /**
     * Starts as "0" and is replaced only when the group-info response carries a groupInfo object.
     */
    private String isSign = "0";

    public GroupVideoInfo getGroupVideoInfo() {
        return videoInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getToUserlogo() {
        return toUserlogo;
    }

    public String getToUser() {
        return toUser;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToNickName() {
        return toNickname;
    }

    public String getFromUserlogo() {
        return fromUserlogo;
    }

    public String getGroupId() {
        return toChatUsername;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_broad_cast;
    }

    /**
     * The observer is registered before any request is made so timer and message notifications for
     * "LiveActivity" reach function(). getFromIntent must run before getBookInfoInGroupChat,
     * because the request URL uses getGroupId. Streaming itself does not start here: it waits for
     * the server-time reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObservableManager.newInstance().registerObserver("LiveActivity", this);
        getFromIntent();
        initView();
        getBookInfoInGroupChat();
        getServerTime();
    }

    /**
     * Copies the launch extras into fields. The chat group id becomes toChatUsername and toUser,
     * and the other to* fields come from videoBean, so the fallback bean below must be built
     * before they are read.
     */
    private void getFromIntent() {
        videoInfo = (GroupVideoInfo) getIntent().getSerializableExtra("videoInfo");
        videoBean = (VideoBean) getIntent().getSerializableExtra("videoBean");
        fromUser = getIntent().getStringExtra("fromUser");
        fromNickname = getIntent().getStringExtra("fromNickname");
        fromUserlogo = getIntent().getStringExtra("fromUserlogo");
        msgType = getIntent().getStringExtra("msgType");
        isPushStream = getIntent().getBooleanExtra("isPushStream", false);
        if (videoBean == null) { // the group chat sends its group's fields, not a videoBean
            videoBean = new VideoBean();
            videoBean.setGroupId(getIntent().getStringExtra("groupId"));
            videoBean.setGroupName(getIntent().getStringExtra("toNickname"));
            videoBean.setLogo(getIntent().getStringExtra("toUserlogo"));
        }
        // The group id doubles as the IM conversation peer; function() forwards a message only
        // when its peer equals this value.
        toChatUsername = videoBean.getGroupId();
        toUser = videoBean.getGroupId();
        toNickname = videoBean.getGroupName();
        toUserlogo = videoBean.getLogo();
        LogUtils.debug("Live videoInfo:" + isPushStream + "||" + videoInfo + "| videoBean:" + videoBean);
    }

    /**
     * Builds a two-page pager: page 0 is an empty fragment and page 1 is the overlay. Opening on
     * page 1 shows the overlay, and swiping to page 0 leaves only the video visible.
     */
    private void initView() {
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        mEmptyFragment = new EmptyFragment();
        layerFragment = LayerFragment.newInstance();
        //添加Fragment适配器
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Positions outside 0 and 1 give null, which never happens while getCount returns 2.
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? mEmptyFragment : position == 1 ? layerFragment : null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setCurrentItem(1);
        // The listener only hides the overlay's keyboard when the empty page is selected.
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        // Both view lookups need the layout set up by the base activity from getLayoutResId, so
        // they cannot run before super.onCreate.
        initLogdingGifView();
        initDownTimeView();
    }

    private void showGif() {
        mGifLinear.setVisibility(View.VISIBLE);
    }

    private void hideGif() {
        mGifLinear.setVisibility(View.GONE);
    }

    /**
     * Only acts while the pusher exists and is pushing, so it is a no-op for viewers and before
     * the push starts.
     */
    public void switchCamera() {
        if (mLivePusher != null && mLivePusher.isPushing()) {
            mLivePusher.switchCamera();
        }
    }

    /**
     * Toggles between filter (0, 0) and (5, 2), the same pair that initAndPushStream applies at
     * start, so mIsBeautiful begins true. It tells the overlay to update its button in each
     * direction, and does nothing unless a push is running.
     */
    public void switchBeautyFilter() {
        if (mLivePusher != null && mLivePusher.isPushing()) {
            if (mIsBeautiful) {
                mLivePusher.setBeautyFilter(0, 0);
                mIsBeautiful = false;
                layerFragment.setOpenView();
            } else {
                mLivePusher.setBeautyFilter(5, 2);
                mIsBeautiful = true;
                layerFragment.setCloseView();
            }
        }
    }

    private void setmIsVideoPlaying(boolean mIsVideoPlaying, boolean mIsVideoPushing) {
        this.mIsVideoPlaying = mIsVideoPlaying;
        this.mIsVideoPushing = mIsVideoPushing;
    }

    /**
     * Called only from showNetworkWarning. Configuration is filled in and applied with setConfig
     * before the camera preview and the push start, and the preview is bound to mPlayerView before
     * startPusher sends to videoInfo's put URL. It needs videoInfo to be non-null. The flags are
     * set to pushing so onResumePush, the timer and onPushEvent treat this screen as the active
     * anchor.
     */
    private void initAndPushStream() {
        mLivePusher = new TXLivePusher(this);
        //创建推流配置对象
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setFrontCamera(true);
        mLivePushConfig.setTouchFocus(true);
        mLivePushConfig.setVideoResolution(1);
        mLivePushConfig.setAutoAdjustBitrate(true);
        mLivePushConfig.setMinVideoBitrate(360);
        mLivePushConfig.setMaxVideoBitrate(800);
        mLivePushConfig.setCustomModeType(0);
        mPlayerView.setVisibility(View.VISIBLE);
        mLivePusher.setBeautyFilter(5, 2);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setPushListener(this);
        mLivePusher.startCameraPreview(mPlayerView);
        mLivePusher.startPusher(videoInfo.getPut_url());
        mPlayerView.setKeepScreenOn(true);
        setmIsVideoPlaying(false, true);
    }

    /**
     * The push listener is removed before stopPusher so no further push events reach onPushEvent
     * during teardown. It does nothing when no push was ever started.
     */
    private void stopPushVideo() {
        if (mLivePusher != null) {
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopScreenCapture();
            mLivePusher.setPushListener(null);
            mLivePusher.stopPusher();
            mPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from showNetworkWarning for viewers. The play address is first rewritten by
     * updateUrl, and the resulting prefix picks mPlayType. An address matching neither form shows
     * a toast and returns before the playing flag is set, so the pause, resume and reconnect paths
     * stay inactive.
     */
    private void initAndPullStream() {
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setPlayerView(mPlayerView);
        mPlayConfig = new TXLivePlayConfig();
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
        mLivePlayer.setConfig(mPlayConfig);
        mPlayerView.setKeepScreenOn(true);
        mPlayerView.setVisibility(View.VISIBLE);
        String playUrl = videoInfo.getGet_url();
        String newUrl = updateUrl(playUrl);
        if (newUrl.startsWith("rtmp://")) {
            mPlayType = 0;
        } else if ((newUrl.startsWith("http://") || newUrl.startsWith("https://")) && newUrl.contains(".flv")) {
            mPlayType = 1;
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", Toast.LENGTH_SHORT).show();
            return;
        }
        setmIsVideoPlaying(true, false);
        if (mLivePlayer != null) {
            mLivePlayer.startPlay(newUrl, mPlayType); // Url 播放地址，type - 播放类型
        }
        mLivePlayer.setRenderMode(0);
        mLivePlayer.setRenderRotation(1);
    }

    private String updateUrl(String pleayUrl) {
        if (pleayUrl.startsWith("rtmp")) {
            String newPullUrl = pleayUrl.replace("rtmp", "http");
            pleayUrl = newPullUrl + ".flv";
        }
        return pleayUrl;
    }

    /**
     * The anchor pushes and everyone else pulls; both go through the non-WIFI confirmation first.
     */
    private void openVideo() {
        if (isPushStream) {
            showNetworkWarning(true);
        } else {
            showNetworkWarning(false);
        }
    }

    /**
     * The reply's "time" field becomes currentServerTime, the base that startCutDownTimer then
     * advances once per second. Only a non-empty time on a screen that is not finishing opens the
     * video and starts the timer. A failed request, an empty reply or an unparseable JSON reply
     * leaves the screen without video or timer. A time that is not a number makes Long.parseLong
     * throw NumberFormatException, which the JSONException catch does not handle.
     */
    private void getServerTime() {
        String url = "http://app.example/live-getservertime?&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("GET_SERVERTIME_URL response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String serverTime = new JSONObject(response).optString("time");
                        if (!TextUtils.isEmpty(serverTime) && !LiveActivity.this.isFinishing()) {
                            currentServerTime = Long.parseLong(serverTime);
                            openVideo();
                            startCutDownTimer();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Skipped when no user is logged in. Only a reply with code "1" and a groupInfo object updates
     * the fields; any failure, including a parse error, is silently ignored, so the getters keep
     * returning null, or "0" for getSign.
     */
    private void getBookInfoInGroupChat() {
        if (BookApp.getUser_2() != null) {
            String url = String.format("http://app.example/group-chat?userid=%s&token=%s&groupid=%s", BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), getGroupId()) + CommonUtils.getPublicArgs(this);
            LogUtils.debug("GET_GROUP_CHAT_INFO_URL groupid=" + getGroupId());
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            String code = jo.optString("code");
                            if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                JSONObject job = jo.optJSONObject("groupInfo");
                                if (job != null) {
                                    GroupInfoBean groupInfo = JsonUtils.fromJson(job.toString(), GroupInfoBean.class);
                                    if (groupInfo != null) {
                                        adminid = groupInfo.getAdminid();
                                        isSign = groupInfo.getIsSign();
                                        user_level_rank = groupInfo.getUser_level_rank();
                                        userBookStatus = groupInfo.getUserBookStatus();
                                        honour = groupInfo.getHonour();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });

        }

    }

    /**
     * Dispatches on the type of the first argument, matching the shapes this class passes with the
     * key "LiveActivity". A HandlerBean is an IM message. A String with Booleans is a countdown
     * request: the third flag picks showDownTime when true and showDownTimeOnce when false. An
     * Integer 0 or 1 ends the show. A Long is the current server time. A Boolean cancels the
     * progress dialog and finishes.
     */
    @Override
    public Void function(Object... objects) {
        if (objects[0] instanceof HandlerBean) {
            HandlerBean handlerBean = (HandlerBean) objects[0];
            // The message is posted to the main-thread handler as what 10 so the overlay is
            // updated on the UI thread; messages for other conversations are dropped without being
            // posted.
            Message message = new Message();
            message.what = 10;
            message.obj = handlerBean;
            TIMMessage msg = handlerBean.msg;
            if (toChatUsername.equals(msg.getConversation().getPeer())) {
                LogUtil.i("onNewMessages", "live activity 新消息");
                handler.sendMessage(message);
            }

        } else if (objects[0] instanceof String && objects[1] instanceof Boolean) {
            String mTime = (String) objects[0];
            boolean isShow = (boolean) objects[1];
            boolean isVisble = (boolean) objects[2];
            if (isVisble) {
                showDownTime(mTime, isShow, isVisble);
            } else {
                showDownTimeOnce(mTime, isShow, isVisble);
            }
        } else if (objects[0] instanceof Integer) {
            Integer num = (Integer) objects[0];
            if (num == 0) {
                showDialogAndCallFinish();
            } else if (num == 1) {
                showDialogAndCallFinish();
            }
        } else if (objects[0] instanceof Long) {
            // The timer sends currentServerTime itself, so this usually rewrites the same value;
            // it also lets any other sender of a Long reset the clock.
            currentServerTime = ((Long) objects[0]).longValue();
        } else if (objects[0] instanceof Boolean) {
            if (progressDialog != null)
                progressDialog.cancel();
            finish();
        }

        return null;
    }

    /**
     * Event 1002 hides the loading view. On event -1307 the push is marked over if pushing has
     * gone past end_time; that comparison is strict, so at exactly end_time it retries. Otherwise
     * the push restarts on the same put URL. The restart relies on mLivePusher still existing, and
     * a non-numeric end_time would throw in parseLong.
     */
    @Override
    public void onPushEvent(int event, Bundle bundle) {
        if (event == 1002) {
            LogUtils.debug("与服务器握手完毕,一切正常，准备开始推流");
            hideGif();
        } else if (event == -1307) {//网络断连,且经多次重连抢救无效,可以放弃治疗,更多重试请自行重启推流
            if (mIsVideoPushing && currentServerTime > Long.parseLong(videoInfo.getEnd_time())) {
                setmIsVideoPlaying(false, false);
                ObservableManager.newInstance().notify("FindFragment", true);
            } else {
                LogUtils.debug("没有结束重连中....");
                mLivePusher.startPusher(videoInfo.getPut_url());
            }
        } else if (event == 1101) {
            LogUtils.debug("主播网络不给力");
        }
    }

    /**
     * Event 2004 hides the loading view and -2301 shows it again. On -2301 a reconnect is tried
     * only while playing with both player and videoInfo present. At or after end_time (note >=,
     * unlike the pusher's >) playing is cleared instead; before it, the address is rebuilt through
     * updateUrl and replayed with the saved mPlayType.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == 2004) {//视频播放开始
            LogUtils.debug("开始播放拉流");
            hideGif();
        } else if (event == 2005) {
            LogUtils.debug("播放中");
        } else if (event == -2301) {//网络断连,且经多次重连抢救无效,可以放弃治疗,更多重试请自行重启播放
            LogUtils.debug("网络断连,且经多次重连抢救无效,可以放弃治疗,更多重试请自行重启播放");
            showGif();
            // 直播未到结束时间则重新拉流
            if (mLivePlayer != null && mIsVideoPlaying && videoInfo != null) {
                if (currentServerTime >= Long.parseLong(videoInfo.getEnd_time())) {
                    LogUtils.debug("直播结束了");
                    setmIsVideoPlaying(false, false);
                } else {
                    LogUtils.debug("重新连接中");
                    String playUrl = videoInfo.getGet_url();
                    String newUrl = updateUrl(playUrl);
                    mLivePlayer.startPlay(newUrl, mPlayType);
                }
            }
        } else if (event == 2006) {//视频播放结束
            LogUtils.debug("直播结束了");
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }


    /**
     * Keep-screen-on is released only if the video view is on screen.
     */
    private void dimScreen() {
        if (mPlayerView != null && mPlayerView.isShown()) {
            mPlayerView.setKeepScreenOn(false);
        }
    }

    /**
     * Teardown order: unregister first so late notifications stop reaching function(), then
     * release keep-screen-on, both streams, the countdown thread and its queued messages, and
     * finally the server-time timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObservableManager.newInstance().removeObserver("LiveActivity", this);
        dimScreen();
        stopStream();
        stopThread();
        cancelTimer();
    }

    private void cancelTimer() {
        if (mCutdownTimer != null) {
            mCutdownTimer.cancel();
        }
    }

    /**
     * Clearing isRun ends the startRun loop after its current sleep. Removing all callbacks and
     * messages drops any ticks already queued for TimeHandler.
     */
    private void stopThread() {
        isRun = false;
        timeHandler.removeCallbacksAndMessages(null);
    }

    // 停止推流和拉流
    private void stopStream() {
        // Both stop helpers check for null themselves, so this is called unconditionally whichever
        // role the screen had.
        stopPushVideo();
        stopPullStream();
    }

    /**
     * mPlayerView.onDestroy runs here even on the push path, because that path also renders into
     * the same view.
     */
    private void stopPullStream() {
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both helpers check their own conditions, so the pull and push pauses are each skipped when
     * that role is inactive.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onStopPull();
        onStopPush();
    }

    /**
     * Keyed on the intent flag rather than on mIsVideoPushing, so it still runs when the push was
     * never started; the null checks cover that case.
     */
    private void onStopPush() {
        if (isPushStream) {
            if (mPlayerView != null) {
                mPlayerView.onPause();
            }
            if (mLivePusher != null) {
                mLivePusher.pausePusher();
            }
        }
    }

    /**
     * Only mPlayType 2, 3 or 4 pause the player itself, and initAndPullStream sets only 0 or 1.
     * For the live types only the view is paused.
     */
    private void onStopPull() {
        if (mIsVideoPlaying) {
            if (mPlayType == 2 || mPlayType == 3 || mPlayType == 4) {
                if (mLivePlayer != null) {
                    mLivePlayer.pause();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }
            if (mPlayerView != null) {
                mPlayerView.onPause();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both helpers check their own conditions, so the pull and push resumes are each skipped when
     * that role is inactive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onResumePull();
        onResumePush();
    }

    /**
     * Keyed on mIsVideoPushing, so nothing resumes before initAndPushStream has run or after the
     * show ended.
     */
    private void onResumePush() {
        if (mIsVideoPushing) {
            if (mPlayerView != null) {
                mPlayerView.onResume();
            }
            if (mLivePusher != null) {
                mLivePusher.resumePusher();
            }
        }

    }

    /**
     * Same type split as onStopPull: the player's resume runs only for types 2 to 4, and otherwise
     * only the view is resumed.
     */
    private void onResumePull() {
        if (mIsVideoPlaying) {
            if (mPlayType == 2 || mPlayType == 3 || mPlayType == 4) {
                if (mLivePlayer != null) {
                    mLivePlayer.resume();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }
            if (mPlayerView != null) {
                mPlayerView.onResume();
            }
        }
    }

    private void initLogdingGifView() {
        mGifLinear = (LinearLayout) findViewById(R.id.gif_linear);
    }

    @Override
    public void onBackPressed() {
        activeClose();
    }

    /**
     * Compares the local server time with end_time. Before the end, an anchor must confirm in the
     * stop dialog, while a playing viewer leaves at once via showDialogAndCallFinish. Once the
     * show is over, or nothing is playing, normal back handling finishes the screen. With an empty
     * end_time no branch runs and the press is consumed without closing.
     */
    public void activeClose() {
        if (!TextUtils.isEmpty(videoInfo.getEnd_time())) {
            if (currentServerTime < Long.parseLong(videoInfo.getEnd_time()) && isPushStream) {
                showStopPushDialg();
            } else if (currentServerTime < Long.parseLong(videoInfo.getEnd_time()) && mIsVideoPlaying) {
                showDialogAndCallFinish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Lowers the overlay's online count, clears both flags so the resume and timer paths go idle,
     * notifies "FindFragment" with true, then finishes; the streams themselves are released in
     * onDestroy.
     */
    private void showDialogAndCallFinish() {
        if (layerFragment != null) {
            layerFragment.decreaseOnlineUser();
        }
        setmIsVideoPlaying(false, false);
        ObservableManager.newInstance().notify("FindFragment", true);
        finish();
    }

    /**
     * A built but hidden dialog is simply shown again, and a visible one is left alone. The
     * message text is chosen from showPunish only when the dialog is first built, so a reused
     * dialog keeps that first text. Confirm sends a closing message through the overlay before
     * leaving; cancel only dismisses.
     */
    private void showStopPushDialg() {
        if ((mStopPushVideoDialog == null || !mStopPushVideoDialog.isShowing())) {
            if ((mStopPushVideoDialog != null && !mStopPushVideoDialog.isShowing())) {
                mStopPushVideoDialog.show();
                return;
            } else {
                // The AlertDialog is built with no content and shown first; the custom layout is
                // then put onto its window.
                mStopPushVideoDialog = new android.app.AlertDialog.Builder(this, R.style.MyDialogStyle).create();
                View content = View.inflate(this, R.layout.dialog_close_video_layout, null);
                TypefaceTextView message = (TypefaceTextView) content.findViewById(R.id.content);
                TypefaceTextView confirm = (TypefaceTextView) content.findViewById(R.id.confirm);
                if (showPunish) {
                    message.setText("随意终止直播将会受到禁播惩罚");
                    confirm.setText("确认终止");
                } else {
                    message.setText("确定退出试播吗？");
                    confirm.setText("确定");
                }
                confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mStopPushVideoDialog != null)
                            mStopPushVideoDialog.dismiss();
                        if (layerFragment != null) {
                            layerFragment.sendShareFollowMessaage("主播关闭了直播");
                        }
                        showDialogAndCallFinish();
                    }
                });
                content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mStopPushVideoDialog != null)
                            mStopPushVideoDialog.dismiss();
                    }
                });
                mStopPushVideoDialog.show();
                mStopPushVideoDialog.getWindow().setGravity(17);
                mStopPushVideoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mStopPushVideoDialog.getWindow().setContentView(content);
                // setCancelable(false) comes after setCanceledOnTouchOutside(true), so back and
                // outside touches do not cancel it and only its two buttons close it.
                mStopPushVideoDialog.setCanceledOnTouchOutside(true);
                mStopPushVideoDialog.setCancelable(false);
            }
        }
    }

    /**
     * Runs when returning from another screen. An open flower dialog is dismissed and the
     * flower-to-gold ratio reloaded. If the user went to a user center, the follow state is
     * refreshed once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (layerFragment.sendFlwerDialogIsShow()) {
            layerFragment.sendFolowerDialogDismiss();
            layerFragment.getflowerGoldRatio();
        }
        if (isClickToUserCenter) {
            isClickToUserCenter = false;
            if (layerFragment != null)
                layerFragment.checkAttention();
        }
    }

    //最新的倒计时框
    private static int DOWNTIMESUESS = 0x0101;
    /**
     * Countdown state shared by change, computeTime, initDownTimeText and TimeHandler. change
     * writes the h/m/s values, and each tick decrements them on the main thread.
     */
    private long mAllSecond = 0, mHour = 0, mMin = 0, mSecond = 0;// 总秒数，小时，分钟，秒
    /**
     * isRun keeps the startRun loop alive; isVisible decides whether a tick counts toward the
     * 31-tick auto-hide. Both are written from the UI side and read on the background thread.
     */
    private boolean isRun = true;
    private boolean isVisible = true;
    private TextView hoursTv;
    private TextView minutesTv;
    private TextView secondsTv;
    private LinearLayout ll_count_down;
    private int mCount = 0;
    private Timer mCutdownTimer;
    /**
     * Seconds on the server's clock, set from the server-time reply. The timer thread
     * post-increments it once per second, and function() can overwrite it with a Long.
     */
    private long currentServerTime = 0;
    /**
     * True only while the anchor's timer is strictly after start_time and up to end_time; it picks
     * the stop dialog's text when that dialog is first built.
     */
    private boolean showPunish = false;
    private String adminid;
    private final TimeHandler timeHandler = new TimeHandler(this);

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper. It also serves as the poster that moves timer-thread work onto the
     * UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message handlermsg) {
            super.handleMessage(handlermsg);
            switch (handlermsg.what) {
                case 10:
                    HandlerBean handlerBean = (HandlerBean) handlermsg.obj;
                    TIMMessage msg = handlerBean.msg;
                    IMBean imBean = handlerBean.imBean;
                    String hwMessageType = imBean.getHwMessageType();
                    if (!TextUtils.isEmpty(hwMessageType)) {
                        // Types "23" and "98" go straight to the overlay's message list; "98" also
                        // logs its text, which assumes the element is a TIMTextElem.
                        if (hwMessageType.equals("23")) {
                            layerFragment.recevieNewMessage(imBean);
                        } else if (hwMessageType.equals("98")) {
                            TIMTextElem timTextElem = (TIMTextElem) imBean.getElem();
                            LogUtil.i("onNewMessages", "liveBroad receiver handler:" + timTextElem.getText());
                            layerFragment.recevieNewMessage(imBean);
                        } else if (hwMessageType.equals("18")) {
                            SendFlowerBean bean = imBean.getImExtBean().getFlower_ext();
                            String fromNickname = bean.getFromNickname();
                            String toNickname = bean.getToNickname();
                            LogUtils.debug("SendFlowerBean:" + bean.toString());
                            // Only gifts addressed to the broadcaster of this video are shown. The
                            // animation starts only when the added entry is the only one in the
                            // overlay's flower list.
                            if (bean.getToUser().equals(videoInfo.getUserInfo().getUserid())) {
                                String sendFlowerNumbers = bean.getCionNum();
                                int numbers = 0;
                                layerFragment.recevieNewMessage(imBean);
                                if (!TextUtils.isEmpty(bean.getFlowerType())) {
                                    layerFragment.addOneFlowerDto(System.currentTimeMillis(), Integer.parseInt(bean.getFlowerType()), sendFlowerNumbers);
                                    if (layerFragment.flowerList().size() == 1) {
                                        layerFragment.showFlowerAnimal(Integer.parseInt(bean.getFlowerType()), Integer.parseInt(sendFlowerNumbers));
                                    }
                                } else {
                                    // Without a flower type, the type comes from divisibility,
                                    // tested largest first because 999 and 99 are also multiples
                                    // of 9. Example: 999 gives 4, 198 gives 3, 18 gives 2, and 10
                                    // gives 1.
                                    numbers = Integer.parseInt(sendFlowerNumbers);
                                    int type = 1;
                                    if (numbers % 999 == 0) {
                                        type = 4;
                                    } else if (numbers % 99 == 0) {
                                        type = 3;
                                    } else if (numbers % 9 == 0) {
                                        type = 2;
                                    }
                                    layerFragment.addOneFlowerDto(System.currentTimeMillis(), type, sendFlowerNumbers);
                                    if (layerFragment.flowerList().size() == 1) {
                                        layerFragment.showFlowerAnimal(type, numbers);
                                    }
                                }
                            }
                        } else if (hwMessageType.equals("19")) {
                        } else if (hwMessageType.equals("24")) {
                            if (layerFragment != null)
                                layerFragment.getLiveOnlineUser();
                        }
                    }
                    break;
                default:
            }
            ;
        }
    };

    /**
     * Each started thread sleeps one second, counts the tick toward auto-hide while isVisible, and
     * posts DOWNTIMESUESS to TimeHandler. It runs until isRun is cleared, either by TimeHandler or
     * by stopThread. A call while an earlier thread still runs starts a second one, and both then
     * post ticks.
     */
    private void startRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        if (isVisible) {
                            mCount++;
                        }
                        Message message = Message.obtain();
                        message.what = DOWNTIMESUESS;
                        timeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

	// 倒计时减一秒
    private void computeTime() {
        // Borrows down the fields: from 1:00:00 one call gives 0:59:59. Below zero it wraps hours
        // to 23, so TimeHandler must stop the countdown at 0:00:00.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                }
            }
        }
    }

    /**
     * Splits seconds into the shared fields and returns them joined by ":". Fields are written
     * only when their part is non-zero, so callers must zero them first. Example: 3725 gives temp
     * 125, hour 1, minute 2, second 5, returning "1:2:5". Example: 300 gives minute 5, and the
     * second stays 0.
     */
    public String change(int second) {
        int temp = second % 3600;
        if (second > 3600) {
            mHour = second / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    mMin = temp / 60;
                    if (temp % 60 != 0) {
                        mSecond = temp % 60;
                    }
                } else {
                    mSecond = temp;
                }
            }
        } else {
            mMin = second / 60;
            if (second % 60 != 0) {
                mSecond = second % 60;
            }
        }
        return mHour + ":" + mMin + ":" + mSecond;
    }

    private void dealMessage() {

    }

    /**
     * 显示倒计时
     */
    public void showDownTimeOnce(String time, boolean isShow, boolean isVisble) {
        // Used for the last-minute notifications, one per timer second. The layout is animated in
        // only when isVisible changes, so repeated calls just rewrite the digits. For 60 seconds
        // or fewer no thread is started, and the timer's next call supplies the next value.
        mHour = 0;
        mMin = 0;
        mSecond = 0;
        mAllSecond = Integer.parseInt(time);
        isRun = isShow;
        if(isVisible != isVisble){
            isVisible = isVisble;
            layerFragment.showCurtDownLayoutAnim(ll_count_down);
        }
        // A time that does not parse as an integer makes Integer.parseInt throw before anything is
        // shown. Example: "45" gives "0:0:45", shown as 00:00:45.
        String mTimeStr[] = change((int) mAllSecond).split("[:]");
        if (mAllSecond > 60) {
            initDownTimeText(mTimeStr);
            startRun();
        } else {
            initDownTimeText(mTimeStr);
        }
    }

    /**
     * 显示倒计时
     */
    public void showDownTime(String time, boolean isShow, boolean isVisble) {
        // Used for the five-minute notice. Example: "300" yields "0:5:0", shown as 00:05:00.
        // Because 300 exceeds 60, startRun then decrements it each second through TimeHandler.
        // With isShow false the layout is hidden and isRun is cleared instead.
        mHour = 0;
        mMin = 0;
        mSecond = 0;
        mAllSecond = Integer.parseInt(time);
        isRun = isShow;
        isVisible = isVisble;
        if (isShow) {
            layerFragment.showCurtDownLayoutAnim(ll_count_down);
            String mTimeStr[] = change((int) mAllSecond).split("[:]");
            if (mAllSecond > 60) {
                initDownTimeText(mTimeStr);
                startRun();
            } else {
                initDownTimeText(mTimeStr);
            }
        } else {
            layerFragment.hideCurtDownLayoutAnim(ll_count_down);
        }
    }

    /**
     * 显示时间更新UI
     */
    private void initDownTimeText(String[] mTimeStr) {
        // Pads each part to two digits: "5" is shown as "05" and "12" as-is. It needs exactly
        // three parts, which change always returns.
        if (Integer.parseInt(mTimeStr[0]) > 9) {
            hoursTv.setText(mTimeStr[0]);
        } else {
            hoursTv.setText("0" + mTimeStr[0]);
        }
        if (Integer.parseInt(mTimeStr[1]) > 9) {
            minutesTv.setText(mTimeStr[1]);
        } else {
            minutesTv.setText("0" + mTimeStr[1]);
        }
        if (Integer.parseInt(mTimeStr[2]) > 9) {
            secondsTv.setText(mTimeStr[2]);
        } else {
            secondsTv.setText("0" + mTimeStr[2]);
        }
    }

    private RelativeLayout btn_send, btn_close, btn_gift, countDown, rl_scroll_view;
    private RelativeLayout btn_share;
    private Button btn_follow;
    private ListView chat_listview;

    private void initDownTimeView() {
        ll_count_down = (LinearLayout) findViewById(R.id.ll_count_down);
        hoursTv = (TextView) findViewById(R.id.hours_tv);
        minutesTv = (TextView) findViewById(R.id.minutes_tv);
        secondsTv = (TextView) findViewById(R.id.seconds_tv);
    }

    /**
     * Starts at most one timer, with no delay and a one-second period, on the timer's own thread.
     * Each tick takes the current second and then increments the field. The anchor branch
     * (logged-in user is the video's owner) sends a reopen message at exactly start_time; the
     * viewer branch watches from start_time up to end_time. Both post countdown notices and an end
     * signal, then cancel the timer. Every tick ends by publishing the new time.
     */
    private void startCutDownTimer() {
        if (mCutdownTimer == null) {
            mCutdownTimer = new Timer();
            mCutdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getStart_time()) && !TextUtils.isEmpty(videoInfo.getEnd_time())) {
                        long current_time = currentServerTime++;
                        LogUtils.debug("current_time:" + String.valueOf(current_time));
                        if (BookApp.getUser_2().getUid().equals(videoInfo.getUserInfo().getUserid())) {
                            // This fires only on the tick that lands exactly on start_time, so a
                            // server time already past it never sends the reopen message.
                            if (current_time == Long.parseLong(videoInfo.getStart_time()) && mIsVideoPushing) {
                                layerFragment.sendReopenVideoLiveMessage(true);
                            }
                            if (current_time > Long.parseLong(videoInfo.getStart_time()) && current_time <= Long.parseLong(videoInfo.getEnd_time())) {
                                showPunish = true;
                                // The else branches bind to the inner if, so all the 600, 300 and
                                // under-60 checks run only while pushing. The 600-second mark
                                // posts an empty runnable.
                                if (mIsVideoPushing)
                                    if (Long.parseLong(videoInfo.getEnd_time()) - current_time == 600) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else if (Long.parseLong(videoInfo.getEnd_time()) - current_time == 300) {//直播剩余5分钟
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObservableManager.newInstance().notify("LiveActivity", "300", true,true);
                                            }
                                        });
                                    } else if (Long.parseLong(videoInfo.getEnd_time()) - current_time < 60 && Long.parseLong(videoInfo.getEnd_time()) - current_time > 0) {//直播剩余不到1分钟
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This reads currentServerTime when the runnable
                                                // runs, after the tick has incremented it. Example:
                                                // with end_time 1000 and current_time 955, the
                                                // post-increment makes it at least 956, so 44 or
                                                // less is shown.
                                                String remindTimeStr = (Long.parseLong(videoInfo.getEnd_time()) - currentServerTime) + "";
                                                if (TextUtils.isEmpty(remindTimeStr))
                                                    remindTimeStr = "0";
                                                ObservableManager.newInstance().notify("LiveActivity", remindTimeStr, true,false);
                                            }
                                        });
                                    }
                            } else if (current_time >= Long.parseLong(videoInfo.getEnd_time())) {
                                showPunish = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Integer 0 reaches function() as the anchor's end signal
                                        // and closes the screen; the timer is cancelled right
                                        // after posting.
                                        ObservableManager.newInstance().notify("LiveActivity", 0);
                                    }
                                });
                                cancelTimer();
                            }
                        } else {
                            if (current_time >= Long.parseLong(videoInfo.getStart_time()) && current_time < Long.parseLong(videoInfo.getEnd_time())) {
                                // As on the anchor side, the nested else chain runs only while
                                // playing. The viewer window includes start_time and excludes
                                // end_time.
                                if (mIsVideoPlaying)
                                    if (Long.parseLong(videoInfo.getEnd_time()) - current_time == 600) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else if (Long.parseLong(videoInfo.getEnd_time()) - current_time == 300) {//直播剩余5分钟
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObservableManager.newInstance().notify("LiveActivity", "300", true,true);
                                            }
                                        });
                                    } else if (Long.parseLong(videoInfo.getEnd_time()) - current_time < 60 && Long.parseLong(videoInfo.getEnd_time()) - current_time > 0) {//直播剩余不到1分钟
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The viewer uses the captured current_time, so with
                                                // end_time 1000 and current_time 955 it shows
                                                // exactly 45.
                                                String reminStr = (Long.parseLong(videoInfo.getEnd_time()) - current_time) + "";
                                                if (TextUtils.isEmpty(reminStr))
                                                    reminStr = "0";
                                                ObservableManager.newInstance().notify("LiveActivity", reminStr, true,false);
                                            }
                                        });
                                    }
                            } else if (current_time >= Long.parseLong(videoInfo.getEnd_time())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Integer 1 is sent only if still playing when the
                                        // runnable runs; either way the timer is cancelled.
                                        if (mIsVideoPlaying) {
                                            ObservableManager.newInstance().notify("LiveActivity", 1);
                                        }
                                    }
                                });
                                cancelTimer();
                            }
                        }
                    }
                    ObservableManager.newInstance().notify("LiveActivity", currentServerTime);
                }
            }, 0, 1000);
        }
    }

    /**
     * 直播前提示
     */
    private void showNetworkWarning(final boolean isAnchor) {
        // Checks the connection type with NetUtils. Off WIFI, a dialog asks before streaming:
        // accepting starts the push or pull for the given role, and declining finishes the screen.
        // On WIFI the stream starts at once.
        String title;
        if (isAnchor)
            title = "温馨提示";
        else
            title = "直播中";
        if (!NetUtils.checkNet().equals(NetType.TYPE_WIFI)) {
            final MaterialDialog mMaterialDialog = new MaterialDialog(this);
            mMaterialDialog.setTitle(title).setMessage("当前环境在非WIFI状态下，是否开启").setPositiveButton("开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    if (isAnchor) {
                        initAndPushStream();
                    } else {
                        initAndPullStream();
                    }
                }
            }).setNegativeButton("不开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    finish();
                }
            });
            mMaterialDialog.setCanceledOnTouchOutside(true);
            mMaterialDialog.show();
        } else {
            if (isAnchor) {
                initAndPushStream();
            } else {
                initAndPullStream();
            }
        }
    }

    /**
     * Static with a weak reference, so queued ticks do not keep a destroyed activity reachable; a
     * cleared reference makes a tick a no-op.
     */
    private static class TimeHandler extends Handler {
        private final WeakReference<LiveActivity> mActivity;

        public TimeHandler(LiveActivity liveActivity) {
            mActivity = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity activity = mActivity.get();
            if (activity != null && msg.what == DOWNTIMESUESS) {
                // Each tick decrements the shared fields and redraws them with two-digit padding,
                // so the values change() set at the start count down one second at a time.
                activity.computeTime();
                if (activity.mHour > 9) {
                    activity.hoursTv.setText("" + activity.mHour);
                } else {
                    activity.hoursTv.setText("0" + activity.mHour);
                }
                if (activity.mMin > 9) {
                    activity.minutesTv.setText("" + activity.mMin);
                } else {
                    activity.minutesTv.setText("0" + activity.mMin);
                }
                if (activity.mSecond > 9) {
                    activity.secondsTv.setText("" + activity.mSecond);
                } else {
                    activity.secondsTv.setText("0" + activity.mSecond);
                }
                // Reaching 00:00:00 hides the layout and stops the thread; mCount is reset so the
                // next countdown starts its own tally.
                if (activity.mHour == 0 && activity.mMin == 0 && activity.mSecond == 0) {
                    activity.layerFragment.hideCurtDownLayoutAnim(activity.ll_count_down);
                    activity.mCount = 0;
                    activity.isRun = false;
                }
                // Auto-hide after 31 counted ticks. Example: a countdown from 05:00 disappears at
                // 04:29. The fields are zeroed so a later call starts clean.
                if (activity.mCount == 31) {
                    activity.layerFragment.hideCurtDownLayoutAnim(activity.ll_count_down);
                    activity.isRun = false;
                    activity.mCount = 0;
                    activity.mHour = 0;
                    activity.mMin = 0;
                    activity.mSecond = 0;
                }
            }
        }
    }

    /**
     * Only onPageSelected does anything: landing on page 0 hides the overlay's keyboard.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                if (layerFragment != null) {
                    layerFragment.hideKeyboard();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
