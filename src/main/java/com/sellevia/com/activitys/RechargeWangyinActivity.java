/*
 * Supplies the bank-card parts of the shared recharge screen: its title, channel 3 and an order
 * url built from ALIPAY_WAP_URL with the way set to "bank".
 */
package com.sellevia.com.activitys;

import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;

/** 网银充值：an order from bank-alipay, paid through a bank card. */
public class RechargeWangyinActivity extends RechargePayActivity {

	@Override
	protected String getWayName() {
		return "网银充值";
	}

	@Override
	protected int getChannel() {
		return 3;
	}

	@Override
	protected String orderUrl(String money) {
		// The arguments are the user id, token and amount, the literal "bank", the auth()
		// signature and "0", followed by the public arguments.
		return String.format(Constants.ALIPAY_WAP_URL, mUser.getUid(), mUser.getToken(), money, "bank", auth(), "0")
				+ CommonUtils.getPublicArgs(this);
	}
}
