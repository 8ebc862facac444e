// Replaces Tencent TLS (account sign-in SDK of the Tencent IM SDK; not served by Maven Central) for runs and tests: password sign-in. Any non-empty
// user id with a non-empty password signs in (the app's server hands out both); the user then has a
// signature (getUserSig) that TIMManager.login accepts.
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TLSHelper {

	private static final TLSHelper instance = new TLSHelper();

	private final Map<String, String> sigs = new HashMap<String, String>();

	public static TLSHelper getInstance() {
		return instance;
	}

	/** Signs identifier in; the listener hears the result on the main thread. Returns 0. */
	public int TLSPwdLogin(final String identifier, byte[] password, final TLSPwdLoginListener listener) {
		final boolean ok = identifier != null && identifier.length() > 0 && password != null && password.length > 0;
		if (ok) {
			synchronized (this) {
				sigs.put(identifier, UUID.randomUUID().toString());
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					listener.OnPwdLoginSuccess(new TLSUserInfo(identifier));
				} else {
					listener.OnPwdLoginFail(new TLSErrInfo(1, "user id or password is empty"));
				}
			}
		});
		return 0;
	}

	/** The signature of a user signed in through TLSPwdLogin, null for others. */
	public synchronized String getUserSig(String identifier) {
		return sigs.get(identifier);
	}
}
