/*
 * Offers a choice of sign-in methods, and clears the stored user signature as soon as the screen
 * is created. onClick routes WeChat, QQ and Sina Weibo taps to thirdLogin with type codes 1, 2 and
 * 3. Before a WeChat login it uses the IWXAPI created in onCreate to check that the WeChat app is
 * installed. The zuojia row opens LoginActivity, and the back controls close the screen. Analytics
 * page tracking is bracketed between onResume and onPause.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.listener.OnLoginListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SwitchingAccountsActivity extends BaseActivity implements View.OnClickListener {

    private IWXAPI api;
    private ProgressDialog progress;
    private static final String mPage = "SwitchingAccountsActivity";
    private Context mContext;
    private ImageView btn_back;
    private RelativeLayout backlayout;
    private String tag;
    private TextView wechatLogin, qqLogin, sinaLogin, baiduLogin, zuojiaLogin;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_switch_account_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The signature is cleared on entry, so it stays cleared even if the user leaves without
        // picking a new account.
        LocalStore.setUserSig(getApplicationContext(), null);
        tag = getIntent().getStringExtra("Tag");
        initView();
        String wechat_appid = getResources().getString(R.string.wechat_appid);
        // api has to exist before any tap, because the WeChat branch of onClick calls
        // isWXAppInstalled on it; the app id is read from string resources.
        api = WXAPIFactory.createWXAPI(this, wechat_appid);
    }

    private void initView() {
        backlayout = (RelativeLayout) findViewById(R.id.back_btn_layout);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        wechatLogin = (TextView) findViewById(R.id.wechat_login);
        qqLogin = (TextView) findViewById(R.id.qq_login);
        sinaLogin = (TextView) findViewById(R.id.sina_layout);
        baiduLogin = (TextView) findViewById(R.id.baidu_layout);
        zuojiaLogin = (TextView) findViewById(R.id.zuojia_layout);

        btn_back.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        baiduLogin.setOnClickListener(this);
        zuojiaLogin.setOnClickListener(this);
        backlayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPage);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPage);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in initView. A tap on baiduLogin
        // matches no branch and does nothing.
        if (v == backlayout || v == btn_back) {
            finish();
        } else if (v == wechatLogin) {
            if (!api.isWXAppInstalled()) {
                ViewUtils.toastOnUI(this, "您未安装微信", Toast.LENGTH_SHORT);
            } else {
                thirdLogin(1);
            }
        } else if (v == qqLogin) {
            thirdLogin(2);
        } else if (v == sinaLogin) {
            thirdLogin(3);
        } else if (v != baiduLogin && v == zuojiaLogin) {

            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);

        }
    }

    /**
     * Shows a toast, then starts authorisation through a new ThirdPlatfomLogin set to the given
     * type code. This local api is separate from the WeChat api field. The listener returns true
     * from onSignin without using the result map.
     */
    private void thirdLogin(int loginType) {
        ViewUtils.toastOnUI(this, "正在启动授权登录.", Toast.LENGTH_SHORT);
        ThirdPlatfomLogin api = new ThirdPlatfomLogin();
        api.setLoginType(loginType);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onSignin(String platform, HashMap<String, Object> res) {
            return true;
            }
        });
        api.login(this);
    }

}
