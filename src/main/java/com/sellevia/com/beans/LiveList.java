/*
 * Read-only record of one live show with a nested LiveGroup and a UserBean. Each getter returns
 * the stored value as is, and groupInfo or userInfo may be null, so check before chaining, as in
 * getGroupInfo().getGroupname(). Times and is_reminder are strings. It does not implement
 * Serializable, so Java serialization cannot write it as is.
 */
package com.sellevia.com.beans;

/**
 * A live show of "live_list".
 */
public class LiveList {
	private String id;
	private String title;
	private String logo;
	private String statusDesc;
	private String start_time;
	private String end_time;
	private String is_reminder;
	private String put_url;
	private String get_url;
	/**
	 * live_custome_url is independent of put_url and get_url.
	 */
	private String live_custome_url;
	private LiveGroup groupInfo;
	private UserBean userInfo;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getLogo() {
		return logo;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getIs_reminder() {
		return is_reminder;
	}
	public String getPut_url() {
		return put_url;
	}
	public String getGet_url() {
		return get_url;
	}
	public String getLive_custome_url() {
		return live_custome_url;
	}
	public LiveGroup getGroupInfo() {
		return groupInfo;
	}
	public UserBean getUserInfo() {
		return userInfo;
	}

	/** The group a live show belongs to. */
	public static class LiveGroup {
		private String groupid;
		private String groupname;
		private String logo;

		public String getGroupid() {
			return groupid;
		}
		public String getGroupname() {
			return groupname;
		}
		public String getLogo() {
			return logo;
		}
	}
}
