/*
 * Collects a video name and hands it back to the screen that started this one for a result. Cancel
 * closes without setting a result, so the caller sees the default cancelled code. The corim button
 * returns the typed text under the "videoName" extra with RESULT_OK.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

public class NewTaskAddVideoActivity extends BaseActivity implements View.OnClickListener {

    private EditText mVideoNameEdit;
    private TypefaceTextView mCancelBtn;
    private TypefaceTextView mCorimBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_add_task_layout;
    }

    private void initView() {
        mVideoNameEdit = (EditText) findViewById(R.id.video_name_edit);
        mCancelBtn = (TypefaceTextView) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);
        mCorimBtn = (TypefaceTextView) findViewById(R.id.corim);
        mCorimBtn.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No setContentView call appears here, so the views exist only once super.onCreate has
        // run; initView must come after it.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.corim:
                Intent intent = new Intent(this, NewActivity.class);
                // An empty field still yields an empty string rather than null, so the caller
                // always gets the extra.
                intent.putExtra("videoName", mVideoNameEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
