// Stand-in for the Tencent live video SDK's com.tencent.rtmp.ui.TXCloudVideoView (no Maven registry serves the
// SDK, and its renderer needs a device): a view that shows nothing; the players and pushers draw no video here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

	public TXCloudVideoView(Context context) {
		super(context);
	}

	public TXCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the SDK view drives its renderer from these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
