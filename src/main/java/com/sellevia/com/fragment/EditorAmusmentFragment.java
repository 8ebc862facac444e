/*
 * Hosts a one-page pager that holds the square amusement feed, with publish and search buttons
 * above it. Both buttons first pass an authority check. Search then opens the search screen.
 * Publish fetches the current user's profile and, on a success code, opens the feed editor with
 * extras chosen from the user type. The editor runs under request code 100, and the post it
 * returns is handed to the feed page through addLocalBean.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.PublishFeedActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorAmusmentFragment extends Fragment implements
		View.OnClickListener {

	private static final String TAG = "EditorAmusmentFragment";

	/**
	 * Format template filled with the token first and the user id second; the public arguments are
	 * appended after formatting.
	 */
	private static final String HOME_PAGE_USER_INFO_URL = "http://api.appserver.example/user-other_main_page_info?token=%s&touser=%s";

	private Context mContext;
	private ViewPager mViewPager;
	private View mContent;

	private ArrayList<Fragment> mFragments;

	private TypefaceTextView mAmusementTxt;

	private ImageView mPublish;

	private ImageView mSearchIcon;

	/**
	 * Assigned in onActivityCreated; onHiddenChanged and onActivityResult forward to it.
	 */
	public SquareAmusementFragment squraeAmusementFragment = null;


	private ItemPagerAdapter mAdapter;

	/**
	 * Created on the first publish request and reused after that; both network callbacks cancel
	 * it.
	 */
	private ProgressDialog pd;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// 当被打开时，hidden是false,当发生切换时，被藏起来，则值为true
		super.onHiddenChanged(hidden);
		// Only becoming visible is passed on to the feed page; hiding is not.
		if (!hidden) {
			squraeAmusementFragment.onHiddenChanged(false);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		mContent = inflater.inflate(R.layout.fragment_editor_amusement_layout,
				null);
		mViewPager = (ViewPager) mContent.findViewById(R.id.viewpager);
		mPublish = (ImageView) mContent.findViewById(R.id.publish);
		mPublish.setOnClickListener(this);
		mAmusementTxt = (TypefaceTextView) mContent
				.findViewById(R.id.amusement_txt);
		mSearchIcon = (ImageView) mContent.findViewById(R.id.search);
		mSearchIcon.setOnClickListener(this);
		return mContent;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The child fragment manager ties the feed page's lifecycle to this fragment rather than
		// to the activity.
		mFragments = new ArrayList<Fragment>();
		squraeAmusementFragment = new SquareAmusementFragment();
		mFragments.add(squraeAmusementFragment);

		mAdapter = new ItemPagerAdapter(getChildFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);

		mViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						setSelectedItem(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		// Called directly because selecting the page that is already current does not trigger
		// onPageSelected, so the publish button and event would otherwise be skipped.
		setSelectedItem(0);
		mViewPager.setCurrentItem(0);

		mViewPager.setOffscreenPageLimit(1);
	}

	private void updateUserBean() {
		MySharedPreferences mMySharedPreferences = null;
		if (mMySharedPreferences == null) {
			mMySharedPreferences = MySharedPreferences
					.getMySharedPreferences(mContext);
		}
		String userInfo = mMySharedPreferences.getValue(
				"sliding_info", null);
		if (!TextUtils.isEmpty(userInfo)) {
			UserBean mUser = JsonUtils.fromJson(userInfo, UserBean.class);

		}

	}

	/**
	 * Every position reaches the same branch, which logs the feed event and shows the publish
	 * button.
	 */
	private void setSelectedItem(int item) {
		switch (item) {
		case 0:
		default:
			MobclickAgent.onEvent(mContext, "jianghushi_jianghushi_id");
			mPublish.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.amusement_layout:
			setSelectedItem(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.publish:
			MobclickAgent.onEvent(mContext, "jianghushi_fatie_id");
			// checkAuthority answers through the callback, and only a true result proceeds to
			// goPublish.
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {

				@Override
				public void callBack(Boolean t) {
					if (t)
						goPublish();
				}
			});
			break;
		case R.id.search:
			MobclickAgent.onEvent(mContext, "sousuo_id");
			// Same gate as publish; the search screen opens only when the check reports true.
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean t) {
					if (t) {
						Intent i = new Intent();
						i.setClass(mContext, DiscoverSearchActivity.class);
						startActivity(i);
					}
				}
			});
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 友盟统计频道切换必须在onResume 中调用!
		 */
		MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause 之前调用,因为
		// onPause 中会保存信息。
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page before the agent's onPause, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void goPublish() {

		// With no network the user only sees a toast, and no request is sent.
		if (!HttpComm.isNetworkAvalible(mContext)) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// With no stored user the click does nothing.
			if (BookApp.getUser_2() != null) {
				if (pd == null)
					pd = ViewUtils.progressLoading(mContext);
				// Example: token "abc" and uid "7" give a query of token=abc&touser=7, followed by
				// the public arguments.
				final String url = String.format(HOME_PAGE_USER_INFO_URL,
						BookApp.getUser_2().getToken(), BookApp.getUser_2()
								.getUid())
						+ CommonUtils.getPublicArgs(mContext);
				// the token is masked so it never reaches the log
				LogUtils.debug("HOME_PAGE_USER_INFO_URL:"
						+ String.format(HOME_PAGE_USER_INFO_URL, "***",
								BookApp.getUser_2().getUid()));
				OkHttpClientManager.getInstance().getAsyn(url,
						new OkHttpClientManager.StringCallback() {

							@Override
							public void onFailure(Request request, IOException e) {
								CommonUtils.cancelProgressDialog(pd);
							}

							@Override
							public void onResponse(String response) {

								CommonUtils.cancelProgressDialog(pd);
								// The fragment may have been detached while the request was in
								// flight; without this check the code below would start an
								// activity from a detached fragment.
								if (!isAdded()) return;

								boolean isEmpty = TextUtils.isEmpty(response);
								JSONObject jsonObject;
								try {
									if (!isEmpty) {
										jsonObject = new JSONObject(response);
										// Only code "1" counts as success. Any other code, a
										// missing userInfo or an empty body ends silently, with
										// the dialog already dismissed.
										if (jsonObject.has("code")
												&& jsonObject
														.getString(
																"code")
														.equals("1")) {

											if (jsonObject
													.has("userInfo")
													&& !TextUtils.isEmpty(jsonObject
															.getJSONObject(
																	"userInfo")
															.toString())) {

												UserBean mUserBean = JsonUtils
														.fromJson(
																jsonObject
																		.getJSONObject(
																				"userInfo")
																		.toString(),
																UserBean.class);

												Intent intent = new Intent();
												// An empty user type means the editor is never
												// opened.
												if (!TextUtils.isEmpty(mUserBean
														.getUserType())) {
													intent.putExtra(
															"contentType", 1);
													intent.putExtra("feedFrom",
															32);
													intent.putExtra(
															"homePgeType", 32);

													// Mapping: type "1" gives feedOwner 20, "2" gives
													// 22, "3" gives 21, and any other value gives 20.
													if (!TextUtils
															.isEmpty(mUserBean
																	.getUserType())) {
														if (mUserBean
																.getUserType()
																.equals("1")) {
															intent.putExtra(
																	"feedOwner",
																	20);

														} else if (mUserBean
																.getUserType()
																.equals("2")) {
															intent.putExtra(
																	"feedOwner",
																	22);

														} else if (mUserBean
																.getUserType()
																.equals("3")) {
															intent.putExtra(
																	"feedOwner",
																	21);
														} else {
															intent.putExtra(
																	"feedOwner",
																	20);

														}
													} else {
														intent.putExtra(
																"feedOwner", 20);

													}

													intent.setClass(mContext,
															PublishFeedActivity.class);
													// Request code 100 is matched in onActivityResult to
													// receive the published post.
													startActivityForResult(
															intent, 100);
												}
											}

										}

									}
								} catch (JSONException e) {
									// A malformed body is only printed, and the dialog is already
									// gone, so the screen stays usable.
									e.printStackTrace();
								}

							}

						});

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed editor returns are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				// The editor returns the new post as a serializable "post" extra, and it is added
				// locally so it appears without a reload.
				FeedBean mBean = (FeedBean) data
						.getSerializableExtra("post");
				squraeAmusementFragment.addLocalBean(mBean);

				break;
			}
		}

	}

	/**
	 * Serves fragments straight from the shared list, so the page count is that list's size, one
	 * here.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager mManager;
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> all) {
			super(fm);
			this.mManager = fm;
			this.mDataes = all;
		}

		@Override
		public Fragment getItem(int position) {
			return mDataes.get(position);
		}

		@Override
		public int getCount() {
			return mDataes.size();
		}
	}

}
