/*
 * Shows the author certification rules in a web view built in code, with controls to go on to the
 * certification form, close, or chat with a fixed user. Confirm stores the "hide_author_info" flag
 * and opens AuthorAuthenticationActivity. The contact icon fetches that user's profile over HTTP
 * and parses it into a UserBean. The bean is passed to the handler as message 1000, and the
 * handler runs ObtainHXUserNameTask to get a chat id and then opens HWChatActivity. userBean is
 * shared by the response callback and the handler.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.WebView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorAuthenticationIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "AuthorAuthenticationIntroduceActivity";
    /**
     * Used as the default when the intent carries no "authorAuthentication" extra.
     */
    public static final int AUTHOR_AUTHENTICATION_INTRODUCE = 0;
    private TypefaceTextView mTitle;
    private TypefaceTextView mMale;
    private TypefaceTextView mFemale;
    private TypefaceTextView mBack;
    private LinearLayout mLinearLayout;
    private WebView mWebView;
    private ImageView mContactBtn;
    private ImageView mCloseBtn;
    private TypefaceButton mConfirmBtn;
    private LinearLayout mAuthorTypeLayout;
    /**
     * Created on the first contact tap and reused on later taps.
     */
    private ProgressDialog pd;
    private UserBean userBean;
    private int mAuthorAuthentication;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_author_authentication_introduce_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthorAuthentication = getIntent().getIntExtra("authorAuthentication",AUTHOR_AUTHENTICATION_INTRODUCE);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mBack = (TypefaceTextView) findViewById(R.id.backbtn);
        mContactBtn = (ImageView) findViewById(R.id.phone_icon);
        mCloseBtn = (ImageView) findViewById(R.id.close);
        mConfirmBtn = (TypefaceButton) findViewById(R.id.confirm);
        mAuthorTypeLayout = (LinearLayout) findViewById(R.id.select_type_layout);
        mMale = (TypefaceTextView) findViewById(R.id.male);
        mFemale = (TypefaceTextView) findViewById(R.id.female);
        // The web view is created with the application context rather than the activity, and added
        // filling its parent (-1 is MATCH_PARENT for both width and height).
        mWebView = new WebView(getApplicationContext());
        mLinearLayout.addView(mWebView, -1, -1);
        mBack.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mMale.setOnClickListener(this);
        mFemale.setOnClickListener(this);
        // The rules page address carries the user token and the common public arguments.
        mWebView.loadUrl("http://app.reader.example/author-rule?&" + "token=" + BookApp.getUser_2().getToken()
                + CommonUtils.getPublicArgs(this));
        // the user token is left out of the log
        LogUtils.debug("EDITOR_INFO_URL:" + "http://app.reader.example/author-rule");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 解决webview 内存泄露
        if (mWebView != null) {
            // The web view was added in code, so it is detached from its parent before being
            // destroyed.
            mLinearLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.confirm:
                // The flag is written before the form is opened; this screen then closes so back
                // skips it.
                MySharedPreferences.getMySharedPreferences(this).setValue("hide_author_info",true);
                Intent i =new Intent(this,AuthorAuthenticationActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.backbtn:
                finish();
                break;
            case R.id.close:
                finish();
                break;
            case R.id.phone_icon:
                if(pd == null) {
                    pd = ViewUtils.progressLoading(this);
                }
                // A fixed id sent as the "touser" parameter of the profile request.
                final String toUserid = "95636535";
                String url = String.format("http://app.reader.example/user-other_main_page_info?token=%s&touser=%s",BookApp.getUser_2().getToken(), toUserid) + CommonUtils.getPublicArgs(this);
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The progress dialog is cancelled on failure as well as on response, so
                        // it never stays on screen.
                        CommonUtils.cancelProgressDialog(pd);
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtils.cancelProgressDialog(pd);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                // Only code "1" goes on; any other code, a missing code or bad
                                // JSON ends silently.
                                if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                                    JSONObject body = jo.optJSONObject("userInfo");
                                    // The "userInfo" object is converted to a UserBean; a null
                                    // result gets a failure toast and no chat.
                                    userBean = JsonUtils.fromJson(body.toString(), UserBean.class);
                                    if (userBean == null) {
                                        ViewUtils.toastOnUI(AuthorAuthenticationIntroduceActivity.this, "信息获取失败", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // The bean goes through the handler as message 1000, which is
                                    // the only value handleMessage acts on.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1000;
                                    msg.obj = userBean;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Created with the no-argument constructor when the activity is built, so it is bound to the
     * thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000) {
                userBean = (UserBean) msg.obj;
                // The task gets the target user's id and the token and calls back with a chat id.
                new ObtainHXUserNameTask(AuthorAuthenticationIntroduceActivity.this, userBean.getUserid(), BookApp.getUser_2().getToken(), new DataCallBack<String>() {
                    @Override
                    public void callBack(final String hxuserid) {
                        // An empty chat id means no chat opens and no message is shown.
                        if(!TextUtils.isEmpty(hxuserid)){
                            Intent intent = new Intent(AuthorAuthenticationIntroduceActivity.this, HWChatActivity.class);
                            intent.putExtra("isfromNotify",false);
                            intent.putExtra("chatType",1);
                            intent.putExtra("userId", hxuserid);
                            intent.putExtra("toUser", userBean.getUserid());
                            intent.putExtra("toUserlogo", userBean.getUserLogo());
                            intent.putExtra("toNickname", userBean.getNickName());
                            // The sender name falls back to the username when the nickname is
                            // empty.
                            intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                            intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
                            intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                            intent.putExtra("msgType", "0");
                            startActivity(intent);
                        }
                    }
                }).execute();
            }
        }
    };
}
