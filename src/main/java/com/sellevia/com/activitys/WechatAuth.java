/*
 * Runs a WeChat login through ShareSDK and, on success, binds the returned unionid to the current
 * account on the server. login creates a progress dialog, initialises the SDK, clears any stored
 * authorisation and requests the user's profile. The SDK answers through onComplete, onError or
 * onCancel, which dismiss the dialog and post a message to a main-looper handler. handleMessage
 * shows a toast on the main thread and, on success, asks the OnLoginListener whether to go on
 * before sending the bind request; a successful bind is announced with the
 * "refresh_bind_wechat_action" broadcast.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.OnLoginListener;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuth implements Handler.Callback, PlatformActionListener {

    /**
     * The handler runs on the main looper, so results from the SDK callbacks, which may arrive on
     * other threads, are handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private String platformName;
    private OnLoginListener signupListener;
    private ProgressDialog pd;
    private Context context;
    private Activity act;

    public void setOnLoginListener(OnLoginListener l) {
        signupListener = l;
    }

    public void login(Context context) {
        // context must be an Activity, or this cast throws ClassCastException. The activity is
        // kept for the server-error toast, while toasts, requests and broadcasts use the
        // application context.
        act = (Activity) context;
        this.context = context.getApplicationContext();
        platformName = Wechat.NAME;
        if (platformName != null) {
            // The dialog is created only once per instance and reused if login is called again.
            if (pd == null) {
                pd = ViewUtils.progressLoadingWithMsg(context);
            }
            initSDK(context);
            Platform platform = ShareSDK.getPlatform(platformName);
            authorize(platform);
        }
    }

    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // Any still-valid authorisation is removed first, so each login goes through WeChat again
        // instead of reusing a stored session.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        // Requesting the user profile is what produces the ACTION_USER_INFOR results that the
        // callbacks below react to.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        CommonUtils.cancelProgressDialog(pd);
        // Only user-info results are forwarded; for any other action the callback just dismisses
        // the dialog.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // The name and result map travel together in one array, and handleMessage unpacks them
            // by position: index 0 is the name and index 1 is the map.
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        CommonUtils.cancelProgressDialog(pd);
        if (action == Platform.ACTION_USER_INFOR) {
            // The stored account is cleared on failure so the next attempt starts from scratch.
            platform.removeAccount(true);
            Message msg = new Message();
            msg.obj = t;
            msg.what = MSG_AUTH_ERROR;
            msg.arg2 = action;
            handler.sendMessage(msg);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        CommonUtils.cancelProgressDialog(pd);
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_CANCEL;
            msg.arg2 = action;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    /**
     * Message codes shared by the three SDK callbacks and handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Throwable t = (Throwable) msg.obj;
                Toast.makeText(context, "授权失败" + "author error:" + t.getMessage(), Toast.LENGTH_SHORT).show();
                LogUtils.debug("author error:" + t.getMessage());
                t.printStackTrace();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
                // 自定义的回调
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // Binding goes ahead only when a listener is set and onSignin returns true; with
                // no listener, a successful login ends at the toast.
                if (this.signupListener != null
                        && this.signupListener.onSignin(platform, res)) {
                    // 绑定微信账号
                    String mUnionId = res.get("unionid").toString();

                    String url = String.format("http://app.service.example/income-app_bind_weixin?unionid=%s", mUnionId);

                    url += CommonUtils.getPublicArgs(context);
                    LogUtils.debug("INCOME_APP_BIND_WEIXIN_URL:" + url);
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
                                    String msg = jo.optString("msg");
                                    // Only a code of "1" counts as bound; a missing or different
                                    // code shows the server's msg instead.
                                    if (!TextUtils.isEmpty(code) && code.equals("1")) {

                                        // Listeners for this action are told that the binding
                                        // changed; nothing else is updated here.
                                        BroadcastUtils.sendBroadcastReceicer(context, "refresh_bind_wechat_action");
                                    }else{
                                        ViewUtils.toastOnUI(act,msg,Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                }
            }
            break;
            default: {
            }
            break;
        }
        // Returning false also lets the Handler's own handleMessage run, and a plain Handler does
        // nothing there.
        return false;
    }

    private void initSDK(Context context) {
        ShareSDK.initSDK(context);
    }


}
