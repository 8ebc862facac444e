// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (not served by Maven Central): its name and
// share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
