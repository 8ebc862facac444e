package com.sellevia.com.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each subclass names its layout in {@link #getLayoutResId()},
 * which onCreate sets as the content view before the subclass looks its views up.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected abstract int getLayoutResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
	}
}
