/*
 * Shows a share sheet with QZone, WeChat Moments and Sina Weibo buttons, and shares a
 * server-provided payload to whichever one is tapped. A tap asks getShareUrl for a ShareBean for a
 * type number. The bean comes either from a preferences cache keyed by key plus the type or from
 * an HTTP request. The tap's callback then builds that platform's ShareSDK params and shares. When
 * opened with fromWithDrawPage, every platform asks for WITHDRAW_TYPE instead of its own number,
 * so all three read the same cached payload. A completed share finishes with RESULT_OK and the
 * platform number, cancel finishes with a clickCancel flag, and a tap on the background container
 * finishes with no result set.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ShareBean;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

public class ShareRedPacketActiveActivity extends Activity implements View.OnClickListener {
    private static final String TAG = ShareRedPacketActiveActivity.class.getSimpleName();

    /**
     * Type numbers sent as the type query parameter and used as cache-key suffixes; after a
     * completed share the platform's number is returned to the caller in the result Intent.
     */
    public static int PLATFORM_QZone = 2;
    public static int PLATFORM_Friend = 3;
    public static int PLATFORM_Weibo = 4;
    /**
     * Requested in place of all three platform types when the page was opened from the withdraw
     * page, so one payload serves every platform there.
     */
    public static int WITHDRAW_TYPE = 5;


    private static int SHARE_TYPE;


    /**
     * Prefix of the preferences key for cached payloads; for example QZone's type 2 is stored
     * under share_redpacket_key_2.
     */
    public static String key = "share_redpacket_key_";

    private Context mContext;
    private RelativeLayout mContainer;
    private LinearLayout mQzoneLayout;
    private LinearLayout mFriendLayout;
    private LinearLayout mWeiboLayout;
    private TextView mCancel;
    private TextView title;
    private TextView content;

    private String mShareUrl = "http://app.sharehost.example/share-index?";

    /**
     * Read from the launching Intent; it picks the title text, the type requested for every
     * platform, and the QZone and Weibo fallback texts.
     */
    private boolean fromWithDrawPage = false;
    /**
     * Sent as the coinNum query parameter; stays empty when the Intent has no such extra, giving
     * "coinNum=" with no value.
     */
    private String coinNum = "";

    /**
     * Last parsed payload, overwritten by every parseData call, whether the JSON came from the
     * cache or the network.
     */
    ShareBean shareBean = new ShareBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        setContentView(R.layout.dialog_share_redpacket_active_layout);

        fromWithDrawPage = getIntent().getBooleanExtra("fromWithDrawPage", false);
        if (getIntent().hasExtra("coinNum")) {
            coinNum = getIntent().getStringExtra("coinNum");
        }


        mContainer = (RelativeLayout) findViewById(R.id.container);
        mQzoneLayout = (LinearLayout) findViewById(R.id.qzone_layout);
        mFriendLayout = (LinearLayout) findViewById(R.id.friend_layout);
        mWeiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        mCancel = (TextView) findViewById(R.id.cancel);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

        mContainer.setOnClickListener(this);
        mQzoneLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        mWeiboLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // ShareSDK is initialised here, before any tap can reach the getPlatform calls in onClick.
        ShareSDK.initSDK(mContext);


        // Only the title differs between the two entry modes; the content view ends up hidden on
        // both branches.
        if (fromWithDrawPage) {
            title.setText("成功分享有机会加快审核哦~");
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            title.setText("好友越多，帮你抢得越多");
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Delivers the share payload for a type. A cached JSON answers at once, without the progress
     * dialog. Otherwise the payload is fetched, and only a non-empty response that parses is cached. Once
     * stored, an entry is reused for every later call with the same type.
     */
    private void getShareUrl(int type, final DataCallBack<ShareBean> dataCallback) {
        // A null default means a missing entry falls through to the network fetch.
        String shareCache = MySharedPreferences.getMySharedPreferences(mContext).getValue(key + type, null);
        if (!TextUtils.isEmpty(shareCache)) {
            // On a cache hit the callback runs synchronously inside onClick, and parseData still
            // refreshes shareBean.
            dataCallback.callBack(parseData(shareCache));
        } else {
            // The dialog is created on the first fetch and kept in pd, so later fetches reuse the
            // same instance.
            if (pd == null)
                pd = ViewUtils.progressLoading(this);
            // Example: Moments tapped outside the withdraw page with no coinNum gives
            // "...share-get?type=3&coinNum=" followed by the common public arguments.
            String url = "http://app.sharehost.example/share-get?type=" + type + "&coinNum=" + coinNum + CommonUtils.getPublicArgs(mContext);
            LogUtils.debug("GET_TRANSFER_SHARE_URL:" + url);
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure only the dialog is dismissed and the callback is never called, so
                    // nothing is shared and the next tap fetches again.
                    CommonUtils.cancelProgressDialog(pd);
                }

                @Override
                public void onResponse(String json) {
                    CommonUtils.cancelProgressDialog(pd);
                    // An empty body neither calls the callback nor writes the cache.
                    if (!TextUtils.isEmpty(json)) {
                        shareBean = parseData(json);
                        // The callback gets the parsed bean even when it is null; each onClick
                        // callback checks for null before sharing.
                        dataCallback.callBack(shareBean);
                        // Only JSON that parsed to a bean is cached, so a response that does not
                        // parse is fetched again on the next tap rather than served from cache.
                        if (shareBean != null)
                            MySharedPreferences.getMySharedPreferences(mContext).setValue(key + type, json);
                    }
                }
            });
        }
    }

    /**
     * Lazily created loading dialog shared by every network fetch in getShareUrl.
     */
    private ProgressDialog pd = null;


    /**
     * Parses the JSON and also stores the result in shareBean, so callers and the field always
     * hold the same object.
     */
    private ShareBean parseData(String json) {
        shareBean = JsonUtils.fromJson(json, ShareBean.class);
        return shareBean;
    }


    /**
     * QZone link share: title from the bean, or a fallback that is empty on the withdraw page; the
     * title links to the bean's URL; text and image URL fall back to empty strings.
     */
    private QZone.ShareParams getQZoneParams(ShareBean data) {
        String mShareTitle = data.getTitle();
        String mShareContent = data.getContent();
        String mSharePicUrl = data.getPic();
        String mShareUrl = data.getUrl();
        QZone.ShareParams sp = new QZone.ShareParams();

        // Each field is cleared directly before its setter call.
        sp.title = "";
        if (!TextUtils.isEmpty(mShareTitle))
            sp.setTitle(mShareTitle);
        else
            sp.setTitle(fromWithDrawPage ? "" : "双份哦");

        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl);

        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent))
            sp.setText(mShareContent);
        else
            sp.setText("");

        sp.imagePath = "";
        sp.setImagePath("");

        sp.imageUrl = "";
        if (!TextUtils.isEmpty(mSharePicUrl))
            sp.setImageUrl(mSharePicUrl);
        else
            sp.setImageUrl("");

        sp.site = "";
        sp.setSite("");

        sp.siteUrl = "";
        sp.setSiteUrl("");

        return sp;
    }

    private Wechat.ShareParams getWeChatMomentsPararms(ShareBean data) {
        String mShareTitle = data.getTitle();
        String mShareContent = data.getContent();
        String mSharePicUrl = data.getPic();
        String mShareUrl = data.getUrl();
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(4);
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(mShareTitle))
            builder.append(mShareTitle);
        if(!TextUtils.isEmpty(mShareContent))
            builder.append(mShareContent);
        else
            builder.append("");
        if (!TextUtils.isEmpty(mShareUrl))
            builder.append(mShareUrl);
        sp.title = "";
        sp.setTitle(builder.toString());

        sp.text = "";
        // Text is set only when both content and URL are present; otherwise it is empty.
        if(!TextUtils.isEmpty(mShareContent) && !TextUtils.isEmpty(mShareUrl))
        sp.setText(mShareContent + mShareUrl);
        else
            sp.setText("");

        sp.url = "";
        if (!TextUtils.isEmpty(mSharePicUrl))
            sp.setImageUrl(mSharePicUrl);
        else
            sp.setImageUrl("");

        sp.url = "";
        if (!TextUtils.isEmpty(mShareUrl))
            sp.setUrl(mShareUrl);

        return sp;
    }

    /**
     * Weibo text is the content followed by the URL; with no content it is the URL alone on the
     * withdraw page, or the URL behind a fixed prefix otherwise.
     */
    private SinaWeibo.ShareParams getWeiboParams(ShareBean data) {
        String mShareTitle = data.getTitle();
        String mShareContent = data.getContent();
        String mSharePicUrl = data.getPic();
        String mShareUrl = data.getUrl();
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent))
            sp.setText(mShareContent + mShareUrl);
        else
            sp.setText(fromWithDrawPage ? mShareUrl : "双份哦！！！" + mShareUrl);

        sp.imagePath = "";
        sp.setImagePath("");

        sp.imageUrl = "";
        if (!TextUtils.isEmpty(mSharePicUrl))
            sp.setImageUrl(mSharePicUrl);
        else
            sp.setImageUrl("");

        return sp;
    }


    @Override
    public void onClick(View v) {
        // Share taps start an asynchronous share and leave the page open; only the container and
        // cancel taps finish at once.
        switch (v.getId()) {
            case R.id.container:
                finish();
                break;
            case R.id.qzone_layout:
                // On the withdraw page QZone asks for WITHDRAW_TYPE, but a completed share still
                // reports PLATFORM_QZone.
                getShareUrl(fromWithDrawPage ? WITHDRAW_TYPE : PLATFORM_QZone, new DataCallBack<ShareBean>() {
                    @Override
                    public void callBack(ShareBean data) {
                        if (data != null) {
                            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                            // Only completion ends the page; errors and cancels leave the sheet
                            // open so the user can tap again.
                            qzone.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    shareSuccess(PLATFORM_QZone);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                            // The share starts inside the callback, so after a network fetch it
                            // runs only once the response arrives.
                            qzone.share(getQZoneParams(data));
                        }
                    }
                });


                break;
            case R.id.friend_layout:
                getShareUrl(fromWithDrawPage ? WITHDRAW_TYPE : PLATFORM_Friend, new DataCallBack<ShareBean>() {
                    @Override
                    public void callBack(ShareBean data) {
                        if (data != null) {

                            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                            wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    shareSuccess(PLATFORM_Friend);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });

                            wechatMoments.share(getWeChatMomentsPararms(data));
                        }
                    }
                });

                break;
            case R.id.weibo_layout:
                getShareUrl(fromWithDrawPage ? WITHDRAW_TYPE : PLATFORM_Weibo, new DataCallBack<ShareBean>() {
                    @Override
                    public void callBack(ShareBean data) {
                        if (data != null) {
                            /******* 分享到微博 ************/
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            weibo.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    shareSuccess(PLATFORM_Weibo);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                            weibo.share(getWeiboParams(data));
                        }
                    }
                });


                break;
            case R.id.cancel:
                // Cancel also returns RESULT_OK, told apart from a share by the clickCancel extra
                // instead of the paltform extra.
                Intent intent = new Intent();
                intent.putExtra("clickCancel", true);
                setResult(RESULT_OK, intent);

                finish();
                break;

        }
    }

    /**
     * Returns the platform number under the key "paltform" with RESULT_OK and closes the sheet.
     */
    private void shareSuccess(int platform) {
        Intent intent = new Intent();
        intent.putExtra("paltform", platform);
        setResult(RESULT_OK, intent);

        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Registers this page as CloseActivity's current activity each time it resumes.
        CloseActivity.curActivity = ShareRedPacketActiveActivity.this;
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

        // Removes this page from CloseActivity's tracking when it is destroyed.
        CloseActivity.remove(this);
    }
}
