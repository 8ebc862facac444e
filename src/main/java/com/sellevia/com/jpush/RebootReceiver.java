/*
 * Starts RebootService when a broadcast arrives, but only if the stored push setting is on;
 * otherwise the broadcast is ignored.
 */
package com.sellevia.com.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellevia.com.common.LocalStore;

/*
 * 已开启推送时，启动推送服务
 */
public class RebootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(LocalStore.getIsSetPush(context)) {
			Intent bootStartIntent = new Intent(context,RebootService.class);
			context.startService(bootStartIntent);
		}
	}
	
}
