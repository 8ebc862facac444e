// Replaces Tencent TLS (account sign-in SDK of the Tencent IM SDK; not served by Maven Central) for runs and tests: the account a TLS sign-in signed in.
package tencent.tls.platform;

public class TLSUserInfo {

	public String identifier;

	public TLSUserInfo(String identifier) {
		this.identifier = identifier;
	}
}
