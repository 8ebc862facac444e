/*
 * Holds an Activity and a RelativeLayout passed at construction; it does nothing further with
 * them.
 */
package com.sellevia.com.view;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView {

	protected static final String TAG = "BookCityFragment";
	private Activity act;
	private RelativeLayout appxBannerlayout;
	

	public AdView(Activity activity,RelativeLayout view){
		this.act=activity;
		
		this.appxBannerlayout=view;
		
		
	}

	
	
}
