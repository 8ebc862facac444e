/*
 * Sends event-stop_report with appid 3 from the logged-in user to the target id, in the same
 * request shape as LoveArticleThread. The server code goes to the Handler as message 666. A null
 * response posts 333 with a fixed message string.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StopLoveArticleThread extends Thread {
    private Activity act;
    private Handler handler;
    private String id;

    public StopLoveArticleThread(Activity act, Handler handler, String userid,
                                 String id) {
        this.act = act;
        this.handler = handler;
        this.id = id;

    }

    @Override
    public void run() {
        String url = null;
        // Requires a logged-in user, since the token and from uid come from BookApp.getUser_2().
        url = "http://api.bookapp.example/event-stop_report?" + "&appid=3"
                + "&token="
                + BookApp.getUser_2().getToken() + "&from="
                + BookApp.getUser_2().getUid() + "&to=" + id
                + CommonUtils.getPublicArgs(act);
        JSONObject json = HttpImpl.ParseJson(url, "gb2312");
        if (json != null) {
            String code;
            try {
                // If code is missing, the JSONException is logged and no message is posted.
                code = json.getString("code");
                Message msg = null;

                msg = Message.obtain();
                msg.what = 666;
                msg.obj = code;
                handler.sendMessage(msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Message msg = Message.obtain();
            msg.what = 333;
            msg.obj = "网络连接异常，请检查后重试";
            handler.sendMessage(msg);

        }
        super.run();

    }
}
