/*
 * Searches the group member list held by BookApp by nickname and lists the matches; tapping a
 * match opens that member's home page. Each text change runs goSearch, and clearing the text
 * empties the list. The right-hand text button switches between searching and closing, depending
 * on its label. The keyboard is hidden when the list is touched and when the screen pauses.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupMembersAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员搜索页面
 * 
 */
public class GroupMemberSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = GroupMemberSearchActivity.class
			.getSimpleName();

	/* 输入框 */
	private EditText searchEdit;
	private GroupMembersAdapter membersAdapter = null;
	private ListView resultListview;
	private ImageButton clearBtn;
	private TextView cancelTv;
	ImageLoader imageLoader;
	DisplayImageOptions logoOptions;
	/* 切换背景色用 */
	private RelativeLayout mainlayout;

	private InputMethodManager inputMethodManager;

	private TextView empty;

	/**
	 * Read once from the application in onCreate; when it is null or empty, every search returns
	 * without changing the list or the empty hint.
	 */
	private List<User> groupMemberlist = null;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_friend_search_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 初始化输入法管理者
		imageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
        BookApp application = (BookApp) BookApp.getInstance();
        groupMemberlist = application.getMemberlist();
        
        // Created before initView but attached to the list only in goSearch, once something
        // matches.
        membersAdapter = new GroupMembersAdapter(this, imageLoader, logoOptions);
		initView();

		/** 搜索点击事件 */
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bFlag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					goSearch();
					bFlag = true;
				}
				return bFlag;
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The label doubles as state: "搜索" makes the button search, and "取消" makes it
				// close the screen.
				if (s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					cancelTv.setText("搜索");
					goSearch();
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
					empty.setVisibility(View.GONE);
					cancelTv.setText("取消");
					setGroupMembersEmpty();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		/** 监听listview触摸 */
		resultListview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the list for scrolling and item clicks.
				if (GroupMemberSearchActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftKeyboard();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		searchEdit = (EditText) findViewById(R.id.query);
		resultListview = (ListView) findViewById(R.id.search_listView);
		clearBtn = (ImageButton) findViewById(R.id.search_clear);
		cancelTv = (TextView) findViewById(R.id.canceltv);
		empty = (TextView) findViewById(R.id.empty);

		clearBtn.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		
		resultListview.setOnItemClickListener(this);
		// Image loading pauses while the list is dragged (first flag) but not during a fling
		// (second flag).
		resultListview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));

		// A value of 1 selects the black divider drawable; any other value selects the plain line.
		if (LocalStore.getMrnt(this) == 1) {
			resultListview.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			resultListview.setDivider(getResources().getDrawable(R.drawable.line));
		}
		setWhiteBackgroundByDayOrNight();
		searchEdit.setHint("搜索");
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == cancelTv.getId()) {
			// The action is decided by comparing the label text set in onTextChanged.
			if (cancelTv.getText().equals("搜索")) {
				goSearch();
			} else if (cancelTv.getText().equals("取消")) {
				finish();
			}
		} else if (v.getId() == clearBtn.getId()) {
			// When the text holds only spaces, setEditTextEmpty leaves it unchanged, so the list
			// is emptied here directly rather than through onTextChanged.
			setEditTextEmpty();
			empty.setVisibility(View.GONE);
			setGroupMembersEmpty();
		} 
	}
	
	/**
	 * The key is trimmed, so typing only spaces triggers onTextChanged, reaches this method and
	 * shows the "empty" toast. Matching is a case-sensitive substring test on the nickname, and
	 * members with an empty nickname are skipped.
	 */
	private void goSearch()
	{
		
		String searchKey = searchEdit.getText().toString().trim();
		if(TextUtils.isEmpty(searchKey))
		{
			ViewUtils.toastOnUI(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
		}
		else
		{
			if(groupMemberlist == null || groupMemberlist.size() == 0)
			{
				return;
			}
			
			ArrayList<User> t = new ArrayList<User>();
			for(User u : groupMemberlist)
			{
				String name = u.getNickname();
				if(!TextUtils.isEmpty(name))
				{
					boolean result = name.contains(searchKey);
					if(result)
					{
						t.add(u);
						// The adapter is attached and refilled only when something matches. With
						// no match, the list is emptied and the empty hint is shown.
						resultListview.setAdapter(membersAdapter);
						membersAdapter.setGroupMembersDatas(t);
					}
				}
			}
			
			// No match clears any earlier results and shows the empty hint.
			if(t.size() == 0)
			{
				setGroupMembersEmpty();
				empty.setVisibility(View.VISIBLE);
			}
			else
			{
				empty.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 清空群组成员listview
	 */
	private void setGroupMembersEmpty() {
		membersAdapter.setGroupMembersDatas(null);
		membersAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 清空搜索关键字输入
	 */
	private void setEditTextEmpty() {
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()))
			searchEdit.setText("");
	}

	/* 隐藏键盘 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 按日夜模式切换页面背景色
	 */
	private void setWhiteBackgroundByDayOrNight() {
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		/** 检测网络 */
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(GroupMemberSearchActivity.this,getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
			return;
		}
		// The clicked position maps to the adapter's current filtered data, and the logged-in
		// user's token is passed along.
		User user = membersAdapter.getItem(arg2);
		CommonUtils.goToUserHomePageActivity(this,user.getUid(),BookApp.getUser_2().getToken());
	}
}
