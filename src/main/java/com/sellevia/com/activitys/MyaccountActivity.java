/*
 * Shows the user's wallet figures (remaining balance, total income, withdrawn amount and an
 * in-progress withdrawal) and routes to the recharge, record and withdrawal screens. The last
 * income-info response is stored in shared preferences under "income_info". onCreate renders that
 * cached copy at once, and every onResume refetches, overwrites the stored copy and redraws.
 * Network failures or empty bodies fall back to the copy read at creation. The account field, set
 * by parseData, is shared by updateUI and by checkBind, which asks income-check whether a
 * withdrawal account is bound before opening the withdrawal explanation screen.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.Account;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MyaccountActivity extends BaseActivity implements View.OnClickListener {
	private final String mPageName = "MyaccountActivity";
	private RelativeLayout chongzhiRecordLayout;
	private RelativeLayout xiaofeiRecordLayout;
	private RelativeLayout mDrawMoneyLayout;
	private ImageView btn_back;
	private TypefaceTextView mCarryCash,  mRecharge, mMoney,  mTotalIncomeMoney, mDrawMoney;
	private ProgressDialog pd;
	private String uid;
	private String token;
	/**
	 * Refreshed from BookApp on every onResume; null sends the record rows to the login screen.
	 */
	private User user;
	/**
	 * Null until a cached or fetched response has been parsed; checkBind treats null as
	 * insufficient balance when the account is bound.
	 */
	private Account account = null;
	/**
	 * Read once in onCreate; later fetches update the stored preference but not this field, so
	 * fallbacks reuse the value from creation.
	 */
	private String cache = null;
	/**
	 * Taken from the launching intent and forwarded to the withdrawal screen at most once, gated
	 * by a preference flag.
	 */
	private boolean withdrawByShare;
	private View line1,line2;
	private LinearLayout mProcessingMoneyLayout;
	private TypefaceTextView mProcessingMoney;
	/**
	 * Holds the incomeGeting value from the last updateUI.
	 */
	private String processingMoney = null;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_my_account_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before initView so the flag is ready before any click can reach checkBind.
		withdrawByShare = getIntent().getBooleanExtra("withdrawByShare", false);
		
		initView();
		
		cache = MySharedPreferences.getMySharedPreferences(this).
				getValue("income_info", null);
		// An empty cache leaves the figures as laid out until onResume's fetch answers.
		if (!TextUtils.isEmpty(cache)) {
			parseData(cache);
			updateUI(account);
		}
	}

	private void initView() {
		line1 = (View) findViewById(R.id.line1);
		line2 = (View) findViewById(R.id.line2);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		chongzhiRecordLayout = (RelativeLayout) findViewById(R.id.chongzhi_layout);
		xiaofeiRecordLayout = (RelativeLayout) findViewById(R.id.xiaofei_layout);
		mCarryCash = (TypefaceTextView)findViewById(R.id.carry_cash);
		
		mRecharge = (TypefaceTextView)findViewById(R.id.recharge);
		mMoney = (TypefaceTextView)findViewById(R.id.money);
		
		mTotalIncomeMoney = (TypefaceTextView)findViewById(R.id.incomeMoney);
		mDrawMoney = (TypefaceTextView)findViewById(R.id.drawMoney);
		mDrawMoneyLayout = (RelativeLayout) findViewById(R.id.drawMoneyLayout);
		
		
		mProcessingMoneyLayout = (LinearLayout) findViewById(R.id.processingMoneyLayout);
		mProcessingMoney = (TypefaceTextView) findViewById(R.id.processingMoney);
		
		mDrawMoneyLayout.setOnClickListener(this);
		chongzhiRecordLayout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		xiaofeiRecordLayout.setOnClickListener(this);
		
		
		
		mCarryCash.setOnClickListener(this);
		mRecharge.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == chongzhiRecordLayout) {
			MobclickAgent.onEvent(this, "qianbao_srjl_id");  
			if (user == null) {
				CommonUtils.goToLogin(this, "");
			} else {
				CommonUtils.goGeneralActivity(this, "收入记录",
						"http://app.readerapp.example/user-user_recharge_detail?");
			}
		} else if (v == xiaofeiRecordLayout) {
			MobclickAgent.onEvent(this, "qianbao_zcjl_id");  
			if (user == null) {
				CommonUtils.goToLogin(this, "");
			} else {
				CommonUtils.goGeneralActivity(this, "支出记录",
						"http://app.readerapp.example/user-user_expend_detail?");
			}
		}else if (v == mRecharge) {
		//充值
			CommonUtils.checkAuthority(MyaccountActivity.this, new DataCallBack<Boolean>() {
				
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						// Even after authority passes, recharge also needs a current user with a
						// non-null uid, or login opens instead.
						if (BookApp.getUser_2()!=null&&BookApp.getUser_2().getUid() != null) {
							Intent rechargeIntent = new Intent(MyaccountActivity.this, RechargeWayActivity.class);
							startActivity(rechargeIntent);
						}else {
							CommonUtils.goToLogin(MyaccountActivity.this, "");
						}
					}
				}
			});
			
		}else if (v == mCarryCash){
			//提现
			MobclickAgent.onEvent(this, "qianbao_tixian_id");  
			CommonUtils.checkAuthority(MyaccountActivity.this, new DataCallBack<Boolean>() {
				
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						// The bind check is a network call; the withdrawal screen opens only from
						// its response.
						checkBind();
					}
				}
			});
			
		}else if (v == mDrawMoneyLayout) {
			//已提现金额
			MobclickAgent.onEvent(this, "qianbao_yitixianjine_id");  
			CommonUtils.goGeneralActivity(this, "已提现金额",
					"http://app.readerapp.example/income-list?");
		}else if (v == btn_back) {
			finish();
		}
	}

	@Override
	public void onResume() {
		// User is captured before the fetch so the click handlers see the latest login state while
		// the request is pending.
		user = BookApp.getUser_2();
		getInfo();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(MyaccountActivity.this);
		super.onResume();
	}

	private void getInfo() {
		String url = "http://app.readerapp.example/income-info?" + CommonUtils.getPublicArgs(this);
		LogUtils.debug("INCOME_INFO_URL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(getApplicationContext(), "获取信息失败",
						Toast.LENGTH_SHORT).show();
				if (!TextUtils.isEmpty(cache)) {
					parseData(cache);
					updateUI(account);
				}
			}

			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response))
				{
					if (!TextUtils.isEmpty(cache)) {
						parseData(cache);
						updateUI(account);
					}
				}else {
					// Only a non-empty body is stored, so the cache always holds the last usable
					// response.
					MySharedPreferences.getMySharedPreferences(MyaccountActivity.this).
					setValue("income_info", response);
					parseData(response);
					updateUI(account);
				}
			
			}
		});
	}

	/**
	 * Assigns the parsed result to the shared account field as well as returning it; updateUI is
	 * then given that field.
	 */
	private Account parseData(String result) {
		account = JsonUtils.fromJson(result, Account.class);
		return account;
	}

	private void updateUI(Account account) {
		setBigDecimalText(account.getRemain(), mMoney);
		setBigDecimalText(account.getIncomeCount(), mTotalIncomeMoney);
		setBigDecimalText(account.getIncomeGet(), mDrawMoney);
		
		//正在提现
		processingMoney = account.getIncomeGeting();
		// processingMoney must be an integer string. Empty or "0" hides the in-progress row, while
		// "500" shows it with the formatted amount.
		if (TextUtils.isEmpty(processingMoney) || Integer.parseInt(processingMoney)==0 ) {
			mProcessingMoneyLayout.setVisibility(View.GONE);
			
		}else {
			mProcessingMoneyLayout.setVisibility(View.VISIBLE);
			setBigDecimalText(processingMoney, mProcessingMoney);
		}
		
		
		
		
	}
	
	private void setBigDecimalText(String result,TypefaceTextView view) {
		// Empty and exactly "0" both show "0" without formatting; any other value is formatted by
		// CommonUtils.formatDecimal with 0 as its first argument and shown via its string form.
		if (TextUtils.isEmpty(result) || "0".equals(result)) {
			view.setText("0");
		} else {
			BigDecimal bd = CommonUtils.formatDecimal(0, result);
			view.setText(bd + "");
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(MyaccountActivity.this);
	}
	
	private void checkBind() {
		// One dialog is created lazily and reused across taps, and it is dismissed in both
		// callbacks.
		if (pd == null) {
			pd = ViewUtils.progressLoading(MyaccountActivity.this);
		}
		String url = "http://app.readerapp.example/income-check?" + CommonUtils.getPublicArgs(this);
		LogUtils.debug("BIND_CHECK_URL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
				ViewUtils.toastOnUI(MyaccountActivity.this, "获取数据失败，请稍后重试", Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if (!TextUtils.isEmpty(response)) {
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						String code = jo.optString("code");
						String url = jo.optString("url");
						boolean isBind = false;
						// An empty code does nothing at all: no toast and no navigation.
						if (!TextUtils.isEmpty(code)) {
							if (code.equals("1") || code.equals("2")) {
								if (code.equals("1")) {
									isBind = true;
								} else if (code.equals("2")) {//只有code等于2的时候才是未绑定
									isBind = false;
								}
								
								// Only a bound account is balance-checked. Example: code "1" with
								// remain "999" shows the toast, remain "1000" opens the screen,
								// and code "2" opens it whatever the balance.
								if (isBind && (account == null || TextUtils.isEmpty(account.getRemain())||
										Integer.parseInt(account.getRemain()) < 1000)) {
									ViewUtils.toastOnUI(MyaccountActivity.this, "您的余额不足10元，暂不能提现", Toast.LENGTH_SHORT);
								}else {
									Intent intent = new Intent(MyaccountActivity.this, DrawCashExplainActivity.class);
									intent.putExtra("isBind", isBind);
									intent.putExtra("account", account);
									intent.putExtra("incomebindUrl", url);
									// The share flag is forwarded only while
									// isFirstToWithdrawByShare is true, and the flag is cleared
									// first, so later withdrawals omit the extra.
									if (MySharedPreferences.getMySharedPreferences(MyaccountActivity.this)
											.getValue("isFirstToWithdrawByShare", false)) {
										MySharedPreferences.getMySharedPreferences(MyaccountActivity.this)
										.setValue("isFirstToWithdrawByShare", false);
										intent.putExtra("withdrawByShare", withdrawByShare);
									}
									startActivity(intent);
								}
								
							} else {
								// Codes other than "1" and "2" show the server's msg text.
								ViewUtils.toastOnUI(MyaccountActivity.this, jo.optString("msg"),  Toast.LENGTH_SHORT);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	

}
