/*
 * Fetches configuration lists and the user's latest post details from a remote service and caches
 * them in LocalStore. Each public static method builds a GET URL from the shared public arguments
 * in CommonUtils and sends it through the OkHttpClientManager singleton. The method returns at
 * once, and all the work happens later in the callback. Every callback parses the body as JSON and
 * goes on only when "code" equals "1". It then copies selected values, either as JSON text or as
 * plain strings, into LocalStore under the captured Context. Nothing is returned to the caller, so
 * readers of LocalStore see whatever the last successful fetch wrote.
 */
package com.sellevia.com.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no instance state. The Context passed to each method is captured
 * by its callback and used after the request completes, so it must still be usable then.
 */
public class GetHireAndDraftInfoSystem {

    public static final String TAG = "GetHireAndDraftInfoSystem";

    /**
     * 获取招聘和约稿配置信息
     */
    public static void getHireAndDraftConfig(final Context context) {
        // The int 1 is concatenated into the text, so the query ends in "&appid=1".
        // getEditorJobTitleConfig requests this same URL and reads the same response.
        final String url = "http://app.writer-host.example/posts-tag?" + CommonUtils.getPublicArgs(context) + "&appid=" + 1;
        LogUtils.debug("GET_HIRE_AND_DRAFT_CONFIG:" + url);
        // getAsyn returns before any response arrives, so the caller cannot know when, or whether,
        // the stores below happen.
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            // Network and I/O failures are ignored, which leaves previously cached values in
            // place.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                // A null or empty body stores nothing.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code")) {
                            // A numeric code also passes, because getString converts it to text (1
                            // becomes "1"). Any other code, such as "0", stores nothing.
                            if (object.getString("code").equals("1")) {
                                //招聘配置
                                if (object.has("tagJobList")) {
                                    // The array is serialized back to JSON text. An empty array
                                    // becomes "[]", which is not empty, so an empty list still
                                    // overwrites the cached one. If tagJobList is not an array,
                                    // getJSONArray throws and every later key is skipped.
                                    if (!TextUtils.isEmpty(object.getJSONArray("tagJobList").toString())) {
                                        LocalStore.saveHireConfig(context, object.getJSONArray("tagJobList").toString());
                                    }
                                }
                                //约稿配置
                                if (object.has("tagBuyList")) {
                                    // tagBuyList is read as an object, not an array, so its cached
                                    // text is an object's JSON form.
                                    if (!TextUtils.isEmpty(object.getJSONObject("tagBuyList").toString())) {
                                        LocalStore.saveDraftConfig(context, object.getJSONObject("tagBuyList").toString());
                                    }
                                }
                                //职位标题配置
                                if (object.has("tagEditorList")) {
                                    if (!TextUtils.isEmpty(object.optJSONArray("tagEditorList").toString())) {
                                        LocalStore.saveJobTitleConfig(context, object.optJSONArray("tagEditorList").toString());
                                    }
                                }
                                //新人求包养
                                if (object.has("tagEditorSearchList")) {
                                    // The last three lists are also read as objects. Because one
                                    // JSONException ends the whole block, the order of these
                                    // checks decides which keys still get saved when one of them
                                    // has an unexpected type.
                                    if (!TextUtils.isEmpty(object.getJSONObject("tagEditorSearchList").toString())) {
                                        LocalStore.saveNewPactitioner(context, object.getJSONObject("tagEditorSearchList").toString());
                                    }
                                }
                                //接稿接取
                                if (object.has("tagBuySearchList")) {
                                    if (!TextUtils.isEmpty(object.getJSONObject("tagBuySearchList").toString())) {
                                        LocalStore.saveCallPaper(context, object.getJSONObject("tagBuySearchList").toString());
                                    }
                                }
                                //邀约而来
                                if (object.has("tagJobSearchList")) {
                                    if (!TextUtils.isEmpty(object.getJSONObject("tagJobSearchList").toString())) {
                                        LocalStore.saveInvitePaper(context, object.getJSONObject("tagJobSearchList").toString());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or a type mismatch ends processing here. Keys saved
                        // before the failing one keep their new values and later ones are
                        // untouched, so a partial update is possible.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests the same endpoint as getHireAndDraftConfig but stores only tagEditorList, leaving
     * the other cached configurations as they were.
     */
    public static void getEditorJobTitleConfig(final Context context) {
        final String url = "http://app.writer-host.example/posts-tag?" + CommonUtils.getPublicArgs(context) + "&appid=" + 1;
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Logs the URL together with the full response, and only for non-empty bodies.
                    LogUtils.debug("GET_HIRE_AND_DRAFT_CONFIG:" + url + "|response:" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code")) {
                            if (object.getString("code").equals("1")) {
                                //职位标题配置
                                if (object.has("tagEditorList")) {
                                    if (!TextUtils.isEmpty(object.optJSONArray("tagEditorList").toString())) {
                                        LocalStore.saveJobTitleConfig(context, object.optJSONArray("tagEditorList").toString());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取用户招聘悬赏具体信息
     *
     * @param context
     */
    public static void getLastHireInfo(final Context context) {
        // Differs from getLastDraftInfo only in its type value (4 here, 3 there) and in which
        // response fields it stores.
        final String url = "http://app.writer-host.example/posts-get?" + "&type=4&appid=1" + CommonUtils.getPublicArgs(context);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getString("code").equals("1")) {

                                if (jsonObject.has("postsInfo")) {
                                    // postsInfo must be a JSON object. Otherwise getJSONObject
                                    // throws and nothing from this response is stored.
                                    if (!TextUtils.isEmpty(jsonObject.getJSONObject("postsInfo").toString())) {

                                        JSONObject postsInfo = jsonObject.getJSONObject("postsInfo");
                                        // Each field is saved only when it is present and
                                        // non-empty, so a missing field keeps its earlier cached
                                        // value rather than clearing it. For example, a post with
                                        // no "contact" leaves the old contact stored.
                                        if (postsInfo.has("title") && !TextUtils.isEmpty(postsInfo.getString("title"))) {
                                            LocalStore.saveLastHireTitle(context, postsInfo.getString("title"));
                                        }
                                        if (postsInfo.has("desc") && !TextUtils.isEmpty(postsInfo.getString("desc"))) {
                                            LocalStore.saveLastHireContent(context, postsInfo.getString("desc"));
                                        }
                                        if (postsInfo.has("contact") && !TextUtils.isEmpty(postsInfo.getString("contact"))) {
                                            LocalStore.saveLastHireContact(context, postsInfo.getString("contact"));
                                        }
                                        // getString turns a number or array value into its text
                                        // form, so tag_job is cached as whatever text the server
                                        // sent.
                                        if (postsInfo.has("tag_job") && !TextUtils.isEmpty(postsInfo.getString("tag_job"))) {
                                            LocalStore.saveLastHireSign(context, postsInfo.getString("tag_job"));
                                        }
                                        // pic is stored as the JSON text of the array, e.g.
                                        // ["a.jpg"]. Because it is checked last, a non-array pic
                                        // throws only after the earlier fields are already saved.
                                        if (postsInfo.has("pic") && !TextUtils.isEmpty(postsInfo.getJSONArray("pic").toString())) {
                                            LocalStore.saveLastHirePicsUrls(context, postsInfo.getJSONArray("pic").toString());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Any parse or type failure stops the remaining saves, but values already
                        // written stay written.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取用户约稿具体信息
     *
     * @param context
     */
    public static void getLastDraftInfo(final Context context) {
        // Same request shape as getLastHireInfo, but with type=3 and draft-specific fields.
        final String url = "http://app.writer-host.example/posts-get?" + "&type=3&appid=1" + CommonUtils.getPublicArgs(context);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getString("code").equals("1")) {

                                if (jsonObject.has("postsInfo")) {
                                    if (!TextUtils.isEmpty(jsonObject.getJSONObject("postsInfo").toString())) {

                                        JSONObject postsInfo = jsonObject.getJSONObject("postsInfo");
                                        // As in getLastHireInfo, only present, non-empty fields
                                        // are written, and each overwrites its own cached key.
                                        if (postsInfo.has("title") && !TextUtils.isEmpty(postsInfo.getString("title"))) {
                                            LocalStore.saveLastDraftTitle(context, postsInfo.getString("title"));
                                        }
                                        if (postsInfo.has("desc") && !TextUtils.isEmpty(postsInfo.getString("desc"))) {
                                            LocalStore.saveLastDraftContent(context, postsInfo.getString("desc"));
                                        }
                                        // The four tag fields are read with getString, so array or
                                        // number values are cached as their text form rather than
                                        // parsed.
                                        if (postsInfo.has("tag_sign") && !TextUtils.isEmpty(postsInfo.getString("tag_sign"))) {
                                            LocalStore.saveLastDraftSigns(context, postsInfo.getString("tag_sign"));
                                        }
                                        if (postsInfo.has("tag_sort") && !TextUtils.isEmpty(postsInfo.getString("tag_sort"))) {
                                            LocalStore.saveLastDraftTopics(context, postsInfo.getString("tag_sort"));
                                        }
                                        if (postsInfo.has("tag_price") && !TextUtils.isEmpty(postsInfo.getString("tag_price"))) {
                                            LocalStore.saveLastDraftPrices(context, postsInfo.getString("tag_price"));
                                        }
                                        if (postsInfo.has("tag_boon") && !TextUtils.isEmpty(postsInfo.getString("tag_boon"))) {
                                            LocalStore.saveLastDraftWelfare(context, postsInfo.getString("tag_boon"));
                                        }
                                        // Checked last, so a pic value that is not an array aborts
                                        // only after the text fields are saved.
                                        if (postsInfo.has("pic") && !TextUtils.isEmpty(postsInfo.getJSONArray("pic").toString())) {
                                            LocalStore.saveLastDraftPicsUrls(context, postsInfo.getJSONArray("pic").toString());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Failures here leave a mix of new and old cached draft fields when they
                        // occur partway through.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取小说站URL和title list
     *
     * @param context
     */
    public static void getNovelWebSite(final Context context) {
        // The public arguments follow "?" directly, and no app or type parameter is added for this
        // endpoint.
        final String url = "http://app.writer-host.example/novelwebsite-getlist?" + CommonUtils.getPublicArgs(context);
        LogUtils.debug("NOVEL_WEBSITE_URL:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            if (jsonObject.getString("code").equals("1")) {
                                if (jsonObject.has("web_list")) {
                                    // The whole web_list array is cached as one JSON string. An
                                    // empty list is stored as "[]", which replaces the previous
                                    // list.
                                    if (!TextUtils.isEmpty(jsonObject.getJSONArray("web_list").toString())) {
                                        LocalStore.saveWebSiteList(context, jsonObject.getJSONArray("web_list").toString());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or a non-array web_list leaves the cached site list
                        // unchanged.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

}
