/*
 * Shows a list of recommended contacts for the logged-in user and lets them search for other users
 * by keyword. RecommendContactlistTask fills recommendlist and the first adapter. A search runs
 * FriendSearchTask, and datacallback swaps in an adapter built from its results. The clear button
 * rebuilds the adapter from recommendlist, so the recommendations come back. Tapping a row opens
 * that user's home page, and onResume later redraws that row through updateView. The activity is
 * added to CloseActivity in onCreate and removed in onDestroy. Analytics page tracking is paired
 * across onResume and onPause.
 */
package com.sellevia.com.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.AddFriendAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.FriendSearchTask;
import com.sellevia.com.task.RecommendContactlistTask;
import com.sellevia.com.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
	private EditText searchEdit ;
	private ImageButton clearBtn ;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;
	private RelativeLayout topLayout ;
	private ImageView btn_back ;
    private ListView mListView ;
    private AddFriendAdapter addAdapter = null ;
	private InputMethodManager inputMethodManager ;
    /**
     * Position of the last tapped row, starting at 0. onResume passes it to updateView so that row
     * is rebound after returning from the user's home page.
     */
    int itemIndex = 0 ;
	private TextView canceltv ;
	private TextView titletv ;
	/**
	 * userid and token are filled only when a user is logged in; otherwise they stay null.
	 */
	private String userid ;
	private String token ;
	/**
	 * Keeps the recommendation result so the clear button can restore it after search results have
	 * replaced the adapter. It starts empty, so clearing before the task returns shows an empty
	 * list.
	 */
	private ArrayList<User> recommendlist = new ArrayList<User>();
	private static final String mPageName = "AddFriendActivity";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_add_friend;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CloseActivity.add(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mImageLoader=ImageLoader.getInstance();
		// One placeholder drawable covers loading, empty URI and failure. Images are cached in
		// memory and on disk, and RGB_565 with in-sample scaling keeps decoded bitmaps smaller.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();			

		// initview must run before setTopLayout and before the listeners below, because both use
		// the views it looks up.
		initview();
		setTopLayout();
		// With no logged-in user, only a toast is shown. No list is loaded, and neither the list
		// nor the search box gets listeners, so pressing search on the keyboard does nothing.
		if(BookApp.getUser_2() == null){
			ViewUtils.toastOnUI(AddFriendActivity.this, "请先登录", Toast.LENGTH_SHORT);
		}else{
			userid = BookApp.getUser_2().getUid() ;
			token = BookApp.getUser_2().getToken() ;
			RecommendContactlistTask contactTask = new RecommendContactlistTask(AddFriendActivity.this, userid, token, new DataCallBack<ArrayList<User>>() {
				
				@Override
				public void callBack(ArrayList<User> t) {
					// A null result leaves the list without an adapter.
					if (t != null) {
						recommendlist = t ;
						addAdapter = new AddFriendAdapter(AddFriendActivity.this, recommendlist,userid,token,mImageLoader,logoOptions,mListView);
						mListView.setAdapter(addAdapter);
					}
				}
			});
			contactTask.execute();
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					itemIndex = position ;
					// addAdapter is set by the time a row can be tapped, because rows exist only
					// once an adapter has been attached.
					User user = addAdapter.getItem(position) ;
					CommonUtils.goToUserHomePageActivity(AddFriendActivity.this, user.getUid(), BookApp.getUser_2().getToken()) ;
				}
			});
			
			mListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN
							&& getCurrentFocus() != null){
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}	
					// Returning false lets the list still scroll and deliver item clicks after the
					// keyboard is hidden.
					return false;
				}
			});
			
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean isHandled = false;
					// Only the search action is consumed; any other action returns false so the
					// default editor handling still runs.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		                 //强制隐藏Android输入法窗口
						goSearch() ;
						isHandled = true;
					}
					return isHandled;
				}
			});
			
			searchEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						clearBtn.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE rather than GONE keeps the button's space, so the search field
						// does not change width as text comes and goes.
						clearBtn.setVisibility(View.INVISIBLE);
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
		
		}
	}
	
	private void initview(){
		searchEdit = (EditText) findViewById(R.id.query);
        clearBtn = (ImageButton) findViewById(R.id.search_clear);
        topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletv = (TextView) findViewById(R.id.topbar);
        mListView = (ListView) findViewById(R.id.contactlist) ;
        canceltv = (TextView) findViewById(R.id.canceltv) ;
		canceltv.setVisibility(View.GONE) ;
        
        btn_back.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the two fields set up in initview.
		if(v == btn_back){
			finish();
		}else if (v == clearBtn){
			setEditTextEmpty() ;
            hideSoftKeyboard() ;
            // Builds a fresh adapter from recommendlist, dropping any search results that were
            // shown.
            addAdapter = new AddFriendAdapter(AddFriendActivity.this, recommendlist,userid,token,mImageLoader,logoOptions,mListView);
			mListView.setAdapter(addAdapter);
		}
	}
	
	public void setTopLayout(){
        titletv.setText("添加");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName) ;
		// On the first resume the recommendation task has usually not returned yet, so addAdapter
		// is null and updateView does nothing.
		updateView(itemIndex);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		hideSoftKeyboard() ;
	}
	
	/**
	 * Checks for a network first, then trims the keyword and rejects an empty one. Otherwise the
	 * keyword is URL-encoded as UTF-8 before it is handed to the task, so "  Tom Lee " becomes
	 * "Tom+Lee". The five empty strings fill the task's remaining parameters.
	 */
	private void goSearch(){
		hideSoftKeyboard() ;
		if (NetUtils.checkNet().equals(
				NetType.TYPE_NONE))
			ViewUtils.toastOnUI(
					AddFriendActivity.this,
					getResources().getString(
							R.string.network_err),
					Toast.LENGTH_SHORT);
		else {
			String searchKey = searchEdit.getText().toString().trim() ;
			if(TextUtils.isEmpty(searchKey)){
				ViewUtils.toastOnUI(
						AddFriendActivity.this,
						"搜索内容不能为空",
						Toast.LENGTH_SHORT);
			}else{
				String search = null ;
				try {
					search = URLEncoder.encode(searchKey, "utf-8") ;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				FriendSearchTask getSearchTask = new FriendSearchTask(AddFriendActivity.this, 
					userid, token, 
					search,
					"","","","","",datacallback) ;
			getSearchTask.execute();
			}
		}
	}

	/**
	 * Search results get their own adapter but are not stored in recommendlist, so the clear
	 * button can still return to the recommendations. A null result keeps the current list.
	 */
	DataCallBack<ArrayList<User>> datacallback = new DataCallBack<ArrayList<User>>() {

		@Override
		public void callBack(ArrayList<User> t) {
			if (t != null) {
				addAdapter = new AddFriendAdapter(AddFriendActivity.this, t,userid,token,mImageLoader,logoOptions,mListView);
				mListView.setAdapter(addAdapter);
			}
		}
	};
	
	//清空编辑内容
	private void setEditTextEmpty(){
		// Text made only of whitespace is left as it is. Setting "" fires the TextWatcher, which
		// hides the clear button.
		if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
			searchEdit.setText("");
		}
	}
	
	void hideSoftKeyboard() {
		// A focused view is needed to supply the window token, and nothing is done when the
		// window's soft input state is already hidden.
		if (getWindow().getAttributes().softInputMode != LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}		
	}
	
	/**
	 * Rebinds one row in place without notifying the adapter. The row's child index is its
	 * position minus the first visible position, so row 7 with row 5 at the top is child 2. If the
	 * row is off screen, getChildAt yields null and getView gets no view to reuse.
	 */
	private void updateView(int itemIndex) {
		if (addAdapter != null) {
			addAdapter.getItem(itemIndex);
			
			//得到第一个可显示控件的位置，
			int visiblePosition = mListView.getFirstVisiblePosition();
				//得到要更新的item的view
				View view = mListView.getChildAt(itemIndex - visiblePosition);
				addAdapter.getView(itemIndex, view, mListView);
		}
	}
	

}
