// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: one part of a message (text, image,
// sound, file, location or the app's own custom data). Downloads read the stored bytes or the file the
// sender named, and answer on the main thread.
package com.tencent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class TIMElem {

	private final TIMElemType type;

	TIMElem(TIMElemType type) {
		this.type = type;
	}

	public TIMElemType getType() {
		return type;
	}

	/** Hands data (or else the bytes of the file at path) to cb; error 6004 when there is neither. */
	static void download(final byte[] data, final String path, final TIMValueCallBack<byte[]> cb) {
		byte[] bytes = data;
		if (bytes == null && path != null && new File(path).isFile()) {
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(path));
				try {
					bytes = new byte[(int) new File(path).length()];
					in.readFully(bytes);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				bytes = null;
			}
		}
		final byte[] result = bytes;
		TIMManager.post(new Runnable() {
			public void run() {
				if (result == null) {
					cb.onError(6004, "file not found");
				} else {
					cb.onSuccess(result);
				}
			}
		});
	}
}
