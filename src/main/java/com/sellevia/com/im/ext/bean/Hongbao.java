/*
 * Carries the fields of one entry: a flag, two prompt texts, a type, a sort key, an option, an id,
 * and a reward value and text. Each property pairs a private field with a getter and setter and
 * nothing else. No field is derived from another, so setting groupHBTYPE, for instance, leaves the
 * texts unchanged.
 */
package com.sellevia.com.im.ext.bean;

public class Hongbao {

	/**是否是红包
	 * */
	private boolean is_hongbao;
	/**导读提示(因为老版本不兼容)
	 * */
	private String oldVersionText;
	/**关注提示
	 * */
	private String answerText;
	/**红包类型
	 * 大厅、售卖、参与问答、关注、导读
	 * */
	private String groupHBTYPE;
	/**红包排序
	 * 
	 * */
	private String groupHBsort;
	/**红包option选项
	 * 
	 * */
	private String bonus_option;
	
	private String bonusId;
	
	/**
	 * Stored as text like the other fields, so callers compare or parse it themselves.
	 */
	private String rewardValue;
	
	private String rewardText;
	
	public String getBonus_option() {
		return bonus_option;
	}
	public void setBonus_option(String bonus_option) {
		this.bonus_option = bonus_option;
	}
	public String getAnswerText() {
		return answerText;
	}
	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}
	public String getGroupHBTYPE() {
		return groupHBTYPE;
	}
	public void setGroupHBTYPE(String groupHBTYPE) {
		this.groupHBTYPE = groupHBTYPE;
	}
	public String getGroupHBsort() {
		return groupHBsort;
	}
	public void setGroupHBsort(String groupHBsort) {
		this.groupHBsort = groupHBsort;
	}
	public String getOldVersionText() {
		return oldVersionText;
	}
	public void setOldVersionText(String oldVersionText) {
		this.oldVersionText = oldVersionText;
	}
	/**
	 * The flag is false on a new instance and changes only through setIs_hongbao.
	 */
	public boolean is_hongbao() {
		return is_hongbao;
	}
	public void setIs_hongbao(boolean is_hongbao) {
		this.is_hongbao = is_hongbao;
	}
	public String getBonusId() {
		return bonusId;
	}
	public void setBonusId(String bonusId) {
		this.bonusId = bonusId;
	}
	public String getRewardValue() {
		return rewardValue;
	}
	public void setRewardValue(String rewardValue) {
		this.rewardValue = rewardValue;
	}
	public String getRewardText() {
		return rewardText;
	}
	public void setRewardText(String rewardText) {
		this.rewardText = rewardText;
	}
	
	
}
