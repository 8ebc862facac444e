/*
 * Carries a push notice's type, id and url between components as a Parcelable. writeToParcel
 * writes the three strings in field order, and CREATOR reads them back in that same order through
 * the constructor, so neither side can be reordered alone.
 */
package com.sellevia.com.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push notice handed to MainActivity (extra "push"): type "live", "post" (id is the post) or "html" (url).
 */
public class PushBean implements Parcelable {

	private String type;
	private String id;
	private String url;

	public PushBean(String type, String id, String url) {
		this.type = type;
		this.id = id;
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(id);
		dest.writeString(url);
	}

	public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
		@Override
		public PushBean createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three reads match the write order:
			// type, id, url.
			return new PushBean(in.readString(), in.readString(), in.readString());
		}

		@Override
		public PushBean[] newArray(int size) {
			return new PushBean[size];
		}
	};
}
