/*
 * Collects a per-packet amount in yuan with up to two decimals, a packet count and an optional
 * blessing for a group red packet, and keeps the host GroupSendRedpacketActivity updated with the
 * running total in cents. Two text watchers turn the fields into cents and pass (0, total, count)
 * to the host's updateRedPacket, but only while the static focused flag is true. The host can push
 * values back through this fragment's updateRedPacket and the chosen level through updateRule.
 * Tapping the recharge view checks the input, starts a GroupSendHongbaoTask and, when that returns
 * a non-empty id, finishes the host with a result intent. The host must be a
 * GroupSendRedpacketActivity, since each callback casts getActivity() to it.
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
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.GroupSendHongbaoTask;

@Deprecated
public class SendNormalRedPacketFragment extends Fragment implements View.OnClickListener {
    private static final String TAG ="SendNormalRedPacketFragment";
    private Context mContext;
    private EditText mSingleGoldCount;
    private EditText mRedpacketCount;
    private EditText mExtra;
    private TextView mRecharge;
    private View mContainer;
    private RelativeLayout mSettingLayout;
    private TextView mSettingRule;
    /**
     * Level last stored by updateRule and sent as the sort value of the send task, so it stays 0
     * until updateRule is called.
     */
    private int mLevel =0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for resource lookups in onClick, such as the network error string.
        this.mContext =  context;
    }

    public static SendNormalRedPacketFragment newInstance() {
        SendNormalRedPacketFragment fragment = new SendNormalRedPacketFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.fragment_redpacket_normal_layout,null);
        mSingleGoldCount = (EditText) mContainer.findViewById(R.id.single_gold_count);
        mRedpacketCount = (EditText) mContainer.findViewById(R.id.redpacket_count);
        mExtra = (EditText) mContainer.findViewById(R.id.extra);
        mRecharge = (TextView) mContainer.findViewById(R.id.recharge);
        mSettingLayout = (RelativeLayout) mContainer.findViewById(R.id.setting_layout);
        mSettingRule = (TextView) mContainer.findViewById(R.id.setting_rule);

        mSettingLayout.setOnClickListener(this);
        mRecharge.setOnClickListener(this);

        mSingleGoldCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String contents = editable.toString();
                int length=contents.length();
                // keep at most two decimal places
                if(!TextUtils.isEmpty(contents)&&contents.contains(".")){
                    // Counts the characters after the last dot. For "12.345" that is 6-1-2=3, so
                    // the text is cut to "12.34" and the cursor goes to its end. The setText runs
                    // this watcher again, which then finds 2 digits and stops.
                    if(length-1-contents.lastIndexOf(".")>2){
                        contents = contents.substring(0,contents.lastIndexOf(".")+3);
                        mSingleGoldCount.setText(contents);
                        mSingleGoldCount.setSelection(contents.lastIndexOf(".")+3);
                    }

                }
                // Static flag shared by every instance; while it is false, edits to the amount are
                // not forwarded to the host, though the two-decimal trim above still applies.
                if(focused){
                    if(!TextUtils.isEmpty(mSingleGoldCount.getEditableText().toString())){
                        if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())){
                            // The amount is turned into cents before multiplying: "1.5" with count
                            // 3 gives Math.round(150.0)*3 = 450. Both GoldCount and the host
                            // display get this total. If the amount fails to parse, the watcher
                            // returns without updating either.
                            int count = Integer.parseInt(mRedpacketCount.getEditableText().toString());
                            float single;
                            try {
                                single= Float.parseFloat(mSingleGoldCount.getEditableText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            ((GroupSendRedpacketActivity) getActivity()).GoldCount = Math.round(single*100)* count;
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, Math.round(single*100)*count,count);
                        }else{
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, 0,0);

                        }
                    }else{
                        // With no amount, the host still gets the count with a zero total, so its
                        // display follows the count.
                        if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString())){
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, 0,
                                    Integer.parseInt(mRedpacketCount.getEditableText().toString().trim()));
                        }else{
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, 0,0);
                        }
                    }
                }
            }
        });

        mRedpacketCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same logic as the amount watcher, driven from the count field, with trimmed
                // emptiness checks; the same cents formula and GoldCount update apply.
                if(focused){
                    if(!TextUtils.isEmpty(mRedpacketCount.getEditableText().toString().trim())){
                        if(!TextUtils.isEmpty(mSingleGoldCount.getEditableText().toString().trim())){
                            int count = Integer.parseInt(mRedpacketCount.getEditableText().toString());
                            float single;
                            try {
                                single= Float.parseFloat(mSingleGoldCount.getEditableText().toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            ((GroupSendRedpacketActivity) getActivity()).GoldCount = Math.round(single*100)* count;
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, Math.round(single*100)*count,count);
                        }else{
                            ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, 0,
                                    Integer.parseInt(mRedpacketCount.getEditableText().toString().trim()));
                        }
                    }else {
                        ((GroupSendRedpacketActivity) getActivity()).updateRedPacket(0, 0,0);
                    }
                }
            }

        });

        // The hint shows the level-0 icon before a fixed label. The icon is an ImageSpan over the
        // first of two leading spaces, looked up by name as drawable level_rule_0 and drawn at
        // half its intrinsic size.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("  ");
        ssb.append("所有用户");
        int id = getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/level_rule_"+0,null,null);
        Drawable d = getActivity().getResources().getDrawable(id);
        d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
        ImageSpan span = new ImageSpan(d);
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setHint(ssb);
        return mContainer;
    }

    /**
     * total: 总金额 单位：分
     * count: 总个数
     */
    public void updateRedPacket(int total,int count){
        // A zero count clears the count field. The total is in cents and is split evenly: total
        // 450 with count 3 gives 4.5/3 = 1.5, shown as "1.5". A split such as 100 over 3 gives
        // 0.33333334, which the amount watcher then trims to "0.33". A nonzero total with a zero
        // count clears the amount. Each setText also fires the watchers, which forward to the host
        // if focused is true.
        if(count==0){
            mRedpacketCount.setText("");
        }else {
            mRedpacketCount.setText(String.valueOf(count));
        }
        if(total==0){
           mSingleGoldCount.setText("");
        }else{
            if(count>0){
                float t = total/100f;
                float p = t/count;
                mSingleGoldCount.setText(String.valueOf(p));
            }else{
                mSingleGoldCount.setText("");
            }

        }
    }

    // shows the level icon and its description in the rule field
    public void updateRule(int level,String text){
        // The stored level is later sent as sort. Unlike the initial hint, this sets the field's
        // text. The resource id found by name for level_rule_<level> goes straight to getDrawable,
        // so that drawable has to exist.
        this.mLevel = level;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("  ");
        ssb.append(text);
        int id = getActivity().getResources().getIdentifier(getActivity().getPackageName()+":drawable/level_rule_"+String.valueOf(level),null,null);
        Drawable d = getActivity().getResources().getDrawable(id);
        d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);
        ImageSpan span = new ImageSpan(d);
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSettingRule.setText(ssb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_layout:
                ((GroupSendRedpacketActivity) getActivity()).showLevelSelectedDialog();
                break;
            case R.id.recharge: {
                // Checks run in order: network, login, then field contents. Each failure shows a
                // toast and sends nothing.
                if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                    ViewUtils.toastOnUI(getActivity(), mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                } else if (BookApp.getUser_2() == null) {
                    ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                } else {
                    final String SsingleValue = mSingleGoldCount.getEditableText().toString();
                    final String SredpacketCount = mRedpacketCount.getEditableText().toString();

                    if (TextUtils.isEmpty(SsingleValue) || TextUtils.isEmpty(SredpacketCount)) {
                        ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为空", Toast.LENGTH_SHORT);
                    } else if (SsingleValue.equals("0") || SredpacketCount.equals("0")) {
                        ViewUtils.toastOnUI(getActivity(), "红包个数或者金额不能为0", Toast.LENGTH_SHORT);
                    } else {
                        final int  IsingleValue;
                        try {
                            // Converts yuan to whole cents: "1.5" becomes round(1.5*10000)=15000,
                            // and integer division by 100 gives 150. Text that Float cannot parse
                            // shows a format toast and stops.
                            IsingleValue  = Math.round(Float.parseFloat(SsingleValue)*100*100)/100;
                        } catch (NumberFormatException e) {
                            ViewUtils.toastOnUI(getActivity(), "金额格式不正确", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Refuses cent values with more than seven digits. For example, 100000
                        // yuan is 10000000 cents, eight digits, and gets the too-large toast.
                        if(String.valueOf(IsingleValue).contains(".")){
                            if(String.valueOf(IsingleValue).subSequence(0,String.valueOf(IsingleValue).lastIndexOf(".")).length()>7){
                                ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服", Toast.LENGTH_SHORT);
                                return;
                            }
                        }else if(String.valueOf(IsingleValue).length()>7){
                            ViewUtils.toastOnUI(getActivity(), "金额太大了请联系客服", Toast.LENGTH_SHORT);
                            return;
                        };

                        final String bless;
                        // An empty blessing falls back to a fixed default greeting.
                        if(TextUtils.isEmpty(mExtra.getEditableText().toString())) {
                            bless = "恭喜发财，大吉大利";
                        }else{
                            bless = mExtra.getEditableText().toString();
                        }
                        final int IredpacketCount = Integer.parseInt(SredpacketCount);
                        // The total sent to the server is in cents: 3 packets of 150 gives 450.
                        final int total = IredpacketCount * IsingleValue;
                        final String uid = BookApp.getUser_2().getUid();
                        final String token = BookApp.getUser_2().getToken();
                        // Type is fixed at "1" and signal and corr are empty strings. Sort carries
                        // the stored level, and the group id is read from the host.
                        final String hbtype = "1";
                        final String  hbnum = String.valueOf(IredpacketCount);
                        final String sort =  String.valueOf(mLevel);
                        final String signal =  "";
                        final String corr =  "";
                        final String grouptoid =  ((GroupSendRedpacketActivity) getActivity()).toGroupid;
                        GroupSendHongbaoTask task = new GroupSendHongbaoTask(getActivity(), uid, token, grouptoid
                                , String.valueOf(total), hbtype
                                , hbnum,sort,bless, signal, corr, new DataCallBack<String>() {
                            @Override
                            public void callBack(String s) {
                                // An empty result is ignored and the screen stays open. A
                                // non-empty one is taken as the packet id and returned to the
                                // caller, together with the total in cents, type, level and
                                // blessing.
                                if(!TextUtils.isEmpty(s)){
                                    Intent i = new Intent();
                                    i.putExtra("bonusId",s);
                                    i.putExtra("rewardValue",String.valueOf(total));
                                    i.putExtra("groupHBTYPE",hbtype);
                                    i.putExtra("groupHBsort",sort);
                                    i.putExtra("rewardText",bless);
                                    i.putExtra("answerText","");

                                    Activity activity = getActivity();
                                    // The task calls back asynchronously, so the fragment may be
                                    // detached by then; with no activity there is nothing to
                                    // finish.
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.setResult(Activity.RESULT_OK,i);
                                    activity.finish();
                                    // The transition override comes right after finish so the exit
                                    // uses the slide animations.
                                    activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                                }
                            }
                        });
                        task.execute();
                    }
                }
                break;
            }

        }
    }

    /**
     * Static, so all instances of this fragment share one flag. It is only read in this class,
     * where it gates whether both watchers forward values to the host.
     */
    public static boolean focused = false;
}
