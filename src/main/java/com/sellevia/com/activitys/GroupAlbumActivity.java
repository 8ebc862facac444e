/*
 * Hosts a two-page pager for group pictures: page 0 is GroupAlbumNewPicturesFragment and page 1 is
 * GroupAlbumAlbumFragment. Swipes and taps on the two tab headers both end in showItem, which
 * restyles the headers and swaps the top-right action between the add icon and the create label.
 * The add icon opens a bottom dialog that leads to upload or to the user's albums, and create
 * opens CreateAlbumActivity. The activity registers with CloseActivity in onCreate and removes
 * itself in onDestroy, and reports page start and end to MobclickAgent around onResume and
 * onPause.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.fragment.GroupAlbumAlbumFragment;
import com.sellevia.com.fragment.GroupAlbumNewPicturesFragment;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Deprecated
public class GroupAlbumActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "GroupAlbumActivity";
	private Context mContext;
	private ImageView mBack;
	private ImageView mAdd;
	private TypefaceTextView mCreate;
	private LinearLayout mNewPictureLayout;
	private TypefaceTextView mNewPictureTxt;
	private View mNewPictureIndicator;
	private LinearLayout mAlbumLayout;
	private TypefaceTextView mAlbumTxt;
	private View mAlbumIndicator;
	private ViewPager mPager;
	/**
	 * List order is page order. Index 0 must stay the new-pictures fragment and index 1 the album
	 * fragment, because showItem and the tab clicks use those positions.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ItemPagerAdapter mAdapter;
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CloseActivity.add(this);
		setContentView(R.layout.activity_group_album_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mAdd = (ImageView) findViewById(R.id.add);
		mCreate = (TypefaceTextView) findViewById(R.id.create);
		mNewPictureLayout = (LinearLayout)findViewById(R.id.new_picture_layout);
		mNewPictureTxt = (TypefaceTextView) findViewById(R.id.new_picture_txt);
		mNewPictureIndicator = findViewById(R.id.new_picture_indicator);
		mAlbumLayout = (LinearLayout) findViewById(R.id.album_layout);
		mAlbumTxt = (TypefaceTextView) findViewById(R.id.album_txt);
		mAlbumIndicator = findViewById(R.id.album_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Keeps the tab headers in step with swipes; positions other than 0 and 1 are ignored.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0 == 0){
					showItem(0);
				}else if(arg0 == 1 ){
					showItem(1);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		mFragments.add(new GroupAlbumNewPicturesFragment(mContext));
		mFragments.add(new GroupAlbumAlbumFragment(mContext));
		mAdapter = new ItemPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		// Styles the headers for page 0, where the pager starts.
		showItem(0);
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mCreate.setOnClickListener(this);
		mNewPictureLayout.setOnClickListener(this);
		mAlbumLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			showDialog();
			break;
		case R.id.create:
			Intent i = new Intent();
			i.setClass(mContext, CreateAlbumActivity.class);
			startActivity(i);
			break;
		// Restyles first, then moves the pager. If the page actually changes, onPageSelected calls
		// showItem again with the same position and repeats the same styling.
		case R.id.new_picture_layout:
			showItem(0);
			mPager.setCurrentItem(0);
			break;
		case R.id.album_layout:
			showItem(1);
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Position 0 highlights the new-pictures header and shows the add icon. Any other value is
	 * treated as the album tab, which shows the create label instead. The unselected indicator is
	 * made INVISIBLE rather than GONE, so each header keeps its size.
	 */
	private void showItem(int position){
		if(position == 0){
			mNewPictureTxt.setTextColor(0xff2e9d7c);
			mNewPictureIndicator.setVisibility(View.VISIBLE);
			mAlbumTxt.setTextColor(0xff666666);
			mAlbumIndicator.setVisibility(View.INVISIBLE);
			mAdd.setVisibility(View.VISIBLE);
			mCreate.setVisibility(View.GONE);
		}else{
			mNewPictureTxt.setTextColor(0xff666666);
			mNewPictureIndicator.setVisibility(View.INVISIBLE);
			mAlbumTxt.setTextColor(0xff2e9d7c);
			mAlbumIndicator.setVisibility(View.VISIBLE);
			mAdd.setVisibility(View.GONE);
			mCreate.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Serves fragments straight from the list it is given, which is the activity's mFragments, so
	 * its count is always that list's size.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> all) {
			super(fm);
			mDataes = all;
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
	
	/**
	 * Inflates a new view and a new AlertDialog on every call and stores the dialog in mDialog.
	 * Each option closes the dialog through dismissDialog before starting its activity.
	 */
	public void showDialog() {
		View v = View.inflate(this, R.layout.dialog_group_album_layout, null);
		v.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				Intent i = new Intent();
				i.setClass(mContext, AlbumUploadSelectPositionActivity.class);
				startActivity(i);
			}
		});
		v.findViewById(R.id.myalbum).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				Intent i = new Intent();
				i.setClass(mContext, MyAlbumActivity.class);
				startActivity(i);
			}
		});
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismissDialog();
			}
		});
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		// Size, gravity and content are set after show(), so they replace what the AlertDialog
		// sets up when it is first shown. The result is a full-width panel anchored to the bottom.
		mDialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		mDialog.getWindow().setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Guards against a call before any dialog exists or after it has already closed.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GroupAlbumActivity");
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GroupAlbumActivity");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
