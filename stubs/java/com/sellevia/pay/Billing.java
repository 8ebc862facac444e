// Stands in for the payment SDKs (Alipay, WeChat pay, bank pay) that no Maven registry serves. The recharge
// screens hand it the order the app's server made; it answers UNPAID (the user cancelled / did not pay)
// unless a test's own call to payNext() lets the next payment go through. A paid order is reported to the
// order's notify_url, as the payment provider reports it to the app's server, which credits the user then.
package com.sellevia.pay;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Billing {

	public static final int UNPAID = 0;
	public static final int PAID = 1;

	private static volatile boolean payNext;

	/** Test hook: the next pay() call is paid. */
	public static void payNext() {
		payNext = true;
	}

	/** Pays the order whose paid report goes to notifyUrl; blocks, so call it off the main thread (as the SDKs ask). PAID or UNPAID. */
	public static int pay(String notifyUrl) {
		if (!payNext) {
			return UNPAID;
		}
		payNext = false;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl + (notifyUrl.contains("?") ? "&" : "?")
					+ "trade_status=TRADE_SUCCESS").openConnection();
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			String reply = in.hasNext() ? in.next() : "";
			in.close();
			return "success".equals(reply.trim()) ? PAID : UNPAID;
		} catch (Exception e) {
			return UNPAID;
		}
	}
}
