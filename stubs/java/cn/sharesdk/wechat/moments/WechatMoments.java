// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (not served by Maven
// Central): its name; ShareSDK.getPlatform(NAME) gives the platform (shares use Wechat.ShareParams).
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
