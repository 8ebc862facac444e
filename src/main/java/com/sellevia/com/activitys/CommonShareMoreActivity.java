/*
 * Shows a share sheet that lets the user post content to QQ Zone or Sina Weibo through ShareSDK.
 * onCreate reads the launch extras and sets SHARE_TYPE. A tap on a platform fetches share data
 * from the server with an async GET, parses it into a ShareBean and builds that platform's
 * ShareParams. The share is then handed to the platform. When a share completes, the activity
 * returns RESULT_OK with the share type and finishes. ShareSDK is initialised in onCreate, before
 * any click can call ShareSDK.getPlatform. The progress dialog and the last parsed ShareBean are
 * kept in fields shared by every request.
 */
package com.sellevia.com.activitys;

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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.ShareBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

public class CommonShareMoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CommonShareMoreActivity";
    private Context mContext;
    /**
     * Codes 2 to 4 name platforms and codes 5 to 8 name share types; they are public static and
     * not final, so any class can read or reassign them.
     */
    public static int PLATFORM_QZone = 2;
    public static int PLATFORM_Friend = 3;
    public static int PLATFORM_Weibo = 4;
    public static int WITHDRAW_TYPE = 5;//提现成功
    public static int VIDEO_NORMAL_TYPE = 6;//分享视频
    public static int VIDEO_ZHUBO_TYPE = 7;//主播分享
    public static int ARTICLE_SHARE_TYPE = 8;//咨询详情页分享
    /**
     * This is the type sent to the server and handed back in the result. It stays 0 unless the
     * launch intent's shareType is 8.
     */
    public int SHARE_TYPE;
    private RelativeLayout mContainer;//点击屏幕关闭当前页面
    private LinearLayout mQZoneLayout;
    private LinearLayout mSinaLayout;
    private ImageView mCancel;
    private TextView title;
    /**
     * It defaults to "" so the query string still carries "coinNum=" with an empty value when the
     * extra is absent.
     */
    private String coinNum = "";
    /**
     * Each parse overwrites this field, but the click callbacks use the bean passed to them rather
     * than this field.
     */
    ShareBean shareBean = new ShareBean();
    /**
     * The dialog is created on the first request and reused afterwards; each response or failure
     * cancels it.
     */
    private ProgressDialog pd = null;
    private int shareType;
    private FeedBean mFeedInfo = null;
    /**
     * When no "id" extra is given, the request sends "id=" with an empty value.
     */
    private String mId = "";
    /**
     * getQQParamsWithImagePath falls back to this picture when it gets no local image path.
     */
    public static String mDefaultPicUrl = "http://cdn.sharehost.example/images/share_type8.png";//圆形图标

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_more_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // A missing "shareType" extra gives 0, which leaves SHARE_TYPE at 0 below.
        shareType = getIntent().getIntExtra("shareType", 0);

        // The hasExtra guard keeps the "" default instead of the null that getStringExtra returns
        // for an absent key.
        if (getIntent().hasExtra("coinNum")) {
            coinNum = getIntent().getStringExtra("coinNum");
        }

        if (getIntent().hasExtra("feedInfo")) {
            mFeedInfo = (FeedBean) getIntent().getSerializableExtra("feedInfo");
        }

        if (getIntent().hasExtra("id")) {
            mId = getIntent().getStringExtra("id");
        }

        mContainer = (RelativeLayout) findViewById(R.id.container);
        mQZoneLayout = (LinearLayout) findViewById(R.id.qqzone_layout);
        mSinaLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        mCancel = (ImageView) findViewById(R.id.cancel);
        title = (TextView) findViewById(R.id.title);
        // Tapping the surrounding container finishes the activity, the same way the cancel icon
        // does.
        mContainer.setOnClickListener(this);
        mQZoneLayout.setOnClickListener(this);
        mSinaLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);


        // This must run before onClick calls ShareSDK.getPlatform for QZone or SinaWeibo.
        ShareSDK.initSDK(mContext);


        // Only 8 is mapped to ARTICLE_SHARE_TYPE and changes the title. Any other value keeps
        // SHARE_TYPE at 0 and leaves the layout's title as it is.
        if (shareType == 8) {
            SHARE_TYPE = CommonShareMoreActivity.ARTICLE_SHARE_TYPE;
            title.setText("分享到");
        }
    }

    /**
     * The method shows the dialog, then requests share data for the given type. A non-empty
     * response is parsed and passed to dataCallback. On a network failure or an empty body it only
     * cancels the dialog, so the callback never runs and the sheet stays open.
     */
    private void getShareUrl(int type, final DataCallBack<ShareBean> dataCallback) {
        //获取分享的url地址
        if (pd == null) {
            pd = ViewUtils.progressLoading(CommonShareMoreActivity.this);
        }

        // For example, type 8, coinNum "" and mId "42" give "...?type=8&coinNum=&id=42" followed
        // by the common arguments from CommonUtils.getPublicArgs.
        String url = "http://api.sharehost.example/share-get?type=" + type + "&coinNum=" + coinNum + "&id=" + mId + CommonUtils.getPublicArgs(mContext);
        LogUtils.debug("GET_TRANSFER_SHARE_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.cancelProgressDialog(pd);
                // An empty body is ignored. Both click handlers also skip sharing when the parsed
                // bean is null.
                if (!TextUtils.isEmpty(response)) {
                    shareBean = parseData(response);
                    dataCallback.callBack(shareBean);
                }
            }
        });
    }


    private ShareBean parseData(String response) {
        // The result is stored in the shared shareBean field as well as returned.
        shareBean = JsonUtils.fromJson(response, ShareBean.class);
        return shareBean;
    }

    //打开新浪微博界面
    private SinaWeibo.ShareParams getWeiboParams(ShareBean shareBean) {
        //分享图文
        getShareTitle(shareBean);
        // Weibo gets no title. The body is the content and the URL joined with no separator:
        // content "Read" and URL "u" give "Read" + "u" = "Readu". With empty content, the URL
        // alone is used.
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Each public field is reset to "" before its setter runs, so no value from an earlier
        // object is carried over.
        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent + mShareUrl);
        } else {
            sp.setText(mShareUrl);
        }

        // No local file is used; only the remote picture URL is attached, and only when it is
        // non-empty.
        sp.imagePath = "";
        sp.setImagePath("");
        sp.imageUrl = "";
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }

        return sp;
    }

    //打开qq空间界面
    private QZone.ShareParams getQZoneParams(ShareBean shareBean) {
        //分享图文
        String mShareTitle = getShareTitle(shareBean);
        // QZone posts link the title to the share URL through titleUrl. Text and image are
        // optional and fall back to "".
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        QZone.ShareParams sp = new QZone.ShareParams();
        sp.title = "";
        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }

        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl); // 标题的超链接

        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }

        sp.imagePath = "";
        sp.setImagePath("");
        sp.imageUrl = "";
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }

        // The site name and site URL are fixed strings and do not depend on the ShareBean.
        sp.site = "";
        sp.setSite("示例");
        sp.siteUrl = "";
        sp.setSiteUrl("http://www.sharehost.example/");

        return sp;
    }

    //打开qq界面
    private QQ.ShareParams getQQParams(ShareBean shareBean) {
        //分享图文
        String mShareTitle = getShareTitle(shareBean);
        // QQ params carry the same title, titleUrl, text and image as QZone, but without the site
        // fields.
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = "";
        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }

        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl); // 标题的超链接

        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }

        sp.imagePath = "";
        sp.setImagePath("");
        sp.imageUrl = "";
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }

        return sp;
    }

    //打开微信界面
    private Wechat.ShareParams getWeChatPararms(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // The web-page share type makes the URL set below the link that the message opens, with
        // the title, text and image as its preview.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        StringBuilder sb = new StringBuilder();
        //get share title
        if (!TextUtils.isEmpty(mShareTitle)) {
            sb.append(mShareTitle);
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
        }
        sp.title = "";
        sp.setTitle(sb.toString());
        sp.text = "";//分享文本
        // Text is set only when both the content and the URL are non-empty; otherwise it is "".
        if (!TextUtils.isEmpty(mShareContent) && !TextUtils.isEmpty(mShareUrl)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }

        sp.url = "";
        if (!TextUtils.isEmpty(mSharePicUrl)) {//图片 地址
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }

        sp.url = "";
        // The URL is set only when it is non-empty; otherwise it stays the "" assigned above.
        if (!TextUtils.isEmpty(mShareUrl)) {
            sp.setUrl(mShareUrl);
        }
        return sp;
    }

    //获取分享的title
    private String getShareTitle(ShareBean shareBean) {
        // A null or empty title becomes "", so callers never get null from this method.
        return TextUtils.isEmpty(shareBean.getTitle()) ? "" : shareBean.getTitle();
    }

    //获取分享的内容
    private String getShareContent(ShareBean shareBean) {
        // Like the title, a null or empty content becomes "".
        return TextUtils.isEmpty(shareBean.getContent()) ? "" : shareBean.getContent();
    }

    private String getSharePicUrl(ShareBean shareBean) {
        // The picture URL is returned as it is and may be null. Callers test it with
        // TextUtils.isEmpty, which treats null as empty.
        String mSharePicUrl = shareBean.getPic();
        LogUtils.debug("getSharePicUrl:" + mSharePicUrl);
        return mSharePicUrl;
    }


    /**
     * The file at url is downloaded asynchronously into the Constants.TWOCLOO_USER_ICON_IMGCACHE
     * directory. The callback gets the string the download reports on success, or null on failure.
     */
    private void getSharePicPath(String url, final DataCallBack<String> dataCallBack) {

        LogUtils.debug("getSharePicPath:" + url);
        OkHttpClientManager.getInstance().downloadAsyn(url,
                Constants.TWOCLOO_USER_ICON_IMGCACHE, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        dataCallBack.callBack(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        dataCallBack.callBack(response);
                    }
                });
    }

    //打开qq界面
    private QQ.ShareParams getQQParamsWithImagePath(ShareBean shareBean, String mSharePicPath) {
        // QQ share params that use a local image file, for pictures already downloaded.
        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mShareUrl = shareBean.getUrl();

        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = "";
        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }

        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl); // 标题的超链接

        sp.text = "";
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }

        sp.imagePath = "";
        sp.imageUrl = "";
        // Exactly one image source is set: the local path when one is given, otherwise
        // mDefaultPicUrl.
        if (!TextUtils.isEmpty(mSharePicPath)) {
            sp.setImageUrl("");
            sp.setImagePath(mSharePicPath);
        } else {
            sp.setImagePath("");
            sp.setImageUrl(mDefaultPicUrl);
        }
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps outside the sheet land on the container and close it without returning a
            // result.
            case R.id.container://点击屏幕回先退掉当前的activity
                finish();
                break;
            case R.id.qqzone_layout:
                // The analytics event is logged on every tap, before the share data is fetched, so
                // it also counts taps whose request fails.
                MobclickAgent.onEvent(CommonShareMoreActivity.this, "qqkj_id");//qq空间

                getShareUrl(SHARE_TYPE, new DataCallBack<ShareBean>() {
                    @Override
                    public void callBack(final ShareBean shareBean) {
                        if (shareBean != null) {
                            // The picture is downloaded first only when SHARE_TYPE is above 5, the
                            // picture URL is non-empty and it contains this host string. With
                            // SHARE_TYPE 8 and such a URL, the download runs. With SHARE_TYPE 0,
                            // the code always takes the else branch.
                            if (SHARE_TYPE > 5 && !TextUtils.isEmpty(shareBean.getPic()) && shareBean.getPic().contains("oss-cn-qingdao.aliyuncs.com")) {
                                getSharePicPath(shareBean.getPic(), new DataCallBack<String>() {
                                    @Override
                                    public void callBack(String sharePicPath) {

                                        // This runs after the download on success or failure. The
                                        // QZone params are still built from shareBean, whose
                                        // remote picture URL is used.
                                        Platform qq = ShareSDK.getPlatform(QZone.NAME);
                                        qq.setPlatformActionListener(new PlatformActionListener() {
                                            @Override
                                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                // Only completion returns a result and closes the
                                                // sheet. Errors and cancellations are ignored, so
                                                // the sheet stays open for another try.
                                                shareSuccess(SHARE_TYPE);
                                            }

                                            @Override
                                            public void onError(Platform platform, int i, Throwable throwable) {

                                            }

                                            @Override
                                            public void onCancel(Platform platform, int i) {

                                            }
                                        });//PlatformActionListener
                                        qq.share(getQZoneParams(shareBean));
                                    }
                                });//getSharePicPath

                            } else {
                                // Without a picture download, the share starts as soon as the
                                // share data arrives.
                                Platform qq = ShareSDK.getPlatform(QZone.NAME);
                                qq.setPlatformActionListener(new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                        shareSuccess(SHARE_TYPE);
                                    }

                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(Platform platform, int i) {

                                    }
                                });//PlatformActionListener
                                qq.share(getQZoneParams(shareBean));

                            }

                        }

                    }
                });
                break;

            case R.id.weibo_layout://新浪微博
                // The analytics event is logged first, then the share data is fetched. Weibo takes
                // no picture-download step.
                MobclickAgent.onEvent(CommonShareMoreActivity.this, "xinlangweibo_id");

                getShareUrl(SHARE_TYPE, new DataCallBack<ShareBean>() {
                    @Override
                    public void callBack(ShareBean shareBean) {
                        if (shareBean != null) {
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

                            weibo.setPlatformActionListener(new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                    shareSuccess(SHARE_TYPE);
                                }

                                @Override
                                public void onError(Platform platform, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });//PlatformActionListener
                            // The listener is set before share is called, so the completion
                            // callback can reach shareSuccess.
                            weibo.share(getWeiboParams(shareBean));
                        }


                    }
                });

                break;
            // The cancel icon closes the sheet without setting a result, the same as a tap on the
            // container.
            case R.id.cancel:
                finish();
                break;
        }
    }

    /**
     * The value stored under the "paltform" key is whatever callers pass, and both callers pass
     * SHARE_TYPE. So a completed article share returns 8 whether it went to QZone or Weibo.
     */
    private void shareSuccess(int paltform) {
        Intent intent = new Intent();
        intent.putExtra("paltform", paltform);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible stretch of the sheet is
        // one page view.
        MobclickAgent.onPageStart("CommonShareMoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonShareMoreActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // Nothing beyond the base class is released; ShareSDK listeners and pending requests are
        // not cleared here.
        super.onDestroy();
    }
}
