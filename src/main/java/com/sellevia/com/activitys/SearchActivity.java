/*
 * Runs a search screen in which a text box drives two tabs, hot results and search history, held
 * in a ViewPager. onCreate wires the views to this activity as their listener, then loads the
 * user's stored history through DBAdapter and trims it before the hot tab is shown. Typing
 * non-blank text searches through the hot fragment right away. Pressing the keyboard's search
 * action or the "搜索" button also writes the text to the database. Tab state is kept in step from
 * three places (tab clicks, page swipes and doSearch), and all three go through setSelectedView.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.SearchHistroyBean;
import com.sellevia.com.db.DBAdapter;
import com.sellevia.com.fragment.SearchHistoryFragment;
import com.sellevia.com.fragment.SearchHotFragment;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity itself is the click, page-change, text-change and editor-action listener, so each
 * callback below only takes effect once onCreate registers it on the matching view.
 */
@SuppressWarnings("deprecation")
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, TextWatcher,
		TextView.OnEditorActionListener {
	
	private final static String TAG = "SearchActivity";
	/**
	 * 1.热门搜索标识FRAGMENT
	 */
	private static final int HOTFRAGMENT = 0;
	/**
	 * 2.搜索历史标识FRAGMENT
	 */
	private static final int HISTORYFRAGMENT = 1;
	/**
	 * 每个FRAGMENT的标识
	 */
	private static final String[] mTitle = { "热门搜索", "搜索记录" };
	/**
	 * 3.Fragment数组
	 */
	private List<Fragment> mFragment = new ArrayList<Fragment>();
	/**
	 * 4.热门搜索FRAGMENT
	 */
	private SearchHotFragment mSearchHotFragment;
	/**
	 * 5.搜索历史FRAGMENT
	 */
	private SearchHistoryFragment mSearchHistoryFragment;
	/**
	 * 6.ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * 7.热门搜索标题
	 */
	private TypefaceTextView mHotTitle;
	/**
	 * 8.搜索记录标题
	 */
	private TypefaceTextView mHistoryTitle;
	/**
	 * 9.热门搜索标识线条
	 */
	private View mHotIndicate;
	/**
	 * 10.搜索记录标识线条
	 */
	private View mHistoryIndicate;
	/**
	 * 11.热门搜索布局
	 */
	public LinearLayout mHotLayout;
	/**
	 * 12.搜索记录布局
	 */
	public LinearLayout mHistoryLayout;

	/**
	 * Only hideKeyboard uses this, and it is assigned as the last step of onCreate.
	 */
	private InputMethodManager manager;
	private Context mContext;
	/**
	 * 13.输入框
	 */
	public TypefaceEditText mSearchContent;
	/**
	 * 14.搜索/取消按钮
	 */
	private TypefaceTextView mSearch;
	/**
	 * 15.搜索适配器...
	 */
	private SearchAdapter mAdapter = null;
	/**
	 * 16.搜索选项卡标题布局
	 */
	public LinearLayout mSearchTitleLayout;
	/**
	 * 17.搜索条件输入框里面的删除图标
	 */
	private ImageView mSearchDelete;
	/**
	 * 18.本地数据库操作类的实例
	 */
	public DBAdapter dbAdapter;
	/**
	 * 19.从数据库中查询出来的List
	 */
	public List<SearchHistroyBean> historyList;
	/**
	 * 20.有效的搜索记录List
	 */
	public List<SearchHistroyBean> effectiveList = new ArrayList<SearchHistroyBean>();
	/**
	 * 21.存放从数据库读取出来的List中过期的搜索记录List
	 */
	private List<SearchHistroyBean> overDueList = new ArrayList<SearchHistroyBean>();
	/**
	 * 22.有效的查询条件的个数
	 */
	private int EFFECTIVE_LIST_COUNT = 30;
	/**
	 * 23.删除过期的搜索记录线程池
	 */
	ExecutorService historyDeleteThreadPool = Executors.
			newCachedThreadPool();
	/**
	 * 24.输入框是否为空
	 */
	public boolean editTextEmpty = false;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_search_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSearchTitleLayout = (LinearLayout) findViewById(R.id.searchTitleLayout);
		mHotLayout = (LinearLayout) findViewById(R.id.searchHotLayout);
		mHistoryLayout = (LinearLayout) findViewById(R.id.searchHistoryLayout);
		mHotIndicate = findViewById(R.id.hotIndicate);
		mHistoryIndicate = findViewById(R.id.hitoryIndicate);
		mHotTitle = (TypefaceTextView) findViewById(R.id.searchHotTitle);
		mHistoryTitle = (TypefaceTextView) findViewById(R.id.searchHistoryTitle);
		mViewPager = (ViewPager) findViewById(R.id.vp_view);
		mSearchContent = (TypefaceEditText) findViewById(R.id.search_content);
		mSearch = (TypefaceTextView) findViewById(R.id.action_search);
	
		mSearchDelete = (ImageView) findViewById(R.id.search_delete);
		// 5.设置搜索按钮的形式
		mSearchContent.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 6.关闭删除按钮显示
		mSearchDelete.setVisibility(View.GONE);
		// 7.实例化热门搜索对象
		mSearchHotFragment = SearchHotFragment.newInstance();
		// 8.实例化搜索历史对象
		mSearchHistoryFragment = SearchHistoryFragment.newInstance();
		// 9.将每个FRAGMENT保存入数组
		mFragment.add(mSearchHotFragment);
		// The insertion order fixes the pager positions: hot at 0 and history at 1, matching the
		// two tab constants.
		mFragment.add(mSearchHistoryFragment);
		// 10.初始化搜索适配对象
		mAdapter = new SearchAdapter(getSupportFragmentManager(),
				mTitle, mFragment);
		// 11.为ViewPager设置适配器
		mViewPager.setAdapter(mAdapter);
		// 12.为ViewPager设置监听器
		mViewPager.addOnPageChangeListener(this);
		
		mHotLayout.setOnClickListener(this);
		
		mHistoryLayout.setOnClickListener(this);
		// 13.为输入框输入法按钮设置点击事件监听器
		mSearchContent.setOnEditorActionListener(this);
		// 14.为输入框设置输入文字监听器
		mSearchContent.addTextChangedListener(this);
		// 15.为删除图标设置点击事件监听器
		mSearchDelete.setOnClickListener(this);
		// 16.为搜索按钮设置点击事件监听器
		mSearch.setOnClickListener(this);
		// 17.实例化数据库操作类
		dbAdapter = new DBAdapter(this);
		// 18.打开数据库
		dbAdapter.open();
		// 19.根据uid获取那些用户搜索信息集合
		historyList  = dbAdapter.querySearchHistroy(BookApp.getUser_2().getUid());
		// 20.整理历史搜索记录
		if(historyList != null && historyList.size()>0){
			// Filling effectiveList and queuing the overflow deletion only happen when at least
			// one stored record exists.
			reBuildHistoryList(historyList);
		}
		// 21.选中热门搜索的选项卡
		setSelectedView(0);
		// 22.初始化输入法
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		
	}

	/**
	 *该方法的作用是为了整理搜索记录的有效期
	 * @param historyList
	 */
	public void reBuildHistoryList(final List<SearchHistroyBean> historyList){
		
		//转序historyList
		Collections.reverse(historyList);
		
		// 列表超过30个时前30个元素放入有效列表，剩下的放入过期列表并在子线程中删除；
		// 否则全部放入有效列表
		
		// 1.判断当时的历史信息是否大于30条
		if (historyList.size() > EFFECTIVE_LIST_COUNT) {
			// 2.将前面30条警告列表添入有效专区
			for (int i = 0; i < EFFECTIVE_LIST_COUNT; i++) {
				effectiveList.add(historyList.get(i));
			}
			
			// 3.将后面若干条警告列表添入过期专区
			for (int i = 0; i <  (historyList.size() - EFFECTIVE_LIST_COUNT); i++) {
				overDueList
						.add(historyList.get(EFFECTIVE_LIST_COUNT + i));
			}
		} else {
			// 4.否则 全部历史数据都为有效历史数据
			for (SearchHistroyBean bean : historyList) {
				effectiveList.add(bean);
			}
		}
		
		// 5.启用子线程删除过期时间的数据
		historyDeleteThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs on a pool thread rather than the UI thread, deleting each overflow row
				// through the shared dbAdapter.
				deleteOverdueHistory(overDueList);
			}
		});

	}
	
	/**
	 * 删除过期的历史清单
	 * @param list
	 */
	private void deleteOverdueHistory(List<SearchHistroyBean> list){
		if(list == null || list.size() == 0){
			return;
		}
		for(SearchHistroyBean bean: list){
			dbAdapter.deleteHistoryByHistory(bean.getContent());
		}
	}
	
	/**
	 * 24.选中选项卡
	 * 
	 * @param position
	 *            0 热门搜索, 1 搜索历史
	 */
	public void setSelectedView(int position) {
		switch (position) {
		case HOTFRAGMENT:
			mHotTitle.setTextColor(ActivityCompat.getColor(this, R.color.text_59ae69));
			mHistoryTitle.setTextColor(
					ActivityCompat.getColor(this, R.color.title_333333));
			mHotIndicate.setVisibility(View.VISIBLE);
			mHistoryIndicate.setVisibility(View.VISIBLE);
			mHotIndicate.setBackgroundColor(
					ActivityCompat.getColor(this, R.color.text_59ae69));
			mHistoryIndicate.setBackgroundColor(
					ActivityCompat.getColor(this, R.color.text_e6e6e6));
			mViewPager.setCurrentItem(0);
			break;
		case HISTORYFRAGMENT:
			mHistoryTitle.setTextColor(ActivityCompat.getColor(this, R.color.text_59ae69));
			mHotTitle.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
			mHistoryIndicate.setVisibility(View.VISIBLE);
			mHotIndicate.setVisibility(View.VISIBLE);
			mHistoryIndicate.setBackgroundColor(
					ActivityCompat.getColor(this, R.color.text_59ae69));
			mHotIndicate.setBackgroundColor(
					ActivityCompat.getColor(this, R.color.text_e6e6e6));
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab titles and indicators in step when the user swipes between pages.
		setSelectedView(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only input counts as empty. The button label set here ("搜索" or "取消") is what
		// onClick later reads to choose between searching and closing the screen.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			editTextEmpty = false;
			mSearch.setText("搜索");
			mSearchDelete.setVisibility(View.VISIBLE);
			//输入内容变化后进行文字搜索

			doSearch();
			
		} else {
			editTextEmpty = true;
			mSearch.setText("取消");
			mSearchDelete.setVisibility(View.GONE);
			mSearchTitleLayout.setVisibility(View.VISIBLE);
			
			// Clearing the box puts the hot fragment's previous data back and scrolls it to the
			// top.
			mSearchHotFragment.setPreSearchResultDatas();
			mSearchHotFragment.scrollView.scrollTo(0, 0);
			
		}
		

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//点击搜索按钮，进行搜索
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			//进行搜索操作
			doSearch();
			//将用户当前输入内容加入数据库
			dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), 
							mSearchContent.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_delete:
			// Clearing the text also fires afterTextChanged with empty input, which repeats these
			// view updates and restores the hot fragment.
			mSearchContent.setText("");
			mSearchDelete.setVisibility(View.GONE);
			mSearch.setText("取消");
			break;
		case R.id.action_search:
			// A non-blank box leaves the label as "搜索", which leads to a search plus a history
			// insert; any other label closes the activity.
			if (mSearch.getText().equals("搜索")) {
				//进行搜索操作
				doSearch();
				
				dbAdapter.insertSearchResult(BookApp.getUser_2().getUid(), 
						mSearchContent.getText().toString());
			} else {
				finish();
			}
			break;
		case R.id.searchHotLayout:
			setSelectedView(HOTFRAGMENT);
			break;
		case R.id.searchHistoryLayout:
			setSelectedView(HISTORYFRAGMENT);
			break;
		}
	}

	/**
	 * 38.隐藏系统软键盘
	 */
	public void hideKeyboard() {
		// Does nothing while the window's soft input mode is STATE_HIDDEN, or when no view has
		// focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 39.进行搜索
	 */
	public void doSearch() {
		// Blank input is ignored. Otherwise the trimmed query goes to the hot fragment, and the
		// pager switches to the hot tab, where the results appear.
		if (!TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
			//设置hotFragment进行查询
			mSearchHotFragment.getSearchResultDatas(
						mSearchContent.getText().toString().trim());
			//显示热门搜索选项卡
			setSelectedView(HOTFRAGMENT);
		}
	}

	/**
	 * Serves pages straight from the shared fragment list and title array. Their lengths must
	 * agree, because getCount follows the list while getPageTitle indexes the array.
	 */
	public class SearchAdapter extends FragmentPagerAdapter {

		private String[] title;
		private List<Fragment> views;

		public SearchAdapter(FragmentManager fm, String[] title,
				List<Fragment> views) {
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
			return title[position];
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-level analytics use TAG as the page name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	

}
