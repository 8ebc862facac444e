/*
 * Asks the server for another user's chat user name and delivers it to the callback.
 * doInBackground requests it using toUserid, token and the getPublicArgs suffix. onPostExecute
 * reads the code: on "1" it passes txUsername on, and otherwise it shows the server's msg as a
 * toast.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * @Description:获取对方用户名的task
 */
public class ObtainHXUserNameTask extends EasyTask<Activity, Void, String, String> {
    private Activity caller;
    private String mToUserid;
    private String token;
    private DataCallBack<String> dataCallback = null;

    /**
     * ObtainHXUserNameTask的构造函数
     *
     * @param callback 传入的接口回调
     */
    public ObtainHXUserNameTask(Activity caller, String toUserid, String token, DataCallBack<String> callback) {
        super(caller);
        this.caller = caller;
        mToUserid = toUserid;
        this.token = token;
        dataCallback = callback;
    }

    /**
     * 用于获取对方的聊天用户名
     */
    @Override
    public String doInBackground(Void... params) {
        String OBTAIN_OTHERUSER_ID_URL = String.format("http://app.example/easemob-get_user_id?toUser=%s&token=%s",
                mToUserid, token) + CommonUtils.getPublicArgs(caller);

        // No network check is made here; an offline request relies on whatever HttpHelper.get
        // returns.
        String result = HttpHelper.get(OBTAIN_OTHERUSER_ID_URL, null);
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        String name = null;
        // The callback runs only when the reply is non-empty and parses as JSON; otherwise the
        // caller gets no call at all.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                if (code.equals("1")) {
                    name = json.optString("txUsername");
                } else {
                    ViewUtils.toastOnUI(caller, json.optString("msg"), 0);
                }
                // When the code is not "1", name is still null here, so the callback receives null
                // after the toast.
                dataCallback.callBack(name);
            } catch (Exception e) {

            }
        }
    }
}
