/*
 * Runs a username and password login off the UI thread and reports the outcome to a Handler as a
 * message code. It checks connectivity first, then calls HttpImpl.login, turns the JSON into a
 * User with JsonToBean.JsonToUser and maps the user's code to a message. On success it saves the
 * login state in LocalStore and BookApp before signalling, so the handler can rely on that state
 * when it receives message 1.
 */
package com.sellevia.com.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.JsonToBean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.http.HttpImpl;

import org.json.JSONObject;

public class LoginThread extends Thread {

    private Context context;
    private String name;
    private String passwd;
    private Handler handler;

    public LoginThread(Context context, String name, String passwd, Handler handler) {
        super();
        this.context = context;
        this.name = name;
        this.passwd = passwd;
        this.handler = handler;
    }

    @Override
    public void run() {

        NetType nettype = NetUtils.checkNet();
        // With no network the request is never made and the handler gets message 5.
        if (nettype.equals(NetType.TYPE_NONE)) {
            handler.sendEmptyMessage(5);
        } else {
            JSONObject json = HttpImpl.login(context, name, passwd, false);

            LogUtils.debug("LOGIN_URL json==" + json);

            User user = JsonToBean.JsonToUser(json);
            // A null user, meaning the response could not be turned into a User, is reported as 4,
            // the same code a server code of "4" produces.
            if (user == null) {
                handler.sendEmptyMessage(4);
            } else if (user != null && User.LOGIN_SUCCESS.equals(user.getCode())) {
                LogUtils.debug("LOGIN_URL SUCCESS");

                // Login type 0 and the user are stored before message 1 goes out, so code that
                // reacts to message 1 already sees them.
                LocalStore.setLoginType(context, 0);
                BookApp.setUser(user);
                handler.sendEmptyMessage(1);
            } else if ("2".equals(user.getCode())) {
                handler.sendEmptyMessage(2);
            } else if ("3".equals(user.getCode())) {
                handler.sendEmptyMessage(3);
            } else if ("4".equals(user.getCode())) {
                handler.sendEmptyMessage(4);
            } else {
                // Any other code passes through as the message's what, with the server text in
                // obj; for example code "7" arrives as what 7. The code must be numeric for
                // parseInt.
                Message msg = Message.obtain();
                msg.what = Integer.parseInt(user.getCode());
                msg.obj = user.getMessage();
                handler.sendMessage(msg);
            }
        }
    }
}
