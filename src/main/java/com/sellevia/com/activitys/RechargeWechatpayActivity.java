/*
 * Supplies the WeChat pay parts of the shared recharge screen: its title, channel 6 and the order
 * url.
 */
package com.sellevia.com.activitys;

import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;

/** 微信充值：an order from weixin-start, paid with WeChat pay. */
public class RechargeWechatpayActivity extends RechargePayActivity {

	@Override
	protected String getWayName() {
		return "微信充值";
	}

	@Override
	protected int getChannel() {
		return 6;
	}

	@Override
	protected String orderUrl(String money) {
		// The arguments are the user id, token and amount and the auth() signature, with the
		// public arguments after them.
		return String.format(Constants.WECHAT_PAY_URL, mUser.getUid(), mUser.getToken(), money, auth())
				+ CommonUtils.getPublicArgs(this);
	}
}
