/*
 * A deprecated chat tab that shows one non-swipeable ViewPager page (the message history list)
 * under a themed title bar, with a search button and a login button. onCreateView inflates and
 * binds the views in initView, then onActivityCreated builds the adapter in initDatas, so the
 * pager already exists when its adapter is set. The selected page index lives in mCurrentIndex: it
 * is restored in onCreate, updated by the page listener, saved in onSaveInstanceState and applied
 * when the adapter is built. onResume and onPause bracket analytics page timing, and onResume
 * decides whether the login button shows.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.SwitchingAccountsActivity;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.ForbidSlideViewPager;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class ChatMessageFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout titlebarlayout;
	private TypefaceTextView chat_message_tv;
	private RelativeLayout chat_message_layout;//消息选项
	private TypefaceTextView chat_friends_tv;
	private RelativeLayout chat_friends_layout;//好友选项
	private ImageView searchIcon;
	private FragmentPagerAdapter mAdapter;
	private String[] mTitles = null;
	public Fragment[] mFragments = null;
	private static final String mPagerName = "ChatMessageFragment";//记录页面的name
	private ForbidSlideViewPager mViewPager;
	private int mCurrentIndex = 0;// 当前切换的页面
    private Button goLogin;
    private View messageIndicator;
    private View friendIndicator;
	private Context mContext;
	private Activity activity;
	public static ChatMessageFragment contentFragment;



	/**
	 * Bundle key under which mCurrentIndex is saved and restored.
	 */
	private final static String MY_INFO_INDEX = "my_info_index";

	
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_message_layout, container,

                false);
		initView(view);
        return view;
    }

	private void initView(View view) {
		mViewPager = (ForbidSlideViewPager) view.findViewById(R.id.viewpager);
		titlebarlayout = (RelativeLayout) view.findViewById(R.id.titlebarlayout);
		goLogin = (Button) view.findViewById(R.id.goLogin);
		chat_message_tv = (TypefaceTextView) view.findViewById(R.id.chat_message_tv);
		chat_friends_tv = (TypefaceTextView) view.findViewById(R.id.chat_friends_tv);
		messageIndicator = view.findViewById(R.id.message_indicator);
		friendIndicator = view.findViewById(R.id.friend_indicator);
		chat_message_layout = (RelativeLayout) view.findViewById(R.id.chat_message_layout);//消息选项
		chat_friends_layout = (RelativeLayout) view.findViewById(R.id.chat_friends_layout);//好友选项
		searchIcon = (ImageView) view.findViewById(R.id.searchbtn);//搜索
		// Styles the pager background and title bar through shared helpers, so this tab follows
		// the same day or night look as the other screens.
		CommonUtils.setBackgroundByDayOrNight(getActivity(),mViewPager);
		CommonUtils.setTitlebarBackground(getActivity(),titlebarlayout);
		chat_message_tv.setTextColor(getResources()
				.getColor(R.color.white));
		// Only these two views get this fragment as their listener, so onClick receives clicks
		// from them alone.
		goLogin.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mViewPager is already bound when initDatas sets its adapter.
		initDatas();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, so the index keeps its default of 0.
		if (savedInstanceState != null){
			mCurrentIndex = savedInstanceState.getInt(MY_INFO_INDEX);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(MY_INFO_INDEX, mCurrentIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics timing under mPagerName, which onPauseBalanced closes by calling
		// onPageEnd with the same name.
		MobclickAgent.onPageStart(mPagerName);

		User user = BookApp.getUser_2();
        // A user counts as logged in only when both the user object and its uid are non-null; then
        // the login button is hidden.
        if (null != user && null != user.getUid()){
            goLogin.setVisibility(View.GONE);
		}else {
			// With no user, the button shows only when the network type is anything other than
			// TYPE_NONE.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				goLogin.setVisibility(View.GONE);
			}else {
				goLogin.setVisibility(View.VISIBLE);
			}

        }
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPagerName);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private void initDatas() {
        // A single title means getCount returns 1, so the pager holds exactly one page.
        mTitles = new String[] { "消息"};
        mFragments = new Fragment[mTitles.length];
        mFragments[0] = new HWChatAllHistoryFragment();//消息页面
        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance built above; FragmentPagerAdapter asks for it only when no
                // fragment is attached yet for that position.
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
		mViewPager.setScrollable(false);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(mAdapter);
		// Applies the restored index; ViewPager clamps it to the page range, so with one page any
		// saved value ends on page 0.
		mViewPager.setCurrentItem(mCurrentIndex);
	    mViewPager.addOnPageChangeListener(new OnMyPageChangeListener());
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.searchbtn:// 搜索点击
			// The search screen opens only when the authority check calls back with true; false or
			// a missing result leaves the user here.
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean){
						Intent i = new Intent();
						i.setClass(mContext, DiscoverSearchActivity.class);
						startActivity(i);
					}
				}
			});

			break;
		case R.id.chat_friends_layout:// 好友点击
			MobclickAgent.onEvent(mContext, "guanxi_id");
			break;
		case R.id.goLogin://登录
			// Starts the account switching screen from the attached context rather than from this
			// fragment.
			Intent intent = new Intent(mContext,SwitchingAccountsActivity.class);
			mContext.startActivity(intent);
		break;
		}

	}

	/**
	 * 消息和好友选中的按钮效果
	 * @param isMessagePage
	 */
	private void currentPageSettings(boolean isMessagePage){
		// True gives the message label the selected color and shows its indicator, while the
		// friends label turns white and its indicator is hidden; false does the reverse.
		if (isMessagePage){
			chat_message_tv.setTextColor(getResources()
					.getColor(R.color.kira_top_bar_title_selected_color));
			chat_friends_tv.setTextColor(getResources()
					.getColor(R.color.white));
			messageIndicator.setVisibility(View.VISIBLE);
        	friendIndicator.setVisibility(View.INVISIBLE);
		}else {
			chat_message_tv.setTextColor(getResources().getColor(R.color.white));
			chat_friends_tv.setTextColor(getResources().getColor(R.color.kira_top_bar_title_selected_color));
			messageIndicator.setVisibility(View.INVISIBLE);
        	friendIndicator.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Viewpager监听事件
     */
    private class OnMyPageChangeListener implements ViewPager.OnPageChangeListener{

    	@Override
    	public void onPageSelected(int position) {
        	// Keeps the index current so that onSaveInstanceState stores the page the user last
        	// selected.
        	mCurrentIndex = position;
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    }


}
