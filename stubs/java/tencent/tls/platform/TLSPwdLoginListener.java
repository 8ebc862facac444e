// Replaces Tencent TLS (account sign-in SDK of the Tencent IM SDK; not served by Maven Central) for runs and tests: hears how a password sign-in ended
// (on the main thread). The stand-in never asks for a picture code.
package tencent.tls.platform;

public interface TLSPwdLoginListener {

	void OnPwdLoginSuccess(TLSUserInfo userInfo);

	void OnPwdLoginReaskImgcodeSuccess(byte[] picData);

	void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo);

	void OnPwdLoginFail(TLSErrInfo errInfo);

	void OnPwdLoginTimeout(TLSErrInfo errInfo);
}
