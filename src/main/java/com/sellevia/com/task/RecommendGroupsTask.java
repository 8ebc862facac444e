/*
 * Loads recommended groups in the background while a progress dialog is shown, then hands the
 * result to the callback on the UI thread. doInBackground reads a cached raw response from shared
 * preferences and requests fresh data when the network is up or a cache exists. Any non-null
 * response overwrites the cache before being parsed, and a null response falls back to the cached
 * copy. parseRecommend turns the JSON into a two-slot list: author groups first, book groups
 * second. When there is neither network nor cache, the callback still runs, with null.
 */
package com.sellevia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellevia.base.common.NetType;
import com.sellevia.base.http.HttpHelper;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.beans.Group;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGroupsTask extends AsyncTask<Void, Void, ArrayList<ArrayList<Group>>> {

    /**
     * Activity used for the progress dialog, the shared preferences lookup and the common request
     * arguments.
     */
    private final Activity context;
    /**
     * Created in onPreExecute and cancelled and cleared in onPostExecute.
     */
    private ProgressDialog pd = null;
    /**
     * Receives whatever doInBackground returned, including null.
     */
    DataCallBack<ArrayList<ArrayList<Group>>> mDataCallBack;
    private String userid;
    private String token;

    public RecommendGroupsTask(Activity context, String userid, String token, DataCallBack<ArrayList<ArrayList<Group>>> dataCallback) {
        this.context = context;
        this.userid = userid;
        this.token = token;
        mDataCallBack = dataCallback;
    }

    @Override
    protected void onPreExecute() {
        this.pd = ViewUtils.progressLoading(context, "载入中...");
        super.onPreExecute();
    }

    @Override
    protected ArrayList<ArrayList<Group>> doInBackground(Void... params) {
        ArrayList<ArrayList<Group>> list = null;
        // Raw JSON from the last non-null response; null when nothing has been cached yet.
        String json = MySharedPreferences.getMySharedPreferences(context).getValue("recommend_group_cache", null);
        // The request runs when the network is up or a cache exists; with neither, no request is
        // made and null is returned. With a cache but no network, the request is still attempted,
        // and a null response leads to the cached copy.
        if (!NetType.TYPE_NONE.equals(NetUtils.checkNet()) || !TextUtils.isEmpty(json)) {
            String url = String.format("https://api.example/easemob-group_rec?userid=%s&token=%s", userid, token) + CommonUtils.getPublicArgs(context);
            // the token is masked before logging
            LogUtils.info("RECOMMEND_GROUP_URL=" + url.replace("token=" + token, "token=***"));
            // A null response is the failure signal checked below.
            String response = HttpHelper.get(url, null);
            if (response == null) {
                // Falls back to the cached response; without a cache the result stays null.
                if (!TextUtils.isEmpty(json)) {
                    list = parseRecommend(json);
                }
            } else {
                // The cache is replaced before parsing, so a response whose code is not "1" also
                // becomes the new cached copy.
                MySharedPreferences.getMySharedPreferences(context).setValue("recommend_group_cache", response);
                list = parseRecommend(response);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<Group>> result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // Called even when result is null, so the callback must handle null.
        mDataCallBack.callBack(result);
    }

    /**
     * Returns null for empty input or a code other than "1". Otherwise it always adds both slots,
     * so index 0 (author groups) and index 1 (book groups) exist even when empty. Example:
     * {"code":"1","bookGroupList":[{"groupid":"5"}]} gives [[], [group 5]].
     */
    private ArrayList<ArrayList<Group>> parseRecommend(String result) {
        ArrayList<ArrayList<Group>> totalGroupList = null;
        if (!TextUtils.isEmpty(result)) {
            // Allocated before the try, so malformed JSON returns a non-null list holding whatever
            // was added before the exception, possibly empty.
            totalGroupList = new ArrayList<ArrayList<Group>>();
            ArrayList<Group> recommenList = new ArrayList<Group>();
            ArrayList<Group> bookGroupList = new ArrayList<Group>();
            try {
                JSONObject jo = new JSONObject(result);
                // optString yields "" when code is absent, which fails the "1" check below.
                String code = jo.optString("code");
                if (code.equals("1")) {
                    if (jo.has("authorGroupList")) {
                        JSONArray ja = jo.optJSONArray("authorGroupList");
                        if (ja != null) {
                            for (int i = 0; i < ja.length(); i++) {
                                Group recommenduser = new Group();
                                JSONObject jobj = ja.optJSONObject(i);
                                String groupid = jobj.optString("groupid");
                                String logoUrl = jobj.optString("logo");
                                String groupname = jobj.optString("groupname");
                                String desc = jobj.optString("desc");
                                String userCount = jobj.optString("userCount");
                                recommenduser.setGroupid(groupid);
                                recommenduser.setGroupname(groupname);
                                recommenduser.setGroupLogo(logoUrl);
                                recommenduser.setDescription(desc);
                                recommenduser.setUserCount(userCount);
                                recommenList.add(recommenduser);
                            }
                            // Each of the three branches adds the author list, even if empty, so
                            // the book list always lands at index 1.
                            totalGroupList.add(recommenList);
                        } else {
                            totalGroupList.add(recommenList);
                        }
                    } else {
                        totalGroupList.add(recommenList);
                    }

                    if (jo.has("bookGroupList")) {
                        JSONArray ja = jo.optJSONArray("bookGroupList");
                        if (ja != null) {
                            for (int i = 0; i < ja.length(); i++) {
                                Group recommenduser = new Group();
                                JSONObject jobj = ja.optJSONObject(i);
                                String groupid = jobj.optString("groupid");
                                String logoUrl = jobj.optString("logo");
                                String groupname = jobj.optString("groupname");
                                String desc = jobj.optString("desc");
                                String userCount = jobj.optString("userCount");
                                // Only book groups carry a groupSum; author groups leave it unset.
                                String groupSum = jobj.optString("groupSum");
                                recommenduser.setGroupid(groupid);
                                recommenduser.setGroupname(groupname);
                                recommenduser.setGroupLogo(logoUrl);
                                recommenduser.setDescription(desc);
                                recommenduser.setUserCount(userCount);
                                recommenduser.setGroupSum(groupSum);
                                bookGroupList.add(recommenduser);
                            }
                            // Added in every branch so the outer list always has two entries on a
                            // "1" code.
                            totalGroupList.add(bookGroupList);
                        } else {
                            totalGroupList.add(bookGroupList);
                        }
                    } else {
                        totalGroupList.add(bookGroupList);
                    }
                } else {
                    // Any other code discards the prepared list and returns null.
                    totalGroupList = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return totalGroupList;
    }
}
