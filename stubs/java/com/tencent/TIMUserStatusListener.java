// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: hears that the session ended
// (another device signed in, or the signature expired). The in-process service keeps sessions until logout, so
// it calls neither.
package com.tencent;

public interface TIMUserStatusListener {

	void onForceOffline();

	void onUserSigExpired();
}
