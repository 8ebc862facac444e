/*
 * Lets the user type a video title and hands it back to the calling activity as the "title" extra
 * with RESULT_OK. Back finishes without setting a result, and confirm does the same when the text
 * is blank, so the caller gets the default cancelled result in both cases.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class VideoTitleEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = VideoTitleEditActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_video_title_edit_layout;

    }

    private ImageView mBack;
    private TypefaceEditText mContent;
    private TypefaceTextView mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBack = (ImageView) findViewById(R.id.back);
        mContent = (TypefaceEditText) findViewById(R.id.content);
        mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();

        }else if (id == R.id.confirm) {
            // Whitespace-only input counts as empty: "   " trims to "", so the else branch
            // finishes without calling setResult.
            if (!TextUtils.isEmpty(mContent.getEditableText().toString().trim())){
                Intent i = new Intent();
                // The text is read and trimmed again here, so input "  My clip " is returned as
                // "My clip".
                i.putExtra("title",mContent.getEditableText().toString().trim());
                setResult(RESULT_OK,i);
                finish();
            }else{
                finish();
            }


        }
    }

}
