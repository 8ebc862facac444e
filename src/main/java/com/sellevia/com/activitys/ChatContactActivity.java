/*
 * Deprecated screen showing a single friends page: a ViewPager whose FragmentPagerAdapter serves
 * one ChatContactFragment. onCreate must call initViews before initDatas, because initDatas sets
 * the adapter on the ViewPager that initViews finds. The system bar tint is applied last. mTitles
 * sets both the page count and the size of mFragments, so adding a page means adding a title and
 * filling the matching fragment slot. Resume and pause report the page to MobclickAgent under TAG.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.fragment.ChatContactFragment;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class ChatContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only as the page name reported to MobclickAgent.
     */
    private static final String TAG = "AttentionActivity";
    private String[] mTitles = new String[]{"好友"};
    /**
     * Its length is fixed from mTitles when the field is initialized, so every title index has a
     * slot that initDatas must fill.
     */
    private Fragment[] mFragments = new Fragment[mTitles.length];
    private TypefaceTextView title;
    private ImageView backBtn;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_attention_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initDatas();
        SystemBarTintFactory.getInstance().initSystemBarTint(ChatContactActivity.this, R.color.kira_top_bar_layout_color);
    }

    private void initEvents() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {

            }
        });
    }

    private void initDatas() {
        mFragments[0] = new ChatContactFragment();
        // 得到fragment的适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when no
                // fragment for that position is already attached.
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps one neighbouring page alive; with a single page this has no visible effect.
        mViewPager.setOffscreenPageLimit(1);
    }

    private void initViews() {
        title = (TypefaceTextView) findViewById(R.id.topbar);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        title.setText("好友");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the back button's resource id directly rather than the backBtn field.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
