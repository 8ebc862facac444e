/*
 * Holds an Activity; getDiscount keeps values under 100 and rounds others down to a hundred, for
 * example 250.7 becomes 250, then 2, then 200.
 */
package com.sellevia.com.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogView {
	private Activity act;
	private ProgressDialog pd;
	public DialogView(Activity act){
		this.act=act;
		
	}
	
	public float getDiscount(float discount){
		float value=(float) 0.00;
		if(discount<100){
			value=discount;
		}else{
			int m=(int) discount/100;
			value=m*100;
		}
		return value;
	}
}
