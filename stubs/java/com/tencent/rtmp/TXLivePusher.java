// Stand-in for the Tencent live video SDK's com.tencent.rtmp.TXLivePusher (no Maven registry serves the SDK, and
// pushing needs a camera and its native encoder): sends nothing, but reports its calls to the listener the way
// the SDK does: a started push sends "push begin" (1002) to the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private ITXLivePushListener mListener;
	private TXLivePushConfig mConfig = new TXLivePushConfig();
	private TXCloudVideoView mPreview;
	private boolean mPushing;

	public TXLivePusher(Context context) {
	}

	public void setConfig(TXLivePushConfig config) {
		mConfig = config;
	}

	public void setPushListener(ITXLivePushListener listener) {
		mListener = listener;
	}

	/**
	 * Returns true without filtering anything; the SDK applies the beauty and whitening levels to
	 * the camera video.
	 */
	public boolean setBeautyFilter(int beautyLevel, int whiteningLevel) {
		return true;
	}

	/**
	 * Only keeps the view; the SDK opens the camera and draws the preview there.
	 */
	public void startCameraPreview(TXCloudVideoView view) {
		mPreview = view;
	}

	public void stopCameraPreview(boolean clearLastFrame) {
		mPreview = null;
	}

	public void switchCamera() {
		mConfig.frontCamera = !mConfig.frontCamera;
	}

	/** 0 when the push starts; -1 for an empty url. */
	public int startPusher(String pushUrl) {
		if (TextUtils.isEmpty(pushUrl)) {
			return -1;
		}
		mPushing = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ITXLivePushListener listener = mListener;
				if (listener != null && mPushing) {
					Bundle param = new Bundle();
					param.putString(TXLiveConstants.EVT_DESCRIPTION, "push begin");
					listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
				}
			}
		});
		return 0;
	}

	public void stopPusher() {
		mPushing = false;
	}

	public void pausePusher() {
	}

	public void resumePusher() {
	}

	public void stopScreenCapture() {
	}

	public boolean isPushing() {
		return mPushing;
	}
}
