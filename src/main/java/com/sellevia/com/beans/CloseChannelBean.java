/*
 * Keeps one String value per payment channel named in the class note, from carrier billing to
 * wallets and bank cards. Each of the nine channels has its own getter and setter, and toString
 * prints all nine for logging.
 */
package com.sellevia.com.beans;

/**
 * 渠道列表
 *
 */
public class CloseChannelBean {
    /**
     * Values are raw strings; nothing here turns them into booleans, so callers decide which value
     * marks a channel as closed.
     */
    private String ctydianxin;// 畅天翼
    private String alipay;//支付宝
    private String ydmm;//移动cm
    private String liantong;//联通
    private String tianyi;//天翼
    private String wechat;//微信
    private String wangyin;//网银
    private String yijie;//易接
    private String rdo;//订购 demo
    public String getCtydianxin() {
		return ctydianxin;
	}
	public void setCtydianxin(String ctydianxin) {
		this.ctydianxin = ctydianxin;
	}
	public String getAlipay() {
		return alipay;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	public String getYdmm() {
		return ydmm;
	}
	public void setYdmm(String ydmm) {
		this.ydmm = ydmm;
	}
	public String getLiantong() {
		return liantong;
	}
	public void setLiantong(String liantong) {
		this.liantong = liantong;
	}
	public String getTianyi() {
		return tianyi;
	}
	public void setTianyi(String tianyi) {
		this.tianyi = tianyi;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getWangyin() {
		return wangyin;
	}
	public void setWangyin(String wangyin) {
		this.wangyin = wangyin;
	}
	public String getYijie() {
		return yijie;
	}
	public void setYijie(String yijie) {
		this.yijie = yijie;
	}
	public String getRdo() {
		return rdo;
	}
	public void setRdo(String rdo) {
		this.rdo = rdo;
	}
	/**
	 * Prints ctydianxin last although it is declared first; a null field appears as "null" through
	 * string concatenation.
	 */
	@Override
	public String toString() {
		return "CloseChannelBean [alipay=" + alipay + ", ydmm=" + ydmm
				+ ", liantong=" + liantong + ", tianyi=" + tianyi + ", wechat="
				+ wechat + ", wangyin=" + wangyin + ", yijie=" + yijie + ", rdo=" + rdo + ", ctydianxin="+ctydianxin+"]";
	}

	
}
