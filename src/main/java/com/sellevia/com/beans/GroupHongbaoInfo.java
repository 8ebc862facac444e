/*
 * Describes a group red packet and who last took from it: the packet's code, coin amount, message,
 * sort, expiry and id, then the last recipient's id, name, type, amount text and time, plus the
 * recipient's logo and id, the sender and an answer. All values are Strings with plain accessors,
 * so numeric ones need parsing by the caller.
 */
package com.sellevia.com.beans;

public class GroupHongbaoInfo {
	/*type=5普通红包非空 群助手的type=2，其他为空
     0 打乐币或打赏， 1-普通红包及竞拍，2-死线红包 , 4， 5-出题者 ，6 、更多
     默认11 11-抽奖并且显示图片,12 3名 乐币库*/
	
	
	private String code;
	/**
	 * Coin amount as text, for example "50"; parse it before adding or comparing amounts.
	 */
	private String coinNum;
	private String msg;
	private String sort;
	/**
	 * Expiry kept as an unparsed string; this class never reads or compares it.
	 */
	private String expired;
	/**
	 * Packet id, one of the six fields toString includes.
	 */
	private String bonusId;
	/**最后领取某所忽然的userid*/
	private String lastBonus;
	/**最后领取某所忽然的nickname*/
	private String nickname;
	/**最后领取某所忽然的type*/
	private String type;
	/**最后领取某所忽然的金额*/
	private String rewardText;
	/**最后领取某所忽然的时间（如果大哥，就是发红包/打赏的时间）*/
	private String lastTime;
	/**群用户logo*/
	private String group_sendHB_logo;
	/**群用户昵称*/
	private String group_getHB_nickName;
	/**领取红包用户id*/
	private String group_getHB_userid;
	/**发送人*/
	private String fromUser;
	/**
	 * Answer text, the one field without a note; it has accessors but toString leaves it out.
	 */
	private String answer;
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getRewardText() {
		return rewardText;
	}
	public void setRewardText(String rewardText) {
		this.rewardText = rewardText;
	}
	public String getGroup_getHB_nickName() {
		return group_getHB_nickName;
	}
	public void setGroup_getHB_nickName(String group_getHB_nickName) {
		this.group_getHB_nickName = group_getHB_nickName;
	}

	public String getGroup_getHB_userid() {
		return group_getHB_userid;
	}
	public void setGroup_getHB_userid(String group_getHB_userid) {
		this.group_getHB_userid = group_getHB_userid;
	}

	
	public String getFromUser() {
		return fromUser;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLastBonus() {
		return lastBonus;
	}
	public void setLastBonus(String lastBonus) {
		this.lastBonus = lastBonus;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getGroup_sendHB_logo() {
		return group_sendHB_logo;
	}
	public void setGroup_sendHB_logo(String group_sendHB_logo) {
		this.group_sendHB_logo = group_sendHB_logo;
	}
	public String getBonusId() {
		return bonusId;
	}
	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}
	public String getExpired() {
		return expired;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCoinNum() {
		return coinNum;
	}
	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}

	/**
	 * Omits everything declared after bonusId, so a log line shows only code, coinNum, msg, sort,
	 * expired and bonusId.
	 */
	@Override
	public String toString() {
		return "GroupHongbaoInfo [code=" + code + ", coinNum=" + coinNum
				+ ", msg=" + msg + ", sort=" + sort + ", expired=" + expired
				+ ", bonusId=" + bonusId + "]";
	}
	
	
}
