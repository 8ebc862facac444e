// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (no Maven registry serves this SDK): the
// api it makes finds no WeChat app (registering, the installed check and opening WeChat answer false), unless a
// test sets installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** Test hook: true makes the api answer as if WeChat were installed. */
	public static boolean installed;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored here, unlike the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean openWXApp() {
				return installed;
			}
		};
	}
}
