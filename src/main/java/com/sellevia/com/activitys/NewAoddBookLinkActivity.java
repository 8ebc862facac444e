/*
 * Screen for editing a book link that opens pre-filled from the "link" extra. On save it records
 * an analytics event and returns a non-empty link as result extra "link", or shows a hint if the
 * field is empty.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class NewAoddBookLinkActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBackImage;
    private TypefaceTextView mAddBtn;
    private EditText mLinkEdit;
    String mLink;

    @Override
    protected int getLayoutResId() {
        return R.layout.add_book_link_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // A missing extra gives null, and setText(null) shows an empty field.
        mLink = getIntent().getStringExtra("link");
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mBackImage.setOnClickListener(this);
        mAddBtn = (TypefaceTextView) findViewById(R.id.add_tv);
        mAddBtn.setOnClickListener(this);
        mLinkEdit = (EditText) findViewById(R.id.link_edit);
        mLinkEdit.setText(mLink);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.add_tv:
                // Logged on every save tap, including ones rejected below.
                MobclickAgent.onEvent(this, "book_url_save");
                // Only an exactly empty field is rejected; whitespace-only text is returned.
                if (!mLinkEdit.getText().toString().equals("")) {
                    intent = new Intent(this, NewHomePageAddBookActivity.class);
                    intent.putExtra("link", mLinkEdit.getText().toString());
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                } else {
                    ViewUtils.toastOnUI(this, "请输入作品链接", 0);
                }
                break;
        }
    }
}
