// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (no Maven registry serves this SDK): WeChat is
// not on this machine, so every call answers "not done" unless a test sets WXAPIFactory.installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean openWXApp();
}
