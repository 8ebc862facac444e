/*
 * Hosts a pull-to-refresh web page built from the launching Intent, with an optional task panel
 * and share entry in the top bar. onCreate reads the extras, builds formaturl once, and loadData
 * loads it. loadData also runs again on tapping the error layout, on the retry handler, on the
 * bind-refresh broadcast, and on resume when the "bindPageRefresh" preference is set. Share
 * results come back through onActivityResult, which either marks a finished task share via
 * bookFlag or reports a finished share to the server and shows a reward dialog.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.StringUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.WebView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * The field order matters at startup: initView must fill the view fields before setTopbar,
 * setSearchPageTitleBar and loadData read them in onCreate.
 */
public class GeneralActivity extends BaseActivity implements View.OnClickListener {

    private String                  TAG       = "GeneralActivity";
    private ImageButton             backBtn;
    private RelativeLayout          topbarlayout;
    public WebView                  mWebView;
    private RelativeLayout          networkonlineErroLayout;

    private NiftyDialogBuilder      canDialog = null;

    private ProgressDialog          pd;
    private RelativeLayout          mainlayout;
    private RelativeLayout          textlayout;
    private TextView                rightTv;
    private TextView                titleView;
    private RelativeLayout          container;

    private String                  formaturl;

    private String                  share     = "";
    private String                  type      = "";

    private NewTaskListBean         mTaskInfo;
    private TypefaceTextView        mTaskShareBtn;
    private TypefaceTextView        mTaskContentTv;
    /**
     * Set to true only when the task share screen returns RESULT_OK; the back button then returns
     * RESULT_OK to the caller.
     */
    private boolean                 bookFlag  = false;
    private String                  token;
    private String                  url;
    private String                  from;
    private String                  websiteId;

    private String                  title;

    private WebChromeClient         chromeClient          = null;

    private static final int        SHARE_BOOK_CODE       = 2017;

    private View authorLine;

    private RelativeLayout mAuthorLayout;

    /**
     * An explicit "title" extra wins; without one, the title TextView is handed to the custom
     * WebView.
     */
    private void setTopbar() {

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            mWebView.setTitle(titleView);
        }
    }

    protected int getLayoutResId() {
        return R.layout.activity_general_layout;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Clears the refresh flag so onResume reloads only when the flag is set again after this
        // screen opened.
        MySharedPreferences.getMySharedPreferences(GeneralActivity.this)
                .deleteValue("bindPageRefresh");
        share = getIntent().getStringExtra("share");
        type = getIntent().getStringExtra("type");

        mTaskInfo = (NewTaskListBean) getIntent().getSerializableExtra("taskInfo");

        // token stays null unless a user with a uid is logged in; it is only used by the
        // String.format branch below.
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
            token = BookApp.getUser_2().getToken();
        }
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        websiteId = getIntent().getStringExtra("web_id");

        setTopbar();
        setSearchPageTitleBar(from);

        LocalStore.getMrnt(this);
        // The "url" extra is required, since it is dereferenced here. URLs without the marker
        // string load unchanged. Otherwise "menu" loads it as is, while "push", "active", "search"
        // or no "from" append the public query arguments. Any other "from" treats the URL as a
        // format template for the token first: "…?t=%s" with token "abc" becomes "…?t=abc"
        // followed by the public arguments.
        if (url.contains("examplebooks")) {
            if (!TextUtils.isEmpty(from)) {
                if (from.equals("push") || from.equals("active") || from.equals("search")) {
                    formaturl = url + CommonUtils.getPublicArgs(this);
                } else if (from.equals("menu")) {
                    formaturl = url;
                } else {
                    formaturl = String.format(url, token) + CommonUtils.getPublicArgs(this);
                }
            } else {
                formaturl = url + CommonUtils.getPublicArgs(this);
            }
        } else {
            formaturl = url;
        }

        LogUtils.debug("WEB URL = " + formaturl);

        // Exposes the JavaScript bridge to page scripts under the name "twocloo".
        mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView), "twocloo");

        // On a load error the web view is hidden and the error layout is shown, and tapping that
        // layout reloads.
        mWebView.setonReceiveErrorCallBack(new DataCallBack() {
            public void callBack(Object t) {
                networkonlineErroLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                networkonlineErroLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
        loadData();
        // Registered after the first load and unregistered in onDestroy; each matching broadcast
        // reloads the page.
        BroadcastUtils.registerBroatcastReceiver(this, mBroadcastReceiver, "refresh_bind_wechat_action");


        // The task panel appears only when a task was passed in. Only status "0" with neither join
        // nor percen equal to "1" gets a clickable "Start task" button. Status "0" with join "1"
        // shows "Claimed", and every other state shows "Ended". Those last cases drop the click
        // listener so the button does nothing.
        if (mTaskInfo != null) {
            findViewById(R.id.task_liner).setVisibility(View.VISIBLE);
            LogUtil.d("xxl", mTaskInfo.getStatus() + "  " + mTaskInfo.getJoin() + "  " + mTaskInfo.getPercen());
            if ("0".equals(mTaskInfo.getStatus()) && !"1".equals(mTaskInfo.getJoin()) && !"1".equals(mTaskInfo.getPercen())) {
                findViewById(R.id.task_line).setVisibility(View.VISIBLE);
                mTaskShareBtn.setBackgroundColor(Color.parseColor("#59ae69"));
                mTaskShareBtn.setText("开始任务");
                mTaskShareBtn.setOnClickListener(this);

            } else if ("0".equals(mTaskInfo.getStatus()) && "1".equals(mTaskInfo.getJoin())) {
                findViewById(R.id.task_line).setVisibility(View.GONE);
                mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                mTaskShareBtn.setText("已领取");
                mTaskShareBtn.setOnClickListener(null);
            } else if ("1".equals(mTaskInfo.getStatus())) {
                findViewById(R.id.task_line).setVisibility(View.GONE);
                mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                mTaskShareBtn.setText("已经结束");
                mTaskShareBtn.setOnClickListener(null);
            } else {
                findViewById(R.id.task_line).setVisibility(View.GONE);
                mTaskShareBtn.setBackgroundColor(Color.parseColor("#d8d8d8"));
                mTaskShareBtn.setText("已经结束");
                mTaskShareBtn.setOnClickListener(null);
            }
        } else {
            findViewById(R.id.task_liner).setVisibility(View.GONE);
        }
    }

    /**
     * Called from a view's click handler, since it takes a View and only reloads.
     */
    public void retry(View view) {
        loadData();
    }

    /**
     * Hides the error layout and makes the web view visible again before loading. If formaturl is
     * blank, nothing is loaded.
     */
    public void loadData() {
        if (networkonlineErroLayout.isShown()) {
            networkonlineErroLayout.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(formaturl)) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(formaturl);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // bookFlag is set in onActivityResult, so the caller only sees RESULT_OK after a
                // successful task share.
                if (bookFlag) {
                    setResult(RESULT_OK);
                }
                goback();
                break;
            case R.id.task_content_tv:
                Intent inent_e = new Intent(GeneralActivity.this, NewTaskExplaminActivity.class);
                inent_e.putExtra("desc", mTaskInfo.getDesc());
                startActivity(inent_e);
                break;
            case R.id.task_share_btn:
                // Uses SHARE_BOOK_CODE so that onActivityResult can set bookFlag when the share
                // returns RESULT_OK.
                Intent intent_task = new Intent(GeneralActivity.this, CommonShareActiveActivity.class);
                intent_task.putExtra("shareType", 19);
                intent_task.putExtra("type", "");
                intent_task.putExtra("taskInfo", mTaskInfo);
                startActivityForResult(intent_task, SHARE_BOOK_CODE);
                break;
            case R.id.textlayout:
                Intent intent = new Intent(GeneralActivity.this, CommonShareActiveActivity.class);
                // The page "type" is only passed through when the "share" extra is "1"; otherwise
                // an empty type is sent.
                if ("1".equals(share)) {
                    intent.putExtra("type", type);
                } else {
                    intent.putExtra("type", "");
                }
                intent.putExtra("shareType", CommonShareActiveActivity.WEBSITE_SHARE_TYPE);
                intent.putExtra("web_id", websiteId);
                startActivity(intent);
            default:
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_bind_wechat_action"))
                loadData();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // The preference defaults to false, so a reload happens only if something set it after
        // onCreate cleared it.
        if (MySharedPreferences.getMySharedPreferences(GeneralActivity.this)
                .getValue("bindPageRefresh", false)) {
            loadData();
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Detaches the pull-to-refresh wrapper before destroying the inner web view, and nulls the
        // field so this runs once.
        if (mWebView != null) {
            container.removeView(pwv);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        BroadcastUtils.unRegisterBroadcastReceiver(this, mBroadcastReceiver);
    }

    private void goback() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first walks the web history and consumes the key. With no history, it finishes and
        // still passes the key on.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            goback();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wrapper that owns mWebView; it is the view added to and later removed from container.
     */
    PullRefreshWebView pwv;

    public void initView() {
        textlayout = (RelativeLayout) findViewById(R.id.textlayout);
        rightTv = (TextView) findViewById(R.id.righttv);
        mainlayout = (RelativeLayout) findViewById(R.id.reading);
        topbarlayout = (RelativeLayout) findViewById(R.id.topbar_layout);
        networkonlineErroLayout = (RelativeLayout) findViewById(R.id.network_unvaliable);
        backBtn = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.topbar);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        textlayout.setOnClickListener(this);

        container = (RelativeLayout) findViewById(R.id.container);
        // mWebView is the refreshable child of this wrapper, not a layout view. The wrapper fills
        // container, since -1 is MATCH_PARENT.
        pwv = new PullRefreshWebView(this);
        mWebView = pwv.getRefreshableView();
        container.addView(pwv, -1, -1);
        CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
        CommonUtils.setWhiteBackgroundByDayOrNight(this, networkonlineErroLayout);
        CommonUtils.setWhiteBackgroundByDayOrNight(this, mWebView);
        mTaskShareBtn = (TypefaceTextView) findViewById(R.id.task_share_btn);
        mTaskShareBtn.setOnClickListener(this);
        mTaskContentTv = (TypefaceTextView) findViewById(R.id.task_content_tv);
        mTaskContentTv.setOnClickListener(this);
    }

    private void setSearchPageTitleBar(String from) {
        // The share button is shown for search pages or when "share" is "1"; otherwise the layout
        // keeps its default visibility.
        if (!TextUtils.isEmpty(from) && from.equals("search")) {
            textlayout.setVisibility(View.VISIBLE);
            rightTv.setText("分享");
        } else if ("1".equals(share)) {
            textlayout.setVisibility(View.VISIBLE);
            rightTv.setText("分享");
        }
    }

    public static final int SHARE_REQUEST_CODE = 3000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SHARE_REQUEST_CODE) {
                // A missing result or a "clickCancel" flag means no share happened. A real share
                // stores the time under a per-user key, resets that user's dialog count to 0, and
                // reports to the server. This requires a logged-in user, since the uid builds the
                // keys.
                if (data != null && !data.getBooleanExtra("clickCancel", false)) {
                    MySharedPreferences.getMySharedPreferences(this).setValue(BookApp.getUser_2().getUid() + "_share_task_key", CommonUtils.calTime());
                    MySharedPreferences.getMySharedPreferences(this).setValue(BookApp.getUser_2().getUid() + "_show_share_dialog_count_key", 0);
                    shareSuccess();
                }
            } else if (requestCode == SHARE_BOOK_CODE) {
                bookFlag = true;
            }
        }
    }

    private void shareSuccess() {
        String url = "http://app.examplebooks.example/share-ok?" + CommonUtils.getPublicArgs(GeneralActivity.this);
        LogUtils.debug("SHARE_OK_URL:" + url);
        // Every path except a parsed result with code "1" just shows a "Share succeeded" toast.
        // That includes a network failure, an empty body and an unparseable one.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ViewUtils.toastOnUI(GeneralActivity.this, "分享成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ResultBean result = JsonUtils.fromJson(response, ResultBean.class);
                    if (result != null) {
                        String code = result.getCode();
                        if (!TextUtils.isEmpty(code) && code.equals("1")) {
                            int color = getResources().getColor(R.color.gray_text);
                            // Code "1" instead shows a reward dialog whose message comes from the
                            // server. "Withdraw" records isFirstToWithdrawByShare and opens the
                            // account screen with withdrawByShare set, and "Ignore" only
                            // dismisses.
                            canDialog = CommonUtils.commentNotifyDialog(GeneralActivity.this, "分享成功，获得一次2元提现机会",
                                    result.getMsg(), "提现", "忽略", color, true, true);
                            canDialog.setButton1Click(new View.OnClickListener() {
                                public void onClick(View v) {
                                    canDialog.dismiss();
                                    MySharedPreferences.getMySharedPreferences(GeneralActivity.this).setValue("isFirstToWithdrawByShare", true);
                                    Intent i = new Intent(GeneralActivity.this,
                                            MyaccountActivity.class);
                                    i.putExtra("withdrawByShare", true);
                                    startActivity(i);
                                }
                            }).setButton2Click(new View.OnClickListener() {
                                public void onClick(View v) {
                                    canDialog.dismiss();
                                }
                            }).show();
                        } else {
                            ViewUtils.toastOnUI(GeneralActivity.this, "分享成功", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ViewUtils.toastOnUI(GeneralActivity.this, "分享成功", Toast.LENGTH_SHORT);
                    }
                } else {
                    ViewUtils.toastOnUI(GeneralActivity.this, "分享成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
