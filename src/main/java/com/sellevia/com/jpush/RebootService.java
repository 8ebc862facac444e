/*
 * Restarts the push library after boot and then ends at once: each start calls
 * JPushInterface.init, then stopSelf(startId), and returns START_NOT_STICKY so the system does not
 * restart the service after killing it.
 */
package com.sellevia.com.jpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

/**
 * 开机后由 RebootReceiver 启动：重新启动推送服务，然后结束自己
 */
public class RebootService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JPushInterface.init(getApplicationContext());
		// stopSelf(startId) stops only if no newer start came in meanwhile.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
