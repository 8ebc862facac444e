/*
 * Read-only record of one album with a nested ViewInfo for its counts. There are no setters, so
 * every value comes from whatever fills the fields outside these accessors, and view_info may be
 * null, so check it before reading counts.
 */
package com.sellevia.com.beans;

/**
 * A video album of "live_album_list".
 */
public class LiveAlbumList {
	private String album_id;
	private String album_name;
	private String album_pic;
	private ViewInfo view_info;

	public String getAlbum_id() {
		return album_id;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public String getAlbum_pic() {
		return album_pic;
	}
	public ViewInfo getView_info() {
		return view_info;
	}

	/** The album's view count and how many episodes it holds. */
	public static class ViewInfo {
		private String viewNum;
		private String liveNum;

		public String getViewNum() {
			return viewNum;
		}
		public String getLiveNum() {
			return liveNum;
		}
	}
}
