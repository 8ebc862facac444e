/*
 * Shows a screen of author level rows, with each label's first character drawn larger, and routes
 * taps on its header buttons. onCreate inflates the layout, registers the activity with
 * CloseActivity, reads the "authorType" extra, looks up the views and sets this activity as the
 * click listener for the buttons, the five row layouts and the welfare text. onDestroy removes the
 * activity from CloseActivity again. onResume and onPause report page start and page end to Umeng
 * analytics under TAG.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 作者认证等级选择页面
 *
 */
@Deprecated
public class AuthorLevelSelectActivity extends Activity implements View.OnClickListener {
    /**
     * Label texts for the five rows. setSpannableText enlarges only the first character of each,
     * so in 神级作家 only 神 is drawn at the larger size.
     */
    private static final String AUTHOR_RENZHENG = "认证作家";
    private static final String AUTHOR_TOP_LEVEL = "神级作家";
    private static final String AUTHOR_A_LEVEL = "A级作家";
    private static final String AUTHOR_B_LEVEL = "B证作家";
    private static final String AUTHOR_C_LEVEL = "C证作家";
    private TypefaceTextView mBack, mWelfare, mRenzhengLevel, mTopLevel, mALevel, mBLevel, mCLevel;
    private RelativeLayout mRenzhengLevelLayout, mTopLevelLayout, mALevelLayout, mBLevelLayout, mCLevelLayout;
    private ImageView mContactBtn, mCloseBtn;

    private String TAG = "AuthorLevelSelectActivity";
    private String mAuthorType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_authentication_level_layout);
        // The activity is registered here and removed in onDestroy, so CloseActivity holds it only
        // between these two callbacks.
        CloseActivity.add(this);
        mAuthorType=getIntent().getStringExtra("authorType");
        mBack = (TypefaceTextView) findViewById(R.id.backbtn);
        mContactBtn = (ImageView) findViewById(R.id.phone_icon);
        mCloseBtn = (ImageView) findViewById(R.id.close);
        mRenzhengLevel = (TypefaceTextView) findViewById(R.id.renzhengLevel);
        mTopLevel = (TypefaceTextView) findViewById(R.id.topLevel);
        mALevel = (TypefaceTextView) findViewById(R.id.aLevel);
        mBLevel = (TypefaceTextView) findViewById(R.id.bLevel);
        mCLevel = (TypefaceTextView) findViewById(R.id.cLevel);

        mRenzhengLevelLayout = (RelativeLayout) findViewById(R.id.renzhengLevelLayout);
        mTopLevelLayout = (RelativeLayout) findViewById(R.id.topLevelLayout);
        mALevelLayout = (RelativeLayout) findViewById(R.id.aLevelLayout);
        mBLevelLayout = (RelativeLayout) findViewById(R.id.bLevelLayout);
        mCLevelLayout = (RelativeLayout) findViewById(R.id.cLevelLayout);
        mWelfare = (TypefaceTextView) findViewById(R.id.fuli);
        mBack.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);
        mRenzhengLevelLayout.setOnClickListener(this);
        mTopLevelLayout.setOnClickListener(this);
        mALevelLayout.setOnClickListener(this);
        mBLevelLayout.setOnClickListener(this);
        mCLevelLayout.setOnClickListener(this);
        mWelfare.setOnClickListener(this);

        setSpannableText(AUTHOR_RENZHENG, mRenzhengLevel);
        setSpannableText(AUTHOR_TOP_LEVEL, mTopLevel);
        setSpannableText(AUTHOR_A_LEVEL, mALevel);
        setSpannableText(AUTHOR_B_LEVEL, mBLevel);
        setSpannableText(AUTHOR_C_LEVEL, mCLevel);

    }

    /**
     * Wraps the text in a SpannableString and puts an AbsoluteSizeSpan over the range from 0 to 1.
     * Only the first character gets the pixel size that DisplayUtil.dip2px(20) returns; the rest
     * keeps the TextView's own size. The texts passed in are never empty. On an empty string,
     * setSpan would throw, because the end of the range would be past the string's length.
     */
    private void setSpannableText(String text, TypefaceTextView tv) {
        Spannable mRenzheng = new SpannableString(text);
        mRenzheng.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(20)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mRenzheng);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Analytics page end is reported before super.onPause, which mirrors onResume, where page
        // start comes after super.onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.backbtn:
            case R.id.close:
                finish();
                break;
            case R.id.phone_icon:
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.fuli:
                intent.setClass(this, GeneralWithoutFreshActivity.class);
                intent.putExtra("title", "认证福利");
                intent.putExtra("url", "http://app.novel-site.example/author-fuli?");
                startActivity(intent);
                break;
        }
    }
}
