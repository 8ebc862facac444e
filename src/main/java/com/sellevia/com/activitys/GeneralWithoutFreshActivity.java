/*
 * Shows a plain web page, with no pull-to-refresh, for the "url" and "title" passed in the Intent.
 * onCreate wires the JavaScript bridge and WebView settings before the first loadData. Back
 * navigation, from the key or the top-bar button, walks the page history before leaving. The error
 * layout reloads on tap, though nothing shown here makes it visible.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GeneralWithoutFreshActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton goBack;
    private WebView webView;
    private String url;
    private String title;
    private TextView titleTv;
    private TextView rightTv;
    private RelativeLayout rightLayout;
    private RelativeLayout sign_network_unvaliable;
    private static final String TAG = "GeneralWithoutFreshActivity";
    private RelativeLayout titlebglayout;
    private String from;
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_without_fresh_webview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before initView, because initView writes the title into the top bar.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");

        initView();
        WebSettings websettings = webView.getSettings();
        // Registers the same "twocloo" bridge as the other web screens, then enables JavaScript so
        // pages can call it.
        webView.addJavascriptInterface(JavaScript.newInstance(this, webView), "twocloo");
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);       //设置js可以直接打开窗口，如window.open()，默认为false
        websettings.setBuiltInZoomControls(false);                              //设置内置的缩放控件。若为false，则该WebView不可缩放
        websettings.setUseWideViewPort(true);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The day or night background is reapplied on every resume, so a theme change made
        // elsewhere shows on return.
        CommonUtils.setWhiteBackgroundByDayOrNight(this, sign_network_unvaliable);
        CommonUtils.setWhiteBackgroundByDayOrNight(this, webView);
        MobclickAgent.onPageStart(TAG); //统计页面

        MobclickAgent.onResume(this);          //统计时长
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ResourceAsColor") private void initView(){

        rightLayout = (RelativeLayout) findViewById(R.id.textlayout);
        titlebglayout = (RelativeLayout) findViewById(R.id.title_layout);
        webView = (WebView) findViewById(R.id.webview);
        sign_network_unvaliable = (RelativeLayout) findViewById(R.id.sign_network_unvaliable);

        goBack = (ImageButton) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.topbar);
        titleTv.setText(title);
        rightTv = (TextView) findViewById(R.id.righttv);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);
        sign_network_unvaliable.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // The right-hand text button is hidden here, so its click listener has no visible target.
        rightLayout.setVisibility(View.GONE);

    }

    public void loadData() {
        // Runs on the handler's queue, so the load happens after the current UI work. It first
        // hides the error layout.
        mHandler.post(new Runnable() {
            public void run() {
                if(sign_network_unvaliable.isShown()){
                    sign_network_unvaliable.setVisibility(View.GONE);
                }

                User user = BookApp.getUser_2();
                String tempurl = null;
                // The public arguments are appended only for a logged-in user with a uid;
                // otherwise tempurl stays null when handed to loadUrl.
                if (user != null && user.getUid() != null) {
                    LocalStore.getMrnt(GeneralWithoutFreshActivity.this);
                    tempurl = url + CommonUtils.getPublicArgs(GeneralWithoutFreshActivity.this);
                }
                webView.loadUrl(tempurl);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z;
        // Back is consumed only while there is web history; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            goBack();
            z = true;
        } else
            z = super.onKeyDown(keyCode, event);
        return z;
    }

    private void goBack() {
        webView.goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == goBack.getId()){
            // Mirrors the back key: step back in history if possible, else close the screen.
            if (webView.canGoBack()) {
                goBack();
            } else {
                finish();
            }
        } else if (id == sign_network_unvaliable.getId()) {
            loadData();
        }
    }
}
