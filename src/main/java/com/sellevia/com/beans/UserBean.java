/*
 * Holds a user as the server sends it: identity and profile strings, counts, representative books,
 * medal urls and the two authentication records. It implements Serializable, so Java serialization
 * writes an instance whole with every object it references; EditorInfo, declared here, implements
 * Serializable as well. Flags and codes stay strings, so callers compare them as text, e.g.
 * "1".equals(getIsFollow()).
 */
package com.sellevia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as the server sends it ("userInfo", member and fan lists).
 */
public class UserBean implements Serializable {
	/**
	 * Fixed at 1, so Java serialization matches instances by this value instead of one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname; // the server sends "nickname"
	private String userLogo;
	private String userType; // "2" author, "3" editor
	private String isCheck; // "1": certified
	private String authorLevel;
	private String honour;
	private String sex; // "1" male, "2" female, "0" unset
	private String age;
	private String city;
	/**
	 * Like honour, sex, age and city, this has a getter but no setter, so this class gives callers
	 * no way to change it.
	 */
	private String area;
	private String desc;
	private String recDesc;
	private String recTitle;
	private String wiki;
	/**
	 * Top-level penname; EditorInfo holds its own penname field, filled separately.
	 */
	private String penname;
	/**
	 * The key is jobTitle here but job_title inside EditorInfo, so the two come from differently
	 * named keys.
	 */
	private String jobTitle;
	private String company;
	private String companyLogo;
	private String workTime; // years of work
	private String isLive;
	private String isWrite;
	private String isFollow; // "1": I follow this user
	/**
	 * Counts are kept as text; parse before doing arithmetic and allow for null.
	 */
	private String fansNum;
	private String followNum;
	private String feedNum;
	private String type;
	private String bookTitle;
	/**
	 * Serialized with the bean, so ArticleInfoBean must be Serializable or writing the bean throws
	 * NotSerializableException.
	 */
	private List<ArticleInfoBean> bookList; // 代表作
	/**
	 * getMedal returns this list itself, so a caller's changes alter the bean.
	 */
	private ArrayList<String> medal; // medal picture urls
	/**
	 * Serialized with the bean as well, so its type must be Serializable too.
	 */
	private AuthorAuthentication authorInfo; // 作家认证
	private EditorInfo editorInfo; // 职业认证
	/**
	 * Has a setter, unlike contact, qq, email and tel below, which are getter-only.
	 */
	private String easemobGroupId;
	private String contact;
	private String qq;
	private String email;
	private String tel;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * The accessor capitalises N, but the field name nickname is what matches the key.
	 */
	public String getNickName() {
		return nickname;
	}
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	public String getAuthorLevel() {
		return authorLevel;
	}
	public void setAuthorLevel(String authorLevel) {
		this.authorLevel = authorLevel;
	}
	public String getHonour() {
		return honour;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getCity() {
		return city;
	}
	public String getArea() {
		return area;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getRecDesc() {
		return recDesc;
	}
	public String getRecTitle() {
		return recTitle;
	}
	public String getWiki() {
		return wiki;
	}
	public void setWiki(String wiki) {
		this.wiki = wiki;
	}
	public String getPenname() {
		return penname;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompanyLogo() {
		return companyLogo;
	}
	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public String getIsLive() {
		return isLive;
	}
	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}
	public String getIsWrite() {
		return isWrite;
	}
	public void setIsWrite(String isWrite) {
		this.isWrite = isWrite;
	}
	public String getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getFollowNum() {
		return followNum;
	}
	public String getFeedNum() {
		return feedNum;
	}
	public String getType() {
		return type;
	}
	public String getBookTitle() {
		return bookTitle;
	}
	public List<ArticleInfoBean> getBookList() {
		return bookList;
	}
	public ArrayList<String> getMedal() {
		return medal;
	}
	public AuthorAuthentication getAuthorInfo() {
		return authorInfo;
	}
	public EditorInfo getEditorInfo() {
		return editorInfo;
	}
	public String getEasemobGroupId() {
		return easemobGroupId;
	}
	public void setEasemobGroupId(String easemobGroupId) {
		this.easemobGroupId = easemobGroupId;
	}
	public String getContact() {
		return contact;
	}
	public String getQq() {
		return qq;
	}
	public String getEmail() {
		return email;
	}
	public String getTel() {
		return tel;
	}

	/** The editor authentication (职业认证) of a user: the form's fields and its review status. */
	public static class EditorInfo implements Serializable {
		/**
		 * Needed because this record is serialized inside UserBean.
		 */
		private static final long serialVersionUID = 1L;
		/** 审批状态  0未提交 1审批中 2审批通过 3未通过 */
		private String status;
		private String penname;
		/**
		 * Keys use underscores here (work_year_time, job_title), unlike the outer bean's workTime
		 * and jobTitle.
		 */
		private String work_year_time;
		private String company;
		private String job_title;

		public String getStatus() {
			return status;
		}
		public String getPenname() {
			return penname;
		}
		public String getWork_year_time() {
			return work_year_time;
		}
		public String getCompany() {
			return company;
		}
		public String getJob_title() {
			return job_title;
		}
	}
}
