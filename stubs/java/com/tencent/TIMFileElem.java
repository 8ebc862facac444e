// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a file element: its name and the
// file it was sent from; getFile hands the bytes to the receiver.
package com.tencent;

public class TIMFileElem extends TIMElem {

	private String path;
	private String fileName;

	public TIMFileElem() {
		super(TIMElemType.File);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void getFile(TIMValueCallBack<byte[]> cb) {
		download(null, path, cb);
	}
}
