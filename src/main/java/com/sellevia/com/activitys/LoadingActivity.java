/*
 * Runs the startup screen. Once every required permission is granted, it shows either a cached
 * advertisement image with a countdown or the default welcome picture, and in parallel it logs in
 * the stored user or registers a visitor, uploads the push registration id and fetches a
 * recommended-user list. Background callbacks report back through the handler, and the handler's
 * end message leaves the screen only when the skip button or the ad was tapped, or when both the
 * recommend check and the display period have finished. Boolean fields shared between the
 * callbacks and the handler record each step, and isFinished makes sure navigation happens only
 * once.
 */
package com.sellevia.com.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ADInfo;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.threads.SendActiveThread;
import com.sellevia.com.threads.SendInstallInfo;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.PermissionsChecker;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    public static final String RECOMMEND_KEY = "recommend_key";
    /**
     * Every downloaded ad is written under this one name in the ad cache directory, so a new image
     * replaces the old one and at most one ad is cached at a time.
     */
    private static final String picName = "kira_active_ad.jpg";//开机广告图文件名
    /**
     * Handler message codes 2, 3 and 4 must stay distinct; REQUEST_CODE only tags the permissions
     * screen result.
     */
    private static final int CHECK_RECOMMEND_CODE = 4;
    private static final int REQUEST_CODE = 0;
    /**
     * onResume checks these on every resume, and the startup flow begins only when none are
     * missing.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private PermissionsChecker mPermissionsChecker;
    private static final int NO_AD_DELAY_TIME = 0;
    /**
     * Delay in milliseconds before the end message when the default welcome image is shown.
     */
    private static final int SHOW_LOADING_DEFAULT_TIME = 2000;
    private static final int LOADING_AD_CODE = 2;
    private static final int LOADING_END_CODE = 3;
    /**
     * Length of the ad countdown; the timer ticks once per second.
     */
    private static final int SHOW_AD_TIME = 4000;
    /**
     * Only ads whose link type is one of these two values store a link target id for the next
     * launch.
     */
    private static final String ARTICLE_TYPE="1";
    private static final String H5_TYPE="2";
    private RelativeLayout mBackgroundLayout;
    private TypefaceTextView mJumpBtn;
    /**
     * Set by the skip button or an ad tap; it lets the end gate open without waiting for the
     * recommend check.
     */
    private boolean isJump = false;
    private boolean isLoadingDefault = false;
    /**
     * True once the ad or welcome display period has run its course.
     */
    private boolean isLoadingAd = false;
    private boolean isFinished = false;
    /**
     * True once the recommend-list request or the failed visitor registration has reported back
     * through CHECK_RECOMMEND_CODE.
     */
    private boolean isCheckFinished = false;
    private CountDownTimer mCountTimer = null;
    private ImageView mAdView;
    private boolean isLogin = false;
    /**
     * First entry of the latest ad list response; it is passed to MainActivity when the ad is
     * tapped.
     */
    private ADInfo adInfo = null;
    private boolean hasRecommendList = false;
    private String recommendListResult = null;
    /**
     * Target id saved by a previous launch; when it is present, the ad image becomes clickable.
     */
    private String activeLinkTarget;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_AD_CODE:
                    // For this code, msg.obj is the boxed Boolean set by sendMessageToNotify,
                    // which says whether a cached ad is being shown.
                    boolean showAd = (boolean) msg.obj;
                    if (showAd) {
                        // Each tick shows whole seconds left. Ticks arrive near 3990, 2990 and
                        // 1990 ms remaining, showing 3, 2 and then 1. At 1 the display period
                        // counts as done and the end message is posted, so onFinish has nothing
                        // left to do.
                        mCountTimer = new CountDownTimer(SHOW_AD_TIME, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                mJumpBtn.setText("跳过" + millisUntilFinished / 1000);
                                if (millisUntilFinished / 1000 == 1) {
                                    isLoadingAd = true;
                                    handler.sendEmptyMessage(LOADING_END_CODE);
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        mCountTimer.start();
                    } else {
                        isLoadingAd = true;
                        mJumpBtn.setVisibility(View.GONE);
                        mAdView.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(LOADING_END_CODE, SHOW_LOADING_DEFAULT_TIME);
                    }
                    break;
                case LOADING_END_CODE:

                    // Whichever condition finishes second opens the gate. For example, if the
                    // recommend list answers at 500 ms and the welcome delay ends at 2000 ms, the
                    // message sent at 2000 ms navigates. If the list answers at 3000 ms instead,
                    // the CHECK_RECOMMEND_CODE branch sends it. isFinished blocks any later
                    // message.
                    if ((isJump || (isCheckFinished && isLoadingAd)) && !isFinished) {
                        isFinished = true;
                        // obj is non-null only for the message sent by an ad tap; sendEmptyMessage
                        // senders leave it null, so their routing ignores the ad.
                        ADInfo mADInfo = ((ADInfo)msg.obj);
                        String targetId = "";
                        if(mADInfo!=null){
                            targetId = mADInfo.getLink_target();
                        }
                        // An ad with a link target opens MainActivity with the ad details,
                        // skipping the first-launch guide.
                        if(!TextUtils.isEmpty(targetId)){
                            Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                            intent.putExtra("isLogin", isLogin);
                            intent.putExtra("adInfo", adInfo);
                            startActivity(intent);
                        }else {
                            // A stored value of "0" marks the first launch. It is flipped to "1"
                            // so the guide, which receives the recommend data, appears only once.
                            if (LocalStore.getfirstload(LoadingActivity.this).equals("0")) {
                                LocalStore.setfirstload(LoadingActivity.this, "1");
                                //版本号为13时关闭聊天模式
                                if(CommonUtils.getAppVersionCode(LoadingActivity.this)== 13){
                                    LocalStore.setChatMode(LoadingActivity.this,false);
                                }
                                Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
                                intent.putExtra("isLogin", isLogin);
                                intent.putExtra("hasRecommendList", hasRecommendList);
                                intent.putExtra("recommendList", recommendListResult);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                                intent.putExtra("isLogin", isLogin);
                                startActivity(intent);
                            }
                        }
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                    break;
                case CHECK_RECOMMEND_CODE:
                    isCheckFinished = true;
                    handler.sendEmptyMessage(LOADING_END_CODE);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loading_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JPushInterface.setDebugMode(false);    //关闭调试日志
        // init() initializes the push SDK again after permissions are granted.
        JPushInterface.init(this);
        mPermissionsChecker = new PermissionsChecker(this);
    }

    /**
     * With no stored user, quickRegist creates a visitor and then runs the same push and recommend
     * steps itself. The IM login runs only for accounts not flagged as visitors under "visitor+"
     * plus the uid. isLogin turns true only when its callback arrives, so navigation that happens
     * earlier passes false.
     */
    private void autoLogin() {
        if(BookApp.getUser_2() == null){
            quickRegist();
        }else{
            initJPush();
            checkRecommendList();
            boolean isVisitor = MySharedPreferences.getMySharedPreferences(LoadingActivity.this).getValue("visitor+" + BookApp.getUser_2().getUid(), false);
            if (!isVisitor) {
                IMControllerUtil.getInstance().loginTencentIMService(getApplicationContext(), BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), false, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        isLogin = true;
                    }
                });
            }
        }
    }

    private void quickRegist() {
        // The auth value is the first 10 characters of the MD5 of the seconds timestamp joined
        // with a fixed suffix, sent together with that timestamp and the common public arguments.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String auth = Util.md5(timeStamp + "AUTH_SALT_PLACEHOLDER").substring(0, 10);
        String url = String.format("http://api.service.example/login-quick_reg?t=%s&auth=%s", timeStamp, auth);
        url += CommonUtils.getPublicArgs(this);
        LogUtils.debug("QUICK_REG_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.debug("quick register error:" + (e != null ? e.getMessage() : null));
                // A failed registration still reports to the handler, so the splash does not wait
                // forever for the recommend check.
                sendRecommendMessage();
            }

            @Override
            public void onResponse(String response) {
                // 响应中含有用户token，不输出内容
                LogUtils.debug("QUICK_REG response received");
                if (!TextUtils.isEmpty(response)) {
                    // A parsed user is stored as the last uid and token, becomes the app user and
                    // is flagged as a visitor. The IM login is skipped, and the recommend check
                    // later sends the handler's message.
                    User user = JsonUtils.fromJson(response, User.class);
                    if (user != null) {
                        LocalStore.setLastUid(LoadingActivity.this, user.getUid());
                        LocalStore.setLastToken(LoadingActivity.this, user.getToken());
                        MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue("logo_" + user.getUid(), user.getLogo());
                        BookApp.setUser(user);
                        MySharedPreferences.getMySharedPreferences(LoadingActivity.this).setValue("visitor+" + user.getUid(), true);
                        initJPush();
                        checkRecommendList();
                        return;
                    }
                }
                // An empty or unparsable response counts as a finished check, so the splash can
                // move on.
                sendRecommendMessage();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown here prevents further ticks from touching the views or posting
        // end messages while the screen is hidden.
        cancelCountTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any missing permission diverts to the permissions screen; its result arrives in
        // onActivityResult.
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            startPermissionsActivity();
        } else {
            init();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MySharedPreferences.getMySharedPreferences(getApplicationContext()).releaseSharedPreference();
        // Clearing pending messages stops a delayed end message from starting an activity after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        } else {
            // Any result other than a denial for this request starts the startup flow.
            init();
        }
    }

    private void init() {

        // Binds the views, then starts the ad display, the login or registration, install and
        // activity reporting, app registration with the WeChat SDK, and disables Umeng's automatic
        // activity duration tracking.
        BookApp.clearShareContentCache(this);
        mBackgroundLayout = (RelativeLayout) findViewById(R.id.index_layout);
        mAdView = (ImageView) findViewById(R.id.splashImg);
        mJumpBtn = (TypefaceTextView) findViewById(R.id.jump);
        mJumpBtn.setOnClickListener(this);
        downloadAdPictrue(mAdView);
        autoLogin();
        // Install info is sent only while LocalStore reports the app as not yet activated; the
        // active report is sent on every init.
        if (!LocalStore.getActivate(this)) {
            new SendInstallInfo(this).start();
        }
        new SendActiveThread(this).start();

        // 注册微信
        final String wechatAppid = getResources().getString(R.string.wechat_appid);
        IWXAPI api = WXAPIFactory.createWXAPI(this, wechatAppid, false);
        api.registerApp(wechatAppid);

        MobclickAgent.openActivityDurationTrack(false);

        JPushInterface.init(this);
    }

    /**
     * Shows the ad cached by an earlier launch right away, then fetches the current ad list so the
     * next launch can cache a new image. Each of the three display branches sends exactly one
     * LOADING_AD_CODE message.
     */
    private void downloadAdPictrue(final ImageView adView) {
        final String activeAdUrl = MySharedPreferences.getMySharedPreferences(this).getValue("active_ad_picture_url", null);
        activeLinkTarget = MySharedPreferences.getMySharedPreferences(this).getValue("active_ad_link_target_id",null);
        if(!TextUtils.isEmpty(activeLinkTarget)){
            mAdView.setOnClickListener(this);
        }
        // A single message is obtained here and filled in by whichever branch below runs.
        Message msg = handler.obtainMessage();

        if (!TextUtils.isEmpty(activeAdUrl)) {
            File f = new File(Constants.KIRA_IMGCACHE_AD_DIR, picName);
            // A stored URL with a cached file shows the ad and starts the countdown; a file that
            // cannot be opened falls back to the welcome path.
            if (f.exists()) {
                InputStream is = null;
                try {
                    mJumpBtn.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                    is = getContentResolver().openInputStream(Uri.fromFile(f));
                    adView.setImageDrawable(Drawable.createFromStream(is, null));
                    sendMessageToNotify(msg, true, LOADING_AD_CODE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.debug("AD FileNotFoundException:" + e);
                    sendMessageToNotify(msg, false, LOADING_AD_CODE);
                }
            } else {
                // The URL is known but the image was never saved, so a download starts when a
                // network is available and this launch shows the welcome image.
                if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    saveActiveAdPictrue(activeAdUrl, picName);
                }
                adView.setImageResource(R.drawable.welcome);
                sendMessageToNotify(msg, false, LOADING_AD_CODE);
            }
        } else {
            adView.setImageResource(R.drawable.welcome);
            sendMessageToNotify(msg, false, LOADING_AD_CODE);
        }

        // Only the cache and adInfo are updated from this response; the image already on screen
        // does not change.
        String url = "http://api.service.example/ads-list?" + "&pid=2";
        url += CommonUtils.getPublicArgs(this);
        LogUtils.debug("AD_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.debug("download ad url failed");
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    String picUrl = null;
                    String linkTargetId = null;
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only err "0" is treated as success. Otherwise picUrl and linkTargetId
                        // stay null and are stored as null, which clears the cached ad settings
                        // for the next launch.
                        if (jo.has("err") && jo.getString("err").equals("0")) {
                            List<ADInfo> adInfos = JsonUtils.fromJson(jo.optJSONArray("data").toString(), new TypeToken<List<ADInfo>>() {
                            }.getType());
                            if (adInfos != null && adInfos.size() > 0) {
                                adInfo = adInfos.get(0);
                                picUrl = adInfos.get(0).getAd_image();
                                String linkType = adInfos.get(0).getLink_type();
                                if(linkType.equals(ARTICLE_TYPE) || linkType.equals(H5_TYPE)){
                                    linkTargetId = adInfos.get(0).getLink_target();
                                }
                            }
                        }
                        MySharedPreferences.getMySharedPreferences(LoadingActivity.this).setValue("active_ad_picture_url", picUrl);
                        MySharedPreferences.getMySharedPreferences(LoadingActivity.this).setValue("active_ad_link_target_id", linkTargetId);
                        // The image is downloaded only when the URL is new or changed. For
                        // example, a stored a.jpg and a received a.jpg are skipped, while a
                        // received b.jpg is downloaded over the same file name.
                        if (!TextUtils.isEmpty(picUrl) && (TextUtils.isEmpty(activeAdUrl) || !activeAdUrl.equals(picUrl))) {
                            saveActiveAdPictrue(picUrl, picName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The download and save run on a plain background thread so network and disk work stay off the
     * UI thread.
     */
    private void saveActiveAdPictrue(final String picUrl, final String picName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap mBitmap = BitmapUtil.getBitmapFromUrl(picUrl);
                Util.savePhotoToSd(mBitmap, Constants.KIRA_IMGCACHE_AD_DIR, picName);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Skip ends the countdown and sends an end message with no ad, so routing goes to the
        // guide or to the main screen.
        if (v.getId() == R.id.jump) {
            isJump = true;
            cancelCountTimer();
            handler.sendEmptyMessage(LOADING_END_CODE);
        } else if (v.getId() == R.id.splashImg ){
            if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
                isJump = true;
                cancelCountTimer();
                Message message = handler.obtainMessage();
                message.obj = adInfo;
                message.what = LOADING_END_CODE;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Fills in and sends the message the caller obtained; obj carries whether an ad is being
     * shown.
     */
    private void sendMessageToNotify(Message msg, boolean hasAd, int msgCode) {
        msg.obj = hasAd;
        msg.what = msgCode;
        handler.sendMessage(msg);
    }

    /**
     * Safe to call repeatedly: after the first cancel the field is null and later calls do
     * nothing.
     */
    private void cancelCountTimer() {
        if (mCountTimer != null) {
            mCountTimer.cancel();
            mCountTimer = null;
        }
    }

    private void addRegistrationId(final String registration_id) {
        // The token goes into the query string, while the uid and registration id are posted as
        // form fields; the response is only logged.
        final String url = String.format("http://api.service.example/jpushuserinfo-add?") + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", BookApp.getUser_2().getUid());
        params.put("registration_id", registration_id);
        OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("PUSH_ADD_URL:" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params);
    }

    /**
     * 进行推送消息注册操作
     */
    private void initJPush() {
        // When the push SDK has no id yet, it is only initialized again; this screen does not
        // upload the id afterwards.
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (!rid.isEmpty()) {
            addRegistrationId(rid);
        } else {
            JPushInterface.init(this);
        }
    }

    /**
     * Every outcome (failure, empty body, missing code, code other than "1", or a parse error)
     * ends with exactly one sendRecommendMessage, which the end gate relies on. With code "1" the
     * user list is kept for the guide and, for visitors, also saved under RECOMMEND_KEY.
     */
    private void checkRecommendList() {
        String url = "http://api.service.example/recuser-getlist?";
        url += CommonUtils.getPublicArgs(this);
        LogUtils.debug("RECOMMEND_USER_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hasRecommendList = false;
                sendRecommendMessage();
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    sendRecommendMessage();
                } else {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String code = jo.optString("code");
                        if (!TextUtils.isEmpty(code)) {
                            if (code.equals("1")) {
                                JSONArray ja = jo.optJSONArray("userlist");
                                hasRecommendList = true;
                                recommendListResult = ja.toString();
                                sendRecommendMessage();
                                boolean isVisitor = MySharedPreferences.getMySharedPreferences(LoadingActivity.this).getValue("visitor+" + BookApp.getUser_2().getUid(), false);
                                if(isVisitor){
                                    MySharedPreferences.getMySharedPreferences(LoadingActivity.this).setValue(RECOMMEND_KEY, ja.toString());
                                }
                            } else {
                                hasRecommendList = false;
                                sendRecommendMessage();
                            }
                        } else {
                            sendRecommendMessage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hasRecommendList = false;
                        sendRecommendMessage();
                    }
                }
            }
        });
    }

    /**
     * Marks the recommend check as finished through the handler, which then re-evaluates the end
     * gate.
     */
    private void sendRecommendMessage() {
        Message message = handler.obtainMessage();
        message.what = CHECK_RECOMMEND_CODE;
        handler.sendMessage(message);
    }


}
