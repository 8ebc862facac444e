// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: a voice element: the recorded bytes,
// the local file and the length in seconds. getSound hands the bytes to the receiver.
package com.tencent;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {

	private final String uuid = UUID.randomUUID().toString();
	private byte[] data;
	private String path = "";
	private long duration;

	public TIMSoundElem() {
		super(TIMElemType.Sound);
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public String getUuid() {
		return uuid;
	}

	public void getSound(TIMValueCallBack<byte[]> cb) {
		download(data, path, cb);
	}
}
