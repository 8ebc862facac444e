/*
 * Shows the messages screen: a ViewPager with one page, HWChatAllHistoryFragment, and a tab bar,
 * plus a button that toggles between mute ("静音") and chat ("聊天") mode. onCreate runs initView,
 * which builds the parallel title and fragment lists and finds the mode label. It then runs
 * onInitChatMode, which writes that label from the flag stored by LocalStore. After that, onClick
 * reads the label text, not the stored flag, to decide the current mode. Every change updates the
 * label and LocalStore together so the two stay in step.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.fragment.HWChatAllHistoryFragment;
import com.sellevia.com.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageFriendActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    MessageFriendAdapter mAdapter = null;
    private LinearLayout mSettingChatModeLayout;
    private TypefaceTextView mSettingChatModeBrief;
    private android.widget.ImageView mSettingChatModeLogo;
    private HWChatAllHistoryFragment hwChatAllHistoryFragment;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragment = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_friend;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        onInitChatMode();
    }

    /**
     * init chat mode
     */
    private void onInitChatMode() {
        // A stored true shows the mute label, otherwise the chat label. The same value is written
        // back. This must run after initView, because mSettingChatModeBrief is looked up there.
        if (LocalStore.getChatMode(this)) {
            //静音模式
            mSettingChatModeBrief.setText("静音");
            LocalStore.setChatMode(this, true);
        } else {
            mSettingChatModeBrief.setText("聊天");
            LocalStore.setChatMode(this, false);
        }
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);

        // mTitle and mFragment are parallel lists: the adapter shows views.size() pages and reads
        // title.get(position) for each. Adding a fragment without a title at the same index would
        // throw IndexOutOfBoundsException.
        mTitle.add("消息");
        hwChatAllHistoryFragment = new HWChatAllHistoryFragment();
        mFragment.add(hwChatAllHistoryFragment);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitle.get(0)));

        mAdapter = new MessageFriendAdapter(getSupportFragmentManager(), mTitle, mFragment);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the tab added
        // above is replaced by one per page.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageFriendActivity.this.finish();
            }
        });
        mSettingChatModeLayout = (LinearLayout) findViewById(R.id.setting_chat_mode_layout);
        mSettingChatModeLayout.setOnClickListener(this);
        mSettingChatModeBrief = (TypefaceTextView) findViewById(R.id.setting_chat_mode_brief);
        mSettingChatModeLogo = (ImageView) findViewById(R.id.setting_chat_mode_logo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_chat_mode_layout:
                // The label containing "静音" means mute mode is on. The click then shows a toast
                // and switches both the label and the stored flag to chat. Otherwise it switches
                // both to mute.
                if (mSettingChatModeBrief.getText().toString().contains("静音")) {
                    Toast.makeText(this, "已经设置为静音模式。如果不想接收消息，请进群设置为\"屏蔽消息\"。", Toast.LENGTH_SHORT).show();
                    //改为聊天模式
                    mSettingChatModeBrief.setText("聊天");
                    LocalStore.setChatMode(this, false);
                } else {
                    //改为静音模式
                    mSettingChatModeBrief.setText("静音");
                    LocalStore.setChatMode(this, true);

                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    /**
     * Holds the lists passed in rather than copies, so later changes to mFragment or mTitle show
     * up here once the adapter is notified.
     */
    public class MessageFriendAdapter extends FragmentPagerAdapter {

        private List<String> title;
        private List<Fragment> views;

        public MessageFriendAdapter(FragmentManager fm, List<String> title, List<Fragment> views) {
            super(fm);

            this.title = title;
            this.views = views;
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

    }
}
