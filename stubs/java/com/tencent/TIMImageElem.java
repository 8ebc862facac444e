// Replaces the Tencent IM SDK (not served by Maven Central) for runs and tests: an image element. The sender names a
// local file; the element offers it as thumb, large and original image (the same bytes: the in-process
// service does not rescale).
package com.tencent;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {

	private final String uuid = UUID.randomUUID().toString();
	private String path = "";
	private int level;

	public TIMImageElem() {
		super(TIMElemType.Image);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public ArrayList<TIMImage> getImageList() {
		ArrayList<TIMImage> list = new ArrayList<TIMImage>();
		if (path != null && path.length() > 0) {
			for (TIMImageType t : new TIMImageType[] { TIMImageType.Thumb, TIMImageType.Large, TIMImageType.Original }) {
				list.add(new TIMImage(t, uuid + "_" + t.name().toLowerCase(), path));
			}
		}
		return list;
	}
}
