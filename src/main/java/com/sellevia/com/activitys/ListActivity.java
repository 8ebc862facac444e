/*
 * Shows a ranking page from a URL passed in the intent, inside a pull-to-refresh WebView, with a
 * back button and a menu for an introduction or sharing. onCreate sets up the views through
 * initView, reads the type, URL, title and SingleBean extras, and may first open
 * RankingDlogActivity based on a per-type count and date kept in preferences. The page gets a
 * JavaScript bridge before it loads, and it reloads on resume when the bindPageRefresh preference
 * is set. Back moves through the page's history before closing.
 */
package com.sellevia.com.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.WebView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListActivity extends BaseActivity implements View.OnClickListener {
	private String title;
	public WebView mWebView;
	private String formaturl;
	private String type;
	private String token;
	private RelativeLayout container;
	
	private ImageView sharImage;
	private SingleBean mSingleBean;
	private TypefaceTextView mTitleTv;
	private ImageView mBackImag;
	private String dateStr;  //获取当前时间
	PullRefreshWebView pwv;
	/**
	 * Times the ranking dialog has been opened for this type, as read from preferences.
	 */
	int num =0;
	@Override
	protected int getLayoutResId() {
		return R.layout.single_layout_web;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before the title is set and the bridge is attached below.
		initView();
		type = getIntent().getStringExtra("type");
		formaturl = getIntent().getStringExtra("formaturl");
		title = getIntent().getStringExtra("title");
		mSingleBean = (SingleBean) (getIntent()
				.getSerializableExtra("single"));
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");    
		Date curDate = new Date(System.currentTimeMillis());  
		dateStr = formatter.format(curDate);  
		// Preferences named meadl plus the type hold the count under num and the last shown date
		// under date; an empty num leaves the count at 0.
		SharedPreferences sp=getSharedPreferences("meadl"+type, MODE_PRIVATE);
		if(!sp.getString("num", "").equals("")){
			num=Integer.parseInt(sp.getString("num", ""));
		}
		// The dialog opens at most once per calendar day, and only while the stored count is 3 or
		// less, so it appears up to four times. For example, a stored num of 3 with yesterday's
		// date opens it and passes 4 to be saved, after which it is skipped.
		if(num<=3&&!dateStr.equals(sp.getString("date", ""))){
		Intent intent = new Intent(this, RankingDlogActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("single", mSingleBean);
		startActivity(intent);
		num++;
		LocalStore.saveMeadal(this, "meadl"+type, dateStr, num+"");
		}
		mTitleTv.setText(title);
		// The bridge is exposed to page scripts as twocloo before loadData, so the first page can
		// already use it.
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView), "twocloo");
		loadData();

	}

	public void initView() {
		mBackImag = (ImageView) findViewById(R.id.back_image);
		mBackImag.setOnClickListener(this);
		mTitleTv = (TypefaceTextView) findViewById(R.id.titile_tv);

		container = (RelativeLayout) findViewById(R.id.container);
		
		// The WebView is the refreshable view inside PullRefreshWebView, which is added to
		// container at full width and height.
		pwv = new PullRefreshWebView(this);
		mWebView = pwv.getRefreshableView();
		container.addView(pwv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mWebView);
		sharImage=(ImageView) findViewById(R.id.share_image);
		sharImage.setOnClickListener(this);
	}

	public void loadData() {
		mWebView.loadUrl(formaturl);
	}


	private Dialog reportDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			goback();
			break;
		case R.id.share_image:
			reportDialog =CommonUtils.modifyiconDialog(this,
	                "", "榜单介绍", "分享", "取消", new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	Intent intent = new Intent(ListActivity.this, MeadelRankingActivity.class);
	                		intent.putExtra("title", title);
	                		intent.putExtra("single", mSingleBean);
	                		startActivity(intent);
	                        reportDialog.cancel();
	                    }
	                }, new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        Intent intent = new Intent(ListActivity.this, CommonShareActiveActivity.class);
							// Sharing proceeds only when type is non-empty; otherwise the tap does
							// nothing and the dialog stays open.
							if(!(TextUtils.isEmpty(type))){
								intent.putExtra("shareType","");
								intent.putExtra("type",type);
								startActivity(intent);
								reportDialog.cancel();
							}
	                    }
	                }, new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        reportDialog.cancel();
	                    }
	                });
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on return only when the bindPageRefresh flag is true in the app preferences.
		if (MySharedPreferences.getMySharedPreferences(this).getValue(
				"bindPageRefresh", false)) {
			loadData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pull view is detached from the layout before the WebView is cleared and destroyed;
		// setting the field to null marks it as released.
		if (mWebView != null) {
			container.removeView(pwv);
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}

	/*
	 * 返回键
	 */
	private void goback() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the page's history and closes the activity only when there
			// is none; either way the key is consumed.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
