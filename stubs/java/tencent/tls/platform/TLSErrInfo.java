// Replaces Tencent TLS (account sign-in SDK of the Tencent IM SDK; not served by Maven Central) for runs and tests: an error of a TLS call.
package tencent.tls.platform;

public class TLSErrInfo {

	public int ErrCode;
	public String Msg;

	public TLSErrInfo(int errCode, String msg) {
		ErrCode = errCode;
		Msg = msg;
	}
}
