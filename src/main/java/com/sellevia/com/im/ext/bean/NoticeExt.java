/*
 * Gathers every field a notice may carry into one flat, mutable holder: task and share data,
 * prices and counts, review and user-type data, bonus amounts, sender and receiver identities,
 * group details, and book, post, app and host references. Each field is a String that starts null,
 * and its getter and setter return and store it unchanged. A notice therefore fills in only the
 * fields it needs and leaves the rest null. No method reads more than one field, so the class
 * imposes no call order and keeps no state linking one property to another.
 */
package com.sellevia.com.im.ext.bean;

public class NoticeExt {
	
	/**
	 * The fields from here through pic have no access modifier, so any class in this package can
	 * read or write them directly, without going through the setters; the fields after them are
	 * private.
	 */
	String id;
	String userid;
	String task_type;
	String share_type;
	/**
	 * Prices and counts here and in remaining_price stay as text. Nothing compares total_num with
	 * remaining_num, so a remaining value larger than the total is stored exactly as given.
	 */
	String sku_price;
	String total_num;
	String remaining_num;
	String status;
	String created_at;
	String desc;
	String remaining_price;
	String percen;
	String join;
	String income;
	String pic;
	
	/**长度*/
	private String v;
	/**内容类型*/
	private String contentType;
	
	/**评论是否会判定*/
	private String replayIsCheck;
	/**回复评论的身份*/
	private String replayUserType;
	/**回复评论的作者等级*/
	private String replayAuthorLevel;
	/**作者等级*/
	private String authorLevel;
	/**身份*/
	private String userType;
	/**是否审核后进入*/
	private String isCheck;
	/**原因*/
	private String cause;
	/**现有红包金额*/
	private String fromBonusNum;
	/**红包金额*/
	private String bonusNum;
	/**群ID(自己创建)*/
	private String easemob_group_id;
	/**昵称*/
	private String nickname;
	/**书籍状态*/
	private String userBookStatus;
	
	/**用户等级*/
	private String user_level_rank;
	/**请求红包的用户名称*/
	private String getName;
	/**请求红包的用户头像*/
	private String userlogo;
	
	/**
	 * 发红包人的用户id
	 */
	private String fromUserid;
	/**
	 * 发红包人的用户昵称
	 */
	private String fromNickname;
	/**
	 * 发红包人的用户头像
	 */
	private String fromUserlogo;
	/**
	 * 收红包人的用户id
	 */
	private String toUserid;
	/**
	 * 收红包人的用户昵称
	 */
	private String toNickname;
	/**
	 * 收红包人的用户头像
	 */
	private String toUserlogo;
	/**
	 * 群id
	 */
	private String groupid;
	
	/**
	 * 群名称
	 */
	private String groupname;
	
	/**
	 * 红包类型
	 */
	private String type;
	
	/**
	 * 群头像
	 */
	private String logo;
	/**
	 * 消息类型
	 */
	private String msgType;
	
	/**
	 * The book, post, app and host references below are plain text like the rest; the getters
	 * return null for any reference the sender left unset.
	 */
	private String bookid;
	
	private String bookPid;
	
	private String postsId;
	
	private String appid;
	
	private String host;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getSku_price() {
		return sku_price;
	}
	public void setSku_price(String sku_price) {
		this.sku_price = sku_price;
	}
	public String getTotal_num() {
		return total_num;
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
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	/**
	 * The replay* fields parallel authorLevel, userType and isCheck for a second party. Each of
	 * the six stores its own value, and none is copied from its counterpart.
	 */
	public String getReplayIsCheck() {
		return replayIsCheck;
	}
	public void setReplayIsCheck(String replayIsCheck) {
		this.replayIsCheck = replayIsCheck;
	}
	public String getReplayUserType() {
		return replayUserType;
	}
	public void setReplayUserType(String replayUserType) {
		this.replayUserType = replayUserType;
	}
	public String getReplayAuthorLevel() {
		return replayAuthorLevel;
	}
	public void setReplayAuthorLevel(String replayAuthorLevel) {
		this.replayAuthorLevel = replayAuthorLevel;
	}
	public String getAuthorLevel() {
		return authorLevel;
	}
	public void setAuthorLevel(String authorLevel) {
		this.authorLevel = authorLevel;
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
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	/**
	 * fromBonusNum and bonusNum are separate fields, and neither setter updates the other. A
	 * caller that changes one amount must set the other itself if both are shown.
	 */
	public String getFromBonusNum() {
		return fromBonusNum;
	}
	public void setFromBonusNum(String fromBonusNum) {
		this.fromBonusNum = fromBonusNum;
	}
	public String getBonusNum() {
		return bonusNum;
	}
	public void setBonusNum(String bonusNum) {
		this.bonusNum = bonusNum;
	}
	/**
	 * Kept apart from groupid below; setting one never fills the other, so code that reads a group
	 * id must pick the field the sender populated.
	 */
	public String getEasemob_group_id() {
		return easemob_group_id;
	}
	public void setEasemob_group_id(String easemob_group_id) {
		this.easemob_group_id = easemob_group_id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUserBookStatus() {
		return userBookStatus;
	}
	public void setUserBookStatus(String userBookStatus) {
		this.userBookStatus = userBookStatus;
	}
	public String getUser_level_rank() {
		return user_level_rank;
	}
	public void setUser_level_rank(String user_level_rank) {
		this.user_level_rank = user_level_rank;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	/**
	 * Holds its value as text; nothing here measures it or checks it against any other field.
	 */
	public String getV() {
		return v;
	}
	public void setV(String v) {
		this.v = v;
	}
	/**
	 * The from* and to* fields form two independent sets of id, nickname and logo, and nothing
	 * keeps an id matched to its nickname or logo.
	 */
	public String getFromNickname() {
		return fromNickname;
	}
	public void setFromNickname(String fromNickname) {
		this.fromNickname = fromNickname;
	}
	public String getFromUserid() {
		return fromUserid;
	}
	public void setFromUserid(String fromUserid) {
		this.fromUserid = fromUserid;
	}
	public String getFromUserlogo() {
		return fromUserlogo;
	}
	public void setFromUserlogo(String fromUserlogo) {
		this.fromUserlogo = fromUserlogo;
	}
	public String getToUserid() {
		return toUserid;
	}
	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}
	public String getToUserlogo() {
		return toUserlogo;
	}
	public void setToUserlogo(String toUserlogo) {
		this.toUserlogo = toUserlogo;
	}
	public String getToNickname() {
		return toNickname;
	}
	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * type and msgType are separate fields with their own accessors; setting one leaves the other
	 * null if it was never set.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getUserlogo() {
		return userlogo;
	}
	public void setUserlogo(String userlogo) {
		this.userlogo = userlogo;
	}
	/**
	 * Because the field itself is named getName, its accessors are getGetName and setGetName. A
	 * mapper that derives property names from getters will therefore see this property as getName.
	 */
	public String getGetName() {
		return getName;
	}
	public void setGetName(String getName) {
		this.getName = getName;
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getBookPid() {
		return bookPid;
	}
	public void setBookPid(String bookPid) {
		this.bookPid = bookPid;
	}
	public String getPostsId() {
		return postsId;
	}
	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
}
