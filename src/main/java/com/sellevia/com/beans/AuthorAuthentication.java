/*
 * Carries an author certification application as plain strings: referral, approval state, remark,
 * level, profile, pen name, contact and several image references. It implements Serializable so
 * the whole record can travel as one object between components. Every field is a String, so state
 * codes such as 0 to 3 arrive, are stored and must be compared as text rather than numbers.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

public class AuthorAuthentication implements Serializable{
	/**
	 * Explicit version id keeps serialized instances of this class compatible while the field
	 * layout stays the same; change it if fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**推荐人或作品*/
	private String rec_user;
	/**审批状态  0未提交 1审批中 2审批通过 3未通过*/
	private String status;
	/**备注*/
	private String desc;
	/**作家等级*/
	private String level;
	/**简介*/
	private String wiki;
	/**笔名*/
	private String penname;
	/**手机号码*/
	private String contact;
	/**
	 * Income file image reference, the one picture field without a note; like the others it is
	 * kept as a String and never checked here.
	 */
	private String file_income_pic;

	/**推荐信授权书pic*/
	private String rec_pic;
	/**身份证授权书pic*/
	private String id_card_pic;
	/**签名授权书pic*/
	private String sign_pic;
	/**状态标示  0未提交 1审批中 2审批通过 3未通过*/
	private String is_check;
	public String getFile_income_pic() {
		return file_income_pic;
	}
	public void setFile_income_pic(String file_income_pic) {
		this.file_income_pic = file_income_pic;
	}
	
	
	
	public String getRec_user() {
		return rec_user;
	}
	public void setRec_user(String rec_user) {
		this.rec_user = rec_user;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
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
	public void setPenname(String penname) {
		this.penname = penname;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getRec_pic() {
		return rec_pic;
	}
	public void setRec_pic(String rec_pic) {
		this.rec_pic = rec_pic;
	}
	public String getId_card_pic() {
		return id_card_pic;
	}
	public void setId_card_pic(String id_card_pic) {
		this.id_card_pic = id_card_pic;
	}
	public String getSign_pic() {
		return sign_pic;
	}
	public void setSign_pic(String sign_pic) {
		this.sign_pic = sign_pic;
	}
	/**
	 * is_check uses the same 0 to 3 codes as status, but each has its own setter and nothing here
	 * keeps the two in step, so callers must set both.
	 */
	public String getIs_check() {
		return is_check;
	}
	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}
	
	
}
