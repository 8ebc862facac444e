/*
 * Holds one string per recharge channel, seven in all, each set and read on its own through plain
 * accessors; nothing here links the values or checks them.
 */
package com.sellevia.com.beans;

/**
 * 充值渠道
 */
public class RechargeChannelBean {

	/**
	 * Each channel value is free text; this class defines no allowed values.
	 */
	private String alipay;// 支付宝

	private String sms;// 手机

	private String czk;// 充值卡

	private String cm;// 中国移动

	private String cu;// 中国联通

	private String ct;// 中国电信

	private String yhk;// 银行卡充值

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getCzk() {
		return czk;
	}

	public void setCzk(String czk) {
		this.czk = czk;
	}

	public String getCm() {
		return cm;
	}

	public void setCm(String cm) {
		this.cm = cm;
	}

	public String getCu() {
		return cu;
	}

	public void setCu(String cu) {
		this.cu = cu;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getYhk() {
		return yhk;
	}

	public void setYhk(String yhk) {
		this.yhk = yhk;
	}

	@Override
	public String toString() {
		// Lists all seven fields in declaration order; a channel never set prints as, for example,
		// alipay=null.
		return "RechargeChannelBean [alipay=" + alipay + ", sms=" + sms
				+ ", czk=" + czk + ", cm=" + cm + ", cu=" + cu + ", ct=" + ct
				+ ", yhk=" + yhk + "]";
	}

}
