/*
 * Lets the user choose which kind of new task to create, or cancel. Each option starts its screen
 * with startActivity and then finishes, so pressing back on the started screen skips this chooser.
 * Cancel only finishes. No result is passed back to the caller.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

/**
 *
 *接任务 发单 选择类型
 *
 */
public class NewTaskSelectionTypeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mWzLiner,mZpLiner;
    private TypefaceTextView mCancelBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_selection_type;
    }

    private void initView(){
        mWzLiner=(LinearLayout)findViewById(R.id.wz_layout);
        mWzLiner.setOnClickListener(this);
        mZpLiner=(LinearLayout)findViewById(R.id.zp_layout);
        mZpLiner.setOnClickListener(this);
        mCancelBtn=(TypefaceTextView)findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.wz_layout:  //发布文字
                // The choice is acted on here directly rather than returned, unlike the pay-type
                // chooser.
                startActivity(new Intent(NewTaskSelectionTypeActivity.this,NewActivity.class));
                finish();
                break;
            case R.id.zp_layout://发布纸片
                Intent mIntent=new Intent(this, NewTaskBookListActivity.class);
                // startActivity receives a copy of mIntent, which targets the same explicit
                // component and carries no extras.
                startActivity(new Intent(mIntent));
                finish();
                break;
            case R.id.cancel://取消
                finish();
                break;
            default:
                break;
        }
    }
}
