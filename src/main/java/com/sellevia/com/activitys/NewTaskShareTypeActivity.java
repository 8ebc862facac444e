/*
 * Lets the user pick one or both share types for a reward task and sends the choice back to the
 * calling screen. Tapping the QQ row or the friends row flips that option's flag and swaps its
 * check icon. The cancel button then turns the two flags into a label string, returns it in the
 * result extra "str" and closes the screen.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;

/**
 * 
 * @ClassName: NewTaskShareTypeActivity
 * @Description: 悬赏任务里面选择分字类型
 */
public class NewTaskShareTypeActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout mQqLiner;
    private LinearLayout mFrendLiner;
    private ImageView mQqImage;
    private ImageView mFrendImage;
    private TypefaceTextView mCancelTv;

    /**
     * The flags are inverted: true means the option is not selected and false means it is
     * selected, shown by the check_yes icon. Both start unselected.
     */
    boolean mQFlag = true;
    boolean mFrendFlag = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_task_share_type_dilog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        mQqLiner = (LinearLayout) findViewById(R.id.qq_layout);
        mQqLiner.setOnClickListener(this);
        mFrendLiner = (LinearLayout) findViewById(R.id.wx_layout);
        mFrendLiner.setOnClickListener(this);

        mQqImage = (ImageView) findViewById(R.id.qq_check);
        mFrendImage = (ImageView) findViewById(R.id.frend_check);

        mCancelTv = (TypefaceTextView) findViewById(R.id.cancel);
        mCancelTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
        // Each tap flips the flag and the icon together, so the icon always matches the flag.
        case R.id.qq_layout:// QQ
            if (mQFlag) {
                mQFlag = false;
                mQqImage.setImageResource(R.drawable.task_book_check_yes);
            } else {
                mQFlag = true;
                mQqImage.setImageResource(R.drawable.task_book_check_no);
            }

            break;

        case R.id.wx_layout:// 微信
            if (mFrendFlag) {
                mFrendFlag = false;
                mFrendImage.setImageResource(R.drawable.task_book_check_yes);
            } else {
                mFrendFlag = true;
                mFrendImage.setImageResource(R.drawable.task_book_check_no);
            }
            break;
        // Despite its id, this path does not discard the choice. It reports whatever is selected
        // at that moment.
        case R.id.cancel:

            String str = "";
            // Both options selected gives the combined label, one option gives its own label, and
            // neither leaves str as the empty string, which is still returned as a result.
            if (!mFrendFlag && !mQFlag) {
                str = "QQ空间任务、朋友圈任务";
            } else if (!mFrendFlag) {
                str = "朋友圈任务";
            } else if (!mQFlag) {
                str = "QQ空间任务";
            }
            i.putExtra("str", str);
            // -1 is the value of Activity.RESULT_OK, so the caller sees a normal result even when
            // str is empty.
            setResult(-1, i);
            finish();
            break;

        default:
            break;
        }

    }

}
