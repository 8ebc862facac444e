/*
 * Sends a gift of coins from the logged-in user to another user, optionally tied to a group and a
 * post, and presents the outcome. doInBackground builds the request from the user's token and uid,
 * and HttpHelper maps the response into a SupportAuthorBean. On code "1", onPostExecute writes a
 * SupportAuthorRecord through ORMLite, then either calls the callback with "1" or shows a success
 * dialog. On code "2", the server's msg text is matched to a specific failure dialog. A null
 * result offers the Wi-Fi settings. Any other code only closes the progress dialog.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.sellevia.base.db.orm.DBHelper;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.SupportAuthorBean;
import com.sellevia.com.beans.orm.SupportAuthorRecord;
import com.sellevia.com.db.orm.OrmDBHelper;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.Random;

/**
 * 打赏红包
 *
 */
public class SupportAuthorLastTask extends EasyTask<Activity, Void, Void, SupportAuthorBean> {

    /**
     * One field shared by every branch so each click listener can cancel the dialog currently
     * shown; it is reassigned each time one is built.
     */
    private NiftyDialogBuilder dialog;
    private ProgressDialog pd;
    /**
     * When null, success is shown as a dialog instead of being reported to the caller.
     */
    private DataCallBack<String> mDataCallback = null;
    /**
     * groupid and mPostsid are normalised to "" in doInBackground before use.
     */
    private String bonus, groupid, toUserid, mPostsid;
    /**
     * Obtained once in the constructor and used on the UI thread in onPostExecute to store the
     * record.
     */
    private OrmDBHelper dbHelper;


    public SupportAuthorLastTask(Activity caller, String toUserid, String bonus, String groupid, String postsid, DataCallBack<String> mCallback) {
        super(caller);
        this.bonus = bonus;
        this.groupid = groupid;
        this.toUserid = toUserid;
        this.mPostsid = postsid;
        this.mDataCallback = mCallback;
        this.dbHelper = (OrmDBHelper) DBHelper.getHelper(OrmDBHelper.class);
    }

    @Override
    public void onPreExecute() {
        // onPostExecute cancels pd unconditionally, so it relies on this having run first.
        pd = ViewUtils.progressLoading(caller);
    }

    @Override
    public void onPostExecute(SupportAuthorBean result) {
        pd.cancel();
        if (result != null) {
            // Code "1" is success; code "2" carries an error message; any other code shows
            // nothing.
            if ("1".equals(result.getCode())) {
                /*****************************存储打赏记录******************************/
                try {
                    Dao<SupportAuthorRecord, Integer> supportAuthorDAO = dbHelper.getDao(SupportAuthorRecord.class);
                    SupportAuthorRecord sar = new SupportAuthorRecord();
                    // The recipient user id is stored in the bookId column of the record.
                    sar.setBookId(toUserid);
                    sar.setUserId(BookApp.getUser_2().getUid());
                    sar.setAddTime(new Date(System.currentTimeMillis()));
                    // ORMLite inserts the record unless one with the same id already exists.
                    supportAuthorDAO.createIfNotExists(sar);
                } catch (SQLException e) {
                    // A database failure is only logged; the success callback or dialog still
                    // follows.
                    LogUtils.error(e.getMessage(), e);
                }
                if (mDataCallback != null) {
                    // The caller gets "1" and is responsible for any success UI.
                    mDataCallback.callBack("1");
                } else {
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "打赏成功!", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                }
            } else if ("2".equals(result.getCode())) {
                // Server messages are matched by exact text; any unmatched message falls to the
                // generic failure dialog at the end.
                if ("remain is not enough".equals(result.getMsg())) {//用户余额不足
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，用户余额不足", "去充值", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    // The only failure dialog whose button does more than close:
                                    // it leads to the recharge screen.
                                    CommonUtils.goToConsume(caller);
                                }

                            }).show();
                } else if ("articleid or bonus error".equals(result.getMsg())) {//文章或赏币错误
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，id或打赏金额错误", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                } else if ("not such user info".equals(result.getMsg())) {//用户信息无效
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，用户id无效", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                } else if ("get user remain failed".equals(result.getMsg())) {//获取用户余额失败
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，获取用户余额失败", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                } else if ("send failed".equals(result.getMsg())) {//赠送失败
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                } else if ("send success add user bonus failed".equals(result.getMsg())) {//赠送失败，记录失败
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，赠送记录失败", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                } else {//其他错误
                    dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，其它错误", "确定", null, null, true);
                    dialog
                            .setButton1Click(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }

                            }).show();
                }
            }
        } else {
            dialog = CommonUtils.commentNotifyDialog(caller, "温馨提示", "赠送失败，请检查网络！", "确定", "取消", null, true);
            dialog
                    .setButton1Click(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_WIFI_SETTINGS);
                            ((Activity) caller).startActivity(intent);
                            dialog.cancel();
                        }

                    })
                    .setButton2Click(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }

                    }).show();
        }
    }

    @Override
    public SupportAuthorBean doInBackground(Void... params) {
        // Token and uid are read when the task runs, not when it is constructed.
        String token = BookApp.getUser_2().getToken();
        String userId = BookApp.getUser_2().getUid();
        // TextUtils.isEmpty is true for null, so null becomes "" and the query gets an empty value
        // rather than the text null.
        if (TextUtils.isEmpty(groupid)) {
            groupid = "";
        }
        if (TextUtils.isEmpty(mPostsid)) {
            mPostsid = "";
        }
        String DASHANG_URL = String.format("https://api.example/user-gift_send?token=%s&userid=%s&bonus=%s", token, userId, bonus);
        String url = "";
        // The groupid parameter is added only when non-empty. Example: groupid "" with toUserid
        // "42" appends &to_userid=42&postsid=…, while groupid "7" appends
        // &groupid=7&to_userid=42&postsid=….
        if (TextUtils.isEmpty(groupid)) {
            url = DASHANG_URL + "&to_userid=" + toUserid + "&postsid=" + mPostsid
                    + CommonUtils.getPublicArgs(caller);
        } else {
            url = DASHANG_URL + "&groupid=" + groupid + "&to_userid=" + toUserid + "&postsid=" + mPostsid
                    + CommonUtils.getPublicArgs(caller);
        }
        // the token is masked before logging
        LogUtils.debug("DASHANG_URL=" + url.replace("token=" + token, "token=***"));
        // HttpHelper deserialises the response straight into the bean; a null return is handled in
        // onPostExecute as a network failure.
        SupportAuthorBean result = HttpHelper.get(url, null, SupportAuthorBean.class);
        return result;
    }

    /**
     * Picks an entry from the red_packet_success_msg string array resource using a freshly created
     * Random.
     */
    private String getRandomSucMsg() {
        String[] msgs = caller.getResources().getStringArray(R.array.red_packet_success_msg);
        Random r = new Random();
        return msgs[r.nextInt(msgs.length - 1)];
    }
}
