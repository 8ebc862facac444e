/*
 * Shows a share sheet that posts a link to QQ, QZone, WeChat, WeChat Moments or Sina Weibo through
 * ShareSDK. onCreate binds each platform row and the two close controls to onClick, initialises
 * ShareSDK, then asks the server for share text. A successful reply overwrites the title, content,
 * picture and link fields. onClick picks a platform, builds its ShareParams from those fields with
 * the matching builder, using built-in text where a field is empty, and shares. When ShareSDK
 * reports completion, shareSuccess hands the platform's index back to the caller and closes the
 * activity.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareActivity";
    private RelativeLayout mContainer;
    private LinearLayout mQQLayout;
    private LinearLayout mQzoneLayout;
    private LinearLayout mWechatLayout;
    private LinearLayout mFriendLayout;
    private LinearLayout mWeiboLayout;
    private ImageView mCancel;

    private Context mContext;

    /**
     * Platform indices 0 to 4 that shareSuccess puts in the result Intent, so the caller can tell
     * which platform was shared to; they are public and static but not final.
     */
    public static int PLATFORM_QQ = 0;

    public static int PLATFORM_QZone = 1;

    public static int PLATFORM_Wechat = 2;

    public static int PLATFORM_Friend = 3;

    public static int PLATFORM_Weibo = 4;

    /**
     * 分享的标题
     */
    private String mShareTitle;

    /**
     * 分享的内容
     */
    private String mShareContent;

    /**
     * 分享的图片的链接
     */
    private String mSharePicUrl;

    /**
     * 分享出去的连接
     */
    private String mShareUrl = "http://app.example/share-index?";

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_in_transfer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        mContainer = (RelativeLayout) findViewById(R.id.container);
        mQQLayout = (LinearLayout) findViewById(R.id.qq_layout);
        mQzoneLayout = (LinearLayout) findViewById(R.id.qzone_layout);
        mWechatLayout = (LinearLayout) findViewById(R.id.wechat_layout);
        mFriendLayout = (LinearLayout) findViewById(R.id.friend_layout);
        mWeiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        mCancel = (ImageView) findViewById(R.id.cancel);

        mContainer.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mQzoneLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        mWeiboLayout.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // ShareSDK is initialised here, before any tap can reach onClick, because every platform
        // branch there calls ShareSDK.getPlatform.
        ShareSDK.initSDK(mContext);

        // The request is asynchronous, so a share tapped before the reply arrives sees null title,
        // content and picture. The builders then substitute their built-in text, and mShareUrl
        // keeps its initial value.
        getShareUrl();
    }

    private void getShareUrl(){
        String url = "http://app.example/share-get?"+CommonUtils.getPublicArgs(mContext);
        Log.d(TAG,url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onResponse(String response) {
                // An empty body, a missing "code", a code other than "1", or malformed JSON each
                // leave all four fields unchanged.
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject obj = new JSONObject(response);
                        if(obj.has("code") && obj.getString("code").equals("1")){
                            // Each field is replaced only when optString gives a non-empty value,
                            // so a missing or blank key never wipes a field. For example,
                            // {"code":"1","title":"T"} changes only mShareTitle and leaves the
                            // link at its initial value.
                            if(!TextUtils.isEmpty(obj.optString("title"))){
                                mShareTitle = obj.getString("title");
                            }
                            if(!TextUtils.isEmpty(obj.optString("content"))){
                                mShareContent = obj.getString("content");
                            }
                            if(!TextUtils.isEmpty(obj.optString("pic"))){
                                mSharePicUrl = obj.getString("pic");
                            }
                            if(!TextUtils.isEmpty(obj.optString("url"))){
                                mShareUrl = obj.getString("url");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is ignored; the fields keep whatever they held, and the builders
            // fall back to their defaults.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Title, text and image URL come from the server fields when they are non-empty; otherwise a
     * built-in title, a built-in text and an empty image URL are used. The title link is always
     * mShareUrl, and the local image path is set empty.
     */
    private QQ.ShareParams getQQParams(){
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = "";
        if(!TextUtils.isEmpty(mShareTitle)){
            sp.setTitle(mShareTitle);
        }else{
            sp.setTitle("被红包袭击了！！！");
        }
        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl);
        sp.text = "";
        if(!TextUtils.isEmpty(mShareContent)){
            sp.setText(mShareContent);
        }else{
            sp.setText("呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！");
        }
        sp.imageUrl = "";
        if(!TextUtils.isEmpty(mSharePicUrl)){
            sp.setImageUrl(mSharePicUrl);
        }else{
            sp.setImageUrl("");
        }
        sp.imagePath = "";
        sp.setImagePath("");
        return sp;
    }

    /**
     * Built the same way as getQQParams, with the addition of an empty site name and an empty site
     * URL.
     */
    private QZone.ShareParams getQZoneParams(){
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.title = "";
        if(!TextUtils.isEmpty(mShareTitle)){
            sp.setTitle(mShareTitle);
        }else{
            sp.setTitle("被红包袭击了！！！");
        }
        sp.titleUrl = "";
        sp.setTitleUrl(mShareUrl);
        sp.text = "";
        if(!TextUtils.isEmpty(mShareContent)){
            sp.setText(mShareContent);
        }else{
            sp.setText("呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！");
        }
        sp.imagePath = "";
        sp.setImagePath("");
        sp.imageUrl = "";
        if(!TextUtils.isEmpty(mSharePicUrl)){
            sp.setImageUrl(mSharePicUrl);
        }else{
            sp.setImageUrl("");
        }
        sp.site = "";
        sp.setSite("");
        sp.siteUrl = "";
        sp.setSiteUrl("");
        return sp;
    }

    /**
     * Builds a webpage-type WeChat share in which the title and text fall back to built-in
     * strings. The link opened on tap is mShareUrl, and no image is set.
     */
    private Wechat.ShareParams getWeChatPararms(){
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.title = "";
        if(!TextUtils.isEmpty(mShareTitle)){
            sp.setTitle(mShareTitle);
        }else{
            sp.setTitle("被红包袭击了！！！");
        }
        sp.text = "";
        if(!TextUtils.isEmpty(mShareContent)){
            sp.setText(mShareContent);
        }else{
            sp.setText("呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！");
        }
        sp.url = "";
        //点击消息后跳转的链接
        if(!TextUtils.isEmpty(mShareUrl)){
            sp.setUrl(mShareUrl);
        }else{
            sp.setUrl("");
        }
        return sp;
    }

    /**
     * For Moments the title joins title, content and link into one string; for example, title "A",
     * content "B" and link "U" give "ABU". The text is content plus link only when both are
     * non-empty, and otherwise the built-in text.
     */
    private Wechat.ShareParams getWeChatMomentsPararms(){
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(mShareTitle)){
            builder.append(mShareTitle);
        }else{
            builder.append("被红包袭击了！！！");
        }
        if(!TextUtils.isEmpty(mShareContent)){
            builder.append(mShareContent);
        }else{
            builder.append("呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！");
        }
        if(!TextUtils.isEmpty(mShareUrl)){
            builder.append(mShareUrl);
        }
        sp.title = "";
        sp.setTitle(builder.toString());
        sp.text = "";
        if(!TextUtils.isEmpty(mShareContent) && !TextUtils.isEmpty(mShareUrl)){
            sp.setText(mShareContent + mShareUrl);
        }else{
            sp.setText("呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！");
        }
        sp.url = "";
        if(!TextUtils.isEmpty(mSharePicUrl)){
            sp.setImageUrl(mSharePicUrl);
        }else{
            sp.setImageUrl("");
        }
        //点击消息后跳转的链接
        sp.url = "";
        if(!TextUtils.isEmpty(mShareUrl)){
            sp.setUrl(mShareUrl);
        }
        return sp;
    }

    /**
     * Weibo gets no separate title, so everything goes into the text. It is title + content + link
     * when both title and content are non-empty. Otherwise it is the built-in title, a newline,
     * the built-in text and the link, so a server title arriving without content is dropped.
     */
    private SinaWeibo.ShareParams getWeiboParams(){
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = "";
        if(!TextUtils.isEmpty(mShareTitle) && !TextUtils.isEmpty(mShareContent)){
            sp.setText(mShareTitle + mShareContent + mShareUrl);
        }else{
            sp.setText("被红包袭击了！！！\n"+"呼叫小伙伴！坐传送门去看书的时候被红包袭击了！已经是第三次了！！！" + mShareUrl);
        }
        sp.imagePath = "";
        sp.setImagePath("");
        sp.imageUrl = "";
        if(!TextUtils.isEmpty(mSharePicUrl)){
            sp.setImageUrl(mSharePicUrl);
        }else{
            sp.setImageUrl("");
        }
        return sp;
    }

    @Override
    public void onClick(View v) {
        // Tapping the background container or the cancel icon closes the sheet without setting a
        // result. Each platform row attaches a fresh listener to its Platform before calling
        // share.
        int id = v.getId();
        if( id == R.id.container){
            finish();
        }else if(id == R.id.qq_layout){
            Platform plat = ShareSDK.getPlatform(QQ.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    shareSuccess(PLATFORM_QQ);
                }

                // Errors and cancellations leave the sheet open and set no result; only onComplete
                // reaches shareSuccess.
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            QQ.ShareParams sp = getQQParams();
            plat.share(sp);
        }else if(id == R.id.qzone_layout){
            // Only the QZone, Moments and Weibo branches log an analytics event, each under its
            // own event id.
            MobclickAgent.onEvent(this,"qqkj_id");
            Platform plat = ShareSDK.getPlatform(QZone.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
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
            QZone.ShareParams sp = getQZoneParams();
            plat.share(sp);
        }else if(id == R.id.wechat_layout){

            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    shareSuccess(PLATFORM_Wechat);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            Wechat.ShareParams sp = getWeChatPararms();
            plat.share(sp);
        }else if(id == R.id.friend_layout){
            MobclickAgent.onEvent(this,"pengyouquan_id");
            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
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
            Wechat.ShareParams sp = getWeChatMomentsPararms();
            plat.share(sp);
        }else if(id == R.id.weibo_layout){
            MobclickAgent.onEvent(this,"xinlangweibo_id");
            Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            plat.setPlatformActionListener(new PlatformActionListener() {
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
            SinaWeibo.ShareParams sp = getWeiboParams();
            plat.share(sp);
        }else if(id == R.id.cancel){
            finish();
        }
    }

    /**
     * Returns RESULT_OK with the platform index under the extra key "paltform", which the
     * receiving activity must read with exactly that spelling, and then closes.
     */
    private void shareSuccess(int platform){
        Intent data = new Intent();
        data.putExtra("paltform",platform);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking started here is ended in onPause, so the two calls bracket each visible
        // period.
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
    }
}
