/*
 * Hosts the famous-writer list. The layout id comes from getLayoutResId, and on a fresh start
 * onCreate adds a DiscoverSuperStarFragment to the super_star_container view.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;

import com.sellevia.com.R;
import com.sellevia.com.fragment.DiscoverSuperStarFragment;

/**
 * 名家：发现页“著名作家”打开的页面，承载名家列表（DiscoverSuperStarFragment）。
 */
public class SuperStarActivity extends BaseActivity {

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_super_star_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// fragment it already holds, and adding another would stack a second list in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.super_star_container, new DiscoverSuperStarFragment()).commit();
		}
	}
}
