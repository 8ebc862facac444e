/*
 * Holds the flow shared by every recharge way; each subclass only gives a title, a default channel
 * and the order url. onClick checks the amount and asks the server for an order. pay then hands
 * the order's notify_url to the Billing SDK on a background thread and returns to the UI thread
 * with its result, and done reports any failure and turns the pay button back on. The pay button
 * stays off while an order is being made or paid, so it cannot be tapped again in that time.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.com.R;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.pay.Billing;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * One way of recharging (Alipay, WeChat pay, bank): the user enters an amount in yuan, the server
 * makes the order (orderUrl), and the way's payment SDK pays it. The server credits the coins when
 * the payment provider reports the order paid; a cancelled or unpaid payment credits nothing and
 * leaves the screen open. A paid recharge answers RESULT_OK. "latestchannel" (extra) is the channel
 * number the order goes out with.
 */
public abstract class RechargePayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Subclasses read mUser in orderUrl and auth() to fill in the user's id and token.
	 */
	protected User mUser;
	private ImageView mBack;
	private EditText mMoney;
	private Button mPay;
	private TextView mState;

	/** The way's name for the title bar ("支付宝充值"). */
	protected abstract String getWayName();

	/** The way's channel number when the caller sends none. */
	protected abstract int getChannel();

	/** The url that makes an order of money yuan for mUser. */
	protected abstract String orderUrl(String money);

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_recharge_pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mMoney = (EditText) findViewById(R.id.recharge_money);
		mPay = (Button) findViewById(R.id.recharge_pay);
		mState = (TextView) findViewById(R.id.recharge_state);
		((TextView) findViewById(R.id.title_tv)).setText(getWayName());
		mBack.setOnClickListener(this);
		mPay.setOnClickListener(this);
		mUser = BookApp.getUser_2();
		// A guest cannot recharge, so the screen shows a toast and closes.
		if (mUser == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		} else if (v == mPay) {
			String money = mMoney.getText().toString().trim();
			// The amount must be a whole number of yuan from 1 to 99999 with no leading zero:
			// "100" passes, while "0100", "12.5" and "100000" are refused.
			if (!money.matches("[1-9]\\d{0,4}")) {
				Toast.makeText(this, "请输入1-99999元的充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Once turned off here, the pay button comes back on only through done; on success it
			// stays off because the screen closes.
			mPay.setEnabled(false);
			mState.setText("正在创建订单…");
			// The channel extra from RechargeWayActivity wins; a screen started without it falls
			// back to the subclass's own channel number.
			String url = orderUrl(money) + "&channel=" + getIntent().getIntExtra("latestchannel", getChannel());
			OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						if ("1".equals(obj.optString("code"))) {
							// Only a "1" code with a notify_url goes on to payment. A missing
							// notify_url throws and ends in done, like a reply that cannot be
							// read.
							pay(obj.getString("notify_url"));
							return;
						}
						// The server's msg is shown when it sends one; otherwise a generic order
						// failure is shown.
						done(obj.optString("msg", "创建订单失败"));
					} catch (JSONException e) {
						done("创建订单失败");
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
					done(getString(R.string.network_err));
				}
			});
		}
	}

	/** Hands the order to the payment SDK, which blocks, off the main thread. */
	private void pay(final String notifyUrl) {
		mState.setText("正在支付…");
		new Thread() {
			@Override
			public void run() {
				// Billing.pay runs on this thread because it blocks; its answer is used only on
				// the UI thread below.
				final int result = Billing.pay(notifyUrl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result == Billing.PAID) {
							Toast.makeText(RechargePayActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
							// RESULT_OK lets the way list close as well.
							setResult(RESULT_OK);
							finish();
						} else {
							// Any result other than PAID is treated as not charged, and the pay
							// button is turned back on so the user can try again.
							done("支付未完成，未充值");
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The one place that reports a failure: the message goes to both the state line and a toast,
	 * and the pay button is turned back on.
	 */
	private void done(String msg) {
		mState.setText(msg);
		mPay.setEnabled(true);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** The request signature the pay endpoints take: md5 of the user id and the app's salt, 10 hex digits. */
	protected String auth() {
		return Util.md5(mUser.getUid() + "YOUR_AUTH_SALT").substring(0, 10);
	}
}
