// Stand-in for the Tencent live video SDK's com.tencent.rtmp.TXLivePushConfig (no Maven registry serves the SDK):
// holds the pusher settings the app makes.
package com.tencent.rtmp;

public class TXLivePushConfig {

	boolean frontCamera;
	boolean touchFocus;
	int videoResolution;
	boolean autoAdjustBitrate;
	int minVideoBitrate;
	int maxVideoBitrate;
	int customModeType;

	public void setFrontCamera(boolean front) {
		frontCamera = front;
	}

	public void setTouchFocus(boolean touchFocus) {
		this.touchFocus = touchFocus;
	}

	public void setVideoResolution(int resolution) {
		videoResolution = resolution;
	}

	public void setAutoAdjustBitrate(boolean auto) {
		autoAdjustBitrate = auto;
	}

	public void setMinVideoBitrate(int kbps) {
		minVideoBitrate = kbps;
	}

	public void setMaxVideoBitrate(int kbps) {
		maxVideoBitrate = kbps;
	}

	public void setCustomModeType(int type) {
		customModeType = type;
	}
}
