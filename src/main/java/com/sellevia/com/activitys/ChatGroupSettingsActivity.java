/*
 * Shows the settings screen for one chat group, opened with a serialized GroupBean under the
 * "groupInfo" extra. From it the signed-in user can toggle new-message notices, block the group's
 * messages, clear local history, quit the group, unfollow it and open its black list. onCreate
 * reads the user id and token, inintView binds the views and asks the server for the user's rank,
 * and init restores the switches from MySharedPreferences keys built from user id and group id.
 * Each toggle calls the server or the TIM group manager first, and rewrites the preference, switch
 * image and matching boolean field only on success. Leaving by back returns RESULT_OK with a new
 * GroupBean carrying only the follow flag, while quitting returns RESULT_OK with an empty Intent.
 */
package com.sellevia.com.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the page name reported to MobclickAgent when the page starts
     * and ends.
     */
    private static final String mPageName = "ChatGroupSettingsActivity";

    /**
     * Supplied by the caller; its group id and isBaUser value drive every request and the follow
     * button.
     */
    private GroupBean groupBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.chat_group_settings_layout;
    }

    private String groupId;
    private String userid;
    private String token;
    private TextView title;
    private ImageView btn_back;
    private LinearLayout mainlaLayout;
    private TextView emptyHistroyLayout;
    private RelativeLayout newmessageLayout;
    private ImageView switchImage;
    private NiftyDialogBuilder dialog;
    /**
     * True while the stored notice value is "0", when the switch image shows off; a click then
     * sends type "1". False means the switch shows on and a click sends type "0".
     */
    private boolean isNewMessageNotice = false;
    private RelativeLayout top_bar;
    private RelativeLayout pingbiLayout;
    private ImageView pingbiSwitchImage;
    private Button deleteBtn;
    /**
     * Loading dialog for the block and unblock calls; it is created only when null and set back to
     * null after cancel, so each call gets a fresh one.
     */
    private Dialog pd;

    /**
     * Loading dialog for the follow requests; it is created once, reused, and dismissed after
     * every response.
     */
    private ProgressDialog mLoadingDialog;
    /**
     * "1" while the user follows the group and "0" otherwise; it is set in init and after
     * unfollowing, and handed back to the caller by setGroupInfoResult.
     */
    private String Attention;
    private TypefaceTextView mAction;

    /**
     * Prefix of the preference key holding the block state; the full key is prefix + userid + "_"
     * + groupId, so user "42" in group "g7" gives pingbi_group_42_g7.
     */
    private static final String PINGBI_GROUP = "pingbi_group_";
    /**
     * Mirrors that preference: true when it holds "1" and the switch shows on.
     */
    private boolean isBlack = false;

    /**
     * Loading dialog for the notice requests; it is cleared to null once cancelled, so the later
     * null checks skip a second cancel.
     */
    private Dialog _dialog = null;

    /**
     * Holds 2 or 3 once the rank request reports one of those types, and stays 0 otherwise.
     */
    private int UserType;

    private LinearLayout mBlackSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "groupInfo" extra is required, because groupId is taken from it before the login
        // check.
        groupBean = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        groupId = groupBean.getGroupid();
        // With no logged-in user only a toast is shown; the views stay unbound and no request is
        // made, since every request needs the user id and token.
        if(BookApp.getUser_2()==null){
            ViewUtils.toastOnUI(ChatGroupSettingsActivity.this,"请先登录",0);
        }else{
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        inintView();
        init();
        }
    }

    public void inintView() {
        title = (TextView) findViewById(R.id.topbar);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mainlaLayout = (LinearLayout) findViewById(R.id.mainLayout);
        emptyHistroyLayout = (TextView) findViewById(R.id.clearhistroylayout);
        newmessageLayout = (RelativeLayout) findViewById(R.id.newmessagelayout);
        switchImage = (ImageView) findViewById(R.id.switchbtn);
        pingbiLayout = (RelativeLayout) findViewById(R.id.pingbilayout);
        pingbiSwitchImage = (ImageView) findViewById(R.id.pingbiswitchbtn);
        deleteBtn = (Button) findViewById(R.id.delete_group_btn);
        mBlackSheet = (LinearLayout) findViewById(R.id.blacksheet);
        mAction = (TypefaceTextView) findViewById(R.id.action);

        title.setText("我的群组");
        btn_back.setOnClickListener(this);
        emptyHistroyLayout.setOnClickListener(this);
        newmessageLayout.setOnClickListener(this);
        pingbiLayout.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        mBlackSheet.setOnClickListener(this);
        mAction.setOnClickListener(this);
        setDayOrNightMode();
         // Runs last because its callback makes mBlackSheet visible, so that view must already be
         // bound.
         getUserType();
    }
    
    public void getUserType() {
        // Builds the query from the user id, the group id, the common arguments from
        // CommonUtils.getPublicArgs and the token, in that order.
        StringBuilder sb = new StringBuilder();
        sb.append("userid=").append(BookApp.getUser_2().getUid()).append("&easemob_group_id=").append(groupId)
                .append(CommonUtils.getPublicArgs(this)).append("&token=").append(BookApp.getUser_2().getToken());
        String url = "http://app.example/group-user_rank?" + sb.toString();
        SimpleLog.Log(mPageName, url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onResponse(String response) {
                // An empty reply is ignored. A reply that is not JSON only prints the stack trace,
                // and a network failure does nothing, so in both cases the black list entry keeps
                // its layout visibility.
                if (!TextUtils.isEmpty(response)) {
                    SimpleLog.Log(mPageName, response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("1")) {
                            if (obj.has("type") && (obj.getString("type").equals("2") || obj.getString("type").equals("3"))) {
                                // parseInt cannot fail here, because the value was just matched
                                // against "2" or "3".
                                UserType = Integer.parseInt(obj.getString("type"));
                                mBlackSheet.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page time reported covers only the span in the
        // foreground.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The early branches compare the clicked view itself, while the last two compare resource
        // ids.
        int id = v.getId();
        // The notice switch: the current flag picks the request type, and the stored value, the
        // switch image and the flag change only after the server replies with code "1".
        if (v == newmessageLayout) {
            _dialog = ViewUtils.progressLoading(this);
            if (!isNewMessageNotice) {
                final String appid = "13";
                final String type = "0";
                // The user id is sent as both userid and from, and the group id as to.
                String url = String.format("http://app.example/event-group_set?appid=%s&userid=%s&from=%s&to=%s&type=%s", appid, userid, userid, groupId,
                        type);
                url = url + CommonUtils.getPublicArgs(this);
                // Each click builds its own OkHttpClient with a 20 second connect timeout and a 30
                // second read timeout, instead of using the shared OkHttpClientManager.
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
                final Request request = new Request.Builder().url(url).build();
                final Call call = mOkHttpClient.newCall(request);
                call.enqueue(new com.squareup.okhttp.Callback() {

                    @Override
                    public void onResponse(Response arg0) throws IOException {
                        // The body is read and parsed on the OkHttp worker thread; only the dialog
                        // and UI updates are posted to the main thread.
                        final String result = arg0.body().string();
                        final ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);
                        ChatGroupSettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_dialog != null) {
                                    _dialog.cancel();
                                    _dialog = null;
                                }
                                // A null bean or any code other than "1" only closes the dialog
                                // and leaves the switch as it was.
                                if (resultBean != null && resultBean.getCode().equals("1")) {
                                    refreshToClosedNewMessageNotice();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {
                        LogUtils.debug("EVENT_GROUP_SET IOException=" + arg1);
                        if (_dialog != null) {
                            _dialog.cancel();
                            _dialog = null;
                            // The error toast is shown only when the dialog was still open at the
                            // time of the failure.
                            ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "" + arg1, 0);
                        }
                    }
                });
            } else {
                final String appid = "13";
                // A true flag means the switch shows off, so type "1" is sent, and on success
                // refreshToOpenNewMessageNotice stores "1".
                final String type = "1";
                String url = String.format("http://app.example/event-group_set?appid=%s&userid=%s&from=%s&to=%s&type=%s", appid, userid, userid, groupId,
                        type);
                url = url + CommonUtils.getPublicArgs(this);
                LogUtils.debug("ChatGroupSettingsActivity EVENT_GROUP_SET_URL=" + url);
                OkHttpClient mOkHttpClient = new OkHttpClient();
                mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
                final Request request = new Request.Builder().url(url).build();
                final Call call = mOkHttpClient.newCall(request);
                call.enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onResponse(Response arg0) throws IOException {
                        final String result = arg0.body().string();
                        final ResultBean resultBean = JsonUtils.fromJson(result, ResultBean.class);
                        ChatGroupSettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (_dialog != null) {
                                    _dialog.cancel();
                                    _dialog = null;
                                }
                                if (resultBean != null && resultBean.getCode().equals("1")) {
                                    refreshToOpenNewMessageNotice();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Request arg0, IOException arg1) {

                        LogUtils.debug("EVENT_GROUP_SET_MOVEOUT IOException=" + arg1);
                        if (_dialog != null) {
                            _dialog.cancel();
                            _dialog = null;
                            ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "" + arg1, 0);
                        }
                    }
                });
            }
        } else if (v == emptyHistroyLayout) {
            dialog = CommonUtils.commentNotifyDialog(ChatGroupSettingsActivity.this, "温馨提示", "清空聊天记录", "确定", "取消", null, true);
            dialog.setButton1Click(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Removes the group conversation and its local messages through TIMManager.
                    // The boolean result goes into the static Constants.IS_CLEAR_HISTROY, which
                    // outlives this activity.
                    boolean result = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
                    Constants.IS_CLEAR_HISTROY = result;
                }
            }).setButton2Click(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }).show();
        } else if (v == btn_back) {
        	// Hands the current follow state back to the caller and finishes.
        	setGroupInfoResult();
        } else if (v == deleteBtn) {
            dialog = CommonUtils.commentNotifyDialog(ChatGroupSettingsActivity.this, "温馨提示", "是否退出群?", "确定", "取消", null, true);
            dialog.setButton1Click(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // The quit request starts only after the user confirms in the dialog.
                    exitGrop();
                }
            }).setButton2Click(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            }).show();
        } else if (v == pingbiLayout) {
            // 是否屏蔽
            if (!isBlack) {
                // The flag decides the direction: when not blocked, the group is set to
                // NotReceive; when blocked, it is set back to ReceiveAndNotify. The flag itself
                // flips only in the success callbacks.
                moveToBlacklist(groupId);
            } else {
                removeOutBlacklist(groupId);
            }
        } else if (id == R.id.blacksheet) {
            // Opens BlackListActivity for this group. The entry can be clicked only after
            // getUserType has made it visible.
            Intent i = new Intent();
            i.putExtra("groupId", groupId);
            i.setClass(ChatGroupSettingsActivity.this, BlackListActivity.class);
            startActivity(i);

        } else if (id == R.id.action) {

            // Only unfollowing is offered here, matching init, which shows the button only when
            // isBaUser is "1". groupBean itself is not changed afterwards; only Attention is.
            if (groupBean.getIsBaUser().equals("1")) {
                doCancelAttentionGroup();
            }
            
        }
    }
    
    private void doAttentionGroupBar(){
        
        String url = "http://app.example/groupfollow-add?" + "&userid=" + BookApp.getUser_2().getUid() + "&groupid=" + groupBean.getGroupid()
                + CommonUtils.getPublicArgs(ChatGroupSettingsActivity.this) + "&token=" + BookApp.getUser_2().getToken();
        if(mLoadingDialog==null){
            mLoadingDialog = ViewUtils.progressLoading(ChatGroupSettingsActivity.this);
        }
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                Toast.makeText(ChatGroupSettingsActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject body = new JSONObject(response);
                        if (body.has("code") && body.getString("code").equals("1")) {
                            Attention="1";
                            mAction.setText("取消关注");
                            
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
            }

        });
    }
    
    /**
     * Sends the unfollow request with the user id, group id, public arguments and token. On code
     * "1" it sets Attention to "0" and hides the button, so setGroupInfoResult later reports the
     * change. The dialog is dismissed after every reply, and a failure shows a network toast.
     */
    private void doCancelAttentionGroup(){
        String url = "http://app.example/groupfollow-del?" + "&userid=" + BookApp.getUser_2().getUid() + "&groupid=" + groupBean.getGroupid()
                + CommonUtils.getPublicArgs(ChatGroupSettingsActivity.this) + "&token=" + BookApp.getUser_2().getToken();
        if(mLoadingDialog==null){
            mLoadingDialog = ViewUtils.progressLoading(ChatGroupSettingsActivity.this);
        }
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
                Toast.makeText(ChatGroupSettingsActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject body = new JSONObject(response);
                        if (body.has("code") && body.getString("code").equals("1")) {
                            Attention="0";
                            mAction.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(mLoadingDialog!=null&&mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
            }

        });
    }

    /**
     * Both preference keys default to "0" when absent, so on first use both switch images show
     * off.
     */
    private void init() {
        // 设置新消息是否提醒
        if (MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).getValue("group_newmessage_notice_" + userid + "_" + groupId, "0")
                .equals("0")) {
            isNewMessageNotice = true;
            switchImage.setImageResource(R.drawable.switch_off);
        } else {
            isNewMessageNotice = false;
            switchImage.setImageResource(R.drawable.switch_on);
        }

        // 是否屏蔽
        if (MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).getValue(PINGBI_GROUP + userid + "_" + groupId, "0").equals("1")) {
            isBlack = true;
            pingbiSwitchImage.setImageResource(R.drawable.switch_on);
        } else {
            isBlack = false;
            pingbiSwitchImage.setImageResource(R.drawable.switch_off);
        }
        
        // The isEmpty check also guards against a null isBaUser before equals is called.
        if (!TextUtils.isEmpty(groupBean.getIsBaUser()) && groupBean.getIsBaUser().equals("1")) {
            Attention = "1";
            mAction.setText("取消关注");
        }else{
            Attention = "0";
            mAction.setVisibility(View.GONE);
        }

    }

    /**
     * Called after a successful type "0" request. It stores "0", shows the switch off and sets the
     * flag true, so the next click sends type "1".
     */
    private void refreshToClosedNewMessageNotice() {
        MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue("group_newmessage_notice_" + userid + "_" + groupId, "0");
        switchImage.setImageResource(R.drawable.switch_off);
        isNewMessageNotice = true;
    }

    /**
     * Called after a successful type "1" request. It stores "1", shows the switch on and sets the
     * flag false, so the next click sends type "0".
     */
    private void refreshToOpenNewMessageNotice() {
        MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue("group_newmessage_notice_" + userid + "_" + groupId, "1");
        switchImage.setImageResource(R.drawable.switch_on);
        isNewMessageNotice = false;
    }

    /**
     * Persists the blocked state only after the TIM call succeeded, so init shows the switch on
     * the next time the screen opens.
     */
    private void refreshToPingbi() {
        MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue(PINGBI_GROUP + userid + "_" + groupId, "1");
        pingbiSwitchImage.setImageResource(R.drawable.switch_on);
        isBlack = true;
    }

    /**
     * Persists the unblocked state after ReceiveAndNotify succeeded, so init shows the switch off
     * next time.
     */
    private void refreshToMoveout() {
        MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue(PINGBI_GROUP + userid + "_" + groupId, "0");
        pingbiSwitchImage.setImageResource(R.drawable.switch_off);
        isBlack = false;
    }

    /**
     * Asks TIMGroupManager to stop receiving this group's messages. On success the result is
     * posted to the main thread, the dialog closes and refreshToPingbi runs. On an SDK error the
     * dialog closes and a toast shows the code and message. If the call itself throws, the
     * group_of_shielding string is shown.
     */
    private void moveToBlacklist(final String groupId) {
        LogUtils.debug("groupId:" + groupId);
        final String st1 = getResources().getString(R.string.group_is_blocked);
        final String st2 = getResources().getString(R.string.group_of_shielding);
        if (pd == null) {
            pd = ViewUtils.progressLoading(ChatGroupSettingsActivity.this);
        }
        try {
            TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.NotReceive, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.debug("modifyReceiveMessageOpt error:" + i + ":" + s);
                    if (pd != null) {
                        pd.cancel();
                        pd = null;
                    }
                    ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "屏蔽消息失败：(erroCode:" + i + ":msg:" + s, 0);
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null) {
                                pd.cancel();
                                pd = null;
                            }
                            refreshToPingbi();
                        }

                    });
                }

            });

        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (pd != null) {
                        pd.cancel();
                        pd = null;
                    }
                    Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Counterpart of moveToBlacklist, setting ReceiveAndNotify. On an SDK error only the dialog is
     * closed, with no toast, and the switch stays on.
     */
    void removeOutBlacklist(final String groupId) {
        final String st1 = getResources().getString(R.string.Is_unblock);
        final String st2 = getResources().getString(R.string.remove_group_of);
        if (pd == null) {
            pd = ViewUtils.progressLoading(ChatGroupSettingsActivity.this);
        }
        try {
            TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveAndNotify, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.debug("modifyReceiveMessageOpt error:" + i + ":" + s);
                    if (pd != null) {
                        pd.cancel();
                        pd = null;
                    }
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null) {
                                pd.cancel();
                                pd = null;
                            }
                            refreshToMoveout();
                        }
                    });
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    if (pd != null) {
                        pd.cancel();
                        pd = null;
                    }
                    Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Quits the group on the server from a background thread, because HttpComm.sendJSONToServer is
     * called synchronously. Only a reply with code "1" removes the local conversation, stores "0"
     * under groupId + "_" + userid, notifies observers and finishes. Any other reply, or none,
     * leaves the screen open with no message.
     */
    private void exitGrop() {
        final String st5 = getResources().getString(R.string.Exit_the_group_chat_failure);
        new Thread(new Runnable() {
            public void run() {
                try {
                    ChatGroupSettingsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            new Thread(new Runnable() {
                                public void run() {
                                    String exitUrl = String.format("http://app.example/group-quit?easemob_group_id=%s" + "&userid=%s&token=%s",
                                            groupId, userid, token);
                                    JSONObject jo = HttpComm.sendJSONToServer(exitUrl);
                                    // optString gives an empty string when "code" is missing, so
                                    // such a reply counts as a failure.
                                    if (jo != null && jo.optString("code").equals("1")) {
                                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
                                        ChatGroupSettingsActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MySharedPreferences.getMySharedPreferences(ChatGroupSettingsActivity.this).setValue(groupId + "_" + userid, "0");
                                                // Each observer is notified only if it is
                                                // registered: MyGroupActivity receives true and
                                                // UserCenterFragment receives 1.
                                                if (ObservableManager.newInstance().getObserver("MyGroupActivity") != null) {
                                                    ObservableManager.newInstance().notify("MyGroupActivity", Boolean.valueOf(true));
                                                }
                                                if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
                                                    ObservableManager.newInstance().notify("UserCenterFragment", Integer.valueOf(1));
                                                }
                                                ViewUtils.toastOnUI(ChatGroupSettingsActivity.this, "退群成功", 0);
                                                Intent i = new Intent();
                                                
                                                // This result Intent carries no groupInfo extra,
                                                // unlike the one built by setGroupInfoResult.
                                                setResult(RESULT_OK, i);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }).start();

                        }
                    });
                } catch (final Exception e) {
                    ChatGroupSettingsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), st5 + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    private void setDayOrNightMode() {

        // Applies the day or night backgrounds to the main layout and the top bar, so it must run
        // after both views are bound.
        CommonUtils.setWhiteBackgroundByDayOrNight(ChatGroupSettingsActivity.this, mainlaLayout);
        CommonUtils.setTopBackgroundByDayOrNight(ChatGroupSettingsActivity.this, top_bar);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理点击退出按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Sets the result and finishes before the default back handling runs in
        	// super.onKeyDown.
        	setGroupInfoResult();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 设置返回结果
     */
    private void setGroupInfoResult() {
    	// Builds a new GroupBean with only isBaUser filled, taken from Attention. For example, it
    	// is "0" after a successful unfollow, so the caller should read only that field.
    	Intent i = new Intent();
    	GroupBean gp = new GroupBean();
    	gp.setIsBaUser(Attention);
    	i.putExtra("groupInfo", gp);
		setResult(RESULT_OK, i);
		finish();
	}

}
