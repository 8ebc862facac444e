/*
 * Collects an amount, a packet count, a blessing and a level for a group "luck" red packet, and
 * submits it through GroupSendHongbaoTask. Text watchers on the amount and count fields forward
 * their values to the hosting GroupSendRedpacketActivity as updateRedPacket(1, hundredths, count).
 * The activity can push values back through updateRedPacket(total, count) and updateRule(index,
 * name). The host must be a GroupSendRedpacketActivity, because getActivity() is cast to it
 * throughout. A successful send returns the packet details to the caller as the activity result
 * and finishes the activity.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.GroupSendHongbaoTask;

public class SendLuckRedPacketFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SendLuckRedPacketFragment";
    private View mContainer;
    private EditText mGoldCount;
    private EditText mRedpacketCount;
    private EditText mExtra;
    private TextView mRecharge;
    private RelativeLayout mSettingLayout;
    private TextView mSettingRule;
    /**
     * Level index set by updateRule and sent as the "sort" value. It stays 0 until updateRule
     * runs, which matches the level_rule_0 hint set in onCreateView.
     */
    private int mLevel;

    public static SendLuckRedPacketFragment newInstance() {
        SendLuckRedPacketFragment mFragment = new SendLuckRedPacketFragment();
        return mFragment;
    }
    private Context mContext;
    /**
     * Static, so its value is shared by every instance. Both watchers forward edits to the
     * activity only while it is true.
     */
    public static boolean focused = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        mContainer = inflater.inflate(R.layout.fragment_redpacket_luck_layout, null);
        mGoldCount = (EditText) mContainer.findViewById(R.id.gold_count);
        mRedpacketCount = (EditText) mContainer.findViewById(R.id.redpacket_count);
        mExtra = (EditText) mContainer.findViewById(R.id.extra);

        mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
        mSettingLayout = (RelativeLayout) mContainer.findViewById(R.id.setting_layout);
        mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);
        mSettingLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mGoldCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // keep at most two digits after the decimal point
                if (!TextUtils.isEmpty(temp) && temp.contains(".")) {
                    // Truncates to two decimals. For "1.2345", lastIndexOf(".") is 1, so the text
                    // becomes substring(0, 4) = "1.23" and the cursor moves to 4. The setText
                    // re-enters this watcher with "1.23", which passes the check and stops the
                    // recursion.
                    if (temp.substring(temp.lastIndexOf(".") + 1, temp.length()).length() > 2) {
                        mGoldCount.setText(temp.substring(0, temp.lastIndexOf(".") + 3));
                        mGoldCount.setSelection(temp.lastIndexOf(".") + 3);
                    }
                }

                // Decimal truncation above runs whether or not focused is set. Only the forwarding
                // below depends on it.
                if (!focused) {
                    return;
                }
                // Amounts that start or end with "." are not forwarded. Otherwise the amount is
                // stored in hundredths, so "12.5" becomes 1250. The int cast truncates toward
                // zero.
                if (!TextUtils.isEmpty(s.toString())&&!mGoldCount.getEditableText().toString().startsWith(".")&&!mGoldCount.getEditableText().toString().endsWith(".")) {
                    ((GroupSendRedpacketActivity) getActivity()).GoldCount = (int) (Float.parseFloat(TextUtils.isEmpty(mGoldCount.getEditableText().toString())?"0":mGoldCount.getEditableText().toString()) * 100);

                    if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                        // An empty count is sent as 0, so the activity always receives both values
                        // together.
                        if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        } else {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), 0);
                        }
                    } else {
                        // This branch is reached only when the text is whitespace, since an empty
                        // string was excluded above. The amount is then sent as 0.
                        if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, 0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                        } else {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, 0, 0);
                        }
                    }
                }
            }
        });
        mRedpacketCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same focused gate applies to the count watcher.
                if (!focused) {
                    return;
                }
                if (!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())) {
                    if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                        // If the amount has a leading or trailing dot, the count change is not
                        // forwarded at all.
                        if (!mGoldCount.getEditableText().toString().startsWith(".")&&!mGoldCount.getEditableText().toString().endsWith(".")) {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), Integer.parseInt(mRedpacketCount.getEditableText().toString()));

                        }
                    } else {
                        ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, 0, Integer.parseInt(mRedpacketCount.getEditableText().toString()));
                    }
                } else {
                    // The count was cleared, so 0 is sent as the count alongside the current
                    // amount.
                    if (!TextUtils.isEmpty(mGoldCount.getEditableText().toString().trim())) {
                        if (!mGoldCount.getEditableText().toString().startsWith(".")&&!mGoldCount.getEditableText().toString().endsWith(".")) {
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, (int) (Float.parseFloat(mGoldCount.getEditableText().toString().trim()) * 100), 0);
                        }
                    } else {
                        ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(1, 0, 0);
                    }
                }
            }
        });

        // The hint starts with two spaces. The ImageSpan over index 0..1 replaces the first space
        // with the level image, and the second space separates it from the text.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("  ");
        sb.append("所有用户");
        // The resource name is built as "<package>:drawable/level_rule_<index>". A drawable with
        // that name must exist for getDrawable to succeed.
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName() + ":drawable/level_rule_" + 0, null, null));
        // Drawn at half its intrinsic width and height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        sb.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setHint(sb);
        return mContainer;
    }

    /**
     * The inverse of the watchers. It takes the total in hundredths, and a zero total or count
     * clears its field. setText fires the watchers, which forward the values again only while
     * focused is true.
     */
    public void updateRedPacket(int total, int count) {
        if (count == 0) {
            mRedpacketCount.setText("");
        } else {
            mRedpacketCount.setText(String.valueOf(count));
        }
        if (total == 0) {
            mGoldCount.setText("");
        } else {
            // Float division: 1250 / 100f = 12.5, shown as "12.5".
            float gold = total / (float) 100;
            mGoldCount.setText(String.valueOf(gold));
        }
    }

    /**
     * Unlike onCreateView, this sets the text rather than the hint. The index is kept in mLevel
     * for the send request.
     */
    public void updateRule(int index, String nikeName) {
        mLevel =index;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("  ");
        sb.append(nikeName);
        Drawable drawable = getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(getActivity().getPackageName() + ":drawable/level_rule_" + index, null, null));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        sb.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setText(sb);
    }

    @Override
    public void onClick(View view) {
        // setting_layout opens the level picker in the activity. recharge validates the form and
        // sends the packet.
        switch (view.getId()) {
            case R.id.setting_layout:
                ((GroupSendRedpacketActivity) getActivity()).showLevelSelectedDialog();
                break;
            case R.id.recharge:
                // The checks run in order: network first, then login, then field validation. The
                // first failure shows a toast and stops.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(getActivity(), mContext.getResources().getString(R.string.network_err), 0);
                } else {
                    if (BookApp.getUser_2() == null) {
                        ViewUtils.toastOnUI(getActivity(), "请先登录", 0);
                        return;
                    }
                    // Only the exact string "0" is rejected, so a value such as "0.0" passes this
                    // check.
                    if (TextUtils.isEmpty(mGoldCount.getEditableText().toString()) || mGoldCount.getEditableText().toString().equals("0")
                            || TextUtils.isEmpty(mRedpacketCount.getEditableText().toString()) || mRedpacketCount.getEditableText().toString().equals("0")) {
                        ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为空", 0);
                    } else if (mGoldCount.getEditableText().toString().startsWith(".") || mGoldCount.getEditableText().toString().endsWith(".")||mRedpacketCount.getEditableText().toString().startsWith(".")||mRedpacketCount.getEditableText().toString().endsWith(".")) {
                        ViewUtils.toastOnUI(getActivity(), "请输入正确的金额或者个数", 0);
                    } else if (mGoldCount.getEditableText().toString().length() > 7) {
                        ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服", 0);
                    } else {
                        // A default blessing is used when the extra field is empty.
                        String bless = "";
                        if (TextUtils.isEmpty(mExtra.getEditableText().toString())){
                            bless = "恭喜发财，大吉大利";
                        }else {
                            bless = mExtra.getEditableText().toString();
                        }

                        // The amount is converted to hundredths with rounding. For "12.34", 12.34
                        // * 10000 rounds to 123400, and integer division by 100 gives 1234. This
                        // absorbs the binary error a direct cast of 12.34 * 100 could truncate.
                        int ITotalValue = (int) (Math.round(Double.parseDouble(mGoldCount.getEditableText().toString())*100*100)/100);

                        // These are final copies so the anonymous callback can put the same values
                        // into the result intent.
                        final String sort = String.valueOf(mLevel);
                        final String total = String.valueOf(ITotalValue);
                        final String bless_ = bless;
                        // The type "2" passed here is also returned as groupHBTYPE. The count is
                        // sent as the raw field text.
                        new GroupSendHongbaoTask(getActivity(), BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), ((GroupSendRedpacketActivity) getActivity()).toGroupid, total, "2", mRedpacketCount.getEditableText().toString(), sort, bless, "", "", new DataCallBack<String>() {
                            @Override
                            public void callBack(String response) {
                                // The callback can arrive after the fragment is detached. In that
                                // case getActivity() is null and the response is dropped.
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // A non-empty response is treated as the new bonusId. An empty one
                                // leaves the screen open with no message.
                                if (!TextUtils.isEmpty(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("bonusId",response);
                                    intent.putExtra("rewardValue",total);
                                    intent.putExtra("groupHBTYPE","2");
                                    intent.putExtra("groupHBsort",sort);
                                    intent.putExtra("rewardText",bless_);
                                    intent.putExtra("answerText","");
                                    // The result extras repeat the values that were sent, so the
                                    // caller can show the packet without another request.
                                    activity.setResult(Activity.RESULT_OK,intent);
                                    activity.finish();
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
