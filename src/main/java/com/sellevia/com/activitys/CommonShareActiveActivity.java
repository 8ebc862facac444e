/*
 * Shows a share sheet of five platform buttons, fetches the share payload (title, content, link,
 * picture) for the chosen platform, and hands it to the ShareSDK platform client. onCreate reads
 * the intent extras and, through setTitleByShareType, fixes SHARE_TYPE, which every click handler
 * then uses to pick the request type and the code reported on success. A click runs getShareUrl,
 * whose callback builds platform-specific ShareParams and calls share. A completed share reaches
 * shareSuccess, which either returns a result to the caller or, for task shares (shareType 19),
 * first confirms the task with the server in taskReceive.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chatuidemo.utils.ToastUtil;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.beans.ShareBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonShareActiveActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "CommonShareActiveActivity";

    /**
     * Request-type codes sent as the "type" query parameter when SHARE_TYPE is 0; each platform
     * has its own code, so each gets its own cache entry in getShareUrl.
     */
    public static int PLATFORM_WECHAT = -1;
    public static int PLATFORM_QQ = 1;
    public static int PLATFORM_QZone = 2;
    public static int PLATFORM_Friend = 3;
    public static int PLATFORM_Weibo = 4;
    /**
     * Codes from 6 to 13 mirror the shareType extra values handled in setTitleByShareType.
     */
    public static int WITHDRAW_TYPE = 5;
    public static int VIDEO_NORMAL_TYPE = 6;
    public static int VIDEO_ZHUBO_TYPE = 7;
    public static int ARTICLE_SHARE_TYPE = 8;
    public static int HASH_SHARE_TYPE = 9;
    public static int WRITER_SHARE_TYPE = 10;
    public static int AUTHOR_SHARE_TYPE = 11;
    public static int EDITOR_SHARE_TYPE = 12;
    public static int WEBSITE_SHARE_TYPE = 13;



    /**
     * Prefix of the preferences key for cached share responses; getShareUrl appends the numeric
     * type, so the QZone code gives "share_redpacket_key_2" and the WeChat code gives
     * "share_redpacket_key_-1".
     */
    public static String key = "share_redpacket_key_";

    /**
     * Picture used by getQZoneParamsWithImagePath when no local picture path is available.
     */
    public static String mDefaultPicUrl = "http://appcdn.sharehub.example/images/share_type8.png";

    private RelativeLayout mContainer;
    private LinearLayout mQzoneLayout;
    private LinearLayout mFriendLayout;
    private LinearLayout mWeiboLayout;
    private LinearLayout mWechatLayout;
    private LinearLayout mQQLayout;

    /**
     * Raw "shareType" extra, defaulting to 0; the value 19 switches the screen into task mode both
     * here and in shareSuccess.
     */
    private int shareType;
    /**
     * Optional "type" extra; when non-empty it is parsed as the share type and overrides the
     * shareType switch.
     */
    private String type;
    /**
     * Effective share type chosen once in onCreate; 0 means the request type and success code come
     * from the platform clicked.
     */
    public int SHARE_TYPE;

    /**
     * When true, every platform requests WITHDRAW_TYPE, so all five buttons share the single cache
     * entry for type 5.
     */
    private boolean fromWithDrawPage = false;

    /**
     * Holds the most recent bean from parseData; click callbacks use their own parameter of the
     * same name, which hides this field.
     */
    ShareBean shareBean = new ShareBean();

    private String coinNum = "";
    private TextView mCancel;
    private TextView title;
    private TextView content;
    /**
     * Created on the first network fetch and reused afterwards; a cache hit never creates it.
     */
    private ProgressDialog pd = null;
    private String mId = "";

    /**
     * Stays 0 unless the intent carries the extra; when it is present its value is read with a
     * default of 1, and any positive value is sent to the server and changes the result in
     * shareSuccess.
     */
    private int newLiveShareApi = 0;
    /**
     * Set only in task mode, from the task bean, so the tid parameter appears only on task
     * requests.
     */
    private String tid = "";
    private NewTaskListBean mTaskInfo;

    private Context mContext;
    /**
     * Null unless the "web_id" extra is present; it is then forwarded as the web_id query
     * parameter.
     */
    private String websiteId;

    /**
     * Supplies the layout whose views onCreate looks up by id after super.onCreate.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_redpacket_active_layout;
    }

    /**
     * Order matters: extras are read first, the views are found and given listeners, task mode may
     * then disable some of them, and only then is the title chosen, because setTitleByShareType
     * can show the content view again after it was hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        shareType = getIntent().getIntExtra("shareType", 0);
        type = getIntent().getStringExtra("type");

        LogUtils.debug("shareType:" + shareType);

        fromWithDrawPage = getIntent().getBooleanExtra("fromWithDrawPage", false);
        if (getIntent().hasExtra("coinNum")) {
            coinNum = getIntent().getStringExtra("coinNum");
        }

        if (getIntent().hasExtra("id")) {
            mId = getIntent().getStringExtra("id");
        }

        if (getIntent().hasExtra("new_live_share_api")) {
            // The default of 1 is never used, because hasExtra has already confirmed the extra
            // exists.
            newLiveShareApi = getIntent().getIntExtra("new_live_share_api", 1);
        }

        if (getIntent().hasExtra("web_id")) {
            websiteId = getIntent().getStringExtra("web_id");
        }

        mContainer = (RelativeLayout) findViewById(R.id.container);
        mQzoneLayout = (LinearLayout) findViewById(R.id.qzone_layout);
        mFriendLayout = (LinearLayout) findViewById(R.id.friend_layout);
        mWeiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        mQQLayout = (LinearLayout) findViewById(R.id.qq_layout);
        mCancel = (TextView) findViewById(R.id.cancel);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

        mContainer.setOnClickListener(this);
        mQzoneLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        mWeiboLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // The share SDK is initialised before any click can ask it for a platform.
        ShareSDK.initSDK(mContext);

        // Task mode expects a "taskInfo" extra and leaves only QZone and Moments visible, with one
        // of the two greyed out and made inert.
        if (shareType == 19) {
            mTaskInfo = (NewTaskListBean) getIntent().getSerializableExtra("taskInfo");
            tid = mTaskInfo.getId();
            mWeiboLayout.setVisibility(View.GONE);
            mQQLayout.setVisibility(View.GONE);
            mWechatLayout.setVisibility(View.GONE);
            // A share_type of "0" keeps Moments active: the QZone icon is greyed and its click
            // listener removed; any other value does the reverse for Moments.
            if ("0".equals(mTaskInfo.getShare_type())) {
                findViewById(R.id.share_qzone_image).setBackgroundResource(R.drawable.task_share_kj_no);
                content.setText("结算方式按朋友圈有效阅读数");
                mQzoneLayout.setOnClickListener(null);
            } else {
                findViewById(R.id.share_friend_image).setBackgroundResource(R.drawable.task_share_pxq_no);
                content.setText("结算方式按空间有效阅读数");
                mFriendLayout.setOnClickListener(null);
            }
        }

        // The withdraw path wins over both the shareType and type extras and keeps the content
        // text hidden.
        if (fromWithDrawPage) {
            SHARE_TYPE = WITHDRAW_TYPE;//5
            title.setText("成功分享有机会加快审核哦~");
            content.setVisibility(View.GONE);
        } else {
            // Hidden here so that only the task case inside setTitleByShareType shows it again.
            content.setVisibility(View.GONE);
            setTitleByShareType(shareType);
        }

    }


    /**
     * Sets SHARE_TYPE and the title text from the type extra or the shareType argument; for
     * example, shareType 7 with no type extra gives SHARE_TYPE 7 and the live-stream invitation
     * title.
     */
    private void setTitleByShareType(int shareType){
        if(!TextUtils.isEmpty(type)){
            // A non-empty type extra replaces the switch completely, so the task case below never
            // runs and the content text stays hidden.
            SHARE_TYPE = Integer.parseInt(type);
            title.setText("分享到");
        }else {
            switch (shareType) {
                case 6:
                    SHARE_TYPE = VIDEO_NORMAL_TYPE;
                    title.setText("分享到");
                    break;
                case 7:
                    SHARE_TYPE = VIDEO_ZHUBO_TYPE;
                    title.setText("分享直播，让好友来跟你互动");
                    break;
                case 8:
                    SHARE_TYPE = ARTICLE_SHARE_TYPE;
                    title.setText("分享");
                    break;
                case 9:
                    SHARE_TYPE = HASH_SHARE_TYPE;
                    title.setText("分享到");
                    break;
                case 10:
                    SHARE_TYPE = WRITER_SHARE_TYPE;
                    title.setText("分享到");
                    break;
                case 11:
                    SHARE_TYPE = AUTHOR_SHARE_TYPE;
                    title.setText("分享到");
                    break;
                case 12:
                    SHARE_TYPE = EDITOR_SHARE_TYPE;
                    title.setText("分享到");
                    break;
                case 13:
                    SHARE_TYPE = WEBSITE_SHARE_TYPE;
                    title.setText("分享到");
                    break;
                // Only this case shows the content text that onCreate filled in for task mode.
                case 19:{
                    content.setVisibility(View.VISIBLE);
                    SHARE_TYPE = 19;
                    title.setText("做任务");
                    break;
                }

                // Values with no case, including the default 0, leave SHARE_TYPE at 0, so each
                // click handler falls back to its own platform code.
                default:
                    SHARE_TYPE = 0;
                    title.setText("好友越多，帮你抢得越多");
                    break;
            }
        }
    }



    /**
     * 获取分享链接，type 小于 6 时优先读取缓存
     * @param type
     * @param dataCallback
     */
    private void getShareUrl(final int type, final DataCallBack<ShareBean> dataCallback) {

        // Only codes below 6 (the platform codes and WITHDRAW_TYPE) are cached; content types from
        // 6 upward always go to the network.
        if (type < 6) {
            //获取sp、
            String shareBeanJson = MySharedPreferences.getMySharedPreferences(mContext).getValue(key + type, null);
            // A cached response is parsed and delivered at once, with no progress dialog and no
            // request; nothing in this class removes or expires the entry.
            if (!TextUtils.isEmpty(shareBeanJson)) {
                dataCallback.callBack(parseData(shareBeanJson));
                return;
            }
        }

        // The dialog is created once and reused for later fetches; both network callbacks cancel
        // it.
        if (pd == null)
            pd = ViewUtils.progressLoading(this);
        StringBuilder stringBuilder = new StringBuilder();

        // Optional parameters are appended only when set; a QZone click with SHARE_TYPE 0 and no
        // extras gives the public arguments plus "&type=2".
        stringBuilder.append("http://app.sharehub.example/share-get?")
            .append(CommonUtils.getPublicArgs(mContext)).append("&type=").append(type);
        if (!TextUtils.isEmpty(coinNum)) {
            stringBuilder.append("&coinNum=").append(coinNum);
        }
        if (!TextUtils.isEmpty(mId)) {
            stringBuilder.append("&id=").append(mId);
        }

        // Sent only when the intent supplied a positive value.
        if(newLiveShareApi > 0){
            stringBuilder.append("&new_live_share_api=").append(newLiveShareApi);
        }

        if(!TextUtils.isEmpty(websiteId)){
            stringBuilder.append("&web_id=").append(websiteId);
        }

        if (!TextUtils.isEmpty(tid)) {
            stringBuilder.append("&tid=").append(tid);
        }
        // Task mode also passes the task's share_type, which decides whether the server settles on
        // Moments or QZone reads.
        if (shareType == 19 && !TextUtils.isEmpty(mTaskInfo.getShare_type())) {
            stringBuilder.append("&share_type=").append(mTaskInfo.getShare_type());
        }


        String url = stringBuilder.toString();

        LogUtils.debug("GET_TRANSFER_SHARE_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            // On a network failure only the dialog is dismissed; the callback is not invoked, so
            // no share starts.
            @Override
            public void onFailure(Request request, IOException e) {
                CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
                CommonUtils.cancelProgressDialog(pd);
                if (!TextUtils.isEmpty(response)) {
                    // An empty response is ignored, with no callback and nothing cached.
                    shareBean = parseData(response);
                    dataCallback.callBack(shareBean);
                    // The raw response text is cached, not the bean, and only after the callback
                    // has run; the next call for this type parses it again through parseData.
                    if (type < 6 && shareBean != null) {
                        //分享链接，放缓存sp
                        MySharedPreferences.getMySharedPreferences(mContext).setValue(key + type, response);
                    }

                }
            }
        });
    }

    /**
     * Parses the JSON into a ShareBean and also stores it in the shareBean field, so the field
     * always holds the last parsed payload.
     */
    private ShareBean parseData(String response) {
        shareBean = JsonUtils.fromJson(response, ShareBean.class);
        return shareBean;
    }


    /**
     * 整理QZone分享数据，可以直接分享
     * @param shareBean
     * @return
     */
    private cn.sharesdk.tencent.qzone.QZone.ShareParams getQZoneParams(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        QZone.ShareParams sp = new QZone.ShareParams();
        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }
        sp.setTitleUrl(mShareUrl);
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }
        // The image path is cleared so QZone uses only the remote picture URL.
        sp.setImagePath("");
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }
        sp.setSite("示例");
        sp.setSiteUrl("http://www.sharehub.example/");

        return sp;
    }

    /**
     * Same mapping as getQZoneParams, without the site name and site URL fields.
     */
    private cn.sharesdk.tencent.qq.QQ.ShareParams getQQParams(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        cn.sharesdk.tencent.qq.QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();

        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }
        sp.setTitleUrl(mShareUrl);
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }
        sp.setImagePath("");
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }
        return sp;
    }


    /**
     * Builds the parameters handed to the Moments platform; the title falls back to the content
     * because that title is the main visible text there.
     */
    private Wechat.ShareParams getWeChatMomentsPararms(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //没有title 则 标题显示内容
        StringBuilder stringBuilder = new StringBuilder();
        // Example: title empty, content "Read this", URL non-empty gives the title "Read this" and
        // the text "Read this".
        if (!TextUtils.isEmpty(mShareTitle)) {
            stringBuilder.append(mShareTitle);
        } else if (!TextUtils.isEmpty(mShareContent)) {
            stringBuilder.append(mShareContent);
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
        }

        sp.setTitle(stringBuilder.toString());

        // The description is set only when both content and link exist; otherwise it is an empty
        // string.
        if (!TextUtils.isEmpty(mShareContent) && !TextUtils.isEmpty(mShareUrl)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
            sp.setUrl(mShareUrl);
        }

        return sp;
    }

    /**
     * Chat variant: unlike the Moments builder, the title has no content fallback, so an empty
     * title stays empty.
     */
    private cn.sharesdk.wechat.friends.Wechat.ShareParams getWeChatPararms(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        StringBuilder stringBuilder = new StringBuilder();
        // Only the bean title is used here, without the content fallback.
        if (!TextUtils.isEmpty(mShareTitle)) {
            stringBuilder.append(mShareTitle);
        }
        if (!TextUtils.isEmpty(mShareUrl)) {
        }

        sp.setTitle(stringBuilder.toString());

        if (!TextUtils.isEmpty(mShareContent) && !TextUtils.isEmpty(mShareUrl)) {

            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }
        if (!TextUtils.isEmpty(mSharePicUrl)) {

            sp.setImageUrl(mSharePicUrl);
        } else {

            sp.setImageUrl("");
        }
        if (!TextUtils.isEmpty(mShareUrl)) {

            sp.setUrl(mShareUrl);
        }

        return sp;
    }


    /**
     * Weibo gets no title field; everything goes into the text.
     */
    private cn.sharesdk.sina.weibo.SinaWeibo.ShareParams getWeiboParams(ShareBean shareBean) {

        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mSharePicUrl = getSharePicUrl(shareBean);
        String mShareUrl = shareBean.getUrl();

        cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
        //微博分享不使用标题
        //微博分享内容+链接
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent + mShareUrl);
        } else {
            sp.setText(mShareUrl);
        }
        sp.setImagePath("");
        if (!TextUtils.isEmpty(mSharePicUrl)) {
            sp.setImageUrl(mSharePicUrl);
        } else {
            sp.setImageUrl("");
        }
        return sp;
    }

    /**
     * Turns a null or empty title into "", so callers never pass null as a title.
     */
    private String getShareTitle(ShareBean shareBean) {
        String mShareTitle;
        if (TextUtils.isEmpty(shareBean.getTitle())) {
            mShareTitle = "";
        } else {
            mShareTitle = shareBean.getTitle();
        }
        return mShareTitle;
    }

    /**
     * Same normalisation as getShareTitle, applied to the content.
     */
    private String getShareContent(ShareBean shareBean) {
        String mShareContent;
        if (TextUtils.isEmpty(shareBean.getContent())) {
            mShareContent = "";
        } else {
            mShareContent = shareBean.getContent();
        }
        return mShareContent;
    }

    /**
     * Unlike the title and content helpers, this returns the picture URL unchanged, so it may be
     * null or empty; the builders replace that with "".
     */
    private String getSharePicUrl(ShareBean shareBean) {
        String mSharePicUrl;
        mSharePicUrl = shareBean.getPic();
        LogUtils.debug("getSharePicUrl:" + mSharePicUrl);
        return mSharePicUrl;
    }


    /**
     * 下载分享图片
     * @param picUrl
     * @param dataCallBack
     */

    private void getSharePicPath(final String picUrl, final DataCallBack<String> dataCallBack) {

        LogUtils.debug("getSharePicPath:" + picUrl);


        // Downloads the picture into the app's image cache folder and reports through the callback
        // the string the download call returns, which the QZone branch then uses as the local
        // image path.
        OkHttpClientManager.getInstance().downloadAsyn(picUrl,
                Constants.TWOCLOO_USER_ICON_IMGCACHE, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                        // A failed download reports null, which makes getQZoneParamsWithImagePath
                        // fall back to mDefaultPicUrl.
                        dataCallBack.callBack(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        dataCallBack.callBack(response);
                    }
                });
    }


    /**
     * 整理QZone分享数据，带图片地址
     * @param shareBean
     * @return
     */
    private QZone.ShareParams getQZoneParamsWithImagePath(ShareBean shareBean,String mSharePicPath) {

        // Same text mapping as getQZoneParams; only the picture handling differs.
        String mShareTitle = getShareTitle(shareBean);
        String mShareContent = getShareContent(shareBean);
        String mShareUrl = shareBean.getUrl();

        QZone.ShareParams sp = new QZone.ShareParams();
        if (!TextUtils.isEmpty(mShareTitle)) {
            sp.setTitle(mShareTitle);
        } else {
            sp.setTitle("");
        }
        sp.setTitleUrl(mShareUrl);
        if (!TextUtils.isEmpty(mShareContent)) {
            sp.setText(mShareContent);
        } else {
            sp.setText("");
        }

        // Exactly one image source is set: a local path clears the URL, and a missing path gives
        // the default picture URL with an empty path.
        if (!TextUtils.isEmpty(mSharePicPath)) {
            sp.setImageUrl("");
            sp.setImagePath(mSharePicPath);
        } else {
            sp.setImagePath("");
            sp.setImageUrl(mDefaultPicUrl);
        }

        sp.setSite("示例");
        sp.setSiteUrl("http://www.sharehub.example/");

        return sp;
    }

    /**
     * Each platform branch logs an analytics event, works out the request type, fetches the
     * payload through getShareUrl, and shares only when the bean is non-null. The success listener
     * reports SHARE_TYPE, or the platform code when SHARE_TYPE is 0.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        //边距点击 不进行分享的
        if (i == R.id.container) {
            finish();
            //qq空间
        } else if (i == R.id.qzone_layout) {
            MobclickAgent.onEvent(this, "qqkj_id");
            // Example: not from withdraw and SHARE_TYPE 0 gives type 2 (QZone); SHARE_TYPE 8 gives
            // 8; from withdraw it is always 5.
            final int type = fromWithDrawPage ? WITHDRAW_TYPE : SHARE_TYPE == 0 ? PLATFORM_QZone : SHARE_TYPE;
            getShareUrl(type, new DataCallBack<ShareBean>() {
                @Override
                public void callBack(final ShareBean shareBean) {
                    if (shareBean != null) {


                        //图片在 OSS 上时先下载到本地再分享
                       if(SHARE_TYPE > 5
                            && !TextUtils.isEmpty(shareBean.getPic())
                            && shareBean.getPic().contains("oss-cn-qingdao.aliyuncs.com")){
                           // Pictures on that storage host, for share types above 5, are
                           // downloaded first and shared from the local file; the share starts
                           // even if the download fails, using the default picture.
                           getSharePicPath(shareBean.getPic(), new DataCallBack<String>() {
                               @Override
                               public void callBack(String sharePicPath) {
                                   Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                                   qzone.setPlatformActionListener(new PlatformActionListener() {
                                       @Override
                                       public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                           shareSuccess(SHARE_TYPE == 0 ? PLATFORM_QZone : SHARE_TYPE);
                                       }

                                       @Override
                                       public void onError(Platform platform, int i, Throwable throwable) {
                                           new ToastUtil().showTextToast("分享到qq空间失败", CommonShareActiveActivity.this);
                                       }

                                       @Override
                                       public void onCancel(Platform platform, int i) {
                                           new ToastUtil().showTextToast("取消分享到qq空间", CommonShareActiveActivity.this);
                                       }
                                   });
                                   // The share starts only inside the download callback, so it
                                   // always runs after the download finishes or fails.
                                   qzone.share(getQZoneParamsWithImagePath(shareBean,sharePicPath));
                               }
                           });

                        }else{
                           // Any other picture is passed to QZone as a remote URL without
                           // downloading.
                           Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                           qzone.setPlatformActionListener(new PlatformActionListener() {
                               @Override
                               public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                   shareSuccess(SHARE_TYPE == 0 ? PLATFORM_QZone : SHARE_TYPE);
                               }

                               @Override
                               public void onError(Platform platform, int i, Throwable throwable) {
                                   new ToastUtil().showTextToast("分享到qq空间失败", CommonShareActiveActivity.this);
                               }

                               @Override
                               public void onCancel(Platform platform, int i) {
                                   new ToastUtil().showTextToast("取消分享到qq空间", CommonShareActiveActivity.this);
                               }
                           });
                           qzone.share(getQZoneParams(shareBean));
                       }



                    }
                }
            });
            //朋友圈
        } else if (i == R.id.friend_layout) {
            MobclickAgent.onEvent(this, "pengyouquan_id");
            // Same type choice as the QZone branch, with PLATFORM_Friend (3) as the fallback.
            final int type = fromWithDrawPage ? WITHDRAW_TYPE : SHARE_TYPE == 0 ? PLATFORM_Friend : SHARE_TYPE;
            getShareUrl(type, new DataCallBack<ShareBean>() {
                @Override
                public void callBack(final ShareBean shareBean) {
                    if (shareBean != null) {

                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                LogUtils.debug("shareSuccess wechatMoments:" + SHARE_TYPE);
                                shareSuccess(SHARE_TYPE == 0 ? PLATFORM_Friend : SHARE_TYPE);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                new ToastUtil().showTextToast("分享到朋友圈失败", CommonShareActiveActivity.this);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                new ToastUtil().showTextToast("取消分享到朋友圈", CommonShareActiveActivity.this);
                            }
                        });
                        // Uses the Moments builder, whose title falls back to the content.
                        wechatMoments.share(getWeChatMomentsPararms(shareBean));
                    }
                }
            });

            //新浪微博
        } else if (i == R.id.weibo_layout) {
            MobclickAgent.onEvent(this, "xinlangweibo_id");
            // Weibo falls back to PLATFORM_Weibo (4); its error and cancel callbacks show nothing.
            final int type = fromWithDrawPage ? WITHDRAW_TYPE : SHARE_TYPE == 0 ? PLATFORM_Weibo : SHARE_TYPE;
            getShareUrl(type, new DataCallBack<ShareBean>() {
                @Override
                public void callBack(final ShareBean shareBean) {
                    if (shareBean != null) {

                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                LogUtils.debug("shareSuccess weibo");
                                shareSuccess(SHARE_TYPE == 0 ? PLATFORM_Weibo : SHARE_TYPE);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        });
                        // The text holds content and link; no title is sent.
                        weibo.share(getWeiboParams(shareBean));
                    }
                }
            });

        } else if (R.id.wechat_layout == i) {
            MobclickAgent.onEvent(this, "pengyouquan_id");
            // WeChat chat falls back to PLATFORM_WECHAT (-1), so with SHARE_TYPE 0 the request
            // type is -1 and it is cached under that key.
            final int type = fromWithDrawPage ? WITHDRAW_TYPE : SHARE_TYPE == 0 ? PLATFORM_WECHAT : SHARE_TYPE;

            getShareUrl(type, new DataCallBack<ShareBean>() {
                @Override
                public void callBack(final ShareBean shareBean) {
                    if (shareBean != null) {

                        Platform wechatMoments = ShareSDK.getPlatform(Wechat.NAME);
                        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                LogUtils.debug("shareSuccess wechat");
                                shareSuccess(SHARE_TYPE == 0 ? PLATFORM_WECHAT : SHARE_TYPE);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        });
                        // Uses the chat builder, which keeps an empty title when the bean has
                        // none.
                        wechatMoments.share(getWeChatPararms(shareBean));
                    }
                }
            });
            //qq
        } else if (R.id.qq_layout == i) {
            MobclickAgent.onEvent(this, "qqkj_id");
            // QQ falls back to PLATFORM_QQ (1); its listener reports success only.
            final int type = fromWithDrawPage ? WITHDRAW_TYPE : SHARE_TYPE == 0 ? PLATFORM_QQ : SHARE_TYPE;
            getShareUrl(type, new DataCallBack<ShareBean>() {
                @Override
                public void callBack(final ShareBean shareBean) {
                    if (shareBean != null) {
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                shareSuccess(SHARE_TYPE == 0 ? PLATFORM_QQ : SHARE_TYPE);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        });
                        qq.share(getQQParams(shareBean));
                    }
                }
            });
        } else if (i == R.id.cancel) {
            // The extra analytics event is logged only for the live-stream share type.
            if (SHARE_TYPE == VIDEO_ZHUBO_TYPE) {
                MobclickAgent.onEvent(this, "zhibofenxiang_x_id");
            }
            // Article and task shares close with no result; every other type returns RESULT_OK
            // with clickCancel set to true.
            if (SHARE_TYPE != ARTICLE_SHARE_TYPE && SHARE_TYPE != 19) {
                Intent intent = new Intent();
                intent.putExtra("clickCancel", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }




    /**
     * Receives SHARE_TYPE, or the platform code when SHARE_TYPE is 0, and decides how the screen
     * closes. Example: SHARE_TYPE 0 and a Weibo share give platform 4, RESULT_OK with "paltform"
     * set to 4, then finish.
     */
    private void shareSuccess(int platform) {

        ViewUtils.toastOnUI(this, "分享成功", Toast.LENGTH_SHORT);
        // The normal video and hash types close here and never return a "paltform" result or run
        // the task request.
        if (platform == VIDEO_NORMAL_TYPE
                || platform == HASH_SHARE_TYPE) {
            // With the new live share flag, the caller gets RESULT_OK with newLiveShareSuccess
            // set; without it, the screen closes with no result set.
            if (newLiveShareApi > 0) {
                Intent intent = new Intent();
                intent.putExtra("newLiveShareSuccess", true);
                setResult(RESULT_OK, intent);
                finish();
            }
            finish();
            return;
        }
        // The raw shareType extra is tested, not SHARE_TYPE, so task mode triggers even when a
        // type extra changed SHARE_TYPE.
        if (shareType != 19) {
            LogUtils.debug("shareSuccess result_ok");
            Intent intent = new Intent();
            intent.putExtra("paltform", platform);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // In task mode the screen stays open until the task request answers.
            taskReceive();
        }
    }

    /**
     * Starts analytics page tracking; it is paired with the end call in onPause under the same
     * TAG.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page and session tracking started in onResume.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports a completed task share to the server. Only a JSON response with code "1" counts as
     * success: it returns RESULT_OK with str "0", sets NewTaskActivity.mTaskShareFlag and
     * finishes. Any other code shows a failure toast and finishes.
     */
    private void taskReceive() {
        // Needs the logged-in user from BookApp and the mTaskInfo set in onCreate; the token is
        // appended last so the log line below can cut it off.
        String url = "http://app.sharehub.example/tasksnew-receive?" + "&userid=" + BookApp.getUser_2().getUid() + "&tid=" + tid + "&share_type=" + mTaskInfo.getShare_type() + CommonUtils.getPublicArgs(this) + "&token=" + BookApp.getUser_2().getToken();
        // the token is left out of the log
        LogUtils.debug("TASK_LIST_URL:" + url.substring(0, url.indexOf("&token=")));
        // The substring below always finds "&token=" because the URL appends it literally, so
        // indexOf cannot return -1.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            // A network failure does nothing, so the screen stays open without a result.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("TASK_LIST_URL:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The code is compared as a string, so a response without "code" is treated as
                    // failure.
                    if (object.has("code") && object.getString("code").equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("str", "0");
                        setResult(RESULT_OK, intent);
                        new ToastUtil().showTextToast("任务领取成功", CommonShareActiveActivity.this);
                        // Sets a static flag on NewTaskActivity, which that activity can read
                        // after this screen closes.
                        NewTaskActivity.mTaskShareFlag = true;
                        finish();
                    } else {
                        new ToastUtil().showTextToast("任务领取失败", CommonShareActiveActivity.this);
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparsable response only prints the stack trace; the screen neither
                    // finishes nor sets a result.
                    e.printStackTrace();
                }
            }
        });
    }

}
