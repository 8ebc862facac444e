/*
 * Shows a pull-to-refresh grid of users fetched page by page from a remote list endpoint, and
 * loads it only when a logged-in user with a uid is present. onActivityCreated wires the adapter
 * and both pull directions, then getDatas issues an asynchronous GET for mCurrentPageIndex. The
 * response callback parses the editorList array with Gson, clears the adapter when page 1 arrives,
 * appends the new items and advances the page counter only when the page was non-empty. Pull-down
 * resets the counter to 1 before fetching, while pull-up fetches whatever page the counter holds.
 */
package com.sellevia.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.adapters.DiscoverStarAdapter;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.SimpleLog;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes a Context. The framework recreates
 * fragments through the empty constructor, so mContext is also set in onAttach.
 */
@SuppressLint("ValidFragment")
public class DiscoverStarFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<GridView> {
	private static final String TAG = "DiscoverStarFragment";
	private Context mContext;
	private View mContent;
	private PullToRefreshGridView mGridView;
	private DiscoverStarAdapter mAdapter;
	private Gson gson = new Gson();
	private ArrayList<SuperStarUserBean> mCollection;
	/**
	 * This is the next page to request, counted from 1. It only advances after a non-empty page is
	 * added, so an empty, rejected or failed response leaves it unchanged and the next pull-up
	 * asks for the same page again.
	 */
	private int mCurrentPageIndex = 1;

	public DiscoverStarFragment() {
	}

	@SuppressLint("ValidFragment")
	public DiscoverStarFragment(Context ctx) {
		this.mContext = ctx;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This overrides any context passed to the constructor, so mContext is set even when the
		// fragment was built with the no-argument constructor.
		mContext = context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the container passed in is not used here.
		mContent = View.inflate(mContext, R.layout.fragment_discover_star_layout, null);
		mGridView = (PullToRefreshGridView) mContent.findViewById(R.id.gridview);
		return mContent;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new DiscoverStarAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnRefreshListener(this);
		// BOTH enables pull-down, which restarts at page 1, and pull-up, which loads the next
		// page.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// Without a user carrying a uid, the grid stays hidden and no request is made. getDatas
		// reads this user's token, so it depends on this check having passed.
		User user = BookApp.getUser_2();
		if (user != null && user.getUid() != null) {
			mGridView.setVisibility(View.VISIBLE);
			getDatas();
		}
		else {
			mGridView.setVisibility(View.GONE);
		}
	}

	private void getDatas() {
		String url = "http://api.example/find-editor?&page="
				+ String.valueOf(mCurrentPageIndex)
				+ CommonUtils.getPublicArgs(mContext);
		// the token is appended after logging so it stays out of the log
		SimpleLog.Log(TAG, url);
		url += "&token=" + BookApp.getUser_2().getToken();

		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						// This ends the refresh animation so a failed request does not leave the
						// grid stuck loading. The page index is left as it is.
						mGridView.onRefreshComplete();
					}

					@Override
					public void onResponse(String response) {
						SimpleLog.Log(TAG, response);
						try {
							JSONObject resLoginJson = new JSONObject(response);
							// Only code "1" with a non-empty editorList counts as data. Any other
							// response is ignored, and only the refresh indicator is reset below.
							if (resLoginJson.has("code")
									&& resLoginJson.getString("code")
											.equals("1")
									&& resLoginJson.has("editorList")
									&& !TextUtils.isEmpty(resLoginJson
											.getString("editorList"))) {
								mCollection = gson
										.fromJson(
												resLoginJson
														.getJSONArray(
																"editorList")
														.toString(),
												new TypeToken<List<SuperStarUserBean>>() {
												}.getType());

								// Page 1 means a fresh load, so earlier items are dropped before
								// the new ones are added. For example, a pull-down after reaching
								// page 3 clears every shown item first.
								if (mCurrentPageIndex == 1) {
									mAdapter.getDatas().clear();
									mAdapter.notifyDataSetChanged();
								}

								if (mCollection.size() == 0) {
									Toast.makeText(mContext, "没有更多了！",
											Toast.LENGTH_SHORT).show();
								} else {
									mAdapter.addDatas(mCollection);
									mAdapter.notifyDataSetChanged();
									// For example, after page 1 loads with items the index becomes
									// 2, which is the page the next pull-up requests.
									mCurrentPageIndex++;
								}
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after a success, an ignored response or a JSON parse error
						// alike.
						mGridView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resetting to 1 makes the response handler clear the adapter before adding the results.
		mCurrentPageIndex = 1;
		getDatas();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		getDatas();
	}
}
