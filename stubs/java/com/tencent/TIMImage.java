// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: one size (thumb, large, original) of
// an image element; getImage hands its bytes to the receiver.
package com.tencent;

public class TIMImage {

	private final TIMImageType type;
	private final String uuid;
	private final String path;

	TIMImage(TIMImageType type, String uuid, String path) {
		this.type = type;
		this.uuid = uuid;
		this.path = path;
	}

	public TIMImageType getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	public void getImage(TIMValueCallBack<byte[]> cb) {
		TIMElem.download(null, path, cb);
	}
}
