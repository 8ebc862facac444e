// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (not served by Maven Central): its name and
// share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
