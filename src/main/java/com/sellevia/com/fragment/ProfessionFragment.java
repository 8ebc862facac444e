/*
 * Shows a three-page swipeable screen in its host activity: tab headers sit above a ViewPager
 * whose pages are a WebViewFragment, a SquareAmusementFragment and a second WebViewFragment.
 * Swiping or tapping a header goes through setSelectedItem, which keeps the header colours, the
 * indicators and the publish button in step. The publish button appears only on the middle page.
 * After an authority check it calls getUserType, which fetches the user's own profile. From the
 * profile's verification fields and the user type saved in preferences, it opens an authentication
 * screen, shows a prompt, or starts PublishFeedActivity for result. onActivityResult then hands
 * the returned post to the middle page held in squraeAmusementFragment.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.AuthenticationResultActivity;
import com.sellevia.com.activitys.AuthorAuthenticationActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DiscoverSearchActivity;
import com.sellevia.com.activitys.ProfessinalAuthenticationActivity;
import com.sellevia.com.activitys.PublishFeedActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ProfessionFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ProfessionFragment";

	public static final String MODE = "fragment_page_flag";
	public static final int STARDAR_PAGE = 1;
	public static final int EDITOR_PAGE = 2;
	
	private View mContent;
	private ImageView mPublish;
	private ImageView mSearchIcon;	
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	private ItemPagerAdapter mAdapter;
    /**
     * Three parallel header sets: standard is position 0, amusement 1 and editor 2, matching both
     * the pager order and the index given to setSelectedItem.
     */
    private RelativeLayout mEditorLayout,mStandardLayout,mAmusementLayout;
    private View mEditorIndicater,mStandarIndicater,mAmusementIndicater;
    private TypefaceTextView mEditorTxt,mStandarTxt,mAmusementTxt;
    /**
     * Created on the first publish request that finds a network and reused on later ones; both
     * response callbacks cancel it.
     */
    private ProgressDialog pd;
    
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        // Used for toasts, preferences, analytics and dialogs; the dialog code in getUserType
        // casts it to Activity.
        mContext = context;
        super.onAttach(context);
    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout_ attributes on the layout root are not resolved
		// against container.
		mContent = inflater.inflate(R.layout.fragment_professional_layout,
                null);
		mViewPager = (ViewPager) mContent.findViewById(R.id.viewpager);
		mPublish = (ImageView) mContent.findViewById(R.id.publish);
		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by view id.
		mPublish.setOnClickListener(this);
		mStandardLayout = (RelativeLayout) mContent.findViewById(R.id.standard_layout);
		mStandarTxt = (TypefaceTextView) mContent.findViewById(R.id.standard_txt);
		mStandarIndicater = mContent.findViewById(R.id.standard_indicater);
        mAmusementLayout = (RelativeLayout) mContent.findViewById(R.id.amusement_layout);
        mEditorLayout = (RelativeLayout) mContent.findViewById(R.id.editor_layout);
        mAmusementIndicater = mContent.findViewById(R.id.amusement_indicater);
        mEditorIndicater = mContent.findViewById(R.id.editor_indicater);
        mAmusementTxt = (TypefaceTextView) mContent.findViewById(R.id.amusement_txt);
        mEditorTxt = (TypefaceTextView) mContent.findViewById(R.id.editor_txt);
        mSearchIcon = (ImageView) mContent.findViewById(R.id.search);
        mAmusementLayout.setOnClickListener(this);
        mEditorLayout.setOnClickListener(this);
        mStandardLayout.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this); 
		return mContent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// List order fixes pager positions: WebViewFragment.newInstance(1) is position 0 and
		// newInstance(2) is position 2.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(WebViewFragment.newInstance(1));
		// Kept in a field because onActivityResult hands newly published posts to this page. After a
		// restore the pager reuses the page the child manager kept (FragmentPagerAdapter's tag), so
		// the field takes that one.
		Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		squraeAmusementFragment = restored != null ? (SquareAmusementFragment) restored : new SquareAmusementFragment();
		mFragments.add(squraeAmusementFragment);
        // On a restore, FragmentPagerAdapter finds positions 0 and 2 by tag and never calls
        // getItem for them, so these new instances then go unused.
        mFragments.add(WebViewFragment.newInstance(2));
				
		// Uses the child manager because the pages live inside this fragment rather than directly
		// in the activity.
		mAdapter = new ItemPagerAdapter(getChildFragmentManager(), mFragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int index) {
				// Keeps the headers in step with swipes; this fires only when the page actually
				// changes.
				setSelectedItem(index);				
			}
		});	
		// The listener does not fire for the first page, so the initial header state is set by
		// hand.
		setSelectedItem(0);	
		mViewPager.setCurrentItem(0);
		// A limit of 3 covers the at most 2 neighbours that three pages have, so no page is
		// destroyed while the pager lives. This keeps the amusement page alive to receive posts.
		mViewPager.setOffscreenPageLimit(3);


	}

    private void updateUserBean() {
        // Reads cached JSON under "sliding_info"; a missing or empty value skips parsing.
        String json = MySharedPreferences.getMySharedPreferences(mContext).getValue("sliding_info", null);
        if(!TextUtils.isEmpty(json)){
            UserBean userBean = JsonUtils.fromJson(json, UserBean.class);
        }
    }

	/**
	 * FragmentPagerAdapter keeps created pages in the manager under a tag built from the pager id
	 * and position, so getItem runs only for a position that has no page there yet.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager mManager;
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> all) {
			super(fm);
			mManager = fm;
			mDataes = all;

		}

		@Override
		public Fragment getItem(int position) {

			// The pager asks only for positions below getCount, so position stays within the list.
			return mDataes.get(position);
		}

		@Override
		public int getCount() {
			return mDataes.size();
		}
	}
	
	/**
	 * Index 0, 1 or 2 picks the highlighted header, and any other index changes nothing. For
	 * example, index 1 colours the amusement text 0xFFFF8111 and the others 0xFFFFFFFF, shows only
	 * its indicator and the publish button, and logs an analytics event.
	 */
	private void setSelectedItem(int index){
		if(index == 0){
            mStandarTxt.setTextColor(0xFFFF8111);
            mEditorTxt.setTextColor(0xFFFFFFFF);
            mAmusementTxt.setTextColor(0xFFFFFFFF);
            mStandarIndicater.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the space of the unselected indicators, while GONE on the publish
            // button drops it from layout.
            mEditorIndicater.setVisibility(View.INVISIBLE);
            mAmusementIndicater.setVisibility(View.INVISIBLE);
            mPublish.setVisibility(View.GONE);
		}else if(index == 1){
            // 进入此页时上报
            MobclickAgent.onEvent(mContext, "jianghushi_jianghushi_id");
            mStandarTxt.setTextColor(0xFFFFFFFF);
            mAmusementTxt.setTextColor(0xFFFF8111);
            mEditorTxt.setTextColor(0xFFFFFFFF);
            mStandarIndicater.setVisibility(View.INVISIBLE);
            mAmusementIndicater.setVisibility(View.VISIBLE);
            mEditorIndicater.setVisibility(View.INVISIBLE);
            mPublish.setVisibility(View.VISIBLE);
		}else if(index == 2){
			mStandarTxt.setTextColor(0xFFFFFFFF);
            mAmusementTxt.setTextColor(0xFFFFFFFF);
            mEditorTxt.setTextColor(0xFFFF8111);
            mStandarIndicater.setVisibility(View.INVISIBLE);
            mAmusementIndicater.setVisibility(View.INVISIBLE);
            mEditorIndicater.setVisibility(View.VISIBLE); 
            mPublish.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.standard_layout:
			// The header is set directly before setCurrentItem because onPageSelected does not
			// fire when the pager is already on that page.
			setSelectedItem(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.amusement_layout:
			setSelectedItem(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.editor_layout:
			setSelectedItem(2);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.search:
			// 友盟统计事件上传
            MobclickAgent.onEvent(mContext, "sousuo_id");   
            // The search screen opens only if the authority callback reports true; false does
            // nothing.
            CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
						@Override
						public void callBack(Boolean result) {
							if(result){
								Intent intent = new Intent();
								intent.setClass(mContext, DiscoverSearchActivity.class);
								startActivity(intent);
							}
						}					
			});           
			break;
		case R.id.publish:
			MobclickAgent.onEvent(mContext, "jianghushi_fatie_id");
			// Publishing goes through the same authority callback, and on true getUserType decides
			// which screen opens.
			CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean result) {
					if(result){
						getUserType();
					}
				}					
			});	
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end, and session resume and pause, are paired with this fragment's own
		// resume and pause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs only after the authority check passes, and needs BookApp.getUser_2() to return the
	 * logged-in user.
	 */
	private void getUserType() {
		// With no network it shows a toast and returns, before any dialog or request.
		if (!HttpComm.isNetworkAvalible(mContext)) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
			return;
		}else{
			if (pd == null)
				pd = ViewUtils.progressLoading(mContext);
		}
		// touser is the caller's own uid, so the request asks for the user's own profile; the
		// shared public arguments are appended after the query.
		String url = String.format("https://api.example/user-other_main_page_info?token=%s&touser=%s",
				BookApp.getUser_2().getToken(),BookApp.getUser_2().getUid())+ CommonUtils.getPublicArgs(mContext);
		// the query carries the token, so only the path is logged
		LogUtils.debug("HOME_PAGE_USER_INFO_URL:" + url.substring(0, url.indexOf('?')));
		
		// Callbacks arrive after this method returns, possibly after the fragment has left its
		// activity.
		OkHttpClientManager.getInstance()
		.getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// A failure only closes the progress dialog, and the user gets no message.
				CommonUtils.cancelProgressDialog(pd);
			}

			@Override
			public void onResponse(String result) {
				// Cancelled before the isAdded check so the dialog closes even when the fragment
				// is gone.
				CommonUtils.cancelProgressDialog(pd);
				// startActivity and getResources need an attached fragment, so a detached fragment
				// drops the response.
				if (!isAdded()) return;
				if (!TextUtils.isEmpty(result)) {
					try {
					    UserBean mUserBean;
						JSONObject jsonobj = new JSONObject(result);
						// Success needs "code" equal to "1"; Android's getString also coerces a
						// numeric 1 to "1".
						if (jsonobj.has("code")&& jsonobj.getString("code").equals("1")) {
							// getJSONObject throws JSONException if "userInfo" is not an object,
							// and the catch below handles it.
							if(jsonobj.has("userInfo")&&!TextUtils.isEmpty(jsonobj.getJSONObject("userInfo").toString())){
								mUserBean = JsonUtils.fromJson(jsonobj
										.getJSONObject("userInfo").toString(),
										UserBean.class);
								// One final intent is shared by every branch and by the dialog
								// listeners that start it later.
								final Intent intent = new Intent();
								// Unverified users (isCheck empty or not "1") are routed by the
								// type saved under "<uid>_usertype". "2" takes the author path and
								// "3" the editor path; any other or missing value opens nothing.
								if(TextUtils.isEmpty(mUserBean.getIsCheck())||!mUserBean.getIsCheck().equals("1")){
                                    // 跳转到认证页面
									if ("2".equals(MySharedPreferences
											.getMySharedPreferences(mContext)
											.getValue(
													BookApp.getUser_2()
															.getUid() + "_usertype",
													null))) {
										// 跳转到作家页面
										if (mUserBean.getAuthorInfo() != null) {
											// 跳转到作家审核页面
											if(!TextUtils.isEmpty(mUserBean.getAuthorInfo().getStatus())){
												// Author status "1" opens the result screen with
												// AUTHENTICATION and userType "2", and "3" opens it
												// with AUTHENTICATION_FAILED. Any other status, e.g.
												// "2", opens the author form.
												if (mUserBean.getAuthorInfo()
														.getStatus().equals("1")) {
													intent.putExtra(
															"authenticationStatus",
															CommonConstants.AUTHENTICATION);
													intent.setClass(mContext,
															AuthenticationResultActivity.class);
													intent.putExtra("userType",
															"2");
												} else if (mUserBean
														.getAuthorInfo()
														.getStatus()
														.equals("3")) {
													// 后台认证失败页面
													intent.putExtra(
															"authenticationStatus",
															CommonConstants.AUTHENTICATION_FAILED);
													intent.setClass(mContext,
															AuthenticationResultActivity.class);
													intent.putExtra("userType",
															"2");
												} else {
													intent.setClass(mContext,
															AuthorAuthenticationActivity.class);
												}
												startActivity(intent);
											}else{
												// With no author status yet, a dialog says only
												// verified authors can post. The first button closes
												// it, and the second closes it and opens the author
												// form.
												NiftyDialogBuilder commentNotifyDialog = CommonUtils
														.commentNotifyDialog(
																(Activity)mContext,
																null,
																"只有认证作家才能发帖",
																"取消",
																"我要认证",
																getResources().getColor(
																		R.color.usercenter_text),
																getResources().getColor(
																		R.color.orange),
																true, true);
												// The listeners dismiss through npinstance, the
												// builder returned after outside-touch cancelling is
												// turned off.
												final NiftyDialogBuilder npinstance = commentNotifyDialog.isCancelableOnTouchOutside(false);
												commentNotifyDialog.setButton1Click(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																npinstance
																		.dismiss();
															}
														}).setButton2Click(
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View v) {
																		npinstance.dismiss();
																		intent.setClass(
																				mContext,
																				AuthorAuthenticationActivity.class);
																		startActivity(intent);
																	}
																}).show();
												
											}
										}else{
											// The same prompt as above, used when the profile has
											// no author info at all.
											NiftyDialogBuilder commentNotifyDialog = CommonUtils
													.commentNotifyDialog(
															(Activity)mContext,
															null,
															"只有认证作家才能发帖",
															"取消",
															"我要认证",
															getResources().getColor(
																	R.color.usercenter_text),
															getResources().getColor(
																	R.color.orange),
															true, true);
											final NiftyDialogBuilder npinstance = commentNotifyDialog.isCancelableOnTouchOutside(false);
											commentNotifyDialog.setButton1Click(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															npinstance
																	.dismiss();
														}
													}).setButton2Click(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	npinstance.dismiss();
																	intent.setClass(
																			mContext,
																			AuthorAuthenticationActivity.class);
																	startActivity(intent);
																}
															}).show();
											
										}
									} else if ("3".equals(MySharedPreferences
											.getMySharedPreferences(mContext)
											.getValue(
													BookApp.getUser_2()
															.getUid()
															+ "_usertype",
													null))) {
										// 跳转到编辑页面
										if (mUserBean.getEditorInfo() != null) {
											// 跳转到编辑审核页面
											if(!TextUtils.isEmpty(mUserBean.getEditorInfo().getStatus())){
												// The editor path mirrors the author path, with
												// userType "3" and ProfessinalAuthenticationActivity
												// as the form.
												if (mUserBean.getEditorInfo()
														.getStatus().equals("1")) {
													intent.putExtra(
															"authenticationStatus",
															CommonConstants.AUTHENTICATION);
													intent.setClass(mContext,
															AuthenticationResultActivity.class);
													intent.putExtra("userType",
															"3");
												} else if (mUserBean
														.getEditorInfo()
														.getStatus()
														.equals("3")) {
													// 后台认证失败页面
													intent.putExtra(
															"authenticationStatus",
															CommonConstants.AUTHENTICATION_FAILED);
													intent.setClass(mContext,
															AuthenticationResultActivity.class);
													intent.putExtra("userType",
															"3");
												} else {
													intent.setClass(mContext,
															ProfessinalAuthenticationActivity.class);
												}
												startActivity(intent);
											}else{
												NiftyDialogBuilder commentNotifyDialog = CommonUtils
														.commentNotifyDialog(
																(Activity)mContext,
																null,
																"只有认证编辑才能发帖",
																"取消",
																"我要认证",
																getResources().getColor(
																		R.color.usercenter_text),
																getResources().getColor(
																		R.color.orange),
																true, true);
												final NiftyDialogBuilder npinstance = commentNotifyDialog.isCancelableOnTouchOutside(false);
												commentNotifyDialog.setButton1Click(
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																npinstance
																		.dismiss();
															}
														}).setButton2Click(
																new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View v) {
																		npinstance.dismiss();
																		intent.setClass(
																				mContext,
																				ProfessinalAuthenticationActivity.class);
																		// Only the dialog route adds hide_editor_info_page;
																		// opening the form straight from an editor status
																		// does not.
																		intent.putExtra("hide_editor_info_page", true);
																		startActivity(intent);
																	}
																}).show();
												
											}
										}else{
											NiftyDialogBuilder commentNotifyDialog = CommonUtils
													.commentNotifyDialog(
															(Activity)mContext,
															null,
															"只有认证编辑才能发帖",
															"取消",
															"我要认证",
															getResources().getColor(
																	R.color.usercenter_text),
															getResources().getColor(
																	R.color.orange),
															true, true);
											final NiftyDialogBuilder npinstance = commentNotifyDialog.isCancelableOnTouchOutside(false);
											commentNotifyDialog.setButton1Click(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															npinstance
																	.dismiss();
														}
													}).setButton2Click(
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	npinstance.dismiss();
																	intent.setClass(
																			mContext,
																			ProfessinalAuthenticationActivity.class);
																	intent.putExtra("hide_editor_info_page", true);
																	startActivity(intent);
																}
															}).show();
											
										}

									}
								}else{
									// Verified users with an empty userType get no screen.
									// Otherwise contentType 1, feedFrom 32 and homePgeType 32 are
									// set.
									if(!TextUtils.isEmpty(mUserBean.getUserType())){
										intent.putExtra("contentType", 1);
										intent.putExtra("feedFrom", 32);
										intent.putExtra("homePgeType", 32);
										if(!TextUtils.isEmpty(mUserBean.getUserType())){
											// feedOwner comes from userType: "1" gives 20, "2"
											// gives 22, "3" gives 21, and anything else 20. For
											// example, an editor ("3") posts with 21.
											if (mUserBean.getUserType().equals("1")) {
												intent.putExtra("feedOwner", 20);
											} else if (mUserBean.getUserType().equals("2")) {
												intent.putExtra("feedOwner", 22);										
											} else if (mUserBean.getUserType().equals("3")) {
												intent.putExtra("feedOwner", 21);
											}else{
												intent.putExtra("feedOwner", 20);
											}
										}else{
											intent.putExtra("feedOwner", 20);
										}
										intent.setClass(mContext, PublishFeedActivity.class);
										// Request code 100 is the one onActivityResult matches to
										// hand the new post back.
										startActivityForResult(intent, 100);
									}
								}
								}
						}
					} catch (JSONException e) {
						// Malformed JSON is only printed; the progress dialog is already closed
						// and no screen opens.
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Set in onActivityCreated, either to the page the child manager restored or to a new one,
	 * before any publish result can arrive.
	 */
	SquareAmusementFragment squraeAmusementFragment = null;
	
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        //resultcode是setResult里面设置的code
	        if (resultCode == -1) {
	            // Reached only for -1, which is Activity.RESULT_OK; other codes, such as a
	            // cancelled publish, are ignored.
	            switch (requestCode) {
	            case 100:
	                // Only request 100 is handled. Its "post" extra is read as a FeedBean and
	                // added to the amusement page, which the offscreen limit keeps alive.
	                FeedBean bean = (FeedBean) data.getSerializableExtra("post");
	                squraeAmusementFragment.addLocalBean(bean);
	                break;

	            default:
	                break;
	            }
	        }
	    }
}
