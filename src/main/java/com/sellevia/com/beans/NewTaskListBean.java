/*
 * Serializable record of one task. Prices, counts and shares (sku_price, total_num, remaining_num,
 * remaining_price, percen, income) are strings, so any progress maths needs parsing. userid,
 * total_num and created_at can only be set, and title, article_title and chapter only read,
 * through the accessors. status and join are string flags.
 */
package com.sellevia.com.beans;

import java.io.Serializable;

/**
 * One task (任务) of the task lists.
 */
public class NewTaskListBean implements Serializable {
	/**
	 * The fixed UID keeps serialized tasks readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userid;
	private String task_type;
	private String share_type;
	/**
	 * Compare with "0".equals(status) so that a null status does not count as open.
	 */
	private String status; // "0" open
	private String title;
	private String desc;
	private String pic;
	private String bookid;
	private String article_title;
	private String chapter;
	private String sku_price;
	private String total_num;
	/**
	 * remaining_num, remaining_price and percen are stored separately and none is computed from
	 * the others, so changing one locally means updating the rest by hand.
	 */
	private String remaining_num;
	private String remaining_price;
	private String percen;
	/**
	 * Compare with "1".equals(join) so that a missing value reads as not taken.
	 */
	private String join; // "1": I took this task
	private String income;
	private String created_at;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getArticle_title() {
		return article_title;
	}
	public String getChapter() {
		return chapter;
	}
	public String getSku_price() {
		return sku_price;
	}
	public void setSku_price(String sku_price) {
		this.sku_price = sku_price;
	}
	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}
	public String getRemaining_num() {
		return remaining_num;
	}
	public void setRemaining_num(String remaining_num) {
		this.remaining_num = remaining_num;
	}
	public String getRemaining_price() {
		return remaining_price;
	}
	public void setRemaining_price(String remaining_price) {
		this.remaining_price = remaining_price;
	}
	public String getPercen() {
		return percen;
	}
	public void setPercen(String percen) {
		this.percen = percen;
	}
	public String getJoin() {
		return join;
	}
	public void setJoin(String join) {
		this.join = join;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
