/*
 * Shows two tab pages in a ViewPager under a custom two-part header, where each part has a text
 * and an indicator view. setSelectedItem restyles that header. It is called both when the pager
 * settles on a page and when a header part is clicked, and a click also moves the pager, so the
 * header and the page stay in step. onCreate finds the views first, because initDatas and
 * initEvents both use them. The publish button checks authority, fetches the current user's info,
 * and then opens either the publish screen or a verification web page, depending on the user type.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.fragment.DiscoverStarFragment;
import com.sellevia.com.fragment.SquareAmusementFragment;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**文字娱圈
 * */
public class ArticleAmusementActivity extends FragmentActivity  implements  View.OnClickListener {
	private static final  String TAG="ArticleAmusementActivity";
	private ViewPager mViewPager;
	private ImageView backBtn;
	private ImageView  mPublish;
	private RelativeLayout mAmusementLayout;
	private RelativeLayout mPractitionerLayout;
	private String[] mTitles = new String[] {"江湖事", "业内"};
	/**
	 * Sized from mTitles so that the adapter count and the fragment slots always match; initDatas
	 * fills both slots.
	 */
	private Fragment[] mFragments = new Fragment[mTitles.length];
	private FragmentPagerAdapter mAdapter;
	private View  mAmusementIndicater;
	private View mPractitionerIndicater;
	private TypefaceTextView mAmusementTxt;
	private TypefaceTextView mPractitionerTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_amusment_layout);
		// Must run before initDatas and initEvents, which dereference the views it assigns.
		initViews();
		initDatas();
		initEvents();
	}
	private void initEvents() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setSelectedItem(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}
	private void initDatas() {
		mFragments[0] = new SquareAmusementFragment();
		mFragments[1] = new DiscoverStarFragment(this);
		// getItem returns the prebuilt instances from mFragments rather than creating new
		// fragments, so each page keeps the same object.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mTitles.length;
			}
			@Override
			public Fragment getItem(int position)
			{
				return mFragments[position];
			}
			@Override
			public CharSequence getPageTitle(int position)
			{
				return mTitles[position];
			}
		};
		// The header is styled here directly because the page-change listener is only registered
		// later, in initEvents, so setCurrentItem(0) below cannot restyle it.
		setSelectedItem(0);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both fragments alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(2);
	}
	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		backBtn = (ImageView) findViewById(R.id.backbtn);
		mPublish = (ImageView) findViewById(R.id.publish);
		mAmusementLayout = (RelativeLayout) findViewById(R.id.amusement_layout);
		mPractitionerLayout = (RelativeLayout) findViewById(R.id.practitioner_layout);
		mAmusementIndicater = (View) findViewById(R.id.amusement_indicater);
		mPractitionerIndicater = (View) findViewById(R.id.practitioner_indicater);
		mAmusementTxt = (TypefaceTextView) findViewById(R.id.amusement_txt);
		mPractitionerTxt = (TypefaceTextView) findViewById(R.id.practitioner_txt);
		backBtn.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		mAmusementLayout.setOnClickListener(this);
		mPractitionerLayout.setOnClickListener(this);
	}
	/**
	 * Any index other than 0 or 1 leaves the header unchanged. The publish button is visible only
	 * while the first page is selected.
	 */
	private void setSelectedItem(int index){
		if(index == 0){
			mAmusementTxt.setTextColor(0xFFFF8111);
			mPractitionerTxt.setTextColor(0xFFC3C3C3);
			mAmusementIndicater.setVisibility(View.VISIBLE);
			mPractitionerIndicater.setVisibility(View.INVISIBLE);
			mPublish.setVisibility(View.VISIBLE);
		}else if(index == 1){
			mPractitionerTxt.setTextColor(0xFFFF8111);
			mAmusementTxt.setTextColor(0xFFC3C3C3);
			mPractitionerIndicater.setVisibility(View.VISIBLE);
			mAmusementIndicater.setVisibility(View.INVISIBLE);
			mPublish.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so each visible period is reported as one
		// page session.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id)
		{
		case R.id.backbtn:
			finish();
			break;
		case R.id.amusement_layout:/*江湖事*/
			setSelectedItem(0);
			// If this changes the page, the pager also fires onPageSelected, which calls
			// setSelectedItem again with the same index.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.practitioner_layout:/*业内*/
			setSelectedItem(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.publish:/*发布动态*/
			// getUserType runs only when the callback reports true, so nothing happens when the
			// check fails.
			CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						getUserType();
					}
				}
			});


			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户类型
	 */
	private void getUserType() {
		// When offline, only a toast is shown and no request is made.
		if (!HttpComm.isNetworkAvalible(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();
		} else {
			String url = "http://app.example/user-other_main_page_info?token=%s&touser=%s";
			// The token and the uid both come from the same user object and fill the two
			// placeholders in order. The public arguments are appended after them.
			url = String.format(url,
					BookApp.getUser_2().getToken(),
					BookApp.getUser_2().getUid());
			url = url + CommonUtils.getPublicArgs(ArticleAmusementActivity.this);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {

				}

				@Override
				public void onResponse(String response) {
					// An empty body or a failed request gives the user no feedback.
					if (!TextUtils.isEmpty(response)) {

						try {
							JSONObject json = new JSONObject(response);

							// Only a response whose "code" string is "1" goes on to read userInfo.
							if (json.has("code")
									&& json.getString("code").equals("1")) {

								if (json.has("userInfo")) {
									if (!TextUtils.isEmpty(json.getJSONObject("userInfo").toString())) {
										UserBean userBean = JsonUtils.fromJson(json.getJSONObject("userInfo").toString(),UserBean.class);
										Intent i = new Intent();
										// User type "2" or "3" opens PublishFeedActivity with
										// contentType 4. Any other value, including an empty one,
										// opens the verification page instead.
										if(!TextUtils.isEmpty(userBean.getUserType()) &&  (userBean.getUserType().equals("2")|| userBean.getUserType().equals("3"))){
											//表示已认证
											i.putExtra("contentType",4);
											i.setClass(ArticleAmusementActivity.this, PublishFeedActivity.class);
											startActivity(i);
										}else{
											//跳到认证页面 调用 客户端接口
											String checkUrl = "http://app.example/editor-check?"
													+ CommonUtils.getPublicArgs(ArticleAmusementActivity.this);
											i.putExtra("title",
													"认证");
											i.putExtra("url",checkUrl);
											i.setClass(ArticleAmusementActivity.this, BannerItemDetailActivity.class);
											startActivity(i);
										}
									}
								}

							}

						} catch (JSONException e) {
							// Malformed JSON is only printed, and no screen is opened.
							e.printStackTrace();
						}
					}

				}
			});
		}

	}

}
