// Stand-in for the Tencent live video SDK's com.tencent.rtmp.ITXLivePlayListener (no Maven registry serves the SDK).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

	void onPlayEvent(int event, Bundle param);

	void onNetStatus(Bundle status);
}
