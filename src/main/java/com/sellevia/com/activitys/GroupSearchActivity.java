/*
 * Shows recommended groups in two lists and lets the user search groups by name or ID. A
 * background task loads the recommendations at create and on pull-to-refresh, and hands them to
 * dataCallBack, which fills the author list from index 0 and the book list from index 1. A search
 * encodes the typed key and sends an asynchronous GET. It then replaces only the book list's
 * adapter with the parsed results, or hides the scroll view and shows an empty message.
 * tempGroupList keeps the recommended book groups so the clear button can put them back. The text
 * of cancelTv acts as a mode flag: the text watcher sets it and onClick reads it.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.RecommendGroupAdapter;
import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.RecommendGroupsTask;
import com.sellevia.com.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, item-click and pull-to-refresh listener; item clicks are ignored.
 */
@Deprecated
public class GroupSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * Passed to both onPageStart and onPageEnd so the analytics page start and end calls pair up.
	 */
	private static final String mPagerName = "GroupSearchActivity";
	private EditText searchEdit;
	private ImageButton clearBtn;
	private TextView cancelTv;
	private InputMethodManager inputMethodManager;
	private PullToRefreshScrollView scrollview;
	private MyListView mListview;
	private MyListView authorListview;
	private RecommendGroupAdapter recommendGroupAdapter;
	private TextView bookgrouptv;
	private TextView authorgrouptv;
	private View line1;
	private View line2;
	private TextView emptytv;
	private RelativeLayout mainlayout;
	ImageLoader mImageLoader;
	DisplayImageOptions logoOptions;
	/**
	 * Read once in onCreate and reused by every search URL and every refresh task; both stay null
	 * if no user was present at create.
	 */
	private String userid;
	private String token;
	/**
	 * Most recent recommendation result; index 0 feeds the author list and index 1 the book list.
	 */
	private ArrayList<ArrayList<Group>> list = null;
	/**
	 * Starts empty, so pressing clear before recommendations arrive leaves the list as it is.
	 */
	private ArrayList<Group> tempGroupList = new ArrayList<Group>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_search_layout);
		CloseActivity.add(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_default_icon)
				.showImageForEmptyUri(R.drawable.group_default_icon)
				.showImageOnFail(R.drawable.group_default_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		User user = BookApp.getUser_2();
		if (user != null) {
			userid = user.getUid();
			token = user.getToken();
		}
		// Must run before the listeners below are attached, because searchEdit is only assigned
		// here.
		initView();
		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean ret = false;
						// Only the keyboard's search action is consumed; returning false for any
						// other action leaves it to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							goSearch();
							ret = true;
						}
						return ret;
					}
				});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The label flips between search and cancel as text appears or disappears, and
				// onClick relies on this label to decide its action.
				if (s.length() > 0) {
					clearBtn.setVisibility(View.VISIBLE);
					cancelTv.setText("搜索");
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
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
		// First load of both recommendation lists; results arrive in dataCallBack.
		new RecommendGroupsTask(this, userid, token, dataCallBack).execute();
	}

	private void initView() {
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		searchEdit = (EditText) findViewById(R.id.query);
		mListview = (MyListView) findViewById(R.id.bookgrouplistView);
		authorListview = (MyListView) findViewById(R.id.authorgrouplistView);
		clearBtn = (ImageButton) findViewById(R.id.search_clear);
		cancelTv = (TextView) findViewById(R.id.canceltv);
		bookgrouptv = (TextView) findViewById(R.id.bookgrouptv);
		authorgrouptv = (TextView) findViewById(R.id.authorgrouptv);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		emptytv = (TextView) findViewById(R.id.emptytv);
		clearBtn.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		scrollview.setOnRefreshListener(this);
		searchEdit.setHint("群组名/ID");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the screen leaves the foreground.
		hideSoftKeyboard();
		MobclickAgent.onPageEnd(mPagerName);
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

	public void onClick(View v) {
		if (v.getId() == R.id.canceltv) {
			// The label set by the text watcher chooses the action: search while there is text,
			// close the screen while the box is empty.
			if (cancelTv.getText().equals("搜索")) {
				goSearch();
			} else if (cancelTv.getText().equals("取消")) {
				finish();
			}
		} else if (v.getId() == R.id.search_clear) {
			setEditTextEmpty();
			hideSoftKeyboard();
			// Brings back the recommended book groups after a search replaced them, and hides the
			// empty message a search may have shown. It only does this when recommendations were
			// loaded.
			if (tempGroupList != null && tempGroupList.size() != 0) {
				scrollview.setVisibility(View.VISIBLE);
				emptytv.setVisibility(View.GONE);
				recommendGroupAdapter = new RecommendGroupAdapter(this,
						tempGroupList, mImageLoader, logoOptions);
				mListview.setAdapter(recommendGroupAdapter);
			}
		}
	}

	private void goSearch() {
		hideSoftKeyboard();
		// The network check comes before the input is read, so an offline user gets the network
		// error even when the box is empty.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT);
		} else {
			String searchKey = searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {
				ViewUtils.toastOnUI(this, "搜索内容不能为空", Toast.LENGTH_SHORT);
			} else {
				String search = null;
				try {
					// Encodes the key for the query string, so for example "a b" becomes "a+b".
					search = URLEncoder.encode(searchKey, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				getSearchResult(search);
			}
		}
	}

	/**
	 * Trims before the check, so text made only of spaces is left in place.
	 */
	private void setEditTextEmpty() {
		String selectedText = searchEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(selectedText)) {
			searchEdit.setText("");
		}
	}

	void hideSoftKeyboard() {
		// Skips the call when the window's soft input mode is already the hidden state, and when
		// no view has focus, since the hide call needs a focused view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Puts the encoded key, user id and token into the query and fetches the result
	 * asynchronously; the response is handled in onResponse.
	 */
	private void getSearchResult(String keywrod) {
		final String url = String.format("https://api.example/group-search?name=%s&userid=%s&token=%s",
				keywrod, userid, token);
		// the token is masked so it never reaches the log
		LogUtils.info("GROUP_SEARCH_URL=" + url.replace("token=" + token, "token=***"));
		OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							ArrayList<Group> groupList = new ArrayList<Group>();
							JSONObject jo = null;
							try {
								jo = new JSONObject(response);
								if (jo != null) {
									String code = jo.optString("code");
									// A missing code or "1" counts as success; any other code
									// leaves the screen unchanged.
									if (TextUtils.isEmpty(code) || code.equals("1")) {
										JSONArray ja = jo.optJSONArray("groupList");
										// A missing groupList array changes nothing, while an
										// empty array falls through to the empty-result message.
										if (ja != null) {
											for (int i = 0; i < ja.length(); i++) {
												JSONObject job = ja.getJSONObject(i);
												Group group = new Group();
												// optString gives "" for absent fields, so a group
												// with partial data is still added.
												group.setGroupid(job.optString("groupid"));
												group.setGroupname(job.optString("groupname"));
												group.setGroupLogo(job.optString("logo"));
												group.setDescription(job.optString("desc"));
												group.setGroupSum(job.optString("groupSum"));
												group.setUserCount(job.optString("userCount"));
												groupList.add(group);
											}
											// Results replace only the book list's adapter; the
											// author list keeps its recommendations.
											if (groupList != null && groupList.size() != 0) {
												recommendGroupAdapter = new RecommendGroupAdapter(
														GroupSearchActivity.this,
														groupList, mImageLoader, logoOptions);
												mListview.setAdapter(recommendGroupAdapter);
												scrollview.setVisibility(View.VISIBLE);
												emptytv.setVisibility(View.GONE);
											} else {
												scrollview.setVisibility(View.GONE);
												emptytv.setVisibility(View.VISIBLE);
												emptytv.setText("没有找到符合条件的群，请尝试其他关键字");
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
                    }
                }
        );
	}

	/**
	 * Receives the task result as two lists, author groups at index 0 and book groups at index 1.
	 */
	DataCallBack<ArrayList<ArrayList<Group>>> dataCallBack = new DataCallBack<ArrayList<ArrayList<Group>>>() {
		@Override
		public void callBack(ArrayList<ArrayList<Group>> t) {
			// Ends the refresh indicator first, so it stops even when the result is null.
			scrollview.onRefreshComplete();
			if (t != null) {
				list = t;
				if (t.get(0) != null && t.get(0).size() > 0) {
					recommendGroupAdapter = new RecommendGroupAdapter(
							GroupSearchActivity.this, t.get(0), mImageLoader,
							logoOptions);
					authorListview.setAdapter(recommendGroupAdapter);
				} else {
					// With no author groups, both section headers are hidden.
					authorgrouptv.setVisibility(View.GONE);
					bookgrouptv.setVisibility(View.GONE);
				}
				if (t.get(1) != null && t.get(1).size() > 0) {
					// Saved so the clear button can restore this list after a search.
					tempGroupList = t.get(1);
					recommendGroupAdapter = new RecommendGroupAdapter(
							GroupSearchActivity.this, t.get(1), mImageLoader,
							logoOptions);
					mListview.setAdapter(recommendGroupAdapter);
				} else {
					bookgrouptv.setVisibility(View.GONE);
				}
				// A search with no results hid the scroll view, so a reload makes it and both
				// lists visible again.
				if (scrollview.getVisibility() != View.VISIBLE)
					scrollview.setVisibility(View.VISIBLE);
				if (mListview.getVisibility() != View.VISIBLE)
					mListview.setVisibility(View.VISIBLE);
				if (authorListview.getVisibility() != View.VISIBLE)
					authorListview.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// When offline, the pull is ended at once so the indicator does not keep spinning.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			scrollview.onRefreshComplete();
		} else {
			User user = BookApp.getUser_2();
			if (user != null) {
				// Reloads through the same callback as onCreate, using the id and token stored at
				// create.
				new RecommendGroupsTask(this, userid, token, dataCallBack).execute();
			}
		}
	}
}
