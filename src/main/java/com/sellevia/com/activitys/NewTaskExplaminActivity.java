/*
 * Shows the "desc" extra as explanatory text and closes when its content layout is tapped. A
 * missing extra gives null, which setText shows as empty text.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

public class NewTaskExplaminActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_explamin_layout;
    }

    private RelativeLayout mTaskCloseRelat;
    private String desc;
    private TypefaceTextView mStrContent;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        desc = getIntent().getStringExtra("desc");
        // The content layout itself is the close target, so a tap anywhere on it finishes the
        // screen.
        mTaskCloseRelat = (RelativeLayout) findViewById(R.id.content_liner);
        mTaskCloseRelat.setOnClickListener(this);
        mStrContent = (TypefaceTextView) findViewById(R.id.conten_tv);
        mStrContent.setText(desc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_liner:
                finish();
                break;

        }
    }
}
