/*
 * Connects the app to the Tencent IM SDK through a lazily created singleton. loginTencentIMService
 * fetches IM account details from the app server and passes them to loginIM. loginIM either reuses
 * a user signature cached in LocalStore or first does a TLS password login, then caches the new
 * signature once the IM login succeeds. getMessages and GetMessageRunnable turn a TIMMessage into
 * an IMBean by classifying its elements and deriving a type code, and getMessageTypeByTencent and
 * getNoticeSummary turn those codes into preview text. onInit must run before loginIM, because
 * loginIM reads and writes the cached signature through the stored context.
 */
package com.sellevia.com.im;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.easemob.applib.model.SmileInMessage;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.ext.bean.NoticeExt;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSHelper;
import tencent.tls.platform.TLSPwdLoginListener;
import tencent.tls.platform.TLSUserInfo;

/**
 * The timConversation field and setTimConversation used by onHWConversationInit are not declared
 * in this class, so they come from IMControllerHelper.
 */
public class IMControllerUtil extends IMControllerHelper {
    // Tencent IM app credentials
    private static final int SDK_APP_ID = 0;
    /**
     * Converted to a string for every TIMUser built in loginIM, on both the cached-signature path
     * and the password path.
     */
    private static final int ACCOUNT_TYPE = 0;

    /**
     * Holds the application context rather than the caller's, so the static field does not keep an
     * activity alive. It stays null until onInit runs, and loginIM passes it to LocalStore.
     */
    private static Context mContext;
    
    /**
     * Created on the first getInstance call. Every caller then shares the same dialog field and
     * retry flag.
     */
    private static IMControllerUtil instance = null;
    /**
     * Shared by every loginTencentIMService call on the singleton. Each callback dismisses
     * whatever dialog the field holds when that callback runs, which may belong to a later call.
     */
    private ProgressDialog pd = null;
    // the login info request is retried only once
    private boolean isSecondTimes = false;
    /**
     * Private so that getInstance is the only way to get an object.
     */
    private IMControllerUtil(){}
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops a second thread that waited on the lock from creating another instance.
     */
    public static IMControllerUtil getInstance() {
        if (instance == null) {
            synchronized (IMControllerUtil.class) {
                if (instance == null) {
                    instance = new IMControllerUtil();
                }
            }
        }
        return instance;
    }
    
    /**
     * Must run before loginIM, which reads mContext for the cached user signature.
     */
    public static void onInit(Context ctx){
        mContext = ctx.getApplicationContext();
    }
    
    @Override
    public void onHWConversationInit(String toChatUsername, int chatType) {
        if (chatType == 1) {
            timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toChatUsername);
        } else if (chatType == 2) {
            timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toChatUsername);
        }
        setTimConversation(timConversation);
    }
    
    @Override
    public void checkIMConfig(final Handler handler) {
        if (BookApp.getUser_2() == null) {
            handler.sendEmptyMessage(5);
            return;
        }
        // Builds the request from the logged-in user's token plus the shared public arguments, so
        // the null check on getUser_2 above must come first.
        String url = "https://app.reader.example/easemob-config?token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(BookApp.applicationContext);
        LogUtils.debug("CHECK_IM_CONFIG request");
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.debug("check failed e:" + e);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    handler.sendEmptyMessage(5);
                    return;
                } else {
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo != null) {
                            String code = jo.optString("code");
                            // Only code "1" counts as success. The server's imType string is then
                            // stored with setLoginType and can be read back through getLoginType.
                            if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                String imType = jo.optString("imType");
                                BookApp app = (BookApp) BookApp.bookapp;
                                app.setLoginType(imType);
                                LogUtils.debug("app.loginType=" + app.getLoginType());
                                handler.sendEmptyMessage(5);
                                return;
                            }
                            handler.sendEmptyMessage(5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        });
    }
    
    
    
    @Override
    public void loginIM(final String username, String password ,final LoginSuccessListener dataCallBackListener) {
        // Uses mContext, so onInit must already have run.
        String userSig = LocalStore.getUserSig(mContext);
        if (!TextUtils.isEmpty(userSig)) {
            TIMUser user = new TIMUser();
            user.setAccountType(String.valueOf(ACCOUNT_TYPE));
            user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
            user.setIdentifier(username);
            LogUtils.debug("TENCENT userSig loaded");
            // If the cached signature is rejected, the listener's onFailed runs. In
            // loginTencentIMService that handler clears the stored signature, so the next attempt
            // takes the password path.
            TIMManager.getInstance().login(SDK_APP_ID, user, userSig, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (dataCallBackListener != null) {
                        dataCallBackListener.onFailed(i, s);
                    }
                }

                @Override
                public void onSuccess() {
                    if (dataCallBackListener != null) {
                        LogUtils.debug("IM Server login dataCallBack"); 
                        dataCallBackListener.onSuccessed();
                    }
                }
            });
        } else {
            // The password is turned into bytes with the platform default charset before it goes
            // to TLS.
            TLSHelper.getInstance().TLSPwdLogin(username, password.getBytes(), new TLSPwdLoginListener() {
                    @Override
                    public void OnPwdLoginSuccess(TLSUserInfo tlsUserInfo) {
                        TIMUser user = new TIMUser();
                        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
                        user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
                        user.setIdentifier(username);
                        // Reads the signature TLSHelper holds for this user after its password
                        // login has succeeded. The IM login and the cache both use it.
                        final String userSig = TLSHelper.getInstance().getUserSig(username);
                        LogUtils.debug("TENCENT userSig loaded");
                        TIMManager.getInstance().login(SDK_APP_ID, user, userSig, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                if (dataCallBackListener != null) {
                                    dataCallBackListener.onFailed(i, s);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                if (dataCallBackListener != null) {
                                    LogUtils.debug("IM Server login dataCallBack"); 
                                    dataCallBackListener.onSuccessed();
                                    // The signature is cached only after the IM login succeeds,
                                    // only when a listener was given, and only after onSuccessed
                                    // has returned.
                                    LocalStore.setUserSig(mContext, userSig);
                                }
                            }
                        });
                    }

                    @Override
                    public void OnPwdLoginReaskImgcodeSuccess(byte[] bytes) {

                    }

                    @Override
                    public void OnPwdLoginNeedImgcode(byte[] bytes, TLSErrInfo tlsErrInfo) {

                    }

                    @Override
                    public void OnPwdLoginFail(TLSErrInfo tlsErrInfo) {
                        LogUtils.debug("tencent OnPwdLoginFail="+tlsErrInfo.Msg+"||"+tlsErrInfo.ErrCode);
                        if (dataCallBackListener != null) {
                            dataCallBackListener.onFailed(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
                        }
                    }

                    @Override
                    public void OnPwdLoginTimeout(TLSErrInfo tlsErrInfo) {
                        LogUtils.debug("tencent OnPwdLoginTimeout="+tlsErrInfo.Msg+"||"+tlsErrInfo.ErrCode);
                        if (dataCallBackListener != null) {
                            dataCallBackListener.onFailed(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
                        }
                    }
            });
        }
    }
    
    public IMExtBean parseIMExtBean(String data) {
        // Null or empty input returns null without parsing.
        return TextUtils.isEmpty(data) ? null : JsonUtils.fromJson(data, IMExtBean.class);
    }
    
    public IMLoginBean parseJson(String result) {
        // Does no empty check of its own. loginTencentIMService calls it only after confirming the
        // raw text contains "code".
        IMLoginBean loginBean = JsonUtils.fromJson(result, IMLoginBean.class);
        return loginBean;
    }
    
    /**
     * Builds the one-line preview for a message bean. It returns null when the bean has no
     * element. Text gives the message text, and image, sound and location give fixed bracketed
     * labels. A Custom element is labelled by the bean's hwMessageType, and any other element type
     * gives an empty string. It reads getElem and getHwMessageType, so getMessages sets both
     * before calling it.
     */
    public String getMessageTypeByTencent(IMBean imBean) {
        String s = null;
        TIMElem elem = imBean.getElem();
        String ext = imBean.getHwMessageType();
        String fromNickname = imBean.getImExtBean() == null ? null : imBean.getImExtBean().getFromNickname();
        String msgContent = "";
        if (elem != null) {
            if (elem.getType() == TIMElemType.Text) {
                TIMTextElem e = (TIMTextElem) elem;
                msgContent = e.getText();
            } else if (elem.getType() == TIMElemType.Image) {
                msgContent = "[图片]";
            } else if(elem.getType() == TIMElemType.Sound){
                msgContent = "[语音]";
            } else if(elem.getType() == TIMElemType.Location){
                msgContent = "[位置]";
            }
            else if (elem.getType() == TIMElemType.Custom) {
                // When this runs from getMessages, a Custom element is only set on a bean whose
                // type is non-empty and not "0", so this check matters for beans built elsewhere.
                if (!TextUtils.isEmpty(ext)) {
                    // Codes 1 and 4 share one red-packet label. For example, a bean with
                    // hwMessageType "11" takes the next branch and gets the password red-packet
                    // label instead.
                    if (ext.equals("1") || ext.equals("4")) {
                        msgContent = "[红包]";
                    } else if(ext.equals("11")) {
                        msgContent = "[口令红包]";
                    } else if(ext.equals("12")) {
                        msgContent = "[问答红包]";
                    } else if(ext.equals("2")){
                        msgContent = "[送书]";
                    }
                    else if(ext.equals("15")){
                        msgContent = "[群活动]";
                    }
                    else if(ext.equals("16")){
                        msgContent = "[群投票]";
                    }
                    else if(ext.equals("17")){
                        // For code 17 the label is the emoticon's name in brackets. If the ext
                        // bean carries no emoticon, msgContent stays as the empty string set
                        // above.
                        IMExtBean imExtBean = imBean.getImExtBean();
                        SmileInMessage smile = imExtBean.getEmotion_ext();
                        if (smile != null) {
                            msgContent = "[" + smile.getSmilie_name() + "]";
                        }
                    }
                    else if(ext.equals("18")){
                        msgContent = "[群送花]";
                    }
                    else if(ext.equals("3")){
                        msgContent = "[礼物]";
                    }else if(ext.equals("13")){
                        msgContent = "[" + fromNickname + "领取了红包]";
                    }else if(ext.equals("14")){
                        msgContent = "[红包抢完了]";
                    }else if(ext.equals("9")){
                        String name = imBean.getImExtBean().getGroup_jionname();
                        // For code 9 the joining member's name is decoded by
                        // CommonUtils.decodeName with the GBK charset and "%" before "joined the
                        // group" text is appended.
                        String decodeName = CommonUtils.decodeName(name, "GBK", "%");
                        msgContent = decodeName + "加入了群";
                    }else if(ext.equals("7")){
                        String ds_footText = imBean.getImExtBean().getDs_footText();
                        // String.replace removes every occurrence of "null", not only the last one
                        // found. When none is present the footer text is used as is.
                        if (ds_footText.lastIndexOf("null") != -1) {
                            msgContent = ds_footText.replace("null","");
                        } else {
                            msgContent = imBean.getImExtBean().getDs_footText();
                        }
                    }else if (ext.equals("8")) {
                        msgContent = fromNickname + "上线了";
                    }else if (ext.equals("19")) {
                        msgContent = fromNickname + "重新开启直播";
                    }else if (ext.equals("21")) {
                        msgContent = "[约稿信息]";
                    }else if(ext.equals("20")){
                        msgContent = "[招聘信息]";
                    } else if (ext.equals("22")) {
                        // Code 22 reuses baseText, which getMessages fills only when the message
                        // also carries a Text element.
                        msgContent = imBean.getBaseText();
                    } else if (ext.equals("23")){
                        msgContent = imBean.getImExtBean().getLive_ext();
                    }else {
                        msgContent = "没找到类型";
                    }
                } else {
                    msgContent = "参数为空";
                }
            } else {
                // File elements and any other element type give an empty preview rather than null.
                msgContent = "";
            }
            s = msgContent;
        }
        return s;
    }
    public void setMessageAsRead(IMBean imBean) {
        // Hands the bean's own message to its own conversation, so the bean must have been built
        // by getMessages or the runnable, which set both.
        imBean.getTimConversation().setReadMessage(imBean.getTimMessage());
    }
    /**
     * Returns its input for each of the fourteen codes listed and null for anything else, for
     * example 8 or 19 to 23.
     */
    private String hwMessageType(String contentType) {
        String result = null;
        if (contentType.equals("1")) {
            result = "1";
        }else if(contentType.equals("2")){
            result = "2";
        }else if(contentType.equals("3")){
            result = "3";
        }else if(contentType.equals("17")){
            result = "17";
        }else if(contentType.equals("15")){
            result = "15";
        }else if(contentType.equals("12")){
            result = "12";
        }else if(contentType.equals("11")){
            result = "11";
        }else if(contentType.equals("4")){
            result = "4";
        }else if(contentType.equals("14")){
            result = "14";
        }else if(contentType.equals("7")){
            result = "7";
        }else if(contentType.equals("16")){
            result = "16";
        }else if(contentType.equals("13")){
            result = "13";
        }else if(contentType.equals("18")){
            result = "18";
        }else if(contentType.equals("9")){
            result = "9";
        }
        return result;
    }
    
    /**
     * Sends a local broadcast with action "messageNotify" and the extra hasMessage set to true.
     * Only receivers registered with LocalBroadcastManager in this process get it.
     */
    public static void notifyToRefreshCoversationBroadcast(Context ctx) {
        Intent msgIntent = new Intent();
        msgIntent.setAction("messageNotify");
        msgIntent.putExtra("hasMessage", true);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(msgIntent);
    }
    
    /**
     * Builds the bean on the calling thread and returns it. GetMessageRunnable repeats the same
     * steps and delivers the bean through a Handler instead, so a change here has to be made there
     * as well.
     */
    public IMBean getMessages(TIMMessage msg) {
        TIMTextElem textElem = null;
        TIMImageElem imageElem = null;
        TIMSoundElem soundElem = null;
        TIMLocationElem locationElem = null;
        TIMCustomElem customElem = null;
        TIMFileElem fileElem = null;
        IMBean imBean = null;
        if (msg == null) {
            // A null message gives a null bean, so callers must check.
            return null;
        }
        TIMConversation conversation = msg.getConversation();
        String username = conversation.getPeer();
        imBean = new IMBean();
        imBean.setImPeer(username);
        imBean.setTimConversation(conversation);
        imBean.setTimMessage(msg);
        // Uses the same 1 and 2 numbering as onHWConversationInit. Other conversation types leave
        // IMBean's chat type at its initial value.
        if (conversation.getType() == TIMConversationType.C2C) {
            imBean.setChatType(1);
        } else if (conversation.getType() == TIMConversationType.Group) {
            imBean.setChatType(2);
        }
        // Converts SDK seconds to milliseconds in long arithmetic. For example, 1,700,000,000
        // seconds becomes 1,700,000,000,000 ms, which would overflow an int.
        imBean.setMessageTime(msg.timestamp() * 1000L);
        imBean.setMsgId(msg.getMsgId());
        // Elements are read in order and each one overwrites the base type, so a message with a
        // text element followed by an image element ends with base type 2 but keeps the text in
        // baseText. Each typed local holds the last element of its type.
        for (int i = 0; i < msg.getElementCount(); ++i) {
            TIMElem timElem = msg.getElement(i);
            switch (timElem.getType()) {
                case Text:
                    textElem = (TIMTextElem) timElem;
                    imBean.setBaseType(1);
                    imBean.setBaseText(((TIMTextElem) timElem).getText());
                    break;
                case Image:
                    imageElem = (TIMImageElem) timElem;
                    imBean.setBaseType(2);
                    break;
                case Sound:
                    soundElem = (TIMSoundElem) timElem;
                    imBean.setBaseType(3);
                    break;
                case Location:
                    locationElem = (TIMLocationElem) timElem;
                    imBean.setBaseType(4);
                    break;
                case Custom:
                    customElem = (TIMCustomElem) timElem;
                    byte[] data = customElem.getData();
                    // Decodes the custom payload with the platform default charset. The raw string
                    // is always stored as ext, even when it is not JSON.
                    String ext = new String(data);
                    imBean.setExt(ext);
                    LogUtils.debug("ext----" + ext);
                    try {
                        // Only payloads that start with "{" are parsed. For any other payload
                        // hwMessageType stays unset and the bean is classified by its base type
                        // below.
                        if (ext.startsWith("{")) {
                            IMExtBean imExtBean = JsonUtils.fromJson(ext, IMExtBean.class);
                            imBean.setImExtBean(imExtBean);
                            if (imExtBean != null) {
                                // msgType "2" marks a notice. The same JSON is parsed a second
                                // time as NoticeExt and attached, which getNoticeSummary reads for
                                // types 28 and 32.
                                if (imExtBean.getMsgType().equals("2")) {
                                    NoticeExt noticeExt = JsonUtils.fromJson(ext, NoticeExt.class);
                                    imExtBean.setNoticeExt(noticeExt);
                                    imBean.setImExtBean(imExtBean);
                                }
                                // An empty contentType is stored as "0", which the check below
                                // treats the same as no type, so such a custom message is
                                // classified by its base type.
                                imBean.setHwMessageType(TextUtils.isEmpty(imExtBean.getContentType()) ? "0" : imExtBean.getContentType());
                            }
                        }
                        
                    } catch (Exception e) {
                        // do nothing
                    }
                    break;
                case File:
                    fileElem = (TIMFileElem) timElem;
                    fileElem.getFileName();
                    imBean.setBaseType(6);
                    break;
            }
        }
        String hwMessageType = imBean.getHwMessageType();
        // With no usable custom type, the base type picks one of the codes 98 to 102 and the
        // matching element. Otherwise the custom element becomes the bean's element. A local is
        // null when its element type did not appear, and then getMessageTypeByTencent returns
        // null.
        if (TextUtils.isEmpty(hwMessageType) || "0".equals(hwMessageType)) {
            switch (imBean.getBaseType()) {
                case 1:
                    imBean.setHwMessageType("98");
                    imBean.setElem(textElem);
                    break;
                case 2:
                    imBean.setHwMessageType("99");
                    imBean.setElem(imageElem);
                    break;
                case 3:
                    imBean.setHwMessageType("100");
                    imBean.setElem(soundElem);
                    break;
                case 4:
                    imBean.setHwMessageType("101");
                    imBean.setElem(locationElem);
                    break;
                case 5:
                    break;
                case 6:
                    imBean.setHwMessageType("102");
                    imBean.setElem(fileElem);
                    break;
                default:
                    imBean.setHwMessageType("98");
                    imBean.setElem(textElem);
                    break;
            }
        } else {
            imBean.setElem(customElem);
        }
        // The unread count belongs to the whole conversation, not to this message, and is narrowed
        // from the SDK's value to an int.
        imBean.setUnReadMessageCount((int) conversation.getUnreadMessageNum());
        // Must come after the type code and element are set, because getMessageTypeByTencent reads
        // both.
        imBean.setLastMsgElemContent(getMessageTypeByTencent(imBean));
        imBean.setbSelf(msg.isSelf());
        // Sent, failed and sending map to 0, 1 and 2. Any other status leaves IMBean's initial
        // status.
        if (msg.status() == TIMMessageStatus.SendSucc) {
            imBean.setMsgStatus(0);
        } else if (msg.status() == TIMMessageStatus.SendFail) {
            imBean.setMsgStatus(1);
        } else if (msg.status() == TIMMessageStatus.Sending) {
            imBean.setMsgStatus(2);
        }
        return imBean;
    }
    
    /**
     * An inner class, so it needs an IMControllerUtil instance and calls that instance's
     * getMessageTypeByTencent. It repeats the conversion in getMessages but posts the bean to the
     * handler instead of returning it. The bean goes into a Bundle with putSerializable, so IMBean
     * must stay Serializable.
     */
    class GetMessageRunnable implements  Runnable {
        TIMMessage msg;
        private Handler handler;

        public GetMessageRunnable(TIMMessage msg,
                Handler handler) {
            super();
            this.msg = msg;
            this.handler = handler;
        }

        @Override
        public void run() {
            TIMTextElem textElem = null;
            TIMImageElem imageElem = null;
            TIMSoundElem soundElem = null;
            TIMLocationElem locationElem = null;
            TIMCustomElem customElem = null;
            TIMFileElem fileElem = null;
            // A null message posts nothing, so the handler gets no reply at all.
            if (msg != null) {
                TIMConversation conversation = msg.getConversation();
                String username = conversation.getPeer();
                IMBean imBean = new IMBean();
                imBean.setImPeer(username);
                imBean.setTimConversation(conversation);
                imBean.setTimMessage(msg);
                if (conversation.getType() == TIMConversationType.C2C) {
                    imBean.setChatType(1);  //单聊
                } else if (conversation.getType() == TIMConversationType.Group){
                    imBean.setChatType(2);  //群聊或者讨论组
                }
                imBean.setMessageTime(msg.timestamp() * 1000L);
                imBean.setMsgId(msg.getMsgId());
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem timElem = msg.getElement(i);
                    switch (timElem.getType()) {
                        case Text:
                            textElem = (TIMTextElem) timElem;
                            imBean.setBaseType(1);
                            imBean.setBaseText(((TIMTextElem) timElem).getText());
                            break;
                        case Image:
                            imageElem = (TIMImageElem) timElem;
                            imBean.setBaseType(2);
                            break;
                        case Sound:
                            soundElem = (TIMSoundElem) timElem;
                            imBean.setBaseType(3);
                            break;
                        case Location:
                            locationElem = (TIMLocationElem) timElem;
                            imBean.setBaseType(4);
                            break;
                        case Custom:
                            customElem = (TIMCustomElem) timElem;
                            byte[] data = customElem.getData();
                            String ext = new String(data);
                            imBean.setExt(ext);
                            LogUtils.debug("ext----" + ext);
                            try {
                                if (ext.startsWith("{")) {
                                    IMExtBean imExtBean = JsonUtils.fromJson(ext, IMExtBean.class);
                                    imBean.setImExtBean(imExtBean);
                                    if (imExtBean != null) {
                                        if (imExtBean.getMsgType().equals("2")) {
                                            NoticeExt noticeExt = JsonUtils.fromJson(ext, NoticeExt.class);
                                            imExtBean.setNoticeExt(noticeExt);
                                            imBean.setImExtBean(imExtBean);
                                        }
                                        imBean.setHwMessageType(TextUtils.isEmpty(imExtBean.getContentType()) ? "0" : imExtBean.getContentType());
                                    }
                                }
                                
                            } catch (Exception e) {
                                // do nothing
                            }
                            break;
                        case File:
                            fileElem = (TIMFileElem) timElem;
                            fileElem.getFileName();
                            imBean.setBaseType(6);
                            break;
                    }
                }
                String hwMessageType = imBean.getHwMessageType();
                if (TextUtils.isEmpty(hwMessageType) || "0".equals(hwMessageType)) {
                    switch (imBean.getBaseType()) {
                        case 1:
                            imBean.setHwMessageType("98");
                            imBean.setElem(textElem);
                            break;
                        case 2:
                            imBean.setHwMessageType("99");
                            imBean.setElem(imageElem);
                            break;
                        case 3:
                            imBean.setHwMessageType("100");
                            imBean.setElem(soundElem);
                            break;
                        case 4:
                            imBean.setHwMessageType("101");
                            imBean.setElem(locationElem);
                            break;
                        case 5:
                            break;
                        case 6:
                            imBean.setHwMessageType("102");
                            imBean.setElem(fileElem);
                            break;
                        default:
                            imBean.setHwMessageType("98");
                            imBean.setElem(textElem);
                            break;
                    }
                } else {
                    imBean.setElem(customElem);
                }
                imBean.setUnReadMessageCount((int)conversation.getUnreadMessageNum());
                imBean.setLastMsgElemContent(getMessageTypeByTencent(imBean));
                imBean.setbSelf(msg.isSelf());
                if (msg.status() == TIMMessageStatus.SendSucc) {
                    imBean.setMsgStatus(0);
                } else if (msg.status() == TIMMessageStatus.SendFail) {
                    imBean.setMsgStatus(1);
                } else if (msg.status() == TIMMessageStatus.Sending) {
                    imBean.setMsgStatus(2);
                }
                // This local Message hides the msg field for the rest of run. It carries no what
                // code, so the handler has to tell it apart by the "imBean" key in its data.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("imBean", imBean);
                msg.setData(bundle);
                // The bean reaches the handler on the handler's own looper thread, whatever thread
                // ran this runnable.
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Turns a notice ext bean into one line of text. A null bean returns null, and any type not
     * listed here also returns null. Types 1 to 8 append a localized string resource to the
     * sender's nickname, and the others are built with String.format.
     */
    public String getNoticeSummary(Context ctx, IMExtBean imExtBean) {
        String tmpMessage = null;
        if (imExtBean == null) {
            return tmpMessage;
        }
        String type = imExtBean.getType();
        String fromNickname = imExtBean.getFromNickname();
        String toNickname = imExtBean.getToNickname();
        String fromUser = imExtBean.getFromUser();
        String groupname = imExtBean.getGroupname();
        if ("1".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zan_zhuye);
        } else if ("3".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_pinglun_shuping);
        }else if ("2".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zhuanfa_shuping);
        }else if ("4".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zan_zhutitei);
        }else if ("5".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_reply_zhutitie);
        }else if ("6".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zhutitie_at);
        }else if ("7".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zan_zhutitie_pinglun);
        }else if ("8".equals(type)) {
            tmpMessage = fromNickname + ctx.getResources().getString(R.string.notice_zan_shuping);
        }else if ("9".equals(type)) {
            // For types 9 and 10 the sender's uid is compared with the logged-in user's uid. If
            // they match, the text says "you (un)followed" the receiver; otherwise it says the
            // sender (un)followed you. This requires a logged-in user.
            tmpMessage = fromUser.equals(BookApp.getUser_2().getUid()) ? String.format(
                    "你不关注了%s", toNickname) : String.format("%s不关注你了",
                            fromNickname);
        }else if ("10".equals(type)) {
            tmpMessage = fromUser.equals(BookApp.getUser_2().getUid()) ? String.format(
                    "你关注了%s", toNickname) : String.format("%s关注了你",
                            fromNickname);
        }else if ("12".equals(type)) {
            tmpMessage = String.format("%s看了我的资料", fromNickname);
        }else if("31".equals(type)){
            tmpMessage = fromNickname + "@了你";            
        }else if ("15".equals(type)) {
            tmpMessage = String.format("%s申请加入%s", fromNickname, groupname);
        }else if ("16".equals(type)) {
            tmpMessage = String.format("%s加入%s", toNickname, groupname);
        }else if ("17".equals(type)) {
            tmpMessage = String.format("%s退出%s", fromNickname, groupname);
        }else if ("18".equals(type)) {
            tmpMessage = String.format("%s被请出%s", toNickname, groupname);
        }else if ("19".equals(type)) {
            tmpMessage = String.format("%s被设置为%s的管理员", fromNickname, groupname);
        }else if ("20".equals(type)) {
            tmpMessage = String.format("%s被取消%s的管理员资格", fromNickname, groupname);
        }else if ("21".equals(type)) {
            tmpMessage = String.format("%s加入%s", fromNickname, groupname);
        }else if ("22".equals(type)) {
            tmpMessage = String.format("%s被请出了%s", fromNickname, groupname);
        }else if ("23".equals(type)) {
            tmpMessage = String.format("%s正在%s发红包", fromNickname, groupname);
        }else if ("24".equals(type)) {
            tmpMessage = String.format("%s帮抢红包成功", fromNickname);
        }else if ("25".equals(type)) {
            tmpMessage = String.format("%s成功登录APP", fromNickname);
        }else if ("26".equals(type)) {
            tmpMessage = String.format("%s提现未通过审核", toNickname);
        }else if ("27".equals(type)) {
            tmpMessage = "认证信息提交成功";
        }else if ("28".equals(type)) {
            if(imExtBean.getNoticeExt() != null){
                // Type 28 depends only on isCheck: "1" gives the "passed certification" text, and
                // anything else gives the "review not passed" text. The user type does not change
                // the wording, and a missing NoticeExt gives the "unknown" text.
                if (imExtBean.getNoticeExt().getIsCheck().equals("1")) {
                    if(imExtBean.getNoticeExt().getUserType().equals("2")){
                        imExtBean.getNoticeExt().getAuthorLevel();
                        tmpMessage = "恭喜通过认证";
                    }else{
                        tmpMessage = "恭喜通过认证";
                    }
                } else {
                    if(imExtBean.getNoticeExt() != null){
                        if(imExtBean.getNoticeExt().getUserType().equals("2")){
                            imExtBean.getNoticeExt().getAuthorLevel();
                            tmpMessage = "认证审核未通过";
                        }else{
                            tmpMessage = "认证审核未通过";
                        }
                    }else{
                        tmpMessage = "未知";
                    }
                }
            }else{
                tmpMessage = "未知";
            }
        }else if ("29".equals(type)){
            String title = "%s有看书红包,进群点击右侧蓝色传送门按钮";
            tmpMessage = String.format(title, groupname);
        }else if ("32".equals(type)) {
            // Type 32 names the person who took the task when getName is non-empty and otherwise
            // falls back to a text saying someone took it.
            String getname = imExtBean.getNoticeExt().getGetName();
            if (!TextUtils.isEmpty(getname)) {
                tmpMessage = getname + "领取了你的任务";
            } else {
                tmpMessage = "有人领取了你的任务";
            }
        }else if ("33".equals(type)) {
            tmpMessage = "你发布的任务已结束";
        }
        return tmpMessage;
    }
    
    /**
     * This fetches the Tencent account name and password from the server, then calls loginIM. The
     * progress dialog lives in a field of the singleton and is only created when showProgress is
     * true and none is showing, so a call made while one is showing reuses it.
     */
    public void loginTencentIMService(final Context context, final String uid, final String token, boolean showProgress, final DataCallBack<Boolean> datacallback) {
        // A new dialog is made only when the caller asks for one and none is showing. Retries pass
        // false, so they never open another dialog.
        if(showProgress && (pd == null || !pd.isShowing())){
            pd = ViewUtils.progressLoading(context);            
        }
        // The user id and token are formatted into the query, followed by the shared public
        // arguments.
        final String url = String.format("https://app.reader.example/easemob-get_login_user_info?&userid=%s&token=%s",uid,token) + CommonUtils.getPublicArgs(context);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            
            @Override
            public void onResponse(String result) {
                LogUtils.debug("IM_LOGIN_INFO_URL response received");
                // An empty body or one without "code" dismisses the dialog and, if no retry has
                // happened yet, calls this method again once without a dialog. On this path
                // datacallback is never called. For example, two empty responses in a row produce
                // one retry and then a silent return.
                if(TextUtils.isEmpty(result)){
                    CommonUtils.cancelProgressDialog(pd);
                    if(!isSecondTimes){
                        isSecondTimes = true;
                        loginTencentIMService(context, uid, token, false, datacallback);						
                    }
                    return;
                }
                // A substring test on the raw text, not a JSON check, so any body containing the
                // word "code" goes on to be parsed.
                if(!result.contains("code")){
                    CommonUtils.cancelProgressDialog(pd);
                    if(!isSecondTimes){
                        isSecondTimes = true;
                        loginTencentIMService(context, uid, token, false, datacallback);						
                    }
                    return;
                }
                final IMLoginBean loginBean = parseJson(result);
                final String code = loginBean.getCode();
                String txUsername = loginBean.getTxUsername();
                String txPassword = loginBean.getTxPassword();
                try {
                    // Only code "1" starts the IM login, with the Tencent username and password
                    // from the response. Any other code dismisses the dialog and reports false.
                    if (!TextUtils.isEmpty(code) && code.equals("1")) {
                        loginIM(txUsername,txPassword,new LoginSuccessListener() {

                            @Override
                            public void onSuccessed() {
                                LogUtils.debug("IM Server login onSuccessed");
                                // On success the dialog is dismissed only when a callback was
                                // given.
                                if(datacallback != null){
                                    CommonUtils.cancelProgressDialog(pd);
                                    datacallback.callBack(true);
                                }
                                
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                LogUtils.debug("onFailed code = "+code+"||message="+message);
                                // Clears the cached signature so the next loginIM runs the TLS
                                // password login instead of reusing a signature that just failed.
                                LocalStore.setUserSig(context, null);
                                CommonUtils.cancelProgressDialog(pd);
                                if(datacallback != null){
                                    datacallback.callBack(false);
                                }
                            }
                        });
                    } else {
                        CommonUtils.cancelProgressDialog(pd);
                        if(datacallback != null){
                            datacallback.callBack(false);
                        }
                    }
                } catch (Exception e) {
                    // Clears the cached signature. This path neither dismisses the dialog nor
                    // calls datacallback.
                    LogUtils.error("login im server exception", e);
                    LocalStore.setUserSig(context, null);
                }
            }
            
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only dismisses the dialog. It does not retry and does not call
                // datacallback.
                CommonUtils.cancelProgressDialog(pd);
            }
        });
    }
}
