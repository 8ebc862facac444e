/*
 * onCreate registers the screen and then sets the layout; onDestroy unregisters before the
 * platform teardown. Subclasses must call super in both so the stack and the content view stay in
 * step.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sellevia.com.common.AppManager;

/**
 * Base of the app's screens: each subclass names its layout in {@link #getLayoutResId()},
 * which onCreate sets as the content view before the subclass looks its views up. Each open screen
 * stands on AppManager's stack, so leaving the app (BookApp.exitApp) finishes them all.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Called from onCreate before the subclass's own code runs, so it must not depend on fields
	 * the subclass sets there.
	 */
	protected abstract int getLayoutResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(getLayoutResId());
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
