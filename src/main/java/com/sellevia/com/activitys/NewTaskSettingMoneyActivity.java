/*
 * Screen for setting how a share task on a chosen book or article is paid for, then publishing it.
 * The user picks a share type and a pay type in picker activities whose results come back through
 * onActivityResult. With cash pay they enter a per-share amount and a count, or get a fixed fund
 * split over the count. With chapter pay they enter chapter text instead. afterTextChanged and
 * setReleaseBackGround share the fields pay_type, systemMoney, remainStr and money to decide when
 * the release button gets a click listener. Publishing runs on a worker thread, which reports back
 * through the main-thread handler.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.Account;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the click listener and the text watcher itself, so every button and every
 * watched EditText routes into onClick or afterTextChanged.
 */
public class NewTaskSettingMoneyActivity extends BaseActivity implements OnClickListener, TextWatcher {


    private TypefaceTextView mBackBtn;
    private TypefaceTextView mReleaseBtn;
    private EditText mMoneyEdit;
    private EditText mCountEdit;
    private TypefaceTextView mAllMoneyTv;
    private TypefaceTextView mTypeTv;
    private RelativeLayout mTypeRelat;
    private TypefaceTextView mRechargeBtn;
    /**
     * Read from the "bookBean" intent extra in onCreate; its id, title, pic, author and url go
     * into the publish request.
     */
    ArticleInfoBean mBookInfo;
    /**
     * Obtained once in getData and kept, so repeated release taps reuse it; each handler outcome
     * for a publish result cancels it.
     */
    private ProgressDialog pd;
    public static final int SAVE_SUCCESS = 1;
    /**
     * Sent when postTask returns no JSON; msg.obj then carries the network_err string for the
     * toast.
     */
    public static final int SAVE_FAILED = 2;
    /**
     * Sent when the server answers with a "code" other than "1".
     */
    public static final int TASK_FAILED = 3;
    /**
     * The "data" value from the discount request, kept as a string. "0" means the user pays from
     * their balance with editable fields; any other value is a fixed fund split over the count. It
     * stays null until that reply arrives.
     */
    String systemMoney;
    /**
     * Request code for the pay-type picker; its "pay_type" extra replaces pay_type.
     */
    public static final int TASK_PAY = 102;
    private String content;
    private String article_title;
    private TypefaceTextView mAccountMoneyTv;
    private RelativeLayout mPayRelat;
    private TypefaceTextView mPayTv;
    private String type;
    private String pay_type; // 支付方式 0:现金  1:更章节
    private EditText mGenEdit;
    /**
     * Chapter text captured on the UI thread before the worker thread starts; it is empty for cash
     * pay.
     */
    private String genStr;
    /**
     * Handler codes posted from afterTextChanged. Posting defers the EditText change until after
     * the current text callback has returned.
     */
    private int TASK_PAY_SUCESS = 85;
    private int TASK_SUCESS = 136;
    private String videoName;


    /**
     * Request code for the share-type picker; its "str" extra becomes the label in mTypeTv.
     */
    private static final int SHARE_TYPE = 17;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_setting_money_layout;
    }


    /**
     * shareType is "0", "1" or "2", chosen in onClick from the share-type label; taskType is the
     * intent's "type". The request runs on a new thread, and its outcome comes back as a Message
     * so that only the handler touches the views and the dialog.
     */
    private void getData(final String shareType, final String taskType) {

        if (pd == null) {
            pd = ViewUtils.progressLoading(NewTaskSettingMoneyActivity.this);
        }

        // Cash pay sends no chapter text. Any other pay_type sends what is in the chapter field.
        if ("0".equals(pay_type)) {
            genStr = "";
        } else {
            genStr = mGenEdit.getText().toString();
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The money and count field strings are sent as they are. With a fixed fund, the
                // money field holds the per-share value that the handler formatted.
                JSONObject json = HttpImpl.postTask(NewTaskSettingMoneyActivity.this,
                        taskType,
                        shareType,
                        mMoneyEdit.getText().toString(),
                        mCountEdit.getText().toString(),
                        mBookInfo.getBookid(),
                        mBookInfo.getTitle(),
                        mBookInfo.getPic(),
                        mBookInfo.getAuthor(),
                        mBookInfo.getUrl(),
                        article_title,
                        content,
                        videoName,
                        pay_type,
                        genStr);
                LogUtil.d("xxl", String.valueOf(json));

                // A null result becomes SAVE_FAILED. A "code" of "1" becomes SAVE_SUCCESS, and any
                // other code becomes TASK_FAILED. If "code" is missing, the JSONException is
                // caught and no message is sent.
                if (json != null) {
                    try {
                        String code = json.getString("code");
                        Message msg = Message.obtain();
                        if ("1".equals(code)) {
                            msg.what = SAVE_SUCCESS;
                        } else {
                            msg.what = TASK_FAILED;
                        }

                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = SAVE_FAILED;
                    msg.obj = getResources().getString(R.string.network_err);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Built as a field initializer on the thread that creates the activity. Messages from the
     * worker thread and from afterTextChanged are therefore handled on that thread, where views
     * may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAVE_SUCCESS) {
                CommonUtils.cancelProgressDialog(pd);
                // Success closes the book list screen through its static reference, closes
                // NewActivity too when type is "1", and then closes this screen.
                NewTaskBookListActivity.mBookListActivity.finish();
                if ("1".equals(type)) {
                    NewActivity.mActivity.finish();
                }
                NewTaskSettingMoneyActivity.this.finish();
            } else if (msg.what == SAVE_FAILED) {
                CommonUtils.cancelProgressDialog(pd);
                ViewUtils.toastOnUI(NewTaskSettingMoneyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
            } else if (msg.what == TASK_FAILED) {
                CommonUtils.cancelProgressDialog(pd);
                ViewUtils.toastOnUI(NewTaskSettingMoneyActivity.this, "发布失败", Toast.LENGTH_SHORT);
            } else if (msg.what == TASK_PAY_SUCESS) {
                // Two-decimal per-share value, for example fund 10 over count 200 gives 0.05 and
                // "0.05". The text is written only when it differs. setText fires
                // afterTextChanged, which posts this code again, but on that pass the text already
                // matches, so the loop ends.
                DecimalFormat df = new DecimalFormat("######0.00");
                if (!df.format(mOneSysTemMoney).equals(mMoneyEdit.getText().toString())) // setText calls afterTextChanged, which sends this again
                    mMoneyEdit.setText(df.format(mOneSysTemMoney));
                setReleaseBackGround();
            } else if (msg.what == TASK_SUCESS) {
                // The count field was emptied, so the money field is cleared and release is
                // disabled. The repeat pass finds the field already empty and stops.
                if (mMoneyEdit.getText().length() > 0) // setText calls afterTextChanged, which sends this again
                    mMoneyEdit.setText("");
                mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                mReleaseBtn.setOnClickListener(null);
            }
        }
    };

    /**
     * Binds the views and hides every cost, count and chapter row until a pay type is chosen. The
     * release button gets no listener here, so it stays inert until one of the checks enables it.
     * The money, count and chapter fields all report to afterTextChanged.
     */
    private void initView() {
        mBackBtn = (TypefaceTextView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        mReleaseBtn = (TypefaceTextView) findViewById(R.id.release_btn);
        mMoneyEdit = (EditText) findViewById(R.id.one_money_tv);
        // Allows digits with a decimal point only, which afterTextChanged parses with
        // Double.parseDouble.
        mMoneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mCountEdit = (EditText) findViewById(R.id.num_tv);
        mAllMoneyTv = (TypefaceTextView) findViewById(R.id.money_tv);
        mTypeTv = (TypefaceTextView) findViewById(R.id.type_tv);
        mTypeRelat = (RelativeLayout) findViewById(R.id.type_liner);
        mTypeRelat.setOnClickListener(this);
        mRechargeBtn = (TypefaceTextView) findViewById(R.id.recharge_tv);
        mRechargeBtn.setOnClickListener(this);
        mAccountMoneyTv = (TypefaceTextView) findViewById(R.id.account_money_tv);
        mMoneyEdit.addTextChangedListener(this);
        mCountEdit.addTextChangedListener(this);

        mPayRelat = (RelativeLayout) findViewById(R.id.pay_liner);
        mPayRelat.setOnClickListener(this);

        findViewById(R.id.pay_line).setVisibility(View.GONE);
        findViewById(R.id.count_relat).setVisibility(View.GONE);
        findViewById(R.id.count_line).setVisibility(View.GONE);

        findViewById(R.id.one_money_relat).setVisibility(View.GONE);
        findViewById(R.id.one_money_line).setVisibility(View.GONE);
        findViewById(R.id.all_money_relat).setVisibility(View.GONE);

        findViewById(R.id.recharge_relat).setVisibility(View.GONE);

        findViewById(R.id.gen_relat).setVisibility(View.GONE);
        findViewById(R.id.gen_line).setVisibility(View.GONE);

        mPayTv = (TypefaceTextView) findViewById(R.id.pay_tv);
        mGenEdit = (EditText) findViewById(R.id.gen_tv);
        mGenEdit.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, for example the picker being backed out of, leaves all
        // state as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SHARE_TYPE:
                    LogUtil.d("xxl", data.getStringExtra("str")+data.getStringExtra("str"));
                    mTypeTv.setText(data.getStringExtra("str"));

                    // Chapter pay enables release once chapter text, count and share type are all
                    // set. Otherwise the cash rules in setReleaseBackGround apply, and they change
                    // nothing while pay_type is still null.
                    if ("1".equals(pay_type)) {
                        if (mGenEdit.getText().toString().length() > 0 &&
                                mCountEdit.getText().toString().length() > 0 &&
                                !TextUtils.isEmpty(mTypeTv.getText().toString())) {
                            mReleaseBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                            mReleaseBtn.setTextColor(Color.parseColor("#59a169"));
                            mReleaseBtn.setOnClickListener(this);
                        } else {
                            mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                            mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                            mReleaseBtn.setOnClickListener(null);
                        }
                    } else {
                        setReleaseBackGround();
                    }
                    break;
                case TASK_PAY:
                    pay_type = data.getStringExtra("pay_type");

                    // Cash pay shows the count, per-share and total rows and hides the chapter
                    // row. getTaskRemin then fetches systemMoney asynchronously, and that reply
                    // decides whether the fields stay editable.
                    if ("0".equals(pay_type)) {
                        mPayTv.setText("现金支付");
                        findViewById(R.id.pay_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.count_relat).setVisibility(View.VISIBLE);
                        findViewById(R.id.count_line).setVisibility(View.VISIBLE);

                        findViewById(R.id.one_money_relat).setVisibility(View.VISIBLE);
                        findViewById(R.id.one_money_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.all_money_relat).setVisibility(View.VISIBLE);

                        findViewById(R.id.gen_relat).setVisibility(View.GONE);
                        findViewById(R.id.gen_line).setVisibility(View.GONE);
                        getTaskRemin();
                    } else if ("1".equals(pay_type)) {
                        mPayTv.setText("加更章节");

                        findViewById(R.id.pay_line).setVisibility(View.VISIBLE);
                        findViewById(R.id.count_relat).setVisibility(View.VISIBLE);
                        findViewById(R.id.count_line).setVisibility(View.VISIBLE);

                        findViewById(R.id.one_money_relat).setVisibility(View.GONE);
                        findViewById(R.id.one_money_line).setVisibility(View.GONE);
                        findViewById(R.id.all_money_relat).setVisibility(View.GONE);

                        findViewById(R.id.recharge_relat).setVisibility(View.GONE);

                        findViewById(R.id.gen_relat).setVisibility(View.VISIBLE);
                        findViewById(R.id.gen_line).setVisibility(View.GONE);
                        LogUtils.debug("lr######" + mGenEdit.getText().toString().length());
                        if (mGenEdit.getText().toString().length() > 0 &&
                                mCountEdit.getText().toString().length() > 0 &&
                                !TextUtils.isEmpty(mTypeTv.getText().toString())) {
                            mReleaseBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                            mReleaseBtn.setTextColor(Color.parseColor("#59a169"));
                            mReleaseBtn.setOnClickListener(this);
                        } else {
                            mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                            mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                            mReleaseBtn.setOnClickListener(null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Acts only for cash pay; for any other pay_type, null included, the button is left as it is.
     * When systemMoney is "0", release needs filled money, count, total and type, money > 0, and a
     * balance of at least money. For example, 0.5 × 100 = 50 works with a balance of "60" but
     * shows the low-balance text with "40". Any other systemMoney, null included, takes the second
     * branch.
     */
    private void setReleaseBackGround() {
        if ("0".equals(systemMoney) && "0".equals(pay_type)) {
            if (!TextUtils.isEmpty(mMoneyEdit.getText().toString()) &&
                    !TextUtils.isEmpty(mCountEdit.getText().toString()) &&
                    !TextUtils.isEmpty(mAllMoneyTv.getText().toString()) &&
                    !TextUtils.isEmpty(mTypeTv.getText().toString()) && money > 0 && remainStr != null && Double.parseDouble("" + remainStr) >= money) {
                mReleaseBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                mReleaseBtn.setTextColor(Color.parseColor("#59a169"));
                mReleaseBtn.setOnClickListener(this);
                mAccountMoneyTv.setTextColor(Color.parseColor("#999999"));
                mAccountMoneyTv.setText("账户余额" + remainStr + "元去  ");
            } else {
                // The total is blanked when either input is empty.
                if (TextUtils.isEmpty(mMoneyEdit.getText().toString()) || TextUtils.isEmpty(mCountEdit.getText().toString())) {
                    mAllMoneyTv.setText("");
                }
                // The balance line is rewritten only once remainStr is known.
                if (remainStr != null && Double.parseDouble("" + remainStr) < money) {
                    mAccountMoneyTv.setTextColor(Color.parseColor("#f02b2b"));
                    mAccountMoneyTv.setText("账户余额" + remainStr + "元余额不足去 ");
                } else if (remainStr != null) {
                    mAccountMoneyTv.setTextColor(Color.parseColor("#999999"));
                    mAccountMoneyTv.setText("账户余额" + remainStr + "元去  ");
                }
                mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                mReleaseBtn.setOnClickListener(null);
            }
        } else if (!"0".equals(systemMoney) && "0".equals(pay_type)) {
            // With a fixed fund the cost is set by the server, so only the share type and count
            // are needed.
            if (!TextUtils.isEmpty(mTypeTv.getText().toString()) &&
                    !TextUtils.isEmpty(mCountEdit.getText().toString())) {
                mReleaseBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                mReleaseBtn.setTextColor(Color.parseColor("#59a169"));
                mReleaseBtn.setOnClickListener(this);
            } else {
                mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                mReleaseBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * The balance as a string, set by updateRemain and compared to money as a double. While it is
     * null, the balance condition in setReleaseBackGround is false.
     */
    String remainStr;

    /**
     * Fetches the account balance asynchronously. A failed or empty reply leaves remainStr null.
     */
    private void getRemain() {
        String url = "http://app.taskapp.example/income-info?" + CommonUtils.getPublicArgs(NewTaskSettingMoneyActivity.this);
        LogUtils.debug("INCOME_INFO_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            Account mAccount = parseData(response);
                            if (mAccount != null) {
                                updateRemain(mAccount.getRemain());
                            }
                        }
                    }
                });

    }

    /**
     * Maps the response JSON onto Account through JsonUtils.fromJson and returns whatever that
     * gives.
     */
    private Account parseData(String result) {
        Account account = null;
        account = JsonUtils.fromJson(result, Account.class);
        return account;
    }

    /**
     * An empty or "0" balance is stored as "0". Any other value goes through
     * CommonUtils.formatDecimal, and the BigDecimal's string form is both stored and shown.
     */
    private void updateRemain(String remain) {
        if (TextUtils.isEmpty(remain) || "0".equals(remain)) {
            remainStr = "0";
            mAccountMoneyTv.setText("账户余额0元去  ");
        } else {
            BigDecimal bd = CommonUtils.formatDecimal(0, remain);
            remainStr = "" + bd;
            mAccountMoneyTv.setText("账户余额" + bd + "元去  ");
        }
    }

    /**
     * Requests the discount with active_code=1 and acts only when "code" is "1". systemMoney is
     * assigned before any field is changed, so the text callbacks that follow already see it.
     */
    private void getTaskRemin() {
        String url = "http://app.taskapp.example/tasksactive-discount?" + CommonUtils.getPublicArgs(NewTaskSettingMoneyActivity.this) + "&active_code=1";
        LogUtils.debug("NEW_TASK_DISDOUNT:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("response:" + response);
                if (!TextUtils.isEmpty(response)) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response);
                        if ("1".equals(data.getString("code"))) {
                            systemMoney = data.getString("data");

                            // A "0" value makes the money and count fields editable and shows the
                            // recharge row.
                            if ("0".equals(systemMoney)) {
                                findViewById(R.id.recharge_relat).setVisibility(View.VISIBLE);
                                findViewById(R.id.all_money_relat).setBackgroundResource(R.drawable.money_bj);
                                mMoneyEdit.setClickable(true);
                                mMoneyEdit.setFocusable(true);
                                mCountEdit.setClickable(true);
                                mCountEdit.setFocusable(true);
                                mCountEdit.setHint("次数至少50次");
                            } else {
                                // A non-zero value makes the fields read-only and shows the fund
                                // in the total label.
                                mAllMoneyTv.setText("系统赠送推荐基金" + systemMoney);
                                findViewById(R.id.recharge_relat).setVisibility(View.GONE);
                                findViewById(R.id.all_money_relat).setBackgroundColor(Color.parseColor("#ffffff"));

                                mMoneyEdit.setClickable(false);
                                mMoneyEdit.setFocusable(false);
                                mCountEdit.setClickable(false);
                                mCountEdit.setFocusable(false);

                                // Setting the count fires afterTextChanged, which then computes
                                // the per-share amount from the fund.
                                mCountEdit.setText("200");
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
     * Total cost, equal to per-share amount × count. afterTextChanged keeps it up to date and
     * setReleaseBackGround reads it. It is reset to 0 when either input is empty or not positive.
     */
    double money = 0;


    /**
     * systemMoney divided by the count, written by afterTextChanged and shown by the handler.
     */
    double mOneSysTemMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookInfo = (ArticleInfoBean) getIntent().getSerializableExtra("bookBean");
        content = getIntent().getStringExtra("content");
        article_title = getIntent().getStringExtra("article_title");
        type = getIntent().getStringExtra("type");
        videoName = getIntent().getStringExtra("videoName");
        LogUtils.debug("xxl===============" + type);
        initView();
        getRemain();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.release_btn:
                LogUtil.d("xxl", mBookInfo.getBookid());
                // The count must be at least 50 before anything is sent. The count text is parsed
                // as an int.
                if(Integer.parseInt(mCountEdit.getText().toString())<50){
                    ViewUtils.toastDialog(this, "发布次数不能低于50次", 500);
                    return;
                }
                if (mBookInfo != null) {
                    // The combined label sends "2", the first single label sends "1" and the
                    // second sends "0". Any other label sends nothing.
                    if ("QQ空间任务、朋友圈任务".equals(mTypeTv.getText().toString())) {
                        getData("2", type);
                    } else if ("QQ空间任务".equals(mTypeTv.getText().toString())) {
                        getData("1", type);
                    } else if ("朋友圈任务".equals(mTypeTv.getText().toString())) {
                        getData("0", type);
                    }
                }


                LogUtil.d("xxl", "添加");
                break;

            // The share-type picker returns its label through SHARE_TYPE.
            case R.id.type_liner:
                intent.setClass(this, NewTaskShareTypeActivity.class);
                startActivityForResult(intent, SHARE_TYPE);
                break;
            case R.id.recharge_tv:
                // Started without a request code, so no result comes back here.
                Intent rechargeIntent = new Intent(NewTaskSettingMoneyActivity.this,RechargeWayActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.pay_liner:
                // The pay-type picker returns its choice through TASK_PAY.
                Intent payIntent = new Intent(this, NewTaskPayTypeActivity.class);
                startActivityForResult(payIntent, TASK_PAY);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only logs; all the work is done in afterTextChanged.
        LogUtil.d("edita", "" + count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d("editb", "" + count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if ("0".equals(pay_type) && systemMoney != null) {
            if (!"0".equals(systemMoney)) {
                // With a fixed fund the per-share value is fund divided by count, for example 10 /
                // 200 = 0.05. The handler writes it, so the text does not change inside this
                // callback.
                if (mCountEdit.getText().toString().length() > 0) {
                    double systemAmount = Double.parseDouble(systemMoney);
                    mOneSysTemMoney = systemAmount / Integer.parseInt(mCountEdit.getText().toString());
                    Message msg = new Message();
                    msg.what = TASK_PAY_SUCESS;
                    handler.sendMessage(msg);
                } else {
                    // An empty count asks the handler to clear the money field and disable
                    // release.
                    Message msg = new Message();
                    msg.what = TASK_SUCESS;
                    handler.sendMessage(msg);
                }
            } else {
                if (mMoneyEdit.getText().toString().length() > 0 &&
                        mCountEdit.getText().toString().length() > 0) {
                    if (Double.parseDouble(mMoneyEdit.getText().toString()) > 0 &&
                            Integer.parseInt(mCountEdit.getText().toString()) > 0) {
                        // With a user-entered price the total is price × count, for example "0.5"
                        // × "100" = 50.0, shown as "50.00".
                        money = Double.parseDouble(mMoneyEdit.getText().toString()) * Integer.parseInt(mCountEdit.getText().toString());

                        DecimalFormat df = new DecimalFormat("######0.00");
                        mAllMoneyTv.setText("" + df.format(money));
                        if (TextUtils.isEmpty(mMoneyEdit.getText().toString()) || TextUtils.isEmpty(mCountEdit.getText().toString())) {
                            mAllMoneyTv.setText("");
                        }
                        setReleaseBackGround();
                    } else {
                        // Zero or negative input clears the total and the stored money.
                        setReleaseBackGround();
                        money = 0.0;
                        mAllMoneyTv.setText("");
                    }
                } else {
                    // One input is empty, so there is no cost yet and the total is blanked.
                    money = 0.0;
                    if (TextUtils.isEmpty(mMoneyEdit.getText().toString()) || TextUtils.isEmpty(mCountEdit.getText().toString())) {
                        mAllMoneyTv.setText("");
                    }
                    setReleaseBackGround();
                }
            }
        } else if ("1".equals(pay_type)) {
            // Chapter pay uses the same three-field condition as the TASK_PAY and SHARE_TYPE
            // results.
            if (mGenEdit.getText().toString().length() > 0 &&
                    mCountEdit.getText().toString().length() > 0 &&
                    !TextUtils.isEmpty(mTypeTv.getText().toString())) {
                mReleaseBtn.setBackgroundResource(R.drawable.task_setting_money_bg);
                mReleaseBtn.setTextColor(Color.parseColor("#59a169"));
                mReleaseBtn.setOnClickListener(this);
            } else {
                mReleaseBtn.setBackgroundResource(R.drawable.new_task_book_gray);
                mReleaseBtn.setTextColor(Color.parseColor("#cccccc"));
                mReleaseBtn.setOnClickListener(null);
            }
        }
    }
}
