/*
 * onCreate binds the views, fills the version line at once and starts an asynchronous request for
 * the help info. Its callback fills the three contact lines only when the reply's code is "1".
 * Until then, and on failure or malformed JSON, those lines keep the layout's initial state.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 关于我们：the app's name and version, and the contact info (QQ, phone, e-mail) from client-help_info.
 * Opened without extras from the "contact us" buttons.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private TextView mVersion;
	private TextView mQQ;
	private TextView mTel;
	private TextView mEmail;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mVersion = (TextView) findViewById(R.id.about_version);
		mQQ = (TextView) findViewById(R.id.about_qq);
		mTel = (TextView) findViewById(R.id.about_tel);
		mEmail = (TextView) findViewById(R.id.about_email);
		mBack.setOnClickListener(this);
		// For example, app name X with version 1.2 shows "X V1.2".
		mVersion.setText(CommonUtils.getAppName(this) + " V" + CommonUtils.getAppVersionName(this));
		getHelpInfo();
	}

	private void getHelpInfo() {
		// The public arguments from CommonUtils form the query string.
		OkHttpClientManager.getAsyn("http://app.reader.example/client-help_info?" + CommonUtils.getPublicArgs(this),
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							if ("1".equals(obj.optString("code"))) {
								// optString gives "" for a missing key, and "" hides that line.
								show(mQQ, "客服QQ：", obj.optString("qq"));
								show(mTel, "客服电话：", obj.optString("tel"));
								show(mEmail, "邮箱：", obj.optString("email"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Request request, IOException e) {
					}
				});
	}

	private static void show(TextView view, String label, String value) {
		// Visibility depends on the value alone, label included: an empty value hides the whole
		// line.
		view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
		view.setText(label + value);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			finish();
		}
	}
}
