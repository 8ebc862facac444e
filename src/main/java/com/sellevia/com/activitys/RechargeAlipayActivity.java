/*
 * Supplies the Alipay parts of the shared recharge screen: its title, channel 1 and the order url.
 */
package com.sellevia.com.activitys;

import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.utils.CommonUtils;

/** 支付宝充值：an order from alipay-start, paid with Alipay. */
public class RechargeAlipayActivity extends RechargePayActivity {

	@Override
	protected String getWayName() {
		return "支付宝充值";
	}

	@Override
	protected int getChannel() {
		return 1;
	}

	@Override
	protected String orderUrl(String money) {
		// The format arguments are the user id, the amount, the app type, the install channel, the
		// version code and the platform; the base class then adds "&channel=" to the result.
		return String.format(Constants.ALIPAY_APP_URL, mUser.getUid(), money, getString(R.string.apptype),
				CommonUtils.getChannel(this), CommonUtils.getAppVersionCode(this), "android");
	}
}
