/*
 * Stores offer-wall points reported by a broadcast under the platform named in its extras, then
 * raises a shared flag marking a return from an offer wall.
 */
package com.sellevia.com.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;

/*
 * 从offwall返回后，会收到广播
 */
public class OffWallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		  String platform = intent.getExtras().getString("platform");	  
          // A missing points extra yields 0, which is still passed to the store.
          int points = intent.getExtras().getInt("points", 0);
          if(platform.equals("youmi")) {	//有米
        	 LocalStore.setYoumiPoints(context, points);
          }else if(platform.equals("dianle")) { //点乐
        	 LocalStore.setDianlePoints(context, points);
          }else if(platform.equals("wanpu")) { //万普
         	LocalStore.setWanpuPoints(context, points);
          }else if(platform.equals("duomeng")) { //多盟
         	LocalStore.setDuomengPoints(context, points);
          }
          // Set for every broadcast, including one whose platform name matches none of the
          // branches.
          Constants.isFromOfferwall = true;
	}
	
}
