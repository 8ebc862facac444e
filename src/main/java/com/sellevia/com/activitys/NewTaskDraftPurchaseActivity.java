/*
 * Sells extra post slots for a hire or draft post and then opens the publishing screen. onCreate
 * starts two independent requests. getRemain fills remainStr with the account balance, and getData
 * fills remain_num and free for the post kind chosen by the "type" extra (1 hire, 2 draft).
 * Confirm checks the balance, buys through getDataNum and, on success, opens
 * PublishHireAndDraftActivity. Closing goes to the publisher without buying unless both counts are
 * "0". A post list returned by the publisher is passed back to this screen's caller.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.Account;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskDraftPurchaseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCloseImag;
    private TypefaceTextView mMoneyTv;
    private TypefaceTextView mAccountMoneyTv;
    private TypefaceTextView mRechargeTv;
    private Button mConfirmBtn;

    private TypefaceTextView mNumContenTv;
    private TypefaceTextView mNumTv;
    private TypefaceTextView mCountTv;
    private TypefaceTextView mCountContentTv;

    private TypefaceTextView mTitleTv;
    private UserBean mUserBean;
    /**
     * Request code for PublishHireAndDraftActivity. Only a RESULT_OK reply under it is forwarded
     * in onActivityResult.
     */
    public static final int REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT = 20000;
    private TypefaceTextView mMCountTv;
    private TypefaceTextView addStrTv;

    /**
     * remain_num and free stay null until getData succeeds.
     */
    private String remain_num;
    private String free;
    /**
     * 1 means hire and 2 means draft. It picks both the query type and the publisher mode.
     */
    private int mType;
    /**
     * Balance as a decimal string, or "0" for an empty or zero balance. It is null until getRemain
     * answers.
     */
    String remainStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_post_dilog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which selects neither hire nor draft in getData, onClick or
        // getDataNum.
        mType = getIntent().getIntExtra("type", 0);
        mUserBean = (UserBean) getIntent().getSerializableExtra("userBean");
        initView();
        // The two requests run in parallel, so either set of fields may arrive first or not at
        // all.
        getRemain();
        getData();

    }

    private void initView() {
        addStrTv = (TypefaceTextView) findViewById(R.id.num_tv_add);
        mMCountTv = (TypefaceTextView) findViewById(R.id.m_num_tv);
        mTitleTv = (TypefaceTextView) findViewById(R.id.post_title);
        mNumContenTv = (TypefaceTextView) findViewById(R.id.num_content_tv);
        mNumTv = (TypefaceTextView) findViewById(R.id.num_tv);
        mCountContentTv = (TypefaceTextView) findViewById(R.id.count_content_tv);
        mCountTv = (TypefaceTextView) findViewById(R.id.count_tv);
        mMoneyTv = (TypefaceTextView) findViewById(R.id.money_tv);
        mAccountMoneyTv = (TypefaceTextView) findViewById(R.id.account_money_tv);
        mRechargeTv = (TypefaceTextView) findViewById(R.id.recharge_tv);
        mRechargeTv.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(this);
        mCloseImag = (ImageView) findViewById(R.id.close_image);
        mCloseImag.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The balance must be strictly greater than 0.1 per unit. For example, a count of
                // 5 needs more than 0.5, so a balance of exactly 0.5 is refused. While remainStr is
                // still null the balance is requested again and nothing is bought. The count parse
                // throws if the count text is not an integer.
                if (remainStr == null) {
                    getRemain();
                    break;
                }
                if (Double.parseDouble(remainStr) > Double.parseDouble("0.1") * Integer.parseInt(mCountTv.getText().toString())) {
                    // A sufficient balance starts the purchase; the publisher opens only after the
                    // server confirms it.
                    getDataNum();
                } else {
                    ViewUtils.toastDialog(NewTaskDraftPurchaseActivity.this, "余额不足请去充值", 5000);
                    mAccountMoneyTv.setTextColor(Color.parseColor("#f02b2b"));
                    mAccountMoneyTv.setText("账户余额" + remainStr + "元余额不足去");
                }
                break;
            case R.id.close_image:
                // With no paid slots and no free ones the screen just closes. Otherwise it goes on
                // to the publisher without buying, and that includes the case where either count
                // is still null.
                if ("0".equals(remain_num) && "0".equals(free)) {
                    finish();
                    return;
                }
                if (mType == 2) {
                    publishHireOrDraft(false);
                } else if (mType==1){
                    publishHireOrDraft(true);
                }
                break;

            case R.id.recharge_tv:
                startActivity(new Intent(this, RechargeWayActivity.class));
                // The screen finishes after opening the recharge page, so returning from
                // recharging does not come back here.
                finish();
                break;
        }
    }

    private void publishHireOrDraft(boolean isHire) {
        Intent intent = new Intent();
        intent.setClass(NewTaskDraftPurchaseActivity.this, PublishHireAndDraftActivity.class);
        // The flag maps back to the numbers mType uses: true sends type 1 and false sends type 2.
        if (isHire) {
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("type", 2);
        }
        intent.putExtra("userBean", mUserBean);
        startActivityForResult(intent, REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT);
    }

    private void getRemain() {
        String url = "http://api.readerapp.example/income-info?"
                + CommonUtils.getPublicArgs(this);
        LogUtils.debug("INCOME_INFO_URL:" + url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                // A failed request, an empty body or a null Account leaves the balance text and
                // remainStr untouched, so confirm keeps calling getRemain again.
                if (!TextUtils.isEmpty(response)) {
                    Account mAccount = parseData(response);
                    if (null != mAccount) {
                        updateRemain(mAccount.getRemain());

                    }
                }
            }


        });
    }

    /**
     * The whole response is mapped to Account through JsonUtils; the balance is read from its
     * remain value.
     */
    private Account parseData(String result) {
        Account account = JsonUtils.fromJson(result, Account.class);
        return account;
    }


    private void updateRemain(String remain) {

        // An empty or "0" balance is stored as the string "0". Any other value goes through
        // CommonUtils.formatDecimal with 0 as its first argument. The BigDecimal's string then
        // becomes remainStr, which confirm parses as a double.
        if (TextUtils.isEmpty(remain) || "0".equals(remain)) {

            remainStr = "" + 0;
            mAccountMoneyTv.setText("账户余额" + 0 + "元去  ");
        } else {
            BigDecimal bd = CommonUtils.formatDecimal(0,
                    remain);
            remainStr = "" + bd;
            mAccountMoneyTv.setText("账户余额" + bd + "元去  ");

        }

    }

    private void getData() {
        String url = "";
        // The two kinds differ only in the type query value: 4 for hire, 3 for draft.
        if (mType == 1) {
            url = "http://api.readerapp.example/posts-remain?&type=4&appid=1"
                    + CommonUtils.getPublicArgs(this);
        } else if (mType == 2) {
            url = "http://api.readerapp.example/posts-remain?&type=3&appid=1"
                    + CommonUtils.getPublicArgs(this);
        }
        LogUtils.debug("REMAIN_URL:" + url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // getString throws on a missing key. A reply lacking code, data,
                        // remain_num or free falls into the catch and no count is shown.
                        if ("1".equals(jo.getString("code")) ) {
                            JSONObject data = jo.getJSONObject("data");
                            remain_num = data.getString("remain_num");
                            free = data.getString("free");
                            // Example: free "3" and remain_num "10" show " + 3" in addStrTv, "3"
                            // in mMCountTv and "10" in mNumTv.
                            addStrTv.setText(" + " + free);
                            updateStr(free,remain_num);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    private void updateStr(String free,String num) {
        mMCountTv.setText(free);
        mNumTv.setText(num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PUBLISH_HIRE_AND_DRAFT:
                    // A RESULT_OK without data closes this screen with no result set, so its
                    // caller sees the default cancelled code.
                    if (data == null) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    // The publisher's post list is forwarded under the same "postsList" key.
                    intent.putExtra("postsList", (Postslist) data.getSerializableExtra("postsList"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

            }

        }
    }
    private void getDataNum() {
        // This class never writes mCountTv, so num is whatever text that view already holds. It is
        // the same value confirm checked against the balance.
        String url = "http://api.readerapp.example/posts-buyNum?"
                + "&num=" + mCountTv.getText().toString() + "&appid=1"
                + CommonUtils.getPublicArgs(this);
        LogUtils.debug("REMAIN_URL:" + url);

        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only code "1" counts as a successful purchase. Any other code shows the
                        // failure toast and closes, while an empty body or a failed request leaves
                        // the screen open.
                        if ("1".equals(jo.getString("code"))) {
                            ViewUtils.toastDialog(NewTaskDraftPurchaseActivity.this, "购买成功", 5000);
                            if (mType == 2) {
                                publishHireOrDraft(false);
                            } else if (mType==1){
                                publishHireOrDraft(true);
                            }
                        } else {
                            ViewUtils.toastDialog(NewTaskDraftPurchaseActivity.this, "购买失败", 5000);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

}
