/*
 * Runs a cash-withdrawal screen that works from an Account passed in the launching intent and
 * sends cash-out requests to a remote endpoint. onCreate reads the intent extras. initView wires
 * the views and shows either an explanation panel with a bind button or the amount-input panel,
 * and then setData fills in the amounts. A confirm click runs a chain of checks on the remaining
 * and today's amounts, which are held in hundredths of the unit the user types, before
 * incomeGetConfirm submits the request. On success the account is fetched again and a dialog leads
 * to the share screen, while withdrawByShare fixes the amount at 2 until it is cleared.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.Account;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;

public class DrawCashExplainActivity extends BaseActivity implements OnClickListener {

	private ImageView btn_back;
	private TypefaceTextView mMoney, mContact;
	private TypefaceButton mConfirmButton;
	private RelativeLayout mCarryCashExplainLayout;
	private RelativeLayout mCarryCashLayout;
	private TypefaceButton mGo2CarryCashButton;
	private LinearLayout mProcessingMoneyLayout;
	private TypefaceTextView mProcessingMoney;
	private Account mAccount;
	/**
	 * Remaining balance string from the Account, in hundredths of the typed unit: it is compared
	 * with 1000 and 20000 and with the typed amount times 100.
	 */
	private String mRemain;
	/**
	 * Today's withdrawable amount, in the same unit; dividing it by 100 gives the largest whole
	 * amount the user may type.
	 */
	private String mWithDrawCountToday;
	private TypefaceEditText mWithDrawMoneyEdit;
	
	/**
	 * 判断是否已经绑定微信
	 */
	private boolean isBind = false;
	/**
	 * Amount still being processed; its row is shown only when this is non-empty and not zero.
	 */
	private String processingMoney = null;
	private WebView mWebView;
	private LinearLayout mLinearLayout;
	private TypefaceTextView mProtocol;
	private ProgressDialog pd;
	/**
	 * Amount actually submitted, the typed amount times 100 as a string; kept in a field so
	 * showShareDialog can pass it to the share screen.
	 */
	private String coinNum;
	private RelativeLayout mainLayout;
	
	public static final int WITHDRAW_REQUEST_CODE = 3001;
	public static final int WITHDRAW_SHARE_REQUEST_CODE = 3002;
	/**
	 * When true the request amount is forced to "2" and the minimum-10 rule is skipped;
	 * cancelWithDrawByShareChance resets it.
	 */
	private boolean withdrawByShare = false;
	private InputMethodManager manager;
	private String incomebindUrl;
	private final String mPageName = "DrawCashExplainActivity";
	

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_drawcash_explain_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All extras are read before initView, because initView already relies on isBind,
		// withdrawByShare and incomebindUrl.
		isBind = getIntent().getBooleanExtra("isBind", false);
		mAccount = getIntent().getParcelableExtra("account");
		incomebindUrl = getIntent().getStringExtra("incomebindUrl"); 
		withdrawByShare = getIntent().getBooleanExtra("withdrawByShare", false);
		initView();
		// The keyboard manager is only used by hideKeyboard, which runs from clicks, so getting it
		// after initView is early enough.
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}


	private void initView() {
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		mMoney = (TypefaceTextView) findViewById(R.id.money);
		mContact = (TypefaceTextView) findViewById(R.id.contact);
		mProcessingMoneyLayout = (LinearLayout) findViewById(R.id.processingMoneyLayout);
		mProcessingMoney = (TypefaceTextView) findViewById(R.id.processingMoney);
		mCarryCashExplainLayout = (RelativeLayout) findViewById(R.id.carryCashExplainLayout);
		mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// The WebView is built from the application context and added in code; onDestroy removes
		// it from mLinearLayout and destroys it.
		mWebView = new WebView(this.getApplicationContext());
		mLinearLayout.addView(mWebView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mGo2CarryCashButton = (TypefaceButton) findViewById(R.id.mGoToCarryCashButton);
		mCarryCashLayout = (RelativeLayout) findViewById(R.id.carryCashLayout);
		mConfirmButton = (TypefaceButton) findViewById(R.id.mConfirmButton);
		mWithDrawMoneyEdit = (TypefaceEditText) findViewById(R.id.inputMoneyEdit);
		mProtocol = (TypefaceTextView) findViewById(R.id.protocolTv);
		
		btn_back.setOnClickListener(this);
		mContact.setOnClickListener(this);
		mGo2CarryCashButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		mainLayout.setOnClickListener(this);
		mProtocol.setOnClickListener(this);
		
		mWebView.loadUrl("http://app.cashapp.example/income-index?" + CommonUtils.getPublicArgs(this));
		// Not bound shows the explanation panel with the bind button; bound shows the input panel,
		// which is prefilled with "2" in share mode.
		if (!isBind) {
			mCarryCashExplainLayout.setVisibility(View.VISIBLE);
			mCarryCashLayout.setVisibility(View.GONE);
		} else {
			mCarryCashExplainLayout.setVisibility(View.GONE);
			mCarryCashLayout.setVisibility(View.VISIBLE);
			if (withdrawByShare) {
				mWithDrawMoneyEdit.setText("2");
			}
		}
		setData();
		
	}

	private void setData() {
		if (mAccount != null) {
			mRemain = mAccount.getRemain();
			mWithDrawCountToday = mAccount.getIncomeGetToday();
			processingMoney = mAccount.getIncomeGeting();
			LogUtils.debug("mWithDrawCountToday:" + mWithDrawCountToday);
			if (!TextUtils.isEmpty(mWithDrawCountToday)) {
				// Amounts below 1000 display as "0": "950" shows "0", while "1500" goes through
				// setBigDecimalText.
				if (Integer.parseInt(mWithDrawCountToday) < 1000) {
					mMoney.setText("0");
				} else {
					setBigDecimalText(mWithDrawCountToday, mMoney);
				}
			}
			if (!TextUtils.isEmpty(processingMoney)
					&& Integer.parseInt(processingMoney) != 0) {
				mProcessingMoneyLayout.setVisibility(View.VISIBLE);
				setBigDecimalText(processingMoney, mProcessingMoney);
			} else {
				mProcessingMoneyLayout.setVisibility(View.GONE);
			}
		}
	}
	private void setBigDecimalText(String result, TypefaceTextView view) {
		// Empty or exactly "0" short-circuits to "0"; any other text is shown as returned by
		// CommonUtils.formatDecimal with a first argument of 0.
		if (TextUtils.isEmpty(result) || "0".equals(result)) {
			view.setText("0");
			return;
		}
		BigDecimal bd = CommonUtils.formatDecimal(0, result);
		view.setText(bd + "");
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by reference, so each listener registered in initView needs a
		// branch here.
		if (v == btn_back) {
			finish();
		}else if (v == mContact) {
			Intent intent = new Intent(DrawCashExplainActivity.this, AboutUsActivity.class);
			startActivity(intent);
		}else if (v == mGo2CarryCashButton) {
			MobclickAgent.onEvent(this,"tx_weixinhongbaotixian_id");
			Intent intent = new Intent(this,GeneralActivity.class);
			intent.putExtra("title", "绑定微信");
			intent.putExtra("url", incomebindUrl);
			// The bind page's result comes back to onActivityResult under WITHDRAW_REQUEST_CODE.
			startActivityForResult(intent, WITHDRAW_REQUEST_CODE);
		}else if (v == mConfirmButton) {
			hideKeyboard();
			// Checks run in a fixed order and stop at the first failure. For example, with remain
			// "25000", today "30000" and typed "250", the input passes the minimum but fails the
			// 200 cap. Typed "150" passes the cap, passes 150 ≤ 300, passes 15000 ≤ 25000, and is
			// sent as "15000".
			if (TextUtils.isEmpty(mRemain) || Integer.parseInt(mRemain) < 1000) {
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"您的金额不足，暂不能提现",Toast.LENGTH_SHORT);
				return;
			}
			if(TextUtils.isEmpty(mWithDrawCountToday)){
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"今日没有可提现金额",Toast.LENGTH_SHORT);
				return;
			}
			String withDrawMoney = mWithDrawMoneyEdit.getText().toString();
			if (TextUtils.isEmpty(withDrawMoney)) {
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"请输入提现金额",Toast.LENGTH_SHORT);
				return;
			}else {
				// In share mode the typed text is replaced by "2". It still has to be non-empty to
				// get here, and initView prefills it for that reason.
				if (!withdrawByShare) {
					if (Integer.parseInt(withDrawMoney) < 10) {
						ViewUtils.toastOnUI(DrawCashExplainActivity.this,"单次提现金额不能少于10元",Toast.LENGTH_SHORT);
						return;
					} 	
				}else {
					withDrawMoney = "2";
				}
				if (Integer.parseInt(mRemain) >= 20000 && Integer.parseInt(withDrawMoney) > 200) { //可提现额达到20000时，单次不能超过200
					ViewUtils.toastOnUI(DrawCashExplainActivity.this,"单次提现金额不能超过200元",Toast.LENGTH_SHORT);
					return;
				}
			}
			// Integer division truncates, so a today's value of "1550" allows at most 15.
			if (Integer.parseInt(withDrawMoney) > Integer.parseInt(mWithDrawCountToday)/100) {
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"可提现金额不能超过" + Integer.parseInt(mWithDrawCountToday)/100 + "元",Toast.LENGTH_SHORT);
				return;
			}
			// Converts the typed amount back to the balance unit so it can be compared with
			// mRemain.
			if ((Integer.parseInt(withDrawMoney) * 100) > Integer.parseInt(mRemain)) {
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"金额输入有误，大于可提现金额",Toast.LENGTH_SHORT);
				return;
			}
			coinNum = String.valueOf(Integer.parseInt(withDrawMoney) * 100);
			incomeGetConfirm(coinNum);
		}else if(v ==  mainLayout){
			hideKeyboard();
		}else if(v == mProtocol){
			Intent intent = new Intent(this,GeneralActivity.class);
			intent.putExtra("url", "http://app.cashapp.example/income-index?" + CommonUtils.getPublicArgs(this));
			intent.putExtra("title", "提现协议");
			startActivity(intent);
		}
	}
	@Override
	public void onResume() {
		// Page tracking starts before super.onResume and is paired with onPageEnd under the same
		// name in onPause.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy is called on it.
		if (mWebView != null) {
			mLinearLayout.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled bind or share screen leaves the page as
		// it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WITHDRAW_REQUEST_CODE:
				if (data != null) {
					boolean success = data.getBooleanExtra("bindWechatSuccess", false);
					// After a successful bind the panels are swapped. The isBind field itself is
					// not changed.
					if (success) {
						mCarryCashLayout.setVisibility(View.VISIBLE);
						mCarryCashExplainLayout.setVisibility(View.GONE);
					}
				}
				break;
			case WITHDRAW_SHARE_REQUEST_CODE:
				if (data != null) {
					boolean clickCancel = data.getBooleanExtra("clickCancel", false);
					if (!clickCancel) {
						
					}
					// Any share-screen result that carries data closes this page, whatever the
					// value of clickCancel.
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void hideKeyboard() {
		// The token comes from the focused view, so the keyboard is hidden only when a view has
		// focus and the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void incomeGetConfirm(String coinNum) {
		// The progress dialog is created once and reused across requests; both callbacks close it
		// through cancelProgressDialog.
		if (pd == null) {
			pd = ViewUtils.progressLoading(DrawCashExplainActivity.this);
		}
		// coinNum is placed in the query, and the public arguments are appended directly after it.
		String url = String.format("http://app.cashapp.example/income-get?coinNum=%s", coinNum) + CommonUtils.getPublicArgs(this);
		LogUtils.debug("INCOME_GET_URL:" + url);
		OkHttpClientManager.getInstance().getAsyn(url , new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if (TextUtils.isEmpty(response)) {
					ViewUtils.toastOnUI(DrawCashExplainActivity.this, "提现申请失败，请稍后重试", Toast.LENGTH_SHORT);
				}else {
					ResultBean result = JsonUtils.fromJson(response, ResultBean.class);
					if (result == null) {
						ViewUtils.toastOnUI(DrawCashExplainActivity.this, "提现申请失败，请稍后重试", Toast.LENGTH_SHORT);
					}else if (result.getCode().equals("1")) {
						updateUI();
						ObservableManager.newInstance().notify("UserCenterFragment", 2);
						shareSuccess();
					}else {
						ViewUtils.toastOnUI(DrawCashExplainActivity.this,result.getMsg() ,Toast.LENGTH_SHORT);
						cancelWithDrawByShareChance();
					}
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
				ViewUtils.toastOnUI(DrawCashExplainActivity.this,"提现申请失败，请稍后重试" ,Toast.LENGTH_SHORT);
			}
		});
		
		
	}
	
	private void showShareDialog() {
		
		// The share screen opens only for normal withdrawals. Share mode is cleared in either
		// case, so one share-mode withdrawal cannot be repeated.
		if (!withdrawByShare) {	
			Intent intent = new Intent(this,CommonShareActiveActivity.class);
			intent.putExtra("fromWithDrawPage", true);
			intent.putExtra("coinNum", coinNum);
			startActivityForResult(intent,WITHDRAW_SHARE_REQUEST_CODE);
		}
		cancelWithDrawByShareChance();
	}

	private void updateUI(){

		String url = "http://app.cashapp.example/income-info?" + CommonUtils.getPublicArgs(this);
		LogUtils.debug("INCOME_INFO_URL:" + url);
		// Failure only shows a toast. A non-empty response replaces mAccount and setData redraws
		// the amounts from it.
		OkHttpClientManager.getInstance().getAsyn(url,new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(getApplicationContext(), "获取信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					parseData(response);
					setData();
				}
			}
		});
	}
	/**
	 * Overwrites the shared mAccount field that setData reads; the returned value is not used by
	 * updateUI.
	 */
	private Account parseData(String result) {
		mAccount = JsonUtils.fromJson(result,Account.class);
		return mAccount;
	}
	
	private void cancelWithDrawByShareChance() {
		// Leaves share mode and empties the input, so the next confirm needs a typed amount and
		// the minimum-10 rule applies again.
		withdrawByShare = false;
		mWithDrawMoneyEdit.setHint("请输入提现金额");
		mWithDrawMoneyEdit.setText("");
	}
	
	
	private void shareSuccess(){
		int color = getResources().getColor(R.color.black_text);
		final NiftyDialogBuilder dialog = CommonUtils.commentNotifyDialog(this, null, "申请成功，注意查收红包", "确定", null, color, true, true);
		// Touching outside does not close the dialog, so the confirm button is the path that
		// closes it and moves on to showShareDialog.
		dialog.isCancelableOnTouchOutside(false).setButton1Click(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showShareDialog();
			}
		}).show();
	}
}
