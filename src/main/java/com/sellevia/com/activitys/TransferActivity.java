/*
 * Hosts a web page inside an in-app WebView and runs a red-packet claim flow keyed by the group id
 * passed in the launching Intent. onCreate loads the page and reads claim records from
 * TransferRecord; how many stored records exist decides which gate applies. With no records, it
 * offers a claim directly. With one, the user must open two more pages first. With two, the user
 * must share first. With three or more, it refuses. getRedpacketInfo asks the server for the
 * packet's state and picks a dialog, and that dialog's button calls obtainRedpacket, which claims
 * the packet and appends a Record to the store. Page-start callbacks, onActivityResult and the
 * toolbar buttons all lead back into getRedpacketInfo, and the pause/resume flag keeps dialogs
 * from opening while the activity is hidden.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.Record;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.TransferRecord;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
中转页
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TransferActivity";

    private WebView mWebView;
    private ImageView mClose;
    private ImageView mRedpacket;
    private ImageView mMore;
    private TypefaceTextView mTitle;
    /**
     * Set from the launching Intent's "url" extra and loaded once; report() sends this starting
     * address, even after the WebView has moved on to other pages.
     */
    private String mCurrentUrl;
    private Context mContext;
    private Dialog mDialog;
    private Dialog mRedpacketDialog;
    private LinearLayout mLinearLayout;
    /**
     * Set from the "groupid" extra; sent as "to" in the info request and used to find or create
     * the stored Record for this group.
     */
    private String mGroupId;
    /**
     * Set only when the info response has code "1", which is also the only path that shows dialog
     * 0 and its claim button, so obtainRedpacket always sends an id from an earlier successful
     * info call.
     */
    private String obtainRedpacketId;
    /**
     * While true, every page start increments mRedirectCount. It is set in onCreate when exactly
     * one record is stored, or when the user dismisses dialog 1.
     */
    private boolean isRedirect;
    /**
     * Set when the server reports the packet as already handled (code "3") or after a claim
     * succeeds.
     */
    private boolean isObtained = false;
    /**
     * Counts page starts after isRedirect became true; the info request fires on the start that
     * brings it to exactly 2.
     */
    private int mRedirectCount = 0;

    /**
     * Persistent store of claimed packets, one Record per claim. It is read again before every
     * write so that new claims are appended to the full stored list.
     */
    private TransferRecord mTransferRecord;
    /**
     * Snapshot of the stored records taken in onCreate and never changed afterwards, so the gate
     * chosen in getRedpacketInfo depends on the count at launch, not on claims made during this
     * visit.
     */
    private ArrayList<Record> mRecords;

    /**
     * Matches the ShareActivity result in onActivityResult.
     */
    private int REQUEST_CODE = 100;

    /**
     * Created with the activity on the main thread; used only to delay the first info request.
     */
    private Handler mHandler = new Handler();
    /**
     * Becomes true once ShareActivity returns RESULT_OK, which turns the two-record gate into an
     * offer to claim.
     */
    private boolean shareSuccess;

    private ClipboardManager mClipBoard;

    private ProgressDialog pd = null;
    /**
     * Record for the current group, if one is known. When it is set, tapping the red-packet icon
     * shows the "already claimed" dialog from local data instead of calling the server.
     */
    private Record mCurrentGroupRecord;
    /**
     * Cleared in onPause and set in onResume; showRedpacketDialog does nothing while it is false,
     * so async responses that arrive while another screen is on top do not open a dialog.
     */
    private boolean isTopActivity = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_transfer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        mCurrentUrl = getIntent().getStringExtra("url");
        mGroupId = getIntent().getStringExtra("groupid");
        mClose = (ImageView) findViewById(R.id.close);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mRedpacket = (ImageView) findViewById(R.id.redpacket);
        mMore = (ImageView) findViewById(R.id.more);

        // An empty URL is only logged; the load below still runs with it.
        if (!TextUtils.isEmpty(mCurrentUrl)) {

            LogUtils.debug("mCurrentUrl:" + mCurrentUrl + "||mGroupId:" + mGroupId);

        } else {
            LogUtils.debug("invalid url");
        }


        mLinearLayout = (LinearLayout) findViewById(R.id.webViewContainer);
        // Built with the application context and added in code rather than from the layout, so the
        // WebView keeps no reference to the activity; onDestroy detaches and destroys it.
        mWebView = new WebView(getApplicationContext());
        mLinearLayout.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // JavaScript, script-opened windows and DOM storage are enabled so interactive pages work
        // inside the app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(mCurrentUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded back into this same WebView and reported as handled, so
            // links never leave the app. Each such load fires onPageStarted and therefore counts
            // toward mRedirectCount.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Example with one stored record: the count is 0, the first page start makes it 1
                // and the second makes it 2. Because the increment comes before the check below,
                // the value 2 is seen on only one start.
                if (isRedirect) {
                    LogUtils.debug("redirect count:" + mRedirectCount);
                    mRedirectCount++;
                }

                // When the count reaches 2 on this start, the server is asked again;
                // getRedpacketInfo then sees isRedirect with a count of 2 and offers the claim
                // dialog instead of the "two chapters left" one.
                if (mRedirectCount == 2) {
                    getRedpacketInfo();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar title follows the loaded page's document title.
                mTitle.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors get only the default handling; no message is shown.
                super.onReceivedError(view, request, error);
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes to the previous page only while the WebView has history. Otherwise the
                // key is not consumed and the activity's normal back handling closes the screen.
                boolean consumed = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == event.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    consumed = true;
                }
                return consumed;
            }
        });

        mClose.setOnClickListener(this);
        mRedpacket.setOnClickListener(this);
        mMore.setOnClickListener(this);


        mClipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mTransferRecord = new TransferRecord(this);
        mRecords = new ArrayList<Record>();

        // No stored claims: after a 3-second delay the info request runs, and that request leads
        // to dialog 0. Offline, only a toast appears and nothing is fetched.
        if (mTransferRecord.getRecord().size() == 0) {

            if (!HttpComm.isNetworkAvalible(mContext)) {
                Toast.makeText(this, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRedpacketInfo();
                    }
                }, 3000);
            }

        } else {
            // Copies every stored record into the launch snapshot and remembers the one whose
            // group id matches this group, if any. With duplicate group ids, the last match wins.
            ArrayList<Record> old = mTransferRecord.getRecord();
            for (int i = 0; i < old.size(); i++) {
                mRecords.add(old.get(i));

                if (old != null && !TextUtils.isEmpty(old.get(i).getGroupId()) && old.get(i).getGroupId().equals(mGroupId)) {
                    mCurrentGroupRecord = old.get(i);
                }

            }
            // Exactly one earlier claim arms page counting, so the claim offer waits until two
            // page starts have happened.
            if (mRecords.size() == 1) {
                isRedirect = true;
            }
        }

    }

    /**
     * Builds the bottom menu sheet. It can go back one page, copy the current URL, open that URL
     * in an outside app, report the page, or cancel.
     */
    public void showDialog() {
        mDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        View view = View.inflate(this, R.layout.dialog_transfer_activity_layout, null);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack does nothing when the WebView has no history, but the menu still closes.
                mWebView.goBack();
                dismissDialog();
            }
        });
        view.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView's current URL is used, not the starting one. With no URL, nothing is
                // copied and the menu stays open.
                String content = mWebView.getUrl();
                if (!TextUtils.isEmpty(content)) {
                    mClipBoard.setPrimaryClip(ClipData.newPlainText(null, content));
                    dismissDialog();
                    Toast.makeText(TransferActivity.this, "复制完成！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mWebView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Plain VIEW intent with the current URL, letting the system choose an app;
                    // with no URL the menu stays open.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    dismissDialog();
                }
            }
        });
        view.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the asynchronous report request starts.
                dismissDialog();
                report();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // show() runs before setContentView, because the AlertDialog installs its own layout when
        // first shown. Setting the view afterwards replaces that layout with this one.
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
    }

    /**
     * Shows one red-packet dialog picked by index. 0 offers a claim; 1 says two chapters are still
     * needed; 2 asks for a share; 3 says today's chances are used; 4 shows the amount already
     * claimed; 5 says today's packets are gone. The first string goes into the remain view. The
     * second is the claimer count, except for index 4, where it carries the money amount.
     */
    private void showRedpacketDialog(int mDialogIndex, String remain, String count) {

        // Silently does nothing while the activity is paused.
        if (isTopActivity) {
            // A dialog that is already showing is left in place, so two quick responses do not
            // stack dialogs. The second one's content is dropped.
            if (mRedpacketDialog == null || !mRedpacketDialog.isShowing()) {
                LogUtils.debug("showRedpacketDialog");
                mRedpacketDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
                View redpacketView = View.inflate(this, R.layout.dialog_redpacket_transfer_activity_layout, null);
                // Claim offer: the get button calls obtainRedpacket with the id saved by the info
                // response that led here.
                if (mDialogIndex == 0) {

                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.GONE);

                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setText("领取");

                    redpacketView.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Records an analytics event before the claim request.
                            MobclickAgent.onEvent(mContext, "csm_hblq_id");

                            obtainRedpacket();
                        }
                    });


                    // The amount is passed through CommonUtils.formatDecimal before display; when
                    // it is missing or empty, "0" is shown.
                    if (!TextUtils.isEmpty(remain)) {
                        BigDecimal bd = CommonUtils.formatDecimal(0, remain);
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText(bd.toString());
                    } else
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText("0");

                    // When the count is missing or empty, a "no reader has claimed yet" text
                    // replaces the count.
                    if (!TextUtils.isEmpty(count)) {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText(count + "位读者已领取");
                    } else {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText("还没有读者领取");
                    }


                } else if (mDialogIndex == 1) {

                    // Both close and the "two chapters left" button arm page counting. After two
                    // more page starts, getRedpacketInfo runs again without any tap.
                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRedirect = true;
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_3)).setText("阅读两章后才可领取红包噢！");

                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setText("还差两章");
                    redpacketView.findViewById(R.id.get).setBackgroundResource(R.drawable.web_redpacket_get_continue);

                    redpacketView.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRedirect = true;
                            dismissRedpacketDialog();
                        }
                    });

                    if (!TextUtils.isEmpty(remain)) {
                        BigDecimal bd = CommonUtils.formatDecimal(0, remain);
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText(bd.toString());
                    } else
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText("0");

                    if (!TextUtils.isEmpty(count)) {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText(count + "个读者已领取");
                    } else {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText("还没有读者领取");
                    }

                } else if (mDialogIndex == 2) {

                    // Share gate: the button closes the dialog and opens ShareActivity for a
                    // result. A RESULT_OK reply sets shareSuccess and asks the server again.
                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_3)).setText("成功分享信息给好友，可领取红包");

                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setText("分享");
                    redpacketView.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                            Intent intent = new Intent();
                            intent.setClass(TransferActivity.this, ShareActivity.class);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    });

                    if (!TextUtils.isEmpty(remain)) {
                        BigDecimal bd = CommonUtils.formatDecimal(0, remain);
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText(bd.toString());
                    } else
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText("0");

                    if (!TextUtils.isEmpty(count)) {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText(count + "个读者已领取");
                    } else {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText("还没有读者领取");
                    }


                } else if (mDialogIndex == 3) {

                    // Daily-limit notice; its button only closes the dialog.
                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.VISIBLE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_3)).setText("今日三次抢红包的机会你已用完");

                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setText("明日再来");
                    redpacketView.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });

                    if (!TextUtils.isEmpty(remain)) {
                        BigDecimal bd = CommonUtils.formatDecimal(0, remain);
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText(bd.toString());
                    } else
                        ((TypefaceTextView) redpacketView.findViewById(R.id.remain)).setText("0");

                    if (!TextUtils.isEmpty(count)) {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText(count + "个读者已领取");
                    } else {
                        ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText("还没有读者领取");
                    }

                } else if (mDialogIndex == 4) {

                    // Already-claimed notice. The claim button and the amount and hint rows are
                    // hidden, and only a centred message and the formatted amount from the count
                    // argument are shown.
                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.GONE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_1)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_1)).setText("已经领取过本群红包\n明日再来");
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.GONE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.GONE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setVisibility(View.GONE);

                    // Here the count argument holds the stored money value, for example "5", which
                    // is formatted and shown followed by the "already in wallet" text.
                    BigDecimal bd = CommonUtils.formatDecimal(0, count);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setText(bd + "元已经存入钱包");

                } else if (mDialogIndex == 5) {

                    // "All packets gone today" notice: every row except the centred message is
                    // hidden.
                    redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissRedpacketDialog();
                        }
                    });
                    redpacketView.findViewById(R.id.get).setVisibility(View.GONE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_1)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.indicator_1)).setText("今日红包已领完\n明日再来");
                    redpacketView.findViewById(R.id.indicator_2_layout).setVisibility(View.GONE);
                    redpacketView.findViewById(R.id.indicator_3).setVisibility(View.GONE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.VISIBLE);
                    ((TypefaceTextView) redpacketView.findViewById(R.id.get)).setVisibility(View.GONE);

                    ((TypefaceTextView) redpacketView.findViewById(R.id.get_count)).setVisibility(View.GONE);

                }

                // Same order as in showDialog: show first, then set the window's gravity, size and
                // content.
                mRedpacketDialog.show();
                mRedpacketDialog.getWindow().setGravity(Gravity.CENTER);
                mRedpacketDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mRedpacketDialog.getWindow().setContentView(redpacketView);
                mRedpacketDialog.setCanceledOnTouchOutside(true);
                mRedpacketDialog.setCancelable(true);
            }
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    private void dismissRedpacketDialog() {
        if (mRedpacketDialog != null && mRedpacketDialog.isShowing())
            mRedpacketDialog.dismiss();
    }

    /**
     * Asks the server for the state of this group's packet with the user's uid and token, then
     * picks a dialog from the response code, the launch record count, the redirect state and the
     * share result. Network failures are ignored, so no dialog appears.
     */
    private void getRedpacketInfo() {

        String url = "http://app.reader.example/grouplink-start?" +
                "&from=" + BookApp.getUser_2().getUid() + "&to=" + mGroupId + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
        // the session token is masked in the log
        LogUtils.debug("GET_REDPACKET_INFO_AT_TRANSFER:" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));
        // onFailure is empty, so a failed request leaves the screen unchanged and nothing retries.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("code")) {
                            // Code "1" means a packet is available. Any code other than "1", "3"
                            // or "13" is ignored.
                            if (json.getString("code").equals("1")) {

                                // allBonus fills the amount shown in the dialog, and
                                // getbonusUserNum fills the claimer count.
                                String bouns = json.getString("allBonus");
                                String remain = json.getString("getbonusUserNum");
                                obtainRedpacketId = json.getString("id");

                                // Gate by stored claim count. 0 offers the claim; 1 offers it only
                                // after two counted page starts; 2 needs a share; 3 or more shows
                                // the daily-limit notice.
                                if (mRecords.size() == 0) {
                                    showRedpacketDialog(0, bouns, remain);

                                } else if (mRecords.size() == 1) {

                                    if (isRedirect && mRedirectCount == 2) {
                                        showRedpacketDialog(0, bouns, remain);
                                    } else {
                                        showRedpacketDialog(1, bouns, remain);
                                    }

                                } else if (mRecords.size() == 2) {
                                    // Forced to true because this path can run from
                                    // onActivityResult. Android delivers that result before
                                    // onResume, while onPause has left the flag false.
                                    isTopActivity = true;
                                    if (shareSuccess) {
                                        showRedpacketDialog(0, bouns, remain);
                                    } else {
                                        showRedpacketDialog(2, bouns, remain);
                                    }

                                } else if (mRecords.size() == 3) {
                                    showRedpacketDialog(3, bouns, remain);

                                } else {
                                    showRedpacketDialog(3, bouns, remain);
                                }


                            } else if (json.getString("code").equals("3")) {
                                // Code "3" only switches the toolbar icon to its pressed image. No
                                // dialog is shown.
                                isObtained = true;
                                mRedpacket.setImageResource(R.drawable.web_redpacket_pressed);
                            } else if (json.getString("code").equals("13")) {
                                // Code "13" shows the "all gone today" notice without amounts.
                                showRedpacketDialog(5, null, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Claims the packet whose id the last successful info response stored. On success it persists
     * a new Record with the claimed amount. It handles "already claimed" (12) and "all gone" (13)
     * by showing the matching notice.
     */
    private void obtainRedpacket() {

        String url = "http://app.reader.example/grouplink-get?" +
                "&id=" + obtainRedpacketId + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);

        // the session token is masked in the log
        LogUtils.debug("OBTAIN_REDPACKET_AT_TRANSFER:" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {

                // The raw response is logged without masking; the request URL above has its token
                // masked.
                LogUtils.debug("obtainRedpacket response:" + response);

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("code")) {
                            if (json.getString("code").equals("1")) {

                                // The record is written only when a non-empty bonus comes back;
                                // isObtained is set for any code "1".
                                if (json.has("bonus") && !TextUtils.isEmpty(json.getString("bonus"))) {

                                    // Tells the observer registered under "UserCenterFragment" to
                                    // refresh with argument 2, so the wallet screen can pick up
                                    // the new balance.
                                    ObservableManager.newInstance().notify("UserCenterFragment", 2);

                                    String bonus = json.getString("bonus");
                                    BigDecimal bd = CommonUtils.formatDecimal(0, bonus);
                                    Toast.makeText(TransferActivity.this, "恭喜你获得" + bd + "元,已存入钱包", Toast.LENGTH_SHORT).show();
                                    dismissRedpacketDialog();

                                    // The stored list is copied, extended by one and written back
                                    // whole, so each successful claim adds exactly one Record. For
                                    // example, with two stored records, three are written.
                                    ArrayList<Record> old = mTransferRecord.getRecord();
                                    ArrayList<Record> now = new ArrayList<>();
                                    for (int i = 0; i < old.size(); i++) {
                                        now.add(old.get(i));
                                    }
                                    Record rr = new Record();
                                    rr.setGroupId(mGroupId);
                                    // The bonus string is stored with Long.parseLong, so it must
                                    // be a whole number.
                                    rr.setMoney(Long.parseLong(bonus));
                                    now.add(rr);

                                    mTransferRecord.updataRecord(now);

                                    // From now on, tapping the red-packet icon shows dialog 4 with
                                    // this amount without calling the server.
                                    mCurrentGroupRecord = rr;
                                }

                                isObtained = true;

                            } else if (json.getString("code").equals("12")) {

                                // Code "12": the server says this group's packet was already
                                // claimed, so the first stored record for this group is looked up.
                                ArrayList<Record> old = mTransferRecord.getRecord();
                                for (int i = 0; i < old.size(); i++) {
                                    Record r = old.get(i);
                                    if (r.getGroupId().equals(mGroupId)) {
                                        mCurrentGroupRecord = r;
                                        break;
                                    }
                                }

                                dismissRedpacketDialog();

                                // A record found locally supplies the amount shown in the
                                // already-claimed dialog.
                                if (mCurrentGroupRecord != null) {
                                    showRedpacketDialog(4, null, String.valueOf(mCurrentGroupRecord.getMoney()));

                                } else {

                                    // With no local record, one is created from the response's
                                    // "type" field, which is taken as the amount, and then
                                    // persisted and shown. Later taps can then use local data.
                                    ArrayList<Record> myRecord = mTransferRecord.getRecord();

                                    ArrayList<Record> records = new ArrayList<>();
                                    for (int i = 0; i < myRecord.size(); i++) {
                                        records.add(myRecord.get(i));
                                    }
                                    Record rr = new Record();
                                    rr.setGroupId(mGroupId);
                                    rr.setMoney(Long.parseLong(json.getString("type")));
                                    records.add(rr);

                                    mTransferRecord.updataRecord(records);
                                    mCurrentGroupRecord = rr;
                                    showRedpacketDialog(4, null, String.valueOf(json.getString("type")));
                                }

                            } else if (json.getString("code").equals("13")) {
                                showRedpacketDialog(5, null, null);
                            } else
                                dismissDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Reports the page at the starting URL, URL-encoded, with the fixed appid and type values.
     * Code "1" shows a success toast, code "3" shows an "already reported" toast, and failures are
     * ignored.
     */
    private void report() {

        String url = "http://app.reader.example/event-add?" +
                "&appid=30" + "&token=" + BookApp.getUser_2().getToken() + "&from=" + BookApp.getUser_2().getUid() +
                "&to=" + Uri.encode(mCurrentUrl) + "&type=7" + CommonUtils.getPublicArgs(this);
        // the session token is masked in the log
        LogUtils.debug("DRAG_DISCOVER:" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {

                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("code") && json.getString("code").equals("1")) {

                            Toast.makeText(TransferActivity.this, "举报成功！", Toast.LENGTH_SHORT).show();

                        } else if (json.has("code") && json.getString("code").equals("3")) {
                            Toast.makeText(TransferActivity.this, "已举报！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from ShareActivity counts as a share. It sets shareSuccess and
        // re-queries, so the two-record gate then leads to dialog 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                shareSuccess = true;
                getRedpacketInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.redpacket:

                MobclickAgent.onEvent(this, "csm_dbhb_id");

                // A known record for this group shows its amount offline; otherwise the server is
                // asked, which may show any of the dialogs.
                if (mCurrentGroupRecord != null) {
                    showRedpacketDialog(4, null, String.valueOf(mCurrentGroupRecord.getMoney()));
                } else {
                    getRedpacketInfo();
                }

                break;
            case R.id.more:
                showDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TransferActivity");
        MobclickAgent.onResume(this);

        // Lets async responses show red-packet dialogs again.
        isTopActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TransferActivity");
        MobclickAgent.onPause(this);

        // From here until onResume, showRedpacketDialog ignores calls.
        isTopActivity = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its container before destroy(), so the destroyed view is no
        // longer part of the layout.
        if (mWebView != null) {
            mLinearLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }
}
