/*
 * Sends a group bonus request and reports the outcome through a callback. The constructor captures
 * the amount, count, target group, type, sort and optional question, answer and option texts.
 * onPreExecute shows a loading dialog, and doInBackground appends type-dependent parameters to the
 * fixed query and performs the GET. onPostExecute dismisses the dialog and reads the JSON reply:
 * on success the bonus id, or the code when no id is returned, goes to the callback; on an error
 * code the server message is shown as a toast.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.sync.EasyTask;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 发送群红包Task
 * 
 */
public class GroupSendHongbaoTask extends EasyTask<Context, Void, String, String> {

	private String toGroupid;
	private String money, description;
	private String hongbaoNumber;
	private String hongbaoType;
	private String sort;
	private String uid;
	private String token;
	/**
	 * Which of these three texts is sent, and under which key, depends on hongbaoType in
	 * doInBackground.
	 */
	private String bonus_answer = null;
	private String bonus_question = null;
	private DataCallBack<String> datacallback = null;
	private ProgressDialog pd = null;
	private String bonus_option;

	/**
	 * coinNum is stored as money and number as hongbaoNumber; both go into the query unencoded.
	 */
	public GroupSendHongbaoTask(Activity caller, String uid,
			String token, String toGroupid, String coinNum,
			String type, String number,String sort, String bonus_question,String bonus_answer, String bonus_option,DataCallBack<String> datacallback) {
		super(caller);
		this.caller = caller;
		this.uid = uid;
		this.token = token;
		this.toGroupid = toGroupid;
		this.money = coinNum;
		this.hongbaoType = type;
		this.hongbaoNumber = number;
		this.sort = sort;
		this.datacallback = datacallback;
		this.bonus_question = bonus_question;
		this.bonus_answer = bonus_answer;
		this.bonus_option = bonus_option;
		
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
			if (pd == null) {
				pd = ViewUtils.progressLoading(caller);
			}
		
	}

	@Override
	public String doInBackground(Void... arg0) {
		String result;
		StringBuilder sb = new StringBuilder();
		String param = null;
		try {
			 // Type "4" appends one URL-encoded bonus_answer parameter taken from bonus_question.
			 // Type "5" appends answer, question and option, each URL-encoded and empty when
			 // absent. Every other type appends the question unencoded, falling back to a fixed
			 // greeting when it is empty.
			 if (hongbaoType.equals("4")) {
					param = sb.append("&").append("bonus_answer=")
							.append(TextUtils.isEmpty(bonus_question)?"":URLEncoder.encode(bonus_question,"UTF-8")).append("&")
							.append(CommonUtils.getPublicArgs(caller)).toString();
				}else if(hongbaoType.equals("5")){
					param = sb.append("&").append("bonus_answer=")
							.append(TextUtils.isEmpty(bonus_answer)?"":URLEncoder.encode(bonus_answer,"UTF-8")).append("&")
							.append("bonus_question=")
							.append(TextUtils.isEmpty(bonus_question)?"":URLEncoder.encode(bonus_question,"UTF-8")).append("&")
							.append("bonus_option=")
							.append(TextUtils.isEmpty(bonus_option)?"":URLEncoder.encode(bonus_option,"UTF-8"))
							.append(CommonUtils.getPublicArgs(caller)).toString();
				
				} else{
			if (TextUtils.isEmpty(bonus_question)) {
				param = sb.append(CommonUtils.getPublicArgs(caller)).append("&bonus_question=")
						.append("恭喜发财，大吉大利！").toString();
			} else {
				param = sb.append(CommonUtils.getPublicArgs(caller)).append("&bonus_question=")
						.append(bonus_question).toString();
			}
				}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The fixed parameters come first and the type-dependent part is appended after them.
		String url = String.format("http://app.booksite.example/groupbonus-start?coinNum=%s&num=%s&to=%s&type=%s&userid=%s&token=%s&sort=%s", money,
				hongbaoNumber, toGroupid, hongbaoType, uid, token,sort) + param;
		if (url.contains("")) {
			// Spaces left in unencoded values, such as the question text of the default branch,
			// become %20 before the request is sent.
			url = url.replaceAll(" ", "%20");
		}
		result = HttpHelper.get(url, null);
		LogUtils.debug("GROUP_HONGBAO_START requested ||bonus_answer=" +bonus_answer +"||bonus_question="+bonus_question+"||bonus_option="+bonus_option);
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// An empty reply, a reply with no code, or a parsing exception ends here without calling
		// the callback, so the caller hears back only on code "1".
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				String code = jo.optString("code");
				String boundId = jo.optString("bonusId");
				String msg = jo.optString("msg");
				if (!TextUtils.isEmpty(code)) {
					// On code "1" an empty bonusId makes the callback receive "1" itself.
					// Otherwise observers registered as "UserCenterFragment" are notified with 2,
					// and then the callback receives the id.
					if (code.equals("1")) {
						if (TextUtils.isEmpty(boundId)) {
							datacallback.callBack(code);
						} else {
							// 发送成功后提交Observer
							ObservableManager.newInstance().notify("UserCenterFragment", 2);
							datacallback.callBack(boundId);
						}
					} else {
						// The cast means caller must be an Activity for an error message to be
						// shown.
						ViewUtils.toastOnUI((Activity) caller, msg, Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {

			}

		}
	}

}
