/*
 * Sends an event-add_report request with appid 3 from the logged-in user to the target id. The
 * server code goes to a Handler as message 111, whatever that code is. On a null response the
 * caller gets message 333 with the network error text. When isFromDongtai is set, it instead gets
 * a short toast on the UI thread and no message.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveArticleThread extends Thread {
    private Activity act;
    private Handler handler;
    private String id;
    private boolean isFromDongtai = false;

    private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

    public LoveArticleThread(Activity act, Handler handler, String userid,
                             String id, boolean isFromDongtai) {
        this.act = act;
        this.handler = handler;
        this.id = id;
        this.isFromDongtai = isFromDongtai;
    }

    @Override
    public void run() {
        String url = null;
        // Requires a logged-in user, since BookApp.getUser_2() supplies both the token and the
        // from uid.
        url = "http://api.bookapp.example/event-add_report?" + "&appid=3"
                + "&token=" + BookApp.getUser_2().getToken() + "&from="
                + BookApp.getUser_2().getUid() + "&to=" + id
                + CommonUtils.getPublicArgs(act);
        JSONObject json = HttpImpl.ParseJson(url, "gb2312");
        if (json != null) {
            String code;
            try {
                // A response without code throws here, and then no message is sent.
                code = json.getString("code");
                Message msg = null;

                msg = Message.obtain();
                msg.what = 111;
                msg.obj = code;
                handler.sendMessage(msg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Message msg = Message.obtain();
            if (!isFromDongtai) {
                msg.what = 333;
                msg.obj = act.getResources().getString(R.string.network_err);
                handler.sendMessage(msg);

            } else {
                // The toast is scheduled with runOnUiThread because this code runs on the worker
                // thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.toastOnUI(
                                act,
                                act.getResources().getString(
                                        R.string.network_err), Toast.LENGTH_SHORT);
                    }

                });
            }

        }
        super.run();

    }
}
