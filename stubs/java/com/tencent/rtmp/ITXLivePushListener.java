// Stand-in for the Tencent live video SDK's com.tencent.rtmp.ITXLivePushListener (no Maven registry serves the SDK).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

	void onPushEvent(int event, Bundle param);

	void onNetStatus(Bundle status);
}
