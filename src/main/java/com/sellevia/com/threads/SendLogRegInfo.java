/*
 * Sends device details on a background thread through HttpImpl.sendPhoneInfoFeedBack, together
 * with the caller's uid, token and flag. The flag is passed through unchanged. The context is cast
 * to Activity several times, so it must be one.
 */
package com.sellevia.com.threads;

import android.app.Activity;
import android.content.Context;

import com.sellevia.base.util.PhoneUtils;
import com.sellevia.com.R;
import com.sellevia.com.common.PhoneInfo;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;

/**
 * 上报登录/注册时的设备信息
 */
public class SendLogRegInfo extends Thread {

	private Context context;
	private String uid;
	private String token;
	private int flag;
	public static final String TAG = SendLogRegInfo.class.getSimpleName();

	public SendLogRegInfo(Context context, String uid, String token, int flag) {
		super();
		this.context = context;
		this.uid = uid;
		this.flag = flag;
		this.token = token;
	}

	@Override
	public void run() {
		super.run();
		// The channel, device id, app type and client type are read at run time, not when the
		// thread is constructed.
		String srcid = CommonUtils.getChannel((Activity) context);
		String device_id = PhoneUtils.getPhoneImei(context);
		String pt = context.getResources().getString(R.string.apptype);
		String ct = "android";
		HttpImpl.sendPhoneInfoFeedBack((Activity) context, uid, token,
				DisplayUtil.getScreenPix((Activity) context), PhoneInfo.getModel(), device_id, srcid, flag, pt, ct);
	}
}
