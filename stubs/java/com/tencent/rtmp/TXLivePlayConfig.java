// Stand-in for the Tencent live video SDK's com.tencent.rtmp.TXLivePlayConfig (no Maven registry serves the SDK):
// holds the player settings the app makes.
package com.tencent.rtmp;

public class TXLivePlayConfig {

	boolean autoAdjustCacheTime;
	float maxAutoAdjustCacheTime;

	public void setAutoAdjustCacheTime(boolean auto) {
		autoAdjustCacheTime = auto;
	}

	public void setMaxAutoAdjustCacheTime(float seconds) {
		maxAutoAdjustCacheTime = seconds;
	}
}
