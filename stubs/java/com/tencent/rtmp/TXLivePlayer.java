// Stand-in for the Tencent live video SDK's com.tencent.rtmp.TXLivePlayer (no Maven registry serves the SDK, and
// playing a stream needs its native decoder and a device): plays nothing, but reports its calls to the listener
// the way the SDK does: a started play sends "play begin" (2004) to the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private ITXLivePlayListener mListener;
	private TXCloudVideoView mView;
	private TXLivePlayConfig mConfig;
	private boolean mPlaying;

	public TXLivePlayer(Context context) {
	}

	public void setPlayListener(ITXLivePlayListener listener) {
		mListener = listener;
	}

	public void setPlayerView(TXCloudVideoView view) {
		mView = view;
	}

	public void setConfig(TXLivePlayConfig config) {
		mConfig = config;
	}

	/**
	 * Render mode and rotation are ignored; the SDK applies them to the video view.
	 */
	public void setRenderMode(int mode) {
	}

	public void setRenderRotation(int rotation) {
	}

	/** 0 when the play starts; -1 for an empty url. */
	public int startPlay(String playUrl, int playType) {
		if (TextUtils.isEmpty(playUrl)) {
			return -1;
		}
		mPlaying = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ITXLivePlayListener listener = mListener;
				if (listener != null && mPlaying) {
					Bundle param = new Bundle();
					param.putString(TXLiveConstants.EVT_DESCRIPTION, "play begin");
					listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
				}
			}
		});
		return 0;
	}

	public int stopPlay(boolean clearLastFrame) {
		mPlaying = false;
		return 0;
	}

	/**
	 * Pausing and resuming do nothing here.
	 */
	public void pause() {
	}

	public void resume() {
	}
}
