/*
 * Sends an event-add request with appid 2 from the logged-in user, carrying the target id,
 * postsId, host and type, and posts the server code to a Handler as message 777. When
 * isFromDongtai is false and the code is 1, supportCount is saved in shared preferences before the
 * message goes out. On a null response the non-dongtai path gets 333 with the network error text.
 * The dongtai path gets 777 with the string 404, so that caller handles both outcomes under one
 * message code.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportArticleDiscoverThread extends Thread {
    /**
     * Held as a Context so both constructors can share it; an Activity argument selects the more
     * specific first constructor, which stores it the same way.
     */
    private Context act;
    private Handler handler;
    private String id;
    private String userid;
    private String type;
    private String postsId;
    private String host;
    private int supportCount;
    private boolean isFromDongtai = false;

    public SupportArticleDiscoverThread(Activity act, Handler handler,
                                        String userid, String id, String host, String postsId,
                                        int supportCount, String type, boolean isFromDongtai) {
        this.act = act;
        this.handler = handler;
        this.id = id;
        this.userid = userid;
        this.type = type;
        this.postsId = postsId;
        this.host = host;
        this.supportCount = supportCount;
        this.isFromDongtai = isFromDongtai;
    }

    public SupportArticleDiscoverThread(Context act, Handler handler,
                                        String userid, String id, String host, String postsId,
                                        int supportCount, String type, boolean isFromDongtai) {
        this.act = act;
        this.handler = handler;
        this.id = id;
        this.userid = userid;
        this.type = type;
        this.postsId = postsId;
        this.host = host;
        this.supportCount = supportCount;
        this.isFromDongtai = isFromDongtai;
    }

    @Override
    public void run() {
        String url = null;
        // The public arguments are built from the application context, so either kind of caller
        // context works here.
        url = "http://api.bookapp.example/event-add?" + "&" + "appid=2" + "&token="
                + BookApp.getUser_2().getToken() + "&from="
                + BookApp.getUser_2().getUid() + "&to=" + id + "&postsId="
                + postsId + "&host=" + host + "&type=" + type
                + CommonUtils.getPublicArgs(act.getApplicationContext());

        JSONObject json = HttpImpl.ParseJson(url, "gb2312");
        if (json != null) {
            String code;
            try {
                code = json.getString("code");
                if (!isFromDongtai) {
                    // Stored under supportFloorCount_ plus the target id; for example, id 42 with
                    // supportCount 5 saves the text 5 under supportFloorCount_42.
                    if (code.equals("1")) {
                        MySharedPreferences
                                .getMySharedPreferences(act)
                                .setValue("supportFloorCount_" + id,
                                        supportCount + "");
                    }
                }
                Message msg = null;
                msg = Message.obtain();
                msg.what = 777;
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
            } else {
                msg.what = 777;
                msg.obj = "404";
            }
            handler.sendMessage(msg);
        }
        super.run();

    }
}
