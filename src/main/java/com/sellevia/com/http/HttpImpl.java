/*
 * Sends the reader app's requests to its HTTP endpoints and hands back what the server replied.
 * Each method gathers device and app identity (IMEI, MAC address, the apptype resource, version
 * code, channel id), formats it with the caller's arguments into a query string, usually appends
 * CommonUtils.getPublicArgs, and passes the URL or form map to HttpComm. GET calls go through
 * sendJSONToServer and return its JSONObject or null. Form posts use HttpComm.post or postMsg.
 * Several methods turn the reply into a bean via JsonToBean or JsonUtils, returning null when no
 * reply came back. No instance state is involved, and each call returns only once HttpComm has
 * produced its result.
 */
package com.sellevia.com.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.PhoneUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.AliPayBean;
import com.sellevia.com.beans.Banbenxinxi;
import com.sellevia.com.beans.CallQQ;
import com.sellevia.com.beans.NoticeCheck;
import com.sellevia.com.beans.UserCenterNewbean;
import com.sellevia.com.common.JsonToBean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.PhoneInfo;
import com.sellevia.com.common.Util;
import com.sellevia.com.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpImpl {

    private static String url;

    //获取硬件信息
    public static JSONObject sendHardInfo(Context c) {
        String imei = PhoneUtils.getPhoneImei(c);
        String pt = c.getResources().getString(R.string.apptype);
        String v = Util.getVersionCode();
        String srcid = CommonUtils.getUmengChannel();

        // The Context is cast to Activity for getPublicArgs, so passing a non-Activity Context,
        // such as the application, throws ClassCastException before any request is sent.
        String url = String.format("http://app.reader.example/login-physical_login?imei=%s&pt=%s&ct=android&v=%s&data=json&srcid=%s", imei, pt, v, srcid) + CommonUtils.getPublicArgs((Activity) c);
        JSONObject json = HttpComm.sendJSONToServer(url);
        return json;
    }

    /**
     * 内部广告
     */
    public static JSONObject getAdPicUrl(Context ctx, String pt, String version, String version_code, String srcid, String type) {
        // Values are concatenated without URL encoding, so callers pass strings that are already
        // safe in a query, with no spaces or '&'.
        String arg0 = "";
        String arg1 = "pt=" + pt;
        String arg2 = "&version=" + version;
        String arg3 = "&versionCode=" + version_code;
        String arg4 = "&srcid=" + srcid;
        String arg5 = "&type=" + type;

        StringBuilder sb_url = new StringBuilder();
        // With pt=1, version=2.0, versionCode=20, srcid=x and type=3, the query starts
        // "pt=1&version=2.0&versionCode=20&srcid=x&type=3", and the public args follow it.
        sb_url.append("http://app.reader.example/storenew-app_landing_ad?").append(arg0).append(arg1).append(arg2).append(arg3).append(arg4).append(arg5).append(CommonUtils.getPublicArgs(ctx));
        JSONObject json = HttpComm.sendJSONToServer(sb_url.toString());
        return json;
    }

    /**
     * 内部广告
     */
    public static JSONObject getAdInfo(Context ctx, String pt, String ct, String versionname, String srcid) {
        String arg0 = "";
        String arg1 = "pt=" + pt;
        String arg2 = "&ct=" + ct;
        String arg3 = "&versionname=" + versionname;
        String arg4 = "&srcid=" + srcid;
        StringBuilder sb_url = new StringBuilder();
        sb_url.append("http://app.reader.example/storenew-advertisements_list?").append(arg0).append(arg1).append(arg2).append(arg3).append(arg4).append(CommonUtils.getPublicArgs(ctx));
        // Logs the full URL. It carries only app and channel values, no user credentials.
        LogUtils.debug("GET_ADSYSTEM_INFO=" + sb_url.toString());
        JSONObject json = HttpComm.sendJSONToServer(sb_url.toString());
        return json;
    }

    /**
     * 内部广告统计数据提交
     */
    public static JSONObject sendAdStatistic(Context ctx, String ad_id, String appid, String userid) {
        // Records an ad impression or click for ad_id against appid and userid. The reply is
        // returned as it came back and is not inspected here.
        String arg0 = "";
        String arg1 = "ad_id=" + ad_id;
        String arg2 = "&appid=" + appid;
        String arg3 = "&userid=" + userid;
        StringBuilder sb_url = new StringBuilder();
        sb_url.append("http://app.reader.example/storenew-recode_advertisements?").append(arg0).append(arg1).append(arg2).append(arg3)
                .append(CommonUtils.getPublicArgs(ctx));
        JSONObject json = HttpComm.sendJSONToServer(sb_url.toString());
        return json;
    }

    /**
     * 获取第三方充值渠道列表
     */
    public static String getRechargeChannleList(Activity act,String uid, String token) {

        // Unlike most methods here, no public args are appended, and the raw reply string from
        // sendJSONToServer2 is returned; parseRechargeChannel turns that string into a title map.
        String pt = act.getResources().getString(R.string.apptype);
        String ct = "android";
        String v = CommonUtils.getAppVersionCode(act) + "";
        String srcid = CommonUtils.getUmengChannel();
        String url = "";
        url = String.format("http://app.reader.example/user-recharge_channel_list?uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s", uid, token, pt, ct, v, srcid);


        String result = HttpComm.sendJSONToServer2(url);
        return result;
    }


    //注册
    public static JSONObject regist(Activity act, String username, String passwdhash, String tel, String nickname) {
        Map<String, String> params = new HashMap<String, String>();
        String v = Util.getVersionCode();
        String srcid = CommonUtils.getUmengChannel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String channel = CommonUtils.getUmengChannel();
        // The value passed as passwdhash is hashed once more here, so the form carries md5 of
        // whatever the caller supplied.
        String pass = Util.md5(passwdhash);
        // auth is the first 10 hex characters of md5(username + salt), so it depends only on the
        // username and is the same for every attempt with that name.
        String auth = Util.md5(username + "YOUR_AUTH_SALT").substring(0, 10);
        params.put("username", username);
        params.put("passwdhash", pass);
        params.put("tel", tel);
        params.put("nickname", nickname);
        params.put("auth", auth);
        // Form fields go in the POST body, while the public args ride in the query string after
        // "login-reg?".
        JSONObject json = HttpComm.post("http://app.reader.example/login-reg?" + CommonUtils.getPublicArgs(act), params);
        return json;

    }


    //修改个人资料
    public static JSONObject editprofile(Activity act, String nickname, String sex, String user_id, String token, String home_province, String home_city, String home_area, String tel, String desc, String qq, String email, String workTime) {
        Map<String, String> params = new HashMap<String, String>();
        // Each field is added only when non-empty, so a null or "" argument leaves that field out
        // of the request instead of sending it blank.
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        if (!TextUtils.isEmpty(user_id)) {
            // The user_id parameter is sent under the key "userid".
            params.put("userid", user_id);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(home_city)) {
            params.put("home_city", home_city);
        }
        if (!TextUtils.isEmpty(home_province)) {
            params.put("home_province", home_province);
        }
        if (!TextUtils.isEmpty(home_area)) {
            params.put("home_area", home_area);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }
        if (!TextUtils.isEmpty(tel)) {
            params.put("tel", tel);
        }
        if (!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(workTime)) {
            params.put("workTime", workTime);
        }

        // The returned JSONObject comes straight from HttpComm.post; no null check or parsing
        // happens here.
        JSONObject json = HttpComm.post("http://app.reader.example/user-update_info?" + CommonUtils.getPublicArgs(act), params);
        return json;

    }

    //一键注册
    public static JSONObject oneKeyRegist(Context c) {
        // The timestamp is cut to its first 10 digits, i.e. whole seconds; a 13-digit millisecond
        // value 1234567890123 becomes t = "1234567890". The cut relies on the millisecond count
        // having at least 10 digits.
        long l = System.currentTimeMillis();
        String str = l + "";
        String t = str.substring(0, 10);
        // auth is the first 10 hex characters of md5(t + salt), so it changes every second along
        // with t.
        String auth = Util.md5(t + "YOUR_AUTH_SALT").substring(0, 10);
        String imie = PhoneUtils.getPhoneImei(c);
        String mac_address = PhoneUtils.getMacAddress(c);
        String scrid = CommonUtils.getUmengChannel();
        String ct = "android";
        String pt = c.getResources().getString(R.string.apptype);
        String v = Util.getVersionCode();
        // The Activity cast on the appended public args has the same precondition as in
        // sendHardInfo.
        String url = String.format("http://app.reader.example/login-quick_reg?t=%s&auth=%s&imei=%s&mac_address=%s&srcid=%s&ct=%s&pt=%s&v=%s", t, auth, imie, mac_address, scrid, ct, pt, v)
                + CommonUtils.getPublicArgs((Activity) c);

        JSONObject json = HttpComm.sendJSONToServer(url);
        return json;
    }

    //登录
    public static JSONObject login(Context context, String account, String passwd, boolean fromReg) {
        String username = "";
        try {
            // The account is URL-encoded as UTF-8 so characters such as '@' or spaces survive the
            // query; if the charset is rejected, null is returned before any request, matching the
            // failed-request result.
            username = URLEncoder.encode((account), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(e.getMessage(), e);
            return null;
        }
        // When fromReg is true, passwd is sent as given; otherwise its md5 is sent.
        String passwdhash = (fromReg) ? passwd : Util.md5(passwd);
        String pt = context.getResources().getString(R.string.apptype);
        String imei = PhoneUtils.getPhoneImei(context);
        String macAddress = PhoneUtils.getMacAddress(context);
        String v = Util.getVersionCode();
        String ct = "android";
        String srcid = CommonUtils.getUmengChannel();
        String url = String.format("http://app.reader.example/login-login?username=%s&passwdhash=%s&pt=%s&imei=%s&mac_address=%s&ct=%s&v=%s&data=json&srcid=%s", username, passwdhash, pt, imei, macAddress, ct, v, srcid) + CommonUtils.getPublicArgs((Activity) context);

        JSONObject json = HttpComm.sendJSONToServer(url);
        // 只记录接口地址，不记录带密码的查询参数
        LogUtils.debug("LOGIN_URL=" + url.substring(0, url.indexOf('?')));
        LogUtils.debug("LOGIN_URL json=" + json);
        return json;
    }

    /**
     * 修改密码
     */
    public static JSONObject updatePass(Activity act, String str_username, String password, String str_newPass, String token) {
        String passwdhash_old = Util.md5(password);
        String passwdhash_new = Util.md5(str_newPass);
        // Here t is the full millisecond count (13 digits), unlike the 10-digit seconds value used
        // in oneKeyRegist.
        long l = System.currentTimeMillis();
        String t = l + "";
        String md5 = Util.md5(str_username + t + "YOUR_AUTH_SALT");
        // auth is a double hash: the first 10 characters of md5(md5(username + t + salt) + salt).
        // The same t is sent in the query so both go out together.
        String auth = Util.md5(md5 + "YOUR_AUTH_SALT").substring(0, 10);
        String v = Util.getVersionCode();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String srcid = CommonUtils.getUmengChannel();

        // str_username fills the uid parameter, and both passwords leave as md5 hex strings.
        String url = String.format("http://app.reader.example/user-ch_passwd?uid=%s&oldpasswdhash=%s&newpass=%s&ct=android&data=json&auth=%s&t=%s&token=%s&v=%s&imei=%s&srcid=%s", str_username, passwdhash_old, passwdhash_new, auth, t, token, v, imei, srcid) + CommonUtils.getPublicArgs(act);
        JSONObject json = HttpComm.sendJSONToServer(url);
        return json;
    }

    //更新书架
    public static JSONObject updateInfo(Activity act, String str) {
        String v = Util.getVersionCode();
        String srcid = CommonUtils.getUmengChannel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String apptype = act.getResources().getString(R.string.apptype);

        // booklist is inserted unencoded, so str must already be in the form the endpoint expects.
        String url1 = String.format("http://app.reader.example/book-up_info?booklist=%s&data=json&ct=android&v=%s&srcid=%s&imei=%s&pt=%s", str, v, srcid, imei, apptype);

        String result = CommonUtils.getPublicArgs(act);
        // Uses the two-argument sendJSONToServer overload with 1, the same call updateInfoService
        // makes, after appending the public args.
        JSONObject json = HttpComm.sendJSONToServer(url1 + result, 1);
        return json;
    }


    //更新书架
    public static JSONObject updateInfoService(String str) {
        String v = Util.getVersionCode();
        String srcid = CommonUtils.getUmengChannel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        // Takes everything from the application instance and appends no public args, so this
        // variant needs no Activity and can run outside a screen.
        String apptype = BookApp.getInstance().getString(R.string.apptype);
        String url1 = String.format("http://app.reader.example/book-up_info?booklist=%s&data=json&ct=android&v=%s&srcid=%s&imei=%s&pt=%s", str, v, srcid, imei, apptype);

        JSONObject json = HttpComm.sendJSONToServer(url1, 1);
        return json;
    }

    /**
     * 查询用户绑定信息
     * uid  用户ID
     * k    请求token
     */
    public static JSONObject getBindMobile(Activity act, String uid, String k) {
        String v = Util.getVersionCode();
        String srcid = CommonUtils.getUmengChannel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String apptype = act.getResources().getString(R.string.apptype);
        // k is passed as the request token, next to the device and channel values.
        String url1 = String.format("http://app.reader.example/user-is_bind_user?uid=%s&k=%s&ct=android&pt=%s&srcid=%s&v=%s&imei=%s", uid, k, apptype, srcid, v, imei) + CommonUtils.getPublicArgs(act);
        JSONObject jobj = HttpComm.sendJSONToServer(url1);
        return jobj;
    }

    //关于我们
    public static CallQQ aboutMe() {
        // Uses the cached request variant. A null reply returns null rather than reaching
        // JsonToBean.
        JSONObject json = HttpComm.sendJSONToServerWithCache("http://app.reader.example/client-help_info?");
        if (json == null) return null;
        return JsonToBean.JsonToAboutme(json);

    }

    /**
     * GET url, the reply as a JSON object (null on failure). encoding names the charset the old
     * server answered in; a reply is read in the charset it declares (UTF-8 when none).
     */
    public static JSONObject ParseJson(String url, String encoding) {
        return HttpComm.sendJSONToServer(url);
    }

    //版本信息
    public static Banbenxinxi banbenxinxi(Context act) {
        // appid is fixed, and getPublicArgs is called with a plain Context here, so no Activity
        // cast is needed.
        String url = "http://app.reader.example/ver-get_newest_version?appid=a03&data=json" + CommonUtils.getPublicArgs(act);
        LogUtils.debug("GET_NEWEST_VERSION=" + url);
        JSONObject json = HttpComm.sendJSONToServer(url);
        if (json == null) return null;
        return JsonToBean.JsonToBanbenxinxi(json);
    }

    //更新用户表信息
    public static JSONObject syncUserInfo(Activity act, String uid, String token) {

        String pt = act.getResources().getString(R.string.apptype);
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        String macAddress = PhoneUtils.getMacAddress(BookApp.getInstance());
        String v = "" + CommonUtils.getAppVersionCode(BookApp.getInstance());
        String srcid = CommonUtils.getUmengChannel();

        String url = String.format("http://app.reader.example/user-info?uid=%s&token=%s&ct=android&data=json&pt=%s&v=%s&imei=%s&srcid=%s", uid, token, pt, v, imei, srcid) + CommonUtils.getPublicArgs(act);
        // 只记录接口地址，不记录带token的查询参数
        LogUtils.debug("INFO_URL=" + url.substring(0, url.indexOf('?')));
        JSONObject json = HttpComm.sendJSONToServer(url);
        if (json == null) {
            return null;
        }
        return json;
    }


    /**
     * 更新用户表信息
     */
    public static UserCenterNewbean syncUserInfoNew(Activity act, String uid, String token) {
        String pt = act.getResources().getString(R.string.apptype);
        String v = "" + CommonUtils.getAppVersionCode(BookApp.getInstance());
        String srcid = CommonUtils.getUmengChannel();
        String ct = "android";
        // This method and getUsercenterdatas call the same user_index endpoint and convert with
        // the same JsonToBean method. This one sends the id as "userid" with v, ct, pt and srcid;
        // the other sends "uid" with app_type.
        String url1 = String.format("http://app.reader.example/user-user_index?userid=%s&token=%s&v=%s&ct=%s&pt=%s&srcid=%s", uid, token, v, ct, pt, srcid) + CommonUtils.getPublicArgs(act);
        JSONObject json = HttpComm.sendJSONToServer(url1);
        if (json == null) {
            return null;
        }
        return JsonToBean.JsonToUserCenterNewBean(json);
    }


    //用户中心
    public static UserCenterNewbean getUsercenterdatas(Activity act, String str_id, String str_token, int tag) {
        // tag is formatted with %s, so an int such as 2 appears as "app_type=2".
        String result = String.format("http://app.reader.example/user-user_index?uid=%s&token=%s&app_type=%s", str_id, str_token, tag) + CommonUtils.getPublicArgs(act);
        // 只记录接口地址，不记录带token的查询参数
        LogUtils.debug("USER_INGO=" + result.substring(0, result.indexOf('?')));
        JSONObject json = HttpComm.sendJSONToServer(result);
        if (json == null) {
            return null;
        }
        return JsonToBean.JsonToUserCenterNewBean(json);
    }


    //用户投诉内容反馈
    public static void sendPhoneInfoFeedBack(Activity act, String str_id, String str_token, String title, String body, String contact, String otherinfo, int tag, String str_typeid, String str_groudid) {
        // The format arguments are positional: tag fills type, str_typeid fills pt and str_groudid
        // fills ct.
        String url = String.format("http://app.reader.example/user-feedback?uid=%s&token=%s&type=%s&pt=%s&ct=%s", str_id, str_token, tag, str_typeid, str_groudid) + CommonUtils.getPublicArgs(act);
        // The last four postMsg arguments are null, and its result is dropped, so the caller gets
        // no sign of success.
        HttpComm.postMsg(url, title, body, contact, otherinfo, null, null, null, null);
    }

    //上传安装硬件信息
    public static boolean sendPhoneInfoInstall(Activity act, String title, String body, String contact, String otherinfo, String versioncode, String apptype, String clienttype, String articleid, String uid) {
        // The token is computed locally as the first 10 hex characters of md5(uid + salt), not
        // taken from a login.
        String token = Util.md5(uid + "YOUR_AUTH_SALT").substring(0, 10);
        String url = String.format("http://app.reader.example/stat-installed?uid=%s&token=%s", uid, token) + CommonUtils.getPublicArgs(act);
        // Returns postMsg's boolean directly, so the caller can tell whether the install report
        // went through.
        boolean b = HttpComm.postMsg(url, title, body, contact, otherinfo, versioncode, apptype, clienttype, articleid);

        return b;
    }


    /**
     * 发送活跃用户统计
     */
    public static void sendActiveCount(Map<String, String> param) {
        // Uses the application instance, so it can run without a screen. The caller's map is
        // posted as it is, and the reply is discarded.
        String url = "http://app.reader.example/stat-start?" + CommonUtils.getPublicArgs(BookApp.getInstance());
        HttpComm.post(url, param);
    }

    /**
     * 公告通知检查接口
     */
    public static NoticeCheck noticeCheck(Activity act) {
        String id = CommonUtils.getChannel(act);
        String model = PhoneUtils.getPhoneModel();
        String imei = PhoneUtils.getPhoneImei(BookApp.getInstance());
        int version = CommonUtils.getAppVersionCode(BookApp.getInstance());
        String apptype = act.getResources().getString(R.string.apptype);
        // uid stays "0" when no user is logged in.
        String uid = "0";

        if (BookApp.getUser_2() != null) {
            uid = BookApp.getUser_2().getUid();
        }

        String url = String.format("http://app.reader.example/store-client_notice?id=%s&model=%s&imei=%s&versioncode=%s&uid=%s&guide=1&pt=%s", id, model, imei, version, uid, apptype) + CommonUtils.getPublicArgs(act);
        JSONObject jsobj = HttpComm.sendJSONToServer(url);
        if (jsobj == null) return null;

        return JsonToBean.jsonToNoticeCheck(jsobj);
    }

    /**
     * 支付宝获取签名请求接口
     */
    public static AliPayBean alipayApp(String uid, double total_fee) {
        String gid = "1";
        String apptype = BookApp.getInstance().getString(R.string.apptype);
        String srcid = CommonUtils.getUmengChannel();
        String v = CommonUtils.getAppVersionCode(BookApp.getInstance()) + "";
        String ct = "android";

        // total_fee is a double formatted with %s, i.e. Double.toString: 6 becomes "6.0", 0.1
        // stays "0.1", and values of 10^7 or more switch to exponent form such as "1.0E7".
        String url = String.format("http://app.reader.example/alipay-start?uid=%s&total_fee=%s&pt=%s&gid=%s&srcid=%s&v=%s&ct=%s", uid, total_fee, apptype, gid, srcid, v, ct);
        JSONObject json = HttpComm.sendJSONToServer(url);
        // The URL is logged after the request finishes; it holds the uid and amount but no token.
        LogUtils.debug("ALIPAY_APP_URL:" + url);
        if (json == null) return null;
        // The reply is re-serialized and mapped onto AliPayBean by JsonUtils.
        return JsonUtils.fromJson(json.toString(), AliPayBean.class);
    }

    /**
     * 第三方充值渠道名称
     */
    public static Map<Integer, String> getRechargeChannle(Context ctx, String uid) {
        // token is null when no user is logged in. String.format then writes it as the text "null"
        // if uid is non-null.
        String token = (BookApp.getUser_2() != null) ? BookApp.getUser_2().getToken() : null;
        String ct = "android";
        String pt = ctx.getResources().getString(R.string.apptype);
        String v = PhoneInfo.getCurrentVersion() + "";
        String srcid = CommonUtils.getUmengChannel();
        String url = null;


        // A null uid sends empty uid and token values instead of the text "null".
        if (uid == null) {
            url = String.format("http://app.reader.example/user-recharge_channel_list?uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s", "", "", pt, ct, v, srcid);
        } else {
            url = String.format("http://app.reader.example/user-recharge_channel_list?uid=%s&token=%s&pt=%s&ct=%s&v=%s&srcid=%s", uid, token, pt, ct, v, srcid);
        }
        String result = "";
        // A cached list always wins, whether or not the network is available. The first two
        // branches yield the same value, and the server is asked only when nothing is cached, so
        // this method never refreshes a list once stored.
        if (LocalStore.getRechargeChannelDatas(ctx) != null && !HttpComm.isNetworkAvalible(ctx)) {
            result = LocalStore.getRechargeChannelDatas(ctx);
        } else if (LocalStore.getRechargeChannelDatas(ctx) != null) {//有缓存
            result = LocalStore.getRechargeChannelDatas(ctx);
        } else {
            result = null;
            result = HttpComm.sendJSONToServer2(url);
            // Whatever came back is stored, including null. In that case the next call will try
            // the server again.
            LocalStore.setRechargeChannleDatas(ctx, result);
        }

        return parseRechargeChannel(result);
    }

    /**
     * 解析充值渠道列表
     *
     * @param json
     * @return
     */
    public static Map<Integer, String> parseRechargeChannel(String json) {
        // A null input gives null, which is distinct from the empty map returned for an empty or
        // unparsable array.
        if (json == null)
            return null;

        Map<Integer, String> maps = new HashMap<Integer, String>();
        JSONArray ja;
        try {
            ja = new JSONArray(json);
            // j counts only entries that have a title, so keys run 0..n-1 with no gaps. For
            // example, [{title:"A",api_url:"u"},{},{title:"B"}] gives {0:"A,u", 1:"B,"}, because
            // optString returns "" for the missing api_url.
            int j = 0;
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                if (!jo.isNull("title")) {
                    maps.put(j++, jo.optString("title") + "," + jo.optString("api_url"));
                }
            }
        } catch (Exception e) {
            // 解析失败时返回已解析出的部分
        }

        // If parsing stops partway, for instance on a non-object element, the map keeps the
        // entries added before it. Text that is not an array yields an empty map.
        return maps;
    }

    /**
     * 发布消息
     *
     * @param act
     * @param easemob_group_Id
     * @param title
     * @param text
     * @param startTime
     * @param finishTime
     * @param files
     */
    public static JSONObject publishGroupActivities(Activity act, Handler handler, String easemob_group_Id, String title, String text, String startTime, String finishTime, File files, String type, String voteType, String activityType) {

        // json stays null when the post throws IOException, returns null, or returns text that is
        // not a JSON object, so callers see a single null for all three failures.
        JSONObject json = null;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> filesmap = new HashMap<String, File>();
        params.put("easemob_group_id", easemob_group_Id);
        params.put("title", title);
        params.put("text", text);
        params.put("startTime", startTime);
        params.put("finishTime", finishTime);
        params.put("type", type);
        params.put("activityType", activityType);

        if (!TextUtils.isEmpty(voteType)) {
            params.put("voteType", voteType);
        }
        // The file's name is sent as the "files" form field, and the File itself is uploaded under
        // the part name "file".
        if (files != null) {
            params.put("files", files.getName());
            filesmap.put("file", files);
        }
        String result = null;
        try {
            // easemob_group_id and type are sent both in the query string and in the form fields.
            result = HttpComm.post(
                    "http://app.reader.example/posts-add_group_dynamic?appid=1" + CommonUtils.getPublicArgs(act) + "&easemob_group_id=" + easemob_group_Id + "&type=" + type, params,
                    filesmap);
            if (result != null) {
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return json;
    }

    public static JSONObject postTask(Activity act, String task_type, String share_type, String sku_price, String total_num, String bookid, String title, String pic, String author, String url, String article_title, String content, String videoName, String pay_type, String chapter) {


        // As in editprofile, empty arguments are left out of the form. Only the fields relevant to
        // a given task_type need to be supplied.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(task_type)) {
            params.put("task_type", task_type);
        }
        if (!TextUtils.isEmpty(share_type)) {
            params.put("share_type", share_type);
        }
        if (!TextUtils.isEmpty(sku_price)) {
            params.put("sku_price", sku_price);
        }
        if (!TextUtils.isEmpty(total_num)) {
            params.put("total_num", total_num);
        }
        if (!TextUtils.isEmpty(bookid)) {
            params.put("bookid", bookid);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(pic)) {
            params.put("pic", pic);
        }
        if (!TextUtils.isEmpty(author)) {
            params.put("author", author);
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        if (!TextUtils.isEmpty(article_title)) {
            params.put("article_title", article_title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(videoName)) {
            // videoName is sent under the key "video".
            params.put("video", videoName);
        }
        if (!TextUtils.isEmpty(pay_type)) {
            params.put("pay_type", pay_type);
        }
        if (!TextUtils.isEmpty(chapter)) {
            params.put("chapter", chapter);
        }
        // The public args go in the query and the task fields in the body. The reply is returned
        // without a null check.
        JSONObject json = HttpComm.post("http://app.reader.example/tasksnew-add?" + CommonUtils.getPublicArgs(act), params);

        return json;
    }
}
