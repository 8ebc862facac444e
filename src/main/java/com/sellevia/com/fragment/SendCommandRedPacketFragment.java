/*
 * Collects a gold amount, a packet count and a command phrase for a command red packet and sends
 * it to a group through GroupSendRedpacketActivity. While the static focused flag is true, each
 * edit to the amount or the count pushes both current values to the activity's updateRedPacket,
 * with the amount in hundredths. The activity can write values back through this fragment's
 * updateRedPacket and updateRule. The recharge button checks the inputs in order and runs
 * GroupSendHongbaoTask. A non-empty task result becomes the activity's OK result, and the activity
 * then closes.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.GroupSendHongbaoTask;

/**
 * 口令红包
 */
public class SendCommandRedPacketFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SendCommandRedPacketFragment";

    private Context mContext;
    private View mContainer;
    private EditText mGoldCount;
    private EditText mRedpacketCount;
    private EditText mCommand;
    private TextView mRecharge;//红包充值按钮
    private RelativeLayout mSettingLayout;
    private TextView mSettingRule;

    /**
     * Level chosen through updateRule and sent as the sort value. It stays 0, matching the
     * level_rule_0 icon in the initial hint, until updateRule runs.
     */
    private int mLevel;

    /**
     * Public static and set outside this class. Both text watchers push values to the activity
     * only while it is true, so text written by updateRedPacket is not sent back while it is
     * false.
     */
    public static boolean focused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static SendCommandRedPacketFragment newInstance() {
        SendCommandRedPacketFragment mSendCommandRedPacketFragment = new SendCommandRedPacketFragment();
        return mSendCommandRedPacketFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_redpacket_command_layout,null);
        mGoldCount = (EditText) mContainer.findViewById(R.id.gold_count);
        mRedpacketCount = (EditText) mContainer.findViewById(R.id.redpacket_count);
        mCommand = (EditText) mContainer.findViewById(R.id.command);
        mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
        mSettingLayout = (RelativeLayout) mContainer.findViewById(R.id.setting_layout);
        mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);

        mSettingLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);

        mGoldCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // at most two decimal places
                String text = s.toString();
                // Keeps at most two digits after the last dot. For "12.345" the tail has length 3,
                // so the field is reset to "12.34" and the cursor is placed at index 5. The
                // setText call re-enters this watcher, which then finds two decimals and leaves
                // the text alone.
                if (!TextUtils.isEmpty(text) && text.contains(".")){
                    if (text.substring(text.lastIndexOf(".")+1,text.length()).length()>2){
                        mGoldCount.setText(text.substring(0,text.lastIndexOf(".")+3));
                        mGoldCount.setSelection(text.lastIndexOf(".")+3);
                    }
                }

                // 实时更新
                if (focused) {
                    // Skips amounts with a dot at either end, such as "3." while it is still being
                    // typed. The amount is stored on the activity in hundredths, so "1.5" becomes
                    // 150, and an empty count is sent as 0.
                    if (!TextUtils.isEmpty(s.toString()) && (!mGoldCount.getEditableText().toString().startsWith(".") && !mGoldCount.getEditableText().toString().endsWith("."))) {
                        ((GroupSendRedpacketActivity) getActivity()).GoldCount = (int) (Float.parseFloat(TextUtils.isEmpty(mGoldCount.getEditableText().toString()) ? "0" : mGoldCount.getEditableText().toString()) * 100);
                        if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                            if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                            } else {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), 0);
                            }
                        } else {
                            if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, 0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                            } else {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, 0, 0);
                            }
                        }
                    }
                }
            }
        });

        mRedpacketCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (focused) {
                    // Follows the same rule as the amount watcher, and an empty field of either
                    // kind is sent as 0. If the amount has a dot at either end, such as "3.", no
                    // update is sent at all.
                    if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                        if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                            if (!mGoldCount.getEditableText().toString().startsWith(".") && !mGoldCount.getEditableText().toString().endsWith(".")) {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                            }
                        } else {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, 0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        }
                    } else {
                        if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                            if (!mGoldCount.getEditableText().toString().startsWith(".") && !mGoldCount.getEditableText().toString().endsWith(".")) {
                                ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), 0);
                            }
                        } else {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(2, 0, 0);
                        }
                    }
                }
            }
        });

        // Initial hint: two leading spaces, then the all-users label, with the level 0 icon drawn
        // over the first space.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("  ");
        sb.append("所有用户");
        // getIdentifier builds the resource name from the package and the level index. It returns
        // 0 when no drawable of that name exists, and getDrawable then throws.
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/" + "level_rule_" + 0,null, null));
        // The icon is drawn at half its intrinsic width and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2 , drawable.getIntrinsicHeight() / 2);
        sb.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setHint(sb);

        return mContainer;
    }

    /**
     * Writes values from the activity into the fields, with total in hundredths: 250 is shown as
     * "2.5", and 0 empties the field, as does a count of 0. These setText calls fire the text
     * watchers above, which push back to the activity only while focused is true.
     */
    public void updateRedPacket(int total,int count) {
        if (count == 0){
            mRedpacketCount.setText("");
        }else {
            mRedpacketCount.setText(String.valueOf(count));
        }
        if (total == 0){
            mGoldCount.setText("");
        }else {
            float goldValue = ((float) total) / 100.0f;
            mGoldCount.setText(String.valueOf(goldValue));
        }
    }

    /**
     * Sets the field's text rather than its hint, so the chosen level's icon and title replace the
     * all-users hint. index must name an existing level_rule drawable.
     */
    public void updateRule(int index,String title) {
        mLevel = index;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("  ");
        sb.append(title);
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/" + "level_rule_" + String.valueOf(index),null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2 , drawable.getIntrinsicHeight() / 2);
        sb.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setText(sb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_layout:
                ((GroupSendRedpacketActivity) getActivity()).showLevelSelectedDialog();
                break;
            case R.id.recharge:
                // Checks run in order and stop at the first failure: network, then login, then an
                // empty or literal "0" amount or count, then a dot at either end of either field.
                // After that comes an amount longer than seven characters, such as "12345.67", and
                // finally an empty command.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(getActivity(), mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                }else if (BookApp.getUser_2() == null){
                    ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                }else {
                    if (TextUtils.isEmpty(mGoldCount.getEditableText().toString()) || mGoldCount.getEditableText().toString().equals("0") || TextUtils.isEmpty(mRedpacketCount.getEditableText().toString()) || mRedpacketCount.getEditableText().toString().equals("0")){
                        ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为空", Toast.LENGTH_SHORT);
                    }else if ((mGoldCount.getEditableText().toString().startsWith(".") || mGoldCount.getEditableText().toString().endsWith(".")) || (mRedpacketCount.getEditableText().toString().startsWith(".") || mRedpacketCount.getEditableText().toString().endsWith("."))){
                        ViewUtils.toastOnUI(getActivity(), "请输入正确的金额或者个数", Toast.LENGTH_SHORT);
                    }else if (mGoldCount.getEditableText().toString().length() > 7) {
                        ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服", Toast.LENGTH_SHORT);
                    }else if (TextUtils.isEmpty(mCommand.getEditableText().toString())){
                        ViewUtils.toastOnUI(getActivity(), "口令不能为空！", Toast.LENGTH_SHORT);
                    }else {
                        // 发口令红包到服务端
                        final String command = mCommand.getEditableText().toString();
                        // Converts the amount to hundredths with rounding: "1.23" gives
                        // round(12300.0) = 12300, and the long division by 100 gives 123.
                        final int ITotalValue = (int) ((Math.round(Double.parseDouble(mGoldCount.getEditableText().toString()) * 100 * 100)) / 100);
                        final String sort = String.valueOf(mLevel);
                        final String total = String.valueOf(ITotalValue);
                        String uid = BookApp.getUser_2().getUid();
                        String token = BookApp.getUser_2().getToken();
                        // Passes the literal "4", which is also returned as groupHBTYPE, the count
                        // as typed, mLevel as sort, the command and two empty strings. The
                        // callback receives the task's string result.
                        new GroupSendHongbaoTask(getActivity(), uid, token, ((GroupSendRedpacketActivity) getActivity()).toGroupid, total, "4", mRedpacketCount.getEditableText().toString(), sort, command, "", "", new DataCallBack<String>() {
                            @Override
                            public void callBack(String t) {
                                // An empty result is ignored and the screen stays open. Otherwise
                                // the result is returned as bonusId, together with the values that
                                // were sent, in the result intent.
                                if (!TextUtils.isEmpty(t)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("bonusId", t);
                                    intent.putExtra("rewardValue", total);
                                    intent.putExtra("groupHBTYPE", "4");
                                    intent.putExtra("groupHBsort", sort);
                                    intent.putExtra("rewardText", command);
                                    intent.putExtra("answerText", "");
                                    Activity activity = getActivity();
                                    // If the fragment is detached by the time the callback runs,
                                    // getActivity returns null, and nothing is returned or closed.
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                    // The transition is set right after finish so that it applies
                                    // to this exit.
                                    activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                                }
                            }
                        }).execute();
                    }
                }
                break;
        }
    }
}
