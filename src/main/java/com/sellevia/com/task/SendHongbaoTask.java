/*
 * Sends a coin bonus through one of two server endpoints and reports the outcome. The constructor
 * used picks the mode. The wish constructor sets wishid, so doInBackground builds the wish-bonus
 * URL with a URL-encoded description. The other constructor sets toUser and builds the direct
 * bonus URL. onPostExecute closes the progress dialog, reads code, bonusId and msg, and either
 * invokes the callback or toasts the server message. A bonusId also sets the refresh flag and
 * notifies the observer.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.common.Constants;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SendHongbaoTask extends EasyTask<Context, Void, String, String> {

    private ProgressDialog pd = null;
    /**
     * Shows the dialog and toasts; the toasts cast it to Activity, so it must be one.
     */
    private Context caller;
    private String uid;
    private String token;
    /**
     * Set only by the direct-send constructor; stays null in wish mode.
     */
    private String toUser;
    private String description;
    private String money;
    /**
     * Non-empty only via the wish constructor; doInBackground uses it to choose the endpoint.
     */
    private String wishid;
    private DataCallBack<String> datacallback = null;

    public SendHongbaoTask(Context caller, String userId, String token, String toUser, String money, DataCallBack<String> datacallback) {
        super(caller);
        this.caller = caller;
        this.uid = userId;
        this.token = token;
        this.toUser = toUser;
        this.money = money;
        this.datacallback = datacallback;
    }

    /**
     * Wish-mode constructor; toUser stays null and is not used on this path.
     */
    public SendHongbaoTask(Context caller, String userId, String token, String wishid, String description, String money, DataCallBack<String> datacallback) {
        super(caller);
        this.caller = caller;
        this.uid = userId;
        this.token = token;
        this.wishid = wishid;
        this.description = description;
        this.money = money;
        this.datacallback = datacallback;
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (pd == null) {
            pd = ViewUtils.progressLoading(caller);
        }
    }

    @Override
    public String doInBackground(Void... params) {
        String url = null;
        // The endpoint depends only on whether wishid is non-empty.
        if (!TextUtils.isEmpty(wishid)) {
            String _des = null;
            try {
                // Only the description is URL-encoded, because it is free text; the other values
                // go into the query as given.
                if (!TextUtils.isEmpty(description))
                    _des = URLEncoder.encode(description, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = String.format("https://api.example/easemob-wish_bonus_send?userid=%s&token=%s&wishid=%s&desc=%s&coinNum=%s", uid, token, wishid, _des, money) + CommonUtils.getPublicArgs(caller);
        } else {
            url = String.format("https://api.example/easemob-bonus_start?userid=%s&toUser=%s&coinNum=%s&token=%s", uid, toUser, money, token)
                    + CommonUtils.getPublicArgs(caller);
        }

        // May be null or empty; onPostExecute treats both as "do nothing beyond closing the
        // dialog".
        String result = HttpHelper.get(url, null);
        LogUtils.debug("SINGLE HONGBAO=" + result);
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // A failed request closes the dialog without a callback or a message.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jo = new JSONObject(result);
                String code = jo.optString("code");
                String boundId = jo.optString("bonusId");
                String msg = jo.optString("msg");
                if (!TextUtils.isEmpty(code)) {
                    // Code "1" means success; any other non-empty code toasts the server's msg.
                    if (code.equals("1")) {
                        // Without a bonusId the callback receives "1" and no refresh is triggered.
                        if (TextUtils.isEmpty(boundId)) {
                            datacallback.callBack(code);
                        } else {
                            datacallback.callBack(boundId);
                            // The refresh flag and the "UserCenterFragment" notification happen
                            // only when a bonusId came back.
                            Constants.isRefreshByMyPage = true;
                            ObservableManager.newInstance().notify("UserCenterFragment", 2);
                        }

                    } else {
                        ViewUtils.toastOnUI((Activity) caller, msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    // A response without a code is reported with a fixed message.
                    ViewUtils.toastOnUI((Activity) caller, "Response Exception: code is null", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
            }
        }
    }

}
