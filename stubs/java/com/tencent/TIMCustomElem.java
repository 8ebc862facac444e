// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: an element carrying the app's own
// bytes (data) and an extension field.
package com.tencent;

public class TIMCustomElem extends TIMElem {

	private byte[] data = new byte[0];
	private byte[] ext = new byte[0];

	public TIMCustomElem() {
		super(TIMElemType.Custom);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setExt(byte[] ext) {
		this.ext = ext;
	}
}
