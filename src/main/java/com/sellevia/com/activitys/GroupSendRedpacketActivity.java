/*
 * Hosts a three-page pager of red packet sending forms (luck, command and Q&A), a top bar with
 * back and recharge actions, and a bottom dialog listing twelve recipient levels. A tab tap or a
 * swipe ends in onPageSelected, which first recolors the tabs and slides a one-third-width
 * indicator, then records the page in the static mCurrentFragment and flags one fragment as
 * focused. Picking a level in the dialog's grid calls back into onLevelRuleSelectedListener, which
 * hands the level and its text to all three fragments and closes the dialog. The public entry
 * points updateRedPacket, settingRule and showLevelSelectedDialog depend on the fragment fields
 * and the dialog that onCreate builds, so they must not run before it.
 */
package com.sellevia.com.activitys;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.adapters.SelectRuleAdapter;
import com.sellevia.com.beans.RedpacketBean;
import com.sellevia.com.fragment.SendCommandRedPacketFragment;
import com.sellevia.com.fragment.SendLuckRedPacketFragment;
import com.sellevia.com.fragment.SendQARedPacketFragment;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupSendRedpacketActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, SelectRuleAdapter.onLevelRuleSelected {

    private static final String TAG = "SendRedpacketActivity";

    private Context mContext;

    private RelativeLayout mTobBarLayout;
    private ImageView mBack;
    private TypefaceTextView mTitle;
    private TypefaceTextView mCharge;
    /**
     * Twelve level rules, rebuilt in every onCreate; being static, the list is shared by all
     * instances and replaced each time a new instance is created.
     */
    public static ArrayList<RedpacketBean> mRules;

    /**
     * Index of the focused page, written only by setFocused; it is static, so it outlives the
     * activity, and onCreate resets it through setFocused(0).
     */
    public static int mCurrentFragment = 0;

    public int GoldCount;

    private ViewPager mPager;
    private ArrayList<Fragment> mFragments;
    private TabPagerIndicatorAdapter mTabPagerAdapter;

    /**
     * Screen width in pixels; each tab and the indicator span a third of it.
     */
    private int mScreenWidth;
    /**
     * Tab the indicator currently sits under; setSelectedItem animates from this slot and then
     * overwrites it.
     */
    private int mLastPostion;
    private View mItemIndicator;
    private TypefaceTextView mLuckRedPacket;
    private TypefaceTextView mCommandRedPacket;
    private TypefaceTextView mQaRedPacket;

    private Fragment mSendLuckRedPacketFragment;
    private Fragment mSendCommandRedPacketFragment;
    private Fragment mSendQARedPacketFragment;

    private Dialog mSelectRuleDialog;
    private View mSelectRuleLayout;
    private GridView mSelectRuleGridView;
    private SelectRuleAdapter mRuleAdapter;
    /**
     * Group id from the launching intent's "groupid" extra, or null when the intent has no such
     * extra.
     */
    public String toGroupid;


    @Override
    protected int getLayoutResId() {
        // onCreate looks up views right after super.onCreate, so every id it finds must exist in
        // this layout.
        return R.layout.activity_group_send_redpacket_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        toGroupid=getIntent().getStringExtra("groupid");
        mTobBarLayout = (RelativeLayout) this.findViewById(R.id.topbarlayout);
        mBack = (ImageView) mTobBarLayout.findViewById(R.id.btn_back);
        mTitle = (TypefaceTextView) mTobBarLayout.findViewById(R.id.topbar);
        mCharge = (TypefaceTextView) mTobBarLayout.findViewById(R.id.posttv);
        mPager = (ViewPager) findViewById(R.id.pager);
        mLuckRedPacket = (TypefaceTextView) findViewById(R.id.luck_redpacket);
        mCommandRedPacket = (TypefaceTextView) findViewById(R.id.command_redpacket);
        mQaRedPacket = (TypefaceTextView) findViewById(R.id.qa_redpacket);
        mItemIndicator = findViewById(R.id.item_indicator);
        mScreenWidth = DisplayUtil.getScreenW(GroupSendRedpacketActivity.this);
        // The indicator is one third of the screen wide and 1dp tall; on a 1080px screen it is
        // 360px wide, and slot n starts at n*360.
        mItemIndicator.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 3, DisplayUtil.dip2px(1)));
        mFragments = new ArrayList<Fragment>();
        // The fields are resolved through restored before the list is built, so that after a
        // recreation they point at the fragments the pager actually shows; a fresh instance would
        // never get a view, and updateRedPacket would then always return early.
        mSendLuckRedPacketFragment = restored(0, SendLuckRedPacketFragment.newInstance());
        mSendCommandRedPacketFragment = restored(1, SendCommandRedPacketFragment.newInstance());
        mSendQARedPacketFragment = restored(2, SendQARedPacketFragment.newInstance());
        mFragments.add(mSendLuckRedPacketFragment);
        mFragments.add(mSendCommandRedPacketFragment);
        mFragments.add(mSendQARedPacketFragment);
        mTabPagerAdapter = new TabPagerIndicatorAdapter(getSupportFragmentManager());
        mTabPagerAdapter.setList(mFragments);
        mPager.setAdapter(mTabPagerAdapter);
        // With three pages this keeps every page's view alive, which updateRedPacket needs, since
        // it forwards only when all three fragments have views.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(this);

        //initialize topbar
        mTitle.setText("发红包");
        mCharge.setText("去充值");
        mCharge.setVisibility(View.VISIBLE);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mCharge.setTextColor(getResources().getColor(R.color.white));
        mCharge.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBack.setImageResource(R.drawable.back_button_white_highlight_selector);
        mTobBarLayout.setBackgroundColor(getResources().getColor(R.color.topbar));
        //initialize tab
        setSelectedItem(0);
        setFocused(0);

        // The dialog is built once and reused; showLevelSelectedDialog installs the grid layout
        // each time it is shown.
        mSelectRuleDialog = new AlertDialog.Builder(mContext,R.style.MyDialogStyle).create();
        mSelectRuleLayout = View.inflate(mContext, R.layout.dialog_send_redpacket_rule_select_layout, null);
        mSelectRuleGridView = (GridView) mSelectRuleLayout.findViewById(R.id.rule_select_grideview);
        mRules = new ArrayList<RedpacketBean>();

        // Levels 0 and 1 get fixed texts, levels 2 to 8 show the level minus one before the star
        // text (level 3 shows "2"), and levels 9 to 11 show the level itself.
        for (int i = 0; i < 12; i++) {
            RedpacketBean bean = new RedpacketBean();
            bean.level = i;
            if (i == 0) {
                bean.brief = "所有用户";
            } else if (i == 1) {
                bean.brief = "关注用户";
            } else if (i >= 2 && i <= 8) {
                bean.brief = String.valueOf(i - 1) + "星及以上用户";
            }else if(i==9||i==10||i==11){
                bean.brief=String.valueOf(i)+"星及以上用户";
            }
            mRules.add(bean);
        }
        mRuleAdapter = new SelectRuleAdapter(mContext);
        mRuleAdapter.setData(mRules);
        mRuleAdapter.setLevelRuleSelectedListener(this);
        mSelectRuleGridView.setAdapter(mRuleAdapter);

        mLuckRedPacket.setOnClickListener(this);
        mCommandRedPacket.setOnClickListener(this);
        mQaRedPacket.setOnClickListener(this);

    }

    /**
     * The page that the manager restored for this position (FragmentPagerAdapter's tag), which the
     * pager reuses after a recreation; otherwise the fresh one.
     */
    private Fragment restored(int position, Fragment fresh) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f != null ? f : fresh;
    }

    /**
     * Forwards the counts to fixed fragments chosen by page index. Page 0 or 1 updates command and
     * Q&A, and page 2 updates luck and Q&A. Any other index does nothing. While the pages restore
     * their views after a recreation, a page's watcher fires before the others have views; each
     * page restores its own counts then, so nothing is forwarded.
     */
    public void updateRedPacket(int CurrentFramgment, int luckCount, int commondCount) {
        if (mSendLuckRedPacketFragment.getView() == null || mSendCommandRedPacketFragment.getView() == null || mSendQARedPacketFragment.getView() == null)
            return;
        switch (CurrentFramgment) {
            case 0:
                ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).updateRedPacket(luckCount, commondCount);
                ((SendQARedPacketFragment) mSendQARedPacketFragment).updateRedPacket(luckCount, commondCount);
                break;
            case 1:
                ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).updateRedPacket(luckCount, commondCount);
                ((SendQARedPacketFragment) mSendQARedPacketFragment).updateRedPacket(luckCount, commondCount);
                break;
            case 2:
                ((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).updateRedPacket(luckCount, commondCount);
                ((SendQARedPacketFragment) mSendQARedPacketFragment).updateRedPacket(luckCount, commondCount);
                break;
        }
    }

    /**
     * Only positions 0 to 2 do anything: each sets mCurrentFragment and leaves exactly one
     * fragment's focused flag true; any other value leaves both untouched.
     */
    public void setFocused(int position) {
        switch (position) {
            case 0:
                mCurrentFragment = 0;
                ((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = true;
                ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = false;
                ((SendQARedPacketFragment) mSendQARedPacketFragment).focused = false;
                break;
            case 1:
                mCurrentFragment = 1;
                ((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = false;
                ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = true;
                ((SendQARedPacketFragment) mSendQARedPacketFragment).focused = false;
                break;
            case 2:
                mCurrentFragment = 2;
                ((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = false;
                ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = false;
                ((SendQARedPacketFragment) mSendQARedPacketFragment).focused = true;
                break;
        }
    }

    /**
     * The level and its text go to all three fragments, so every page shows the same rule
     * whichever page opened the dialog.
     */
    public void settingRule(int focusId, int level, String rule) {
        ((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).updateRule(level, rule);
        ((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).updateRule(level, rule);
        ((SendQARedPacketFragment) mSendQARedPacketFragment).updateRule(level, rule);
    }

    /**
     * Recolors the chosen tab red and the other two grey, logs an analytics event for the tab, and
     * slides the indicator from mLastPostion's slot to the chosen one over 200ms per slot crossed;
     * values outside 0 to 2 change nothing.
     */
    private void setSelectedItem(int position) {
        ObjectAnimator mAnimator;
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this,"hongbao_shouqihongbao");
                mLuckRedPacket.setTextColor(getResources().getColor(R.color.red_text));
                mCommandRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                mQaRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                // From slot 2 on a 1080px screen this animates translationX from 720 to 0.
                mAnimator = ObjectAnimator.ofFloat(mItemIndicator, "translationX", mLastPostion * mScreenWidth / 3, 0f);
                // Adding 0 gives the distance to slot 0, so moving from slot 2 takes 400ms and
                // staying on slot 0 takes 0ms.
                mAnimator.setDuration(Math.abs(mLastPostion + 0) * 200);
                mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator.start();
                mLastPostion = 0;
                break;
            case 1:
                MobclickAgent.onEvent(this,"hongbao_kouling_id");
                mLuckRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                mCommandRedPacket.setTextColor(getResources().getColor(R.color.red_text));
                mQaRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                mAnimator = ObjectAnimator.ofFloat(mItemIndicator, "translationX",
                        mLastPostion * mScreenWidth / 3, mScreenWidth / 3);
                mAnimator.setDuration(Math.abs(mLastPostion - 1) * 200);
                mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator.start();
                mLastPostion = 1;
                break;
            case 2:
                MobclickAgent.onEvent(this,"hongbao_wenda_id");
                mLuckRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                mCommandRedPacket.setTextColor(getResources().getColor(R.color.usercenter_text));
                mQaRedPacket.setTextColor(getResources().getColor(R.color.red_text));
                mAnimator = ObjectAnimator.ofFloat(mItemIndicator, "translationX",
                        mLastPostion * mScreenWidth / 3, mScreenWidth * 2 / 3);
                mAnimator.setDuration(Math.abs(mLastPostion - 2) * 200);
                mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mAnimator.start();
                mLastPostion = 2;
                break;
        }
    }

    /**
     * The window layout is set after show(), so the dialog's own setup on first show does not
     * replace the full-width, bottom-anchored size.
     */
    public void showLevelSelectedDialog() {
        mSelectRuleDialog.show();
        mSelectRuleDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mSelectRuleDialog.getWindow().setGravity(Gravity.BOTTOM);
        mSelectRuleDialog.setContentView(mSelectRuleLayout);
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; the tab colors and focus follow from onPageSelected, which
        // fires only when the page actually changes.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.posttv:
                Intent intent = new Intent(this, RechargeWayActivity.class);
                startActivity(intent);
                break;
            case R.id.luck_redpacket:
                mPager.setCurrentItem(0);
                break;
            case R.id.command_redpacket:
                mPager.setCurrentItem(1);
                break;
            case R.id.qa_redpacket:
                mPager.setCurrentItem(2);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
    }

    /**
     * The order matters: the tab look and mLastPostion update first, then setFocused records the
     * page that settingRule callers and updateRedPacket callers may read.
     */
    @Override
    public void onPageSelected(int position) {
        setSelectedItem(position);
        setFocused(position);
    }

    /**
     * Pages come straight from the supplied list, so the list's order fixes the page positions
     * that the tab clicks and the tags in restored rely on.
     */
    class TabPagerIndicatorAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> list;

        public TabPagerIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Must be called before the adapter is attached to the pager, because getCount and getItem
         * read the list without a null check.
         */
        public void setList(ArrayList<Fragment> list) {
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onLevelRuleSelectedListener(int level, String rule) {
        settingRule(mCurrentFragment, level, rule);
        mSelectRuleDialog.dismiss();
    }

}
