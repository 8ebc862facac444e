/*
 * Fetches the groups of a user and passes the unparsed response string to the DataCallBack.
 * doInBackground sends one GET request built from userid, token and the getPublicArgs suffix, off
 * the UI thread. onPostExecute cancels any progress dialog and hands the string, or null, to the
 * callback. parseRecommend maps such a response onto Group objects.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.beans.Group;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the groups of a user and hands the raw response to the callback.
 */
public class ObtainGroupsTask extends AsyncTask<Void, Void, String> {
    private final Activity context;
    private String userid;
    private String token;
    private ProgressDialog pd = null;
    DataCallBack<String> mDataCallBack;


    /**
     * Only stores the values; doInBackground formats userid and token into the query.
     */
    public ObtainGroupsTask(Activity context, String userid, String token, DataCallBack<String> mDataCallBack) {
        this.context = context;
        this.userid = userid;
        this.mDataCallBack = mDataCallBack;
        this.token = token;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Void... params) {
        String OBTAIN_GROUPS_URL;
        // When checkNet reports TYPE_NONE, no request is sent and the callback gets null.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet()))
            return null;
        OBTAIN_GROUPS_URL = String.format("http://app.example/group-my?userid=%s&token=%s", userid, token)
                + CommonUtils.getPublicArgs(context);
        String reString = HttpHelper.get(OBTAIN_GROUPS_URL, null);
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

        // This runs on the UI thread; result is null when offline or when HttpHelper.get returned
        // null.
        mDataCallBack.callBack(result);

    }

    /**
     * Returns null for empty text or a code other than "1", and an empty list when "groupList" is
     * absent. On a JSONException it keeps the groups parsed before the failure.
     */
    private ArrayList<Group> parseRecommend(String result) {
        if (TextUtils.isEmpty(result))
            return null;
        ArrayList<Group> recommenList = new ArrayList<Group>();
        JSONObject jo;
        try {
            jo = new JSONObject(result);
            String code = jo.optString("code");

            if (!code.equals("1")) {
                return null;
            } else {
                // Group replies carry their entries under "groupList", not under "list" as the
                // user lists do.
                if (jo.has("groupList")) {
                    JSONArray ja = jo.optJSONArray("groupList");
                    if (ja != null) {
                        for (int i = 0; i < ja.length(); i++) {
                            Group recommenduser = new Group();
                            JSONObject jobj = ja.optJSONObject(i);
                            String groupid = jobj.optString("groupid");
                            String logoUrl = jobj.optString("logo");
                            String groupname = jobj.optString("groupname");
                            String desc = jobj.optString("desc");
                            // Counts are kept as strings; a missing key gives an empty string, not
                            // 0.
                            String userCount = jobj.optString("userCount");
                            String groupSum = jobj.optString("groupSum");

                            recommenduser.setGroupid(groupid);
                            recommenduser.setGroupname(groupname);
                            recommenduser.setGroupLogo(logoUrl);
                            recommenduser.setDescription(desc);
                            recommenduser.setUserCount(userCount);
                            recommenduser.setGroupSum(groupSum);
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
