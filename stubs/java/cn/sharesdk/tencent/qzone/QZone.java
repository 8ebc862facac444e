// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (not served by Maven Central): its name and
// share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
