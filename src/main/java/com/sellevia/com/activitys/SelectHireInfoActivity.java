/*
 * Creates an activity that only runs the default creation step, setting no layout and holding no
 * state beyond its log tag.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.os.Bundle;

/**
 * 选择招聘信息
 */
@Deprecated
public class SelectHireInfoActivity extends Activity {
	private final static String TAG = "SelectHireInfoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
