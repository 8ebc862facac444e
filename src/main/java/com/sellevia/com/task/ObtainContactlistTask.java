/*
 * Fetches a user's friends list and passes the unparsed response string to the DataCallBack.
 * doInBackground builds one GET request from userid, token and the getPublicArgs suffix and runs
 * it off the UI thread. onPostExecute cancels any progress dialog and hands the string, or null,
 * to the callback. parseRecommend converts such a response into User objects, including the badge
 * fields.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.beans.User;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the friends list of a user and hands the raw response to the callback.
 */
public class ObtainContactlistTask extends AsyncTask<Void, Void, String> {
    private final Activity context;
    private String userid;
    private String token;
    private ProgressDialog pd = null;
    DataCallBack<String> mDataCallBack;

    /**
     * Stores the values; doInBackground later formats userid and token into the query, so a null
     * becomes the text "null".
     */
    public ObtainContactlistTask(Activity context, String userid, String token, DataCallBack<String> mDataCallBack) {
        this.context = context;
        this.userid = userid;
        this.token = token;
        this.mDataCallBack = mDataCallBack;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Void... params) {
        String OBTAIN_RECOMMEND_FAT_URL;
        // When checkNet reports TYPE_NONE, no request is sent and null is returned.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet()))
            return null;

        OBTAIN_RECOMMEND_FAT_URL = String.format("http://app.example/follow-friends_list?userid=%s&token=%s", userid,
                token) + CommonUtils.getPublicArgs(context);
        String reString = HttpHelper.get(OBTAIN_RECOMMEND_FAT_URL, null);
        // A null from HttpHelper.get passes through unchanged, so the callback cannot tell an
        // offline device from a failed fetch.
        if (reString == null)
            return null;
        else
            return reString;
    }

    @Override
    protected void onPostExecute(String result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }

        // This runs on the UI thread with the raw string or null; the callback has to handle both.
        mDataCallBack.callBack(result);

    }

    /**
     * Returns null for empty text or a code other than "1", and an empty list when the reply has
     * no "list" key. On a JSONException it still returns the users built before the failure, so a
     * list can be partial.
     */
    private ArrayList<User> parseRecommend(String result) {
        if (TextUtils.isEmpty(result))
            return null;
        ArrayList<User> recommenList = new ArrayList<User>();
        JSONObject jo;
        try {
            jo = new JSONObject(result);
            String code = jo.optString("code");

            if (!code.equals("1")) {
                return null;
            } else {
                if (jo.has("list")) {
                    JSONArray ja = jo.optJSONArray("list");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            User recommenduser = new User();
                            JSONObject jobj = ja.optJSONObject(i);
                            String userid = jobj.optString("userid");
                            String logoUrl = jobj.optString("logo");
                            String nickname = jobj.optString("nickname");
                            String sign = jobj.optString("sign");
                            jobj.optString("recInfo");
                            // optLong gives 0 for a missing or non-numeric loginTime, and that 0
                            // takes the fixed-text branch below.
                            long loginTime = jobj.optLong("loginTime");
                            String age = jobj.optString("age");
                            String gender = jobj.optString("sex");
                            String hasGroup = jobj.optString("is_group");
                            String identity = jobj.optString("is_author");
                            String sendHongbao = jobj.optString("is_bonus");
                            String time;
                            // For example, a loginTime of 0 stores the fixed text, while any
                            // non-zero value is formatted by CommonUtils.getTime.
                            if (loginTime == 0) {
                                time = "很久以前";
                            } else {
                                time = CommonUtils.getTime(loginTime);
                            }
                            recommenduser.setTime(time);
                            recommenduser.setSex(gender);
                            recommenduser.setAge(age);
                            recommenduser.setSignature(sign);
                            recommenduser.setUid(userid);
                            recommenduser.setNickname(nickname);
                            recommenduser.setLogo(logoUrl);
                            recommenduser.setHasGroup(hasGroup);
                            recommenduser.setIdentity(identity);
                            recommenduser.setSendHongbao(sendHongbao);
                            // The badge fields are copied as strings; missing keys become empty
                            // strings through optString.
                            recommenduser.setIs_badge(jobj.optString("is_badge"));
                            recommenduser.setBadgeLogo(jobj.optString("badgeLogo"));
                            recommenList.add(recommenduser);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recommenList;
    }

}
