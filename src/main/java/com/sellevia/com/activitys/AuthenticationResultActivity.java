/*
 * Shows the outcome of a user's certification in a web view and lets the user move on from it. The
 * page is chosen from the "authenticationStatus", "userType" and "authorLevel" intent extras, and
 * the chosen address is kept in resultUrl. Statuses 1 and 3 first fetch that address over HTTP.
 * The page is then loaded, and if the JSON reply holds a code, its message is shown and the screen
 * closes. Status 2 loads its page directly. Clicks are routed through onClick, where the update
 * button's target depends on the same status.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.WebView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the analytics page name, so onResume and onPause report start and end under the same
     * key.
     */
    private String TAG = "AuthenticationResultActivity";
    private TypefaceTextView mTitle;
    private TypefaceTextView mBackBtn;
    private TypefaceTextView mUpdateBtn;
    private WebView mWebView;
    /**
     * Written by authenticationStatus() and read later by the asynchronous response callbacks, so
     * it must keep the token-bearing address for the whole request.
     */
    private String resultUrl;
    private ProgressDialog pd;
    private TypefaceButton mBottomBtn;
    private String authorLevel;
    private String userType;
    private int authenticationStatus;
    private UserBean userBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_authentication_result_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, CommonConstants.AUTHENTICATION is used; the value is kept in
        // the field because onClick branches on it too.
        authenticationStatus = getIntent().getIntExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
        authorLevel = getIntent().getStringExtra("authorLevel");
        userType = getIntent().getStringExtra("userType");
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.webView);
        mUpdateBtn = (TypefaceTextView) findViewById(R.id.updateBtn);
        mBackBtn = (TypefaceTextView) findViewById(R.id.backbtn);
        mBottomBtn = (TypefaceButton) findViewById(R.id.confirm);
        mBackBtn.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
        mUpdateBtn.setOnClickListener(this);
        mWebView.setTitle(mTitle);
        // Runs after every view is looked up, because it changes button visibility and may load
        // the page; it also sets resultUrl, which the log line below reads.
        authenticationStatus(authenticationStatus);
        // log the page without its query, which carries the user token
        LogUtils.debug("EDITOR_AUDIT_URL:" + (resultUrl == null ? null : resultUrl.split("\\?")[0]));
        // Exposes a JavaScript object to page scripts under the name "twocloo".
        mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView), "twocloo");
    }

    /**
     * Status 1 and 3 build the same audit address and make the same request; they differ only in
     * whether the update button shows. Any other value changes nothing, so resultUrl stays null
     * and nothing loads.
     */
    private void authenticationStatus(int status) {
        switch (status) {
            case 1:
                mBottomBtn.setVisibility(View.GONE);
                mUpdateBtn.setVisibility(View.GONE);
                // userType "2" selects the author page and any other value the editor page; a null
                // userType would throw here.
                if(userType.equals("2"))
                    resultUrl = "http://app.reader.example/author-audit?&" + "token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                else
                    resultUrl = "http://app.reader.example/editor-audit?&" + "token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                // The page address is first requested as plain HTTP, and the reply decides whether
                // the screen stays open; onFailure does nothing, so a network error leaves the
                // page blank.
                OkHttpClientManager.getInstance().getAsyn(resultUrl, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The page is loaded before parsing, so it appears whatever the
                                // reply contains.
                                mWebView.loadUrl(resultUrl);
                                JSONObject jo = new JSONObject(response);
                                String code = jo.optString("code");
                                final String msg = jo.optString("msg");
                                // Any non-empty code, whatever its value, closes the screen:
                                // {"code":"1","msg":"x"} shows "x" and finishes, while a reply
                                // without "code" leaves the page open.
                                if (!TextUtils.isEmpty(code)) {
                                    ViewUtils.toastOnUI(AuthenticationResultActivity.this, msg, Toast.LENGTH_SHORT);
                                    // finish() runs 500 ms after the toast is posted rather than
                                    // at once.
                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON still gets the page loaded.
                                mWebView.loadUrl(resultUrl);
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case 2:
                mBottomBtn.setVisibility(View.GONE);
                mUpdateBtn.setVisibility(View.VISIBLE);
                // Status 2 offers an update action; onClick sends it to a certification form.
                mUpdateBtn.setText("更新");
                if(userType.equals("2")) {
                    // An author with a level set that is neither "6" nor "0" gets the degree page;
                    // e.g. "3" gives author-degree, while null, "" or "0" gives editor-write.
                    if(!TextUtils.isEmpty(authorLevel) && !authorLevel.equals("6") && !authorLevel.equals("0"))
                        resultUrl = "http://app.reader.example/author-degree?&" + "token=" + BookApp.getUser_2().getToken()
                                + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                    else
                        resultUrl = "http://app.reader.example/editor-write?&" + "token=" + BookApp.getUser_2().getToken()
                                + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                }
                else{
                    // Every non-author user type gets the trade page in status 2.
                    resultUrl = "http://app.reader.example/editor-trade?&" + "token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                }
                // Status 2 skips the preliminary request and loads straight away.
                mWebView.loadUrl(resultUrl);
                break;
            case 3:
                mBottomBtn.setVisibility(View.GONE);
                mUpdateBtn.setVisibility(View.VISIBLE);
                // Status 3 offers a certify action, which onClick sends to AuthenticationActivity.
                mUpdateBtn.setText("认证");
                if(userType.equals("2"))
                    resultUrl = "http://app.reader.example/author-audit?&" + "token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                else
                    resultUrl = "http://app.reader.example/editor-audit?&" + "token=" + BookApp.getUser_2().getToken()
                            + CommonUtils.getPublicArgs(AuthenticationResultActivity.this);
                // Only the part before "?" is logged, which keeps the token out of the log.
                LogUtils.debug("AUTHOR_AUDIT_URL:" + resultUrl.split("\\?")[0]);
                OkHttpClientManager.getInstance().getAsyn(resultUrl, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                mWebView.loadUrl(resultUrl);
                                JSONObject jo = new JSONObject(response);
                                String code = jo.optString("code");
                                final String msg = jo.optString("msg");
                                if (!TextUtils.isEmpty(code)) {
                                    ViewUtils.toastOnUI(AuthenticationResultActivity.this, msg, Toast.LENGTH_SHORT);
                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            } catch (JSONException e) {
                                mWebView.loadUrl(resultUrl);
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics are ended before super.onPause(), the reverse of the order in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 解决webview 内存泄露
        if (mWebView != null) {
            // Child views are removed before destroy() so the web view drops references it holds.
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Confirm and back both just close the screen; confirm is hidden in every handled
            // status.
            case R.id.confirm:
            case R.id.backbtn:
                finish();
                break;
            case R.id.updateBtn:
                Intent intent = new Intent();
                // Statuses other than 2 and 3 skip the switch and only finish.
                switch (authenticationStatus){
                    case 2:
                        if(!TextUtils.isEmpty(userType)) {
                            // userType "3" goes to ProfessinalAuthenticationActivity; any other
                            // non-empty type goes to AuthorAuthenticationActivity.
                            if(userType.equals("3"))
                                intent.setClass(this, ProfessinalAuthenticationActivity.class);
                            else
                                intent.setClass(this, AuthorAuthenticationActivity.class);
                            startActivity(intent);
                            break;
                        }
                        // With an empty userType the click returns early, so nothing starts and
                        // this screen stays open.
                        return;
                    case 3:
                        intent.setClass(this, AuthenticationActivity.class);
                        startActivity(intent);
                        break;
                }
                // After the next screen is started, this one closes so back does not return to it.
                finish();
                break;
        }
    }
}
