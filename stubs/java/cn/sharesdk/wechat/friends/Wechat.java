// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (not served by Maven Central): its name and
// share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
