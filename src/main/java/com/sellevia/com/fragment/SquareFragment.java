/*
 * Hosts the square screen: a ViewPager with one child page, SquareRecommandViewPagerFragment, and
 * a search button. The child is created in onActivityCreated and handed to ItemPagerAdapter on the
 * child fragment manager; the adapter swaps in whichever instance the manager actually attaches,
 * so the public field follows the live child. Becoming visible and activity results are passed on
 * to that child, and resume and pause report page start and end to the analytics agent. Search
 * opens DiscoverSearchActivity only when the authority check calls back with true.
 */
package com.sellevia.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 广场总界面
 */
public class SquareFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SquareFragment";
    private Context mContext;
    private View mContent;
    private ImageView mSearchLayout;
    private ViewPager mViewPager;
    /**
     * Page list shared with the adapter, which writes restored instances back into it.
     */
    private ArrayList<Fragment> mFragments;

    private ItemPagerAdapter mAdapter;
    /**
     * Public so that other code can reach the child; the adapter reassigns it when the manager
     * hands back a different instance.
     */
    public SquareRecommandViewPagerFragment mSquareRecommandFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.fragment_square_layout, null);

        mViewPager = (ViewPager) mContent.findViewById(R.id.viewpager);
        mSearchLayout = (ImageView) mContent.findViewById(R.id.search_bar);
        mSearchLayout.setOnClickListener(this);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFragments = new ArrayList<Fragment>();
        mSquareRecommandFragment = new SquareRecommandViewPagerFragment();
        mFragments.add(mSquareRecommandFragment);

        // The child fragment manager nests the pages inside this fragment, so their state follows
        // this fragment's lifecycle.
        mAdapter = new ItemPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the change to visible is passed on, calling the child with false so it can refresh;
        // hiding is not passed on.
        if (!hidden) { //do some refresh
            mSquareRecommandFragment.onHiddenChanged(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar: {
                // The event is logged before the check, so it counts every tap whether or not the
                // check passes.
                MobclickAgent.onEvent(mContext, "sousuo_id");
                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        // The search screen starts only on true; false does nothing.
                        if (aBoolean) {
                            Intent i = new Intent();
                            i.setClass(mContext, DiscoverSearchActivity.class);
                            startActivity(i);
                        }
                    }
                });
            }
            // The break sits outside the braces of the case block but still ends the case.
            break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so the analytics agent times how long this page is
        // shown.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pager over a fixed list; FragmentPagerAdapter keeps the pages it creates in the manager and
     * calls getItem only when the manager has no fragment for that position.
     */
    public class ItemPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mDataes;
        private FragmentManager mManager;

        public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> all) {
            super(fm);
            mManager = fm;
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the manager can return a stored fragment rather than the one in the
            // list; writing it back keeps the list and the field on the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mDataes.set(position, fragment);
            if (fragment instanceof SquareRecommandViewPagerFragment) {
                mSquareRecommandFragment = (SquareRecommandViewPagerFragment) fragment;
            }
            return fragment;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The check only gates the debug log.
        if (mSquareRecommandFragment != null) {
            LogUtils.debug("mSquareRecommandFragment onActivityResult");
        }

        mSquareRecommandFragment.onActivityResult(requestCode, resultCode, data);
    }
}
