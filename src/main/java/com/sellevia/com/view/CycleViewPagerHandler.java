/*
 * Handler that keeps a Context but overrides no message handling.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
	Context context;
	public CycleViewPagerHandler(Context context){
		this.context=context;
	}
	
}
