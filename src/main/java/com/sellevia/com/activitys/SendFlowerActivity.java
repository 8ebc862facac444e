/*
 * Runs a screen for sending flowers to one user in a group, priced from server values. onCreate
 * reads the target user and group from the launching Intent, binds the views and draws a first
 * state with the default fields. It then loads the price, free-flower count and balance from the
 * server. Clicks on the four bundle layouts and the plus and minus buttons change mFlowerType and
 * mFlowerCount and re-run showConsumFlower, which recomputes mFlowerTotalCount and the cost. The
 * send button submits mFlowerTotalCount and closes the screen when the server replies with
 * success.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFlowerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SendFlowerActivity";

    private CircleImageView mReceiveFlowerAvater;
    private TextView mReceiveFlowerName;
    private TextView mReceiveFlowerDetail;
    private TextView mReceiveFlowerRule;

    private LinearLayout mReceiveFlowerSelectFirstLayout;
    private LinearLayout mReceiveFlowerSelectSecondLayout;
    private LinearLayout mReceiveFlowerSelectThirdLayout;
    private LinearLayout mReceiveFlowerSelectFourthLayout;

    private ImageView mReceiveFlowerSub;
    private ImageView mReceiveFlowerAdd;

    private TextView mReceiveFlowerSelectCount;
    private TextView mReceiveFlowerTotalCount;
    private TextView mReceiveFlowerGoldCount;
    private TextView mReceiveFlowerFree;
    private TextView mReceiveFlowerSend;
    private View DecorView;
    private Context mContext;

    private String mTargetUserId;
    private String mTargetUserName;
    private String mTargetUserAvater;
    private String mGroupId;
    private int mFreeFlower;
    /**
     * Balance from the server's "remain" value, truncated to a whole number, so "12.7" becomes 12;
     * it stays 0 until the load succeeds.
     */
    private long mFreeMoney;
    /**
     * Per-flower price from the server's "price" value; the cost is flowers times this, shown
     * divided by 1000.
     */
    private int mFlowerGoldRatio;

    /**
     * Index of the chosen bundle, 0 to 3, standing for bundles of 1, 9, 99 and 999 flowers in
     * showConsumFlower.
     */
    private int mFlowerType = 0;
    /**
     * How many bundles are chosen; the minus button never takes it below 1.
     */
    private int mFlowerCount = 1;
    /**
     * Flower total last computed by showConsumFlower; the send button checks and submits it.
     */
    private int mFlowerTotalCount = 1;

    /**
     * True while the low-balance toast has already been shown, so that it appears once per run of
     * too-costly selections.
     */
    private boolean isRemind;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_group_activities_sendflower;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DecorView = getWindow().getDecorView();
        mContext = SendFlowerActivity.this;

        mReceiveFlowerAvater = (CircleImageView) findViewById(R.id.receive_flower_avater);
        mReceiveFlowerName = (TextView) findViewById(R.id.receive_flower_name);
        mReceiveFlowerDetail = (TextView) findViewById(R.id.receive_flower_detail);
        mReceiveFlowerRule = (TextView) findViewById(R.id.receive_flower_rule);

        mReceiveFlowerSelectFirstLayout = (LinearLayout) findViewById(R.id.receive_flower_select_first_layout);
        mReceiveFlowerSelectSecondLayout = (LinearLayout) findViewById(R.id.receive_flower_select_second_layout);
        mReceiveFlowerSelectThirdLayout = (LinearLayout) findViewById(R.id.receive_flower_select_third_layout);
        mReceiveFlowerSelectFourthLayout = (LinearLayout) findViewById(R.id.receive_flower_select_fourth_layout);

        mReceiveFlowerSub = (ImageView) findViewById(R.id.receive_flower_sub);
        mReceiveFlowerAdd = (ImageView) findViewById(R.id.receive_flower_add);
        mReceiveFlowerSelectCount = (TextView) findViewById(R.id.receive_flower_select_count);
        mReceiveFlowerTotalCount = (TextView) findViewById(R.id.receive_flower_total_count);
        mReceiveFlowerGoldCount = (TextView) findViewById(R.id.receive_flower_goldCount);
        mReceiveFlowerFree = (TextView) findViewById(R.id.receive_flower_free);

        mReceiveFlowerSend = (TextView) findViewById(R.id.receive_flower_send);

        mTargetUserAvater = getIntent().getStringExtra("userAvater");
        mTargetUserId = getIntent().getStringExtra("userId");
        mTargetUserName = getIntent().getStringExtra("userName");
        mGroupId = getIntent().getStringExtra("groupId");

        mReceiveFlowerDetail.setOnClickListener(this);
        mReceiveFlowerRule.setOnClickListener(this);
        mReceiveFlowerSelectFirstLayout.setOnClickListener(this);
        mReceiveFlowerSelectSecondLayout.setOnClickListener(this);
        mReceiveFlowerSelectThirdLayout.setOnClickListener(this);
        mReceiveFlowerSelectFourthLayout.setOnClickListener(this);
        mReceiveFlowerSub.setOnClickListener(this);
        mReceiveFlowerAdd.setOnClickListener(this);
        mReceiveFlowerSend.setOnClickListener(this);

        // The first render runs before the server reply, so price and balance are still 0 and the
        // cost shows as 0.0.
        setPopWinSendFlowerData();
        // Highlights the first bundle and sets mFlowerType to 0 before the cost is computed from
        // it.
        setSelectedFlowerType(0);
        mFlowerCount = 1;
        showConsumFlower(mFlowerType, mFlowerCount);

        // Query string carries the current user's id and token, the group id and the shared
        // arguments from CommonUtils.
        String url = "http://app.flowerapp.example/groupflower-show?&userid=" + BookApp.getUser_2().getUid() + "&groupId=" + mGroupId + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String response) {
                // An empty body is ignored; a reply is used only when "code" is "1" and a "list"
                // object is present.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("1")) {
                            if (obj.has("list")) {
                                JSONObject result = obj.getJSONObject("list");
                                // Each field is applied only when present and non-empty, so a
                                // missing field leaves the earlier value in place.
                                if (result.has("price") && !TextUtils.isEmpty(result.getString("price"))) {
                                    mFlowerGoldRatio = Integer.parseInt(result.getString("price"));
                                }
                                if (result.has("freeNum") && !TextUtils.isEmpty(result.getString("freeNum"))) {
                                    mFreeFlower = Integer.parseInt(result.getString("freeNum"));
                                }
                                if (result.has("remain") && !TextUtils.isEmpty(result.getString("remain"))){
                                    mFreeMoney = new BigDecimal(result.getString("remain")).longValue();
                                }
                                // Only the avatar, name and free-flower text are redrawn here; the
                                // cost and balance colour pick up the new price and balance on the
                                // next bundle or count change.
                                setPopWinSendFlowerData();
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
     * Takes a bundle index and a bundle count, stores the flower total, and shows the count, the
     * total and the cost. Example: type 2 and count 3 give 99 × 3 = 297 flowers; with a price of
     * 10 the cost is 2970, shown as 2.97.
     */
    public void showConsumFlower(int type, int count) {
        // Stays 0 for an unknown type, which also leaves mFlowerTotalCount unchanged and the total
        // text as it was.
        float ticket = 0;
        switch (type) {
            case 0:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(1 * count) + "朵");
                mFlowerTotalCount = 1 * count;
                // The product is computed in int arithmetic and only then widened to float.
                ticket = 1 * count * mFlowerGoldRatio;
                break;
            case 1:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(9 * count) + "朵");
                mFlowerTotalCount = 9 * count;
                ticket = 9 * count * mFlowerGoldRatio;
                break;
            case 2:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(99 * count) + "朵");
                mFlowerTotalCount = 99 * count;
                ticket = 99 * count * mFlowerGoldRatio;
                break;
            case 3:
                mReceiveFlowerTotalCount.setText("共" + String.valueOf(999 * count) + "朵");
                mFlowerTotalCount = 999 * count;
                ticket = 999 * count * mFlowerGoldRatio;
                break;
            default:
                break;
        }

        mReceiveFlowerSelectCount.setText(String.valueOf(count));
        // The cost is shown in units of one thousandth of the stored value, so 2970 shows as 2.97.
        mReceiveFlowerGoldCount.setText("共" + String.valueOf(ticket / 1000) + "元宝");

        // Compares the balance with the cost cut to int, so 2970.0 against a balance of 2969 turns
        // the text red.
        if (mFreeMoney < (int)ticket){
            // The toast appears only on the first too-costly change; later ones just keep the red
            // colour until the cost fits again.
            if (!isRemind){
                Toast.makeText(mContext, "余额不足！", Toast.LENGTH_SHORT).show();
            }
            isRemind = true;
            mReceiveFlowerGoldCount.setTextColor(Color.RED);
        }else{
            isRemind = false;
            mReceiveFlowerGoldCount.setTextColor(0xff666666);
        }
    }

    /**
     * Sets mFlowerType and gives the chosen bundle layout one background colour and the other
     * three another. Any value outside 0 to 3 changes nothing.
     */
    public void setSelectedFlowerType(final int type) {
        switch (type) {
            case 0:
                mFlowerType = 0;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffECE6DF);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffEBECEE);
                break;
            case 1:
                mFlowerType = 1;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffECE6DF);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffEBECEE);
                break;
            case 2:
                mFlowerType = 2;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffECE6DF);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffEBECEE);
                break;
            case 3:
                mFlowerType = 3;
                mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffEBECEE);
                mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffECE6DF);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the avatar from the Intent's URL, shows the name, and picks the free-flower message.
     */
    public void setPopWinSendFlowerData() {
        Picasso.with(mContext).load(mTargetUserAvater).into(mReceiveFlowerAvater);
        mReceiveFlowerName.setText(mTargetUserName);
        // Only the values 0 to 3 have a message; any other count leaves the text from the layout
        // or the last call.
        switch (mFreeFlower){
            case 0:
                mReceiveFlowerFree.setText("今天免费花已用完");
                break;
            case 1:
                mReceiveFlowerFree.setText("今天剩余1朵免费花");
                break;
            case 2:
                mReceiveFlowerFree.setText("今天剩余2朵免费花");
                break;
            case 3:
                mReceiveFlowerFree.setText("每天前3朵免费");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.receive_flower_select_first_layout:
                // setSelectedFlowerType already stores the type, so the next line sets the same
                // value again before the cost is recomputed with the current count.
                setSelectedFlowerType(0);
                mFlowerType = 0;
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_select_second_layout:
                setSelectedFlowerType(1);
                mFlowerType = 1;
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_select_third_layout:
                setSelectedFlowerType(2);
                mFlowerType = 2;
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_select_fourth_layout:
                setSelectedFlowerType(3);
                mFlowerType = 3;
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_sub:
                // Keeps the count at a minimum of 1; any higher count drops by one.
                if (mFlowerCount == 1) {
                    mFlowerCount = 1;
                } else {
                    mFlowerCount--;
                }
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_add:
                // No upper bound; each press adds one bundle and recomputes the total and cost.
                mFlowerCount++;
                showConsumFlower(mFlowerType, mFlowerCount);
                break;
            case R.id.receive_flower_rule:
                Intent i = new Intent();
                i.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
                startActivity(i);
                break;
            case R.id.receive_flower_send:
                // This check compares mFlowerTotalCount, the number of flowers, with mFreeMoney,
                // not the computed cost.
                if (mFlowerTotalCount > mFreeMoney){
                    Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
                }else {
                    // Submits the sender, the target user, the group and mFlowerTotalCount as
                    // coinNum, with the same token and shared arguments as the load request.
                    String url = "http://app.flowerapp.example/groupflower-submit?&fromUser=" + BookApp.getUser_2().getUid() + "&toUser=" + mTargetUserId + "&groupId=" + mGroupId + "&coinNum=" + mFlowerTotalCount + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
                    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Toast.makeText(mContext, "发送失败！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Code "1" with a "list" closes the screen; code "105" shows the
                                // low-balance toast; any other code is ignored.
                                if (obj.has("code") && obj.getString("code").equals("1")) {
                                    if (obj.has("list")) {
                                        finish();
                                    }
                                } else if (obj.has("code") && obj.getString("code").equals("105")){
                                    Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Clicks on views with no case here, such as the detail text, do nothing.
                break;
        }

    }
}
