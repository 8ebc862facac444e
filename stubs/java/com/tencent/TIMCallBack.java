// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a callback of the in-process
// message service (TIMManager); called on the main thread.
package com.tencent;

public interface TIMCallBack {

	void onError(int code, String desc);

	void onSuccess();
}
