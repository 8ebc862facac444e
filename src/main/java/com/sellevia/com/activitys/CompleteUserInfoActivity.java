/*
 * Shows a fixed prompt whose only button closes it, so the screen beneath it in the back stack
 * comes back into view; it keeps no state and sends no result.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.view.View;

import com.sellevia.com.R;

/**
 * 完善资料 prompt, opened over EditProfileActivity (extra type 1): it asks the user to fill in the profile and
 * goes back to the editor below.
 */
public class CompleteUserInfoActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_complete_user_info_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}

	/**
	 * Every click ends up here, and the complete button's is the only listener set, so any click
	 * closes the prompt.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
