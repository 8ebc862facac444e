/*
 * Groups two lists, one of LiveAlbumList entries and one of LiveList entries; setters store the
 * given list by reference, getters return it, and either stays null until set.
 */
package com.sellevia.com.beans;

import java.util.ArrayList;

public class LiveVideoBean {

	ArrayList<LiveAlbumList> live_album_list;// 视频回放集合

	ArrayList<LiveList> live_list;// 直播回放集合

	public ArrayList<LiveAlbumList> getLive_album_list() {
		return live_album_list;
	}

	public void setLive_album_list(ArrayList<LiveAlbumList> live_album_list) {
		this.live_album_list = live_album_list;
	}

	public ArrayList<LiveList> getLive_list() {
		return live_list;
	}

	public void setLive_list(ArrayList<LiveList> live_list) {
		this.live_list = live_list;
	}

}
