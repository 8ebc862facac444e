/*
 * Shows a chooser between professional and author identity verification. Each option logs its own
 * MobclickAgent event, opens the matching activity and finishes this one, so going back from the
 * next screen skips this chooser. onResume and onPause pair page-start and page-end tracking under
 * mPageName.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBackBtn;
	private TypefaceTextView mProfessionalAuthentication, mAuthorAuthentication, mTitle;
	/**
	 * onPageStart and onPageEnd both use this one constant, which keeps the two calls matched to
	 * the same page.
	 */
	private static final String mPageName = "AuthenticationActivity";
	@Override
	protected int getLayoutResId() {
		return R.layout.authentication_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitle = (TypefaceTextView) findViewById(R.id.topbar);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		mProfessionalAuthentication = (TypefaceTextView) findViewById(R.id.professional);
		mAuthorAuthentication = (TypefaceTextView) findViewById(R.id.author);

		mBackBtn.setOnClickListener(this);
		mProfessionalAuthentication.setOnClickListener(this);
		mAuthorAuthentication.setOnClickListener(this);
		mTitle.setText("认证身份");
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// A click on any other view falls to the empty default and is ignored.
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.professional:
			MobclickAgent.onEvent(this, "mine_Auth_editor");
			Intent intent = new Intent(this, ProfessinalAuthenticationActivity.class);
			startActivity(intent);
			// Finishing right after startActivity removes this chooser from the back stack.
			finish();
			break;
		case R.id.author:
			MobclickAgent.onEvent(this, "mine_Auth_author");
			Intent i = new Intent(this, AuthorAuthenticationActivity.class);
			startActivity(i);
			finish();
			break;
		default:
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		MobclickAgent.onResume(this);     
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
