/*
 * Lets the user search for other users by name, starting with a list of recommended contacts.
 * onCreate sets up the keyboard service and image options, reads the current user's id and token,
 * and starts RecommendContactlistTask, whose result fills the list and is kept in recommendlist. A
 * search starts from the keyboard's search action or from the side label and goes through
 * goSearch, which runs FriendSearchTask with datacallback. Each callback replaces resultAdapter,
 * and the clear button puts back an adapter over recommendlist. Item clicks read from whichever
 * adapter is current and open that user's home page.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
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

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.FriendSearchResultAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.FriendSearchTask;
import com.sellevia.com.task.RecommendContactlistTask;
import com.sellevia.com.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@Deprecated
public class FriendSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchEdit;
	private ListView resultListview;
	private ImageButton clearBtn;
	private TextView cancelTv;

	//当前用户id，令牌
	private String userid;
	private String token;
	/**
	 * Replaced by each result callback; onItemClick resolves positions against it.
	 */
	private FriendSearchResultAdapter resultAdapter = null;
	/**
	 * Starts empty so clearing before the recommendations arrive shows an empty list instead of
	 * failing.
	 */
	private ArrayList<User> recommendlist = new ArrayList<User>();

	private InputMethodManager inputMethodManager;
	private RelativeLayout mainlayout;
	ImageLoader imageLoader;
	DisplayImageOptions logoOptions;

	/**
	 * Shared by every search; a null result leaves the list as it was.
	 */
	DataCallBack<ArrayList<User>> datacallback = new DataCallBack<ArrayList<User>>() {

		@Override
		public void callBack(ArrayList<User> t) {
			if (t != null) {
				resultAdapter = new FriendSearchResultAdapter(FriendSearchActivity.this, t, imageLoader, logoOptions);
				resultListview.setAdapter(resultAdapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search_layout);
		CloseActivity.add(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must be set before initView, which hands imageLoader to PauseOnScrollListener.
		imageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Without a current user, userid and token stay null and are passed to the tasks as they
		// are.
		User user = BookApp.getUser_2();
		if (user != null) {
			userid = user.getUid();
			token = user.getToken();
		}

		this.initView();

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							goSearch();
							handled = true;
						}
						return handled;
					}
				});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Whether the label reads "搜索" or "取消" decides what onClick does, so these strings
				// must match the ones checked there.
				if (s.length() > 0) {// 文本框的文本不为空
					clearBtn.setVisibility(View.VISIBLE);// 显示清除按钮
					cancelTv.setText("搜索");
				} else {
					clearBtn.setVisibility(View.INVISIBLE);// 消失清除按钮
					cancelTv.setText("取消");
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

		// Runs once per creation; its list is remembered so the clear button can restore it
		// without a new request.
		new RecommendContactlistTask(FriendSearchActivity.this, userid, token,
				new DataCallBack<ArrayList<User>>() {
					@Override
					public void callBack(ArrayList<User> t) {
						if (t != null) {
							recommendlist = t;
							resultAdapter = new FriendSearchResultAdapter(FriendSearchActivity.this, t, imageLoader, logoOptions);
							resultListview.setAdapter(resultAdapter);
						}
					}
				}).execute();

		resultListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched and returns false so scrolling and
				// item clicks still work.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null) {
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					}
				}
				return false;
			}
		});

	}

	private void initView() {
		searchEdit = (EditText) this.findViewById(R.id.query);
		resultListview = (ListView) this.findViewById(R.id.search_listView);
		clearBtn = (ImageButton) this.findViewById(R.id.search_clear);
		cancelTv = (TextView) this.findViewById(R.id.canceltv);

		clearBtn.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		resultListview.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls but keeps loading during a fling.
		resultListview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideSoftKeyboard();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.canceltv) {
			// The label text is the only state telling search from cancel, and onTextChanged sets
			// it.
			if (cancelTv.getText().equals("搜索")) {
				goSearch();
			} else if (cancelTv.getText().equals("取消")) {
				this.finish();
			}
		} else if (v.getId() == R.id.search_clear) {
			// Clears the text, which also switches the label back to cancel, then shows the
			// recommendations again in place of the last results.
			setEditTextEmpty();
			hideSoftKeyboard();

			resultAdapter = new FriendSearchResultAdapter(FriendSearchActivity.this, recommendlist, imageLoader, logoOptions);
			resultListview.setAdapter(resultAdapter);
		}
	}

	private void goSearch() {
		hideSoftKeyboard();

		// The keyboard is hidden before the network and empty checks, so it closes even when no
		// search runs.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(this, this.getResources()
					.getString(R.string.network_err), 0);
		} else {
			// 执行搜索联系人操作
			String searchKey = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {
				ViewUtils.toastOnUI(this, "搜索内容不能为空", 0);
			} else {
				String search = null;
				try {
					// The trimmed key is URL-encoded as UTF-8, so "ab c" becomes "ab+c".
					search = URLEncoder.encode(searchKey, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				new FriendSearchTask(FriendSearchActivity.this, userid, token,
						search, "", "", "", "", "", datacallback).execute();
			}
		}
	}

	private void setEditTextEmpty() {
		// Text made only of spaces is left in place, because it trims to empty.
		if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {//文本框的文本不为空
			searchEdit.setText("");
		}
	}

	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position refers to whichever list is showing, recommendations or search results,
		// because resultAdapter is always the adapter set last.
		User user = (User) resultAdapter.getItem(position);
		CommonUtils.goToUserHomePageActivity(this, user.getUid(), token);
	}
}
