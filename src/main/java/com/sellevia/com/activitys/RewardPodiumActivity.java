/*
 * Shows three pages (reward, flower and red packet fragments) in a ViewPager under a row of
 * clickable headers, each with a triangle indicator that is visible only under the selected page.
 * onCreate binds the views and registers the page listener, then builds the fragment list in page
 * order 0, 1, 2 before attaching the adapter. It then opens the page named by the "index" intent
 * extra. The activity adds itself to CloseActivity on creation and removes itself on destroy, and
 * reports page and session events to MobclickAgent on resume and pause.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.fragment.RewardPodiumFlowerFragment;
import com.sellevia.com.fragment.RewardPodiumRedpacketFragment;
import com.sellevia.com.fragment.RewardPodiumRewardFragment;
import com.sellevia.com.view.TriangleView;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class RewardPodiumActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "RewardPodiumActivity";
    /**
     * Page indices matching the order in which fragments are added below; onClick and
     * onPageSelected use the literal values 0, 1 and 2, so a change of order has to be made in all
     * three places.
     */
    public static final int RewardPodiumRewardFragment = 0;
    public static final int RewardPodiumFlowerFragment = 1;
    public static final int RewardPodiumRedpacketFragment = 2;
    private Context mContext;
    private ImageView mBack;
    private RelativeLayout mRewardLayout, mFlowerLayout, mRedpacketLayout;
    private TypefaceTextView mReward, mFlower, mRedpacket;
    private TriangleView mRewardIndicator, mFlowerIndicator, mRedpacketIndicator;
    private ViewPager mPager;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ItemPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_reward_podium_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mRewardLayout = (RelativeLayout) findViewById(R.id.reward_layout);
        mFlowerLayout = (RelativeLayout) findViewById(R.id.flower_layout);
        mRedpacketLayout = (RelativeLayout) findViewById(R.id.redpacket_layout);
        mReward = (TypefaceTextView) findViewById(R.id.reward);
        mFlower = (TypefaceTextView) findViewById(R.id.flower);
        mRedpacket = (TypefaceTextView) findViewById(R.id.redpacket);
        mRewardIndicator = (TriangleView) findViewById(R.id.reward_indicator);
        mFlowerIndicator = (TriangleView) findViewById(R.id.flower_indicator);
        mRedpacketIndicator = (TriangleView) findViewById(R.id.redpacket_indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Position 0 shows the reward indicator and 1 the flower one; any other position
                // falls to the else branch, which with three pages means position 2.
                if (arg0 == 0) {
                    mRewardIndicator.setVisibility(View.VISIBLE);
                    mFlowerIndicator.setVisibility(View.INVISIBLE);
                    mRedpacketIndicator.setVisibility(View.INVISIBLE);
                } else if (arg0 == 1) {
                    mRewardIndicator.setVisibility(View.INVISIBLE);
                    mFlowerIndicator.setVisibility(View.VISIBLE);
                    mRedpacketIndicator.setVisibility(View.INVISIBLE);
                } else {
                    mRewardIndicator.setVisibility(View.INVISIBLE);
                    mFlowerIndicator.setVisibility(View.INVISIBLE);
                    mRedpacketIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // onPageSelected fires only when the page actually changes, so opening on the default page
        // 0 would never call it; these lines set that starting state directly.
        mRewardIndicator.setVisibility(View.VISIBLE);
        mFlowerIndicator.setVisibility(View.INVISIBLE);
        mRedpacketIndicator.setVisibility(View.INVISIBLE);
        // The order of these adds defines each page's position: reward 0, flower 1, red packet 2.
        mFragments.add(new RewardPodiumRewardFragment());
        mFragments.add(new RewardPodiumFlowerFragment());
        mFragments.add(new RewardPodiumRedpacketFragment());
        mAdapter = new ItemPagerAdapter(getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);
        mBack.setOnClickListener(this);
        mRewardLayout.setOnClickListener(this);
        mFlowerLayout.setOnClickListener(this);
        mRedpacketLayout.setOnClickListener(this);
        // ViewPager clamps the value to the adapter's range, so an extra of 5 opens page 2 and a
        // negative one opens page 0; a nonzero index triggers onPageSelected, which moves the
        // indicator.
        int index = getIntent().getIntExtra("index", 0);
        mPager.setCurrentItem(index);
    }

    /**
     * Serves fragments straight from the list it is given, which is the activity's own mFragments
     * rather than a copy, so getCount is its size, three here.
     */
    public class ItemPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mDataes = null;

        public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> all) {
            super(fm);
            mDataes = all;
        }

        @Override
        public Fragment getItem(int position) {
            return mDataes.get(position);
        }

        @Override
        public int getCount() {
            return mDataes.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header layout jumps to its page by index, and the resulting page change updates the
        // indicators through the listener; back closes the activity.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reward_layout:
                mPager.setCurrentItem(0);
                break;
            case R.id.flower_layout:
                mPager.setCurrentItem(1);
                break;
            case R.id.redpacket_layout:
                mPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计：记录当前页
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计：记录当前页
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the CloseActivity.add made in onCreate.
        CloseActivity.remove(this);
    }
}
