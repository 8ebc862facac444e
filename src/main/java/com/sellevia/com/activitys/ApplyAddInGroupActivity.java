/*
 * Lets a signed-in user send a text request to join a group, whose id comes from the launching
 * intent's "groupid" extra. Tapping submit checks the network and the current user. It then copies
 * the user id, token and URL-encoded text into fields and starts ApplyTask. The task builds the
 * request URL from those fields off the main thread, sends it through HttpComm, and parseResult
 * turns the JSON reply into a ResultBean that the UI thread reports as a toast. The fields are the
 * hand-off between onClick and the task, so they must be set before execute() is called.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.Util;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ApplyAddInGroupActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ApplyAddInGroupActivity";
	private ImageView backBtn;
	private TextView titleTv;
	private EditText contentEdit, contactEdit;
	private Button submitBtn;
	private Activity activity;
	private RelativeLayout topbarlayout;
	private LinearLayout layout;
	/**
	 * onClick writes userid, token and content just before ApplyTask starts, and doInBackground
	 * reads them; groupid is set once in onCreate and is null if the intent has no such extra.
	 */
	private String content, userid, token, groupid;
	/**
	 * Shared by onPreExecute and onPostExecute; setting it back to null after cancel lets the next
	 * submit create a new dialog.
	 */
	private ProgressDialog pd = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_apply_in_group_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		groupid = getIntent().getStringExtra("groupid");
		initView();
		setTopBar();
		// contentEdit is only assigned inside initView, so this call has to follow it.
		Util.showSoftKeyBoard(this, contentEdit);
	}

	private void initView() {
		topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
		layout = (LinearLayout) findViewById(R.id.mainlayout);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		titleTv = (TextView) findViewById(R.id.topbar);
		contentEdit = (EditText) findViewById(R.id.content);
		submitBtn = (Button) findViewById(R.id.submit);

		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		CommonUtils.setWhiteBackgroundByDayOrNight(this, layout);
		CommonUtils.setTopBackgroundByDayOrNight(this, topbarlayout);
		submitBtn.setBackgroundResource(R.drawable.circle_ret_chengse);
	}

	private void setTopBar() {
		titleTv.setText("申请验证");
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.submit) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this,
						getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT);
				return;
			}
			// With no logged-in user the tap does nothing and no message is shown.
			if (BookApp.getUser_2() == null)
				return;
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
			content = contentEdit.getText().toString();

			// Encoding lets the free text sit in a query value, e.g. a space becomes "+"; if the
			// charset is rejected, content keeps the raw text.
			try {
				content = URLEncoder.encode(content,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new ApplyTask().execute();
		}
	}
	

	class ApplyTask extends AsyncTask<Void, Void, ResultBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pd == null)
				pd = ViewUtils.progressLoading(activity, "提交中...");
		}

		@Override
		protected ResultBean doInBackground(Void... params) {

			String format = "http://app.groups.example/group-apply?userid=%s&token=%s&easemob_group_id=%s&text=%s";
			// The four %s slots are filled in order with userid, token, groupid and content.
			String url = String.format(format, userid,token,
					 groupid, content);
			// the token is masked so it never reaches the log
			LogUtils.debug("INTO_GROUP_APPLY_URL:" + String.format(format, userid, "***", groupid, content));
			JSONObject jo = HttpComm.sendJSONToServer(url);
			// A null reply gives a null result, and onPostExecute then only closes the dialog,
			// with no toast.
			if (jo == null)
				return null;
			return parseResult(jo);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.cancel();
				pd = null;
			}

			if (result != null) {
				// Only code "1" counts as success and closes the screen; any other reply is shown
				// as code and message joined by a colon, e.g. code "2" with msg "x" shows "2:x".
				if (result.getCode().equals("1")) {
					ViewUtils.toastOnUI(activity, "提交成功，请等待验证",
							Toast.LENGTH_SHORT);
					finish();
				} else {
					 ViewUtils.toastOnUI(activity, result.getCode() + ":" + result.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		}

	}

	private ResultBean parseResult(JSONObject jo) {
		ResultBean resultbean = new ResultBean();
		// optString returns an empty string for a missing key, so the bean's code and msg are
		// never null.
		String code = jo.optString("code");
		String msg = jo.optString("msg");
		resultbean.setCode(code);
		resultbean.setMsg(msg);
		return resultbean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page-start call is paired with onPageEnd in onPause under the same TAG, so each
		// visit is tracked as one page.
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);   

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
