/*
 * Lets the user choose how a new task is paid and returns that choice to the calling activity as a
 * result. initView wires all three buttons to this activity's onClick. Each payment option builds
 * an Intent with a "pay_type" string extra ("0" or "1"), sets RESULT_OK and finishes. Cancel
 * finishes without setting a result.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

public class NewTaskPayTypeActivity extends BaseActivity implements View.OnClickListener {

    private TypefaceTextView mMoneyBtn,mZjBtn,mCancelBtn;
    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_pay_type_line;
    }

    private void initView() {
        mMoneyBtn=(TypefaceTextView)findViewById(R.id.money_btn);
        mMoneyBtn.setOnClickListener(this);
        mZjBtn=(TypefaceTextView)findViewById(R.id.zj_btn);
        mZjBtn.setOnClickListener(this);
        mCancelBtn=(TypefaceTextView)findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    @Override
    public void onClick(View v) {
        Intent mIntent=new Intent();
        switch (v.getId()){
            case R.id.money_btn://赏金
                // The component set here launches nothing; the caller only needs to read the
                // pay_type extra from the result Intent.
                mIntent.setClass(NewTaskPayTypeActivity.this, NewTaskSettingMoneyActivity.class);
                mIntent.putExtra("pay_type","0");
                setResult(RESULT_OK,mIntent);
                finish();
                break;
            case R.id.zj_btn://知绩
                mIntent.setClass(NewTaskPayTypeActivity.this, NewTaskSettingMoneyActivity.class);
                mIntent.putExtra("pay_type","1");
                setResult(RESULT_OK,mIntent);
                finish();
                break;
            // No setResult call here, so the caller receives Android's default RESULT_CANCELED and
            // no pay_type extra.
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
