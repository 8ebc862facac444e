/*
 * Keeps app settings and cached strings in Android SharedPreferences through static setter and
 * getter pairs. Each call opens the preferences file it names from the given Context, writes
 * through an Editor, and commits synchronously. Account, login, points, color and cached-resource
 * values share the file named by USER_PREF. Posting and draft fields share "HireConfig", and most
 * cached lists get a file of their own. Getters return a fixed default when a key was never
 * written, and some of them also return that default for a null Context. The class holds no state
 * beyond key-name strings, so each call rereads storage from the Context it is given.
 */
package com.sellevia.com.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.task.GuideLanguageTask;
import com.sellevia.com.utils.CommonUtils;

import java.util.Calendar;

/**
 * Silences lint's API-level check for the whole class; it has no effect at runtime.
 */
@SuppressLint("NewApi")
public class LocalStore {

	/**
	 * Public integer codes 0 through 4 for callers. setLoginType and getLoginType store and return
	 * any int without checking it against these.
	 */
	public final static int LOGIN_KIRA = 0;
	public final static int LOGIN_WECHAT = 1;
	public final static int LOGIN_QQ = 2;
	public final static int LOGIN_SINA = 3;
	public final static int LOGIN_BAIDU = 4;

	/**
	 * Name of the preferences file that holds most keys in this class. Renaming it, or any key
	 * string below, orphans values already on disk, because the getters then fall back to their
	 * defaults.
	 */
	private static String USER_PREF = "user_pref";
	private static String activate = "activate";
	private static String lastUid = "last_uid";
	private static String lastToken = "last_token";
	private static String lastLoginType = "last_login_type";
	private static String stime = "stime";
	private static String update = "update";
	/**
	 * Evaluated once when the class loads, so the key is fixed for the life of the process. With a
	 * version code of 12 the key is "firstload_12". After an update to 13, getfirstload reads
	 * "firstload_13", finds nothing, and returns "0" again.
	 */
	private static String firstload = "firstload_"
			+ CommonUtils.getAppVersionCode(BookApp.getInstance());
	private static String mrnt = "mrnt";
	private static String firstlogin = "firstlogin";
	private static String isSetPush = "setpush";
	private static String Uptime = "uptime";

	// ----------------------------------------------------------
	// kirabook
	private final static String CUR_LOGIN_USER = "cur_login_user";

	
	/**
	 * Uses commit(), as the other setters here do. It writes to disk synchronously on the calling
	 * thread and returns a success flag that is ignored. A null ctx throws NullPointerException,
	 * since there is no null check.
	 */
	public static void setActivate(Context ctx, boolean isActivite) {
		SharedPreferences sp = ctx
				.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(activate, isActivite);
		editor.commit();
	}

	/**
	 * @return 返回激活状态
	 */
	public static boolean getActivate(Context ctx) {
		SharedPreferences sp = ctx
				.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		// Reads false until setActivate has stored a value.
		return sp.getBoolean(activate, false);
	}

	/**
	 * Has no null check, unlike getLastUid, so a null Context throws here rather than being
	 * skipped.
	 */
	public static void setLastUid(Context ctx, String uid) {
		SharedPreferences sp = ctx
				.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(lastUid, uid);
		editor.commit();
	}

	public static String getLastUid(Context ctx) {
		// A null Context returns the same "0" as a uid that was never stored, so callers cannot
		// tell the two cases apart.
		if (ctx == null) {
			return "0";
		} else {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			return sp.getString(lastUid, "0");
		}

	}

	/**
	 * Stored under its own key. It is independent of the uid and of the JSON user kept under
	 * CUR_LOGIN_USER, so updating one does not update the others.
	 */
	public static void setLastToken(Context ctx, String token) {
		SharedPreferences sp = ctx
				.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(lastToken, token);
		editor.commit();
	}

	public static String getLastToken(Context ctx) {
		// Mirrors getLastUid: "0" comes back both for a null Context and for a missing token.
		if (ctx == null) {
			return "0";
		} else {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			return sp.getString(lastToken, "0");
		}

	}

	/**
	 * 保存最后登录方式
	 * 
	 * @param ctx
	 * @param loginType
	 */
	public static void setLastLoginType(Context ctx,
			Constants.LoginType loginType) {
		// Persists the enum as its getValue() int, not its name. The int values of
		// Constants.LoginType must therefore stay stable for a stored choice to map back to the
		// same constant.
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(lastLoginType, loginType.getValue());
		editor.commit();
	}

	/**
	 * 获取最后登陆方式
	 * 
	 * @param ctx
	 * @return 返回最后登录方式
	 */
	public static Constants.LoginType getLastLoginType(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// When nothing was stored, the default is the value of Constants.LoginType.def. getByValue
		// turns the int back into a constant, and what it returns for an unknown int is up to that
		// method.
		int type = sp.getInt(lastLoginType, Constants.LoginType.def.getValue());
		return Constants.LoginType.getByValue(type);
	}

	/**
	 * Stores the flag as an opaque string; no format is checked.
	 */
	public static void setStime(Context ctx, String flag) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(stime, flag);
		editor.commit();
	}

	public static String getStime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Missing key gives "0" rather than null, so callers never get null here.
		String flag = sp.getString(stime, "0");

		return flag;
	}

	/**
	 * 保存客户端版本
	 * 
	 * @param ctx
	 * @param flag
	 */
	public static void setUpdate(Context ctx, int flag) {
		// Overwrites the int under "update" on each call.
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(update, flag);
		editor.commit();
	}

	public static int getUpdate(Context ctx) {
		// Returns 0 for a null Context as well as for a value that was never saved.
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			return sp.getInt(update, 0);
		}
		return 0;
	}

	/**
	 * Writes under the version-specific key built above. A value saved by one app version is
	 * therefore invisible after the version code changes.
	 */
	public static void setfirstload(Context ctx, String flag) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(firstload, flag);
		editor.commit();
	}

	public static String getfirstload(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Returns "0" until this app version has stored something.
		String flag = sp.getString(firstload, "0");

		return flag;
	}

	/**
	 * Stores a plain int. getMrnt returns 0 for both a missing key and a null Context.
	 */
	public static void setMrnt(Context ctx, int flag) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(mrnt, flag);
		editor.commit();
	}

	public static int getMrnt(Context ctx) {
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			return sp.getInt(mrnt, 0);
		}
		return 0;
	}

	/**
	 * 保存首次登陆
     */
	public static void setFirstLogin(Context ctx, int flag) {
		// Overwrites the int under "firstlogin"; getFirstLogin reads 0 until this runs.
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(firstlogin, flag);
		editor.commit();
	}

	public static int getFirstLogin(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		return sp.getInt(firstlogin, 0);
	}


	// ----------------------------------------------------------
	// kirabook
	@Deprecated
	public static void setPush(Context ctx, boolean flag) {
		// Kept for existing callers. It writes a boolean under the "setpush" key in USER_PREF.
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(isSetPush, flag);
		editor.commit();
	}

	@Deprecated
	public static boolean getIsSetPush(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Defaults to true, unlike the other boolean getters in this class, so an unset flag reads
		// true.
		return sp.getBoolean(isSetPush, true);
	}

	/**
	 * The string is stored as given; getUptime returns "0" when it is absent.
	 */
	public static void setUptime(Context ctx, String flag) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(Uptime, flag);
		editor.commit();
	}

	public static String getUptime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		String flag = sp.getString(Uptime, "0");

		return flag;
	}

	/**
	 * 获取当前登陆用户
	 *
	 * @param ctx
	 */
	public static User getCurLoginUser(Context ctx) {
		// Stays null if anything throws. Each Throwable, such as one from a null ctx or from
		// JsonUtils while parsing, is caught and logged, so callers must handle a null User.
		User user = null;
		try {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			// A missing key yields null, which goes straight to JsonUtils.fromJson. The result is
			// whatever fromJson gives for null input, or null if it throws.
			String userJson = sp.getString(CUR_LOGIN_USER, null);
			user = JsonUtils.fromJson(userJson, User.class);
		} catch (Throwable e) {
			LogUtils.error(e.getMessage(), e);
		}
		return user;
	}

	/**
	 * 保存当前登陆用户
	 *
	 * @param ctx
	 * @param user
	 */
	public static void setCurLoginUser(Context ctx, User user) {
		// Serializes with JsonUtils.toJson inside the same try. A throw before commit() leaves the
		// previously stored user untouched and is only logged.
		try {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(CUR_LOGIN_USER, JsonUtils.toJson(user));
			editor.commit();
		} catch (Throwable e) {
			LogUtils.error(e.getMessage(), e);
		}
	}

	/**
	 * 退出登陆，清除登陆信息
     */
	public static void cleanCurLoginUser(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Passing null to putString is documented by Android as equal to remove(). Only the user
		// key goes; uid, token, login types and other USER_PREF keys stay as they were.
		editor.putString(CUR_LOGIN_USER, null);
		editor.commit();
	}

	// 保存推荐语言
	private static final String GUIDE_LANGUAGE = "guide_language";

	/**
	 * Same JSON round trip as the user record. A throw during serialization is logged, and the
	 * stored guide is left unchanged.
	 */
	public static void setGuide(Context ctx, GuideLanguageTask.GuideLanguage guide) {
		try {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(GUIDE_LANGUAGE, JsonUtils.toJson(guide));
			editor.commit();
		} catch (Throwable e) {
			LogUtils.error(e.getMessage(), e);
		}

	}

	public static GuideLanguageTask.GuideLanguage getGuide(Context ctx) {
		GuideLanguageTask.GuideLanguage language = null;
		try {
			SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
					Context.MODE_PRIVATE);
			String guideJson = sp.getString(GUIDE_LANGUAGE, null);
			// Returns null when the key is absent and fromJson yields null for it, or when any
			// Throwable is caught.
			language = JsonUtils.fromJson(guideJson, GuideLanguageTask.GuideLanguage.class);
		} catch (Throwable e) {
			LogUtils.error(e.getMessage(), e);
		}

		return language;
	}

	/**
	 * Fallback text that getRechargeChanneltv returns when no channel text was saved for a uid.
	 */
	public static final String RECHARGE_DEFAULT_CHANNEL = "支付宝充值";

	/**
	 * 充值渠道缓存
	 *
	 * @param ctx
	 * @param result
     */
	public static void setRechargeChannleDatas(Context ctx, String result) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The raw result string is cached under "recharge_channel" with no parsing or validation.
		editor.putString("recharge_channel", result);
		editor.commit();
	}

	/**
	 * 获取充值渠道缓存
	 *
	 * @param ctx
     * @return
     */
	public static String getRechargeChannelDatas(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Returns null, not an empty string, when nothing has been cached.
		String result = sp.getString("recharge_channel", null);
		return result;

	}

	/**
	 * 保存闪屏开机广告资源
	 *
	 * @param ctx
	 * @param imgname
     */
	public static void setSplashImage(Context ctx, String imgname) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Only the image name string is kept here; any image data lives elsewhere.
		editor.putString("loading_splash", imgname);
		editor.commit();
	}

	/**
	 * 获取保存的闪屏开机广告资源
	 *
	 * @param ctx
     * @return
     */
	public static String getSpalshImage(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Returns null when no splash name was saved.
		return sp.getString("loading_splash", null);
	}

	private static String daySign(int flag) {
		Calendar cal = Calendar.getInstance();
		String key;
		if (flag == 1) {

			key = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1)
					+ "-" + cal.get(Calendar.DATE);
		} else {
			key = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
		}

		return key;
	}
	// -------------------------------------------------------------------
	public final static String ACTIVE_CODE = "active_code";
	/**
	 * Key names inside USER_PREF for points counters and recharge-channel entries. The two
	 * LATEST_RECHARGE keys are prefixes: setRechargeChannel and setRechargeChanneltv append "_"
	 * and a uid to them.
	 */
	public final static String YOUMI_POINTS = "youmi_points";
	public final static String DUMENG_POINTS = "duomeng_points"; // 多盟平台
	public final static String DIANLE_POINTS = "dianle_points"; // 点乐平台
	public final static String WANPU_POINTS = "wanpu_points"; // 万普平台
	public final static String LATEST_RECHARGE_CHANNEL = "latest_recharge"; // 保存最新充值渠道
	public final static String LATEST_RECHARGE_CHANNEL_TEXT = "latest_recharge_text"; // 保存最新充值渠道文本
	/**
	 * 保存本地激活码
	 *
	 * @param ctx
	 * @param code
     */
	public static void setActivateCode(Context ctx, String code) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// A null code is accepted; Android treats putString with null as removing the key.
		editor.putString(ACTIVE_CODE, code);
		editor.commit();
	}

	/**
	 * 获取激活码
	 *
	 * @param ctx
     * @return
     */
	public static String getActivateCode(Context ctx) {
		// Returns null for a null Context but "" when the key is merely absent, so callers must
		// check for both.
		return ctx == null ? null : ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE).getString(ACTIVE_CODE, "");
	}

	/**
	 * 保存有米积分额度
	 *
	 * @param ctx
	 * @param point
     */
	public static void setYoumiPoints(Context ctx, int point) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Overwrites the counter rather than adding to it. Adding points means reading with the
		// matching getter, adding, and writing back.
		editor.putInt(YOUMI_POINTS, point);
		editor.commit();
	}

	public static int getYoumiPoints(Context ctx) {
		// Returns 0 both for a null Context and for a counter never written.
		return ctx != null ? ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE).getInt(YOUMI_POINTS, 0) : 0;
	}

	/**
	 * 保存多盟积分额度
	 *
	 * @param ctx
	 * @param point
     */
	public static void setDuomengPoints(Context ctx, int point) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Same overwrite-only rule, under the DUMENG_POINTS key.
		editor.putInt(DUMENG_POINTS, point);
		editor.commit();
	}

	public static int getDuomengSdkPoints(Context ctx) {
		// Reads the key setDuomengPoints writes, returning 0 when it is absent or ctx is null.
		return ctx != null ? ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE).getInt(DUMENG_POINTS, 0) : 0;
	}

	/**
	 * 保存点乐积分额度
	 *
	 * @param ctx
	 * @param point
     */
	public static void setDianlePoints(Context ctx, int point) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Same overwrite-only rule, under the DIANLE_POINTS key.
		editor.putInt(DIANLE_POINTS, point);
		editor.commit();
	}

	public static int getDianlePoints(Context ctx) {
		return ctx != null ? ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE).getInt(DIANLE_POINTS, 0) : 0;
	}

	/**
	 * 保存万普积分额度
	 *
	 * @param ctx
	 * @param point
     */
	public static void setWanpuPoints(Context ctx, int point) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Same overwrite-only rule, under the WANPU_POINTS key.
		editor.putInt(WANPU_POINTS, point);
		editor.commit();
	}

	public static int getWanpuPoints(Context ctx) {
		return ctx != null ? ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE).getInt(WANPU_POINTS, 0) : 0;
	}

	//-------------保存上一次充值渠道
	public static void setRechargeChannel(Context ctx, String uid, int channelflag) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// The key is per uid. For uid "42" it becomes "latest_recharge_42". A null uid
		// concatenates to "latest_recharge_null", and those users then share one entry.
		editor.putInt(LATEST_RECHARGE_CHANNEL + "_" + uid, channelflag);
		editor.commit();
	}

	public static int getRechargeChannel(Context ctx, String uid) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Returns 0 when this uid has no saved channel.
		return sp.getInt(LATEST_RECHARGE_CHANNEL + "_" + uid, 0);
	}

	public static void setRechargeChanneltv(Context ctx, String uid, String channel) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Text companion to setRechargeChannel, keyed the same way with the
		// LATEST_RECHARGE_CHANNEL_TEXT prefix.
		editor.putString(LATEST_RECHARGE_CHANNEL_TEXT + "_" + uid, channel);
		editor.commit();
	}

	public static String getRechargeChanneltv(Context ctx, String uid) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Falls back to RECHARGE_DEFAULT_CHANNEL, so this never returns null for a missing entry.
		return sp.getString(LATEST_RECHARGE_CHANNEL_TEXT + "_" + uid, RECHARGE_DEFAULT_CHANNEL);
	}

	/**
	 * 保存书籍信息页背景颜色
	 *
	 * @param ctx
	 * @param color
	 */
	public static void setTopBackgroundColor(Context ctx, int color) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Writes the shared key "color", which setMainTopBackgroundColor also writes.
		editor.putInt("color", color);
		editor.commit();
	}

	/**
	 * 获取保存的书籍信息页背景颜色
	 *
	 * @param ctx
	 */
	public static int getTopBackgroundColor(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// The literal is the default only while "color" has never been written.
		return sp.getInt("color", 0xffececec);
	}
	public static int getNightTopBackgroundColor(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Reads "Nightcolor", a key separate from "color", with its own default literal.
		return sp.getInt("Nightcolor",0xff27282d);
	}

	public static void setMainTopBackgroundColor(Context ctx, int color) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Shares "color" with setTopBackgroundColor. Whichever setter ran last decides what both
		// getTopBackgroundColor and getMianTopBackgroundColor return.
		editor.putInt("color", color);
		editor.commit();
	}

	public static int getMianTopBackgroundColor(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Differs from getTopBackgroundColor only in its default: 0x01 here when "color" was never
		// written.
		return sp.getInt("color", 0x01);
	}

	/**
	 * 保存登陆方式
	 *1为weixin 2为QQ 3为微博
	 * @param ctx
	 * @param type
	 */
	public static void setLoginType(Context ctx,int type) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Uses the key "LoginType", which is different from the lastLoginType key used by
		// setLastLoginType. The two login-type records are independent and can disagree.
		editor.putInt("LoginType",type);
		editor.commit();
	}

	/**
	 * 获取登陆方式
	 *1为weixin 2为QQ 3为微博 4为百度
	 * @param ctx
	 * @return
     */
	public static int getLoginType(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(USER_PREF,
				Context.MODE_PRIVATE);
		// Returns 0 when no login type was stored.
		return sp.getInt("LoginType",0);
	}


	public static boolean getChatMode(Context ctx) {
		// Uses its own "ChatSetting" file, so clearing USER_PREF would not reset this flag.
		SharedPreferences sp = ctx.getSharedPreferences("ChatSetting",Context.MODE_PRIVATE);
		return sp.getBoolean("chat", false);
	}

	public static void setChatMode(Context ctx, boolean mode) {
		SharedPreferences sp = ctx.getSharedPreferences("ChatSetting",
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putBoolean("chat", mode);
		ed.commit();
	}

	/**
	 * 保存登录签名
	 */
	public static void setUserSig(android.content.Context context, String sig){
		// A non-empty sig is stored together with the current time as a decimal millisecond
		// string. An empty or null sig stores empty strings for both, which getUserSig treats as
		// having no signature.
		SharedPreferences sp = context.getSharedPreferences("sig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(sig)) {
			editor.putString("time", String.valueOf(System.currentTimeMillis()));
			editor.putString("sig",sig);
		}else{
			editor.putString("time", "");
			editor.putString("sig","");
		}
		editor.commit();
	}

	// 签名保存超过7天视为失效
	public static String getUserSig(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("sig", android.content.Context.MODE_PRIVATE);
		// An empty time, never saved or cleared, returns null without any parsing. setUserSig only
		// writes a millisecond count or "", so parseLong sees digits.
		String time=sp.getString("time","");
		if (!TextUtils.isEmpty(time)){
			long now=System.currentTimeMillis();

			// The window is 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int. A sig
			// saved at t = 1,000,000 is returned while now is above 1,000,000 and below
			// 605,800,000. Outside that range, including a clock set back to or before the saved
			// time, the result is null.
			if (now-Long.parseLong(time)>0 && now-Long.parseLong(time)<7*24*60*60*1000){
				String string=sp.getString("sig","");
				// An empty stored sig also gives null, so callers get null for each rejected case
				// and never an empty string.
				if(!TextUtils.isEmpty(string)){
					return string;
				}
			}
		}
		return null;
	}


	public static void setAnonymousHintConfig(android.content.Context context, boolean anonymous){
		// Its own "AnonymousCfg" file; getAnonymousHintConfig reads false until this is set.
		SharedPreferences sp = context.getSharedPreferences("AnonymousCfg", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("on",anonymous);
		editor.commit();
	}


	public static boolean getAnonymousHintConfig(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("AnonymousCfg", android.content.Context.MODE_PRIVATE);
		return sp.getBoolean("on",false);
	}

	public static void saveCallPaper(android.content.Context context,String config){
		SharedPreferences sp = context.getSharedPreferences("callPaperPager", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Empty or null config is ignored and the previous value kept, so this method cannot clear
		// the entry. The Editor above simply goes uncommitted.
		if(!TextUtils.isEmpty(config)) {
			editor.putString("callPaperPagerLabel",config);
			editor.commit();
		}

	}

	public static void saveInvitePaper(android.content.Context context,String config){
		SharedPreferences sp = context.getSharedPreferences("invitePager", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("invitePagerLabel", config);
			editor.commit();
		}

	}

	public static String getInvitePaper(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("invitePager", android.content.Context.MODE_PRIVATE);
		// Returns "" when nothing was saved.
		return sp.getString("invitePagerLabel","");
	}

	public static String getCallPaper(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("callPaperPager", android.content.Context.MODE_PRIVATE);
		return sp.getString("callPaperPagerLabel","");
	}

	public static void saveHireConfig(android.content.Context context,String config){
		// "HireConfig" is one file shared by the hire, draft, company and every lastHire and
		// lastDraft key below.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("hire",config);
			editor.commit();
		}

	}
	public static String getHireConfig(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("hire","");
	}

	public static void saveDraftConfig(android.content.Context context,String config){
		// Writes "draft" into the same HireConfig file; the same skip-on-empty rule applies.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("draft",config);
			editor.commit();
		}

	}
	public static String getDraftConfig(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("draft","");
	}

	//-----------------------------------------------新实习生-----------------------------------
	public static void saveNewPactitioner(android.content.Context context,String config){
		// Same skip-on-empty rule, in its own "NewPactitioner" file under key "xyn".
		SharedPreferences sp = context.getSharedPreferences("NewPactitioner", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("xyn", config);
			editor.commit();
		}

	}
	public static String getNewPactitioner(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("NewPactitioner", android.content.Context.MODE_PRIVATE);
		return sp.getString("xyn","");
	}
	//-------------------------------------------职称-----------------------------------
	public static void saveJobTitleConfig(android.content.Context context,String config){
		// Same skip-on-empty rule, in the "JobTitleConfig" file.
		SharedPreferences sp = context.getSharedPreferences("JobTitleConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("jobTitle", config);
			editor.commit();
		}

	}
	public static String getJobTitleConfig(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("JobTitleConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("jobTitle","");
	}
	//--------------保存公司名称
	public static void saveUserCompany(android.content.Context context,String company){
		// Stores the company in HireConfig, next to the posting and draft fields.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(company)) {
			editor.putString("company",company);
			editor.commit();
		}

	}
	//-----------------------------网站-----------------------------------
	public static void saveWebSiteList(android.content.Context context,String websites){
		// Same skip-on-empty rule, in its own "WebsiteList" file.
		SharedPreferences sp = context.getSharedPreferences("WebsiteList", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(websites)) {
			editor.putString("websites", websites);
			editor.commit();
		}

	}
	public static String getWebSiteList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("WebsiteList", android.content.Context.MODE_PRIVATE);
		// Defaults to null, unlike the neighboring getters that default to "".
		return sp.getString("websites", null);
	}

	public static String getUserCompany(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("company","");
	}

	//-------------------------------发布（lastHireId）-----------------
	public static void saveLastHireId(android.content.Context context,String id){
		// Empty or null ids are ignored, so the last non-empty id persists.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(id)) {
			editor.putString("lastHireId",id);
			editor.commit();
		}

	}
	public static String getLastHireId(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireId","");
	}

	//-------------------------------发布（lastHire）-----------------
	public static void saveLastHireInfo(android.content.Context context,String info){
		// Each posting field is a separate HireConfig key. Saving a new posting replaces only the
		// fields passed non-empty; a field left empty keeps the earlier posting's value.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(info)) {
			editor.putString("lastHire",info);
			editor.commit();
		}

	}
	public static String getLastHireInfo(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHire","");
	}

	//标题
	public static void saveLastHireTitle(android.content.Context context,String title){
		// Title field of the posting, under the same skip-on-empty rule.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(title)) {
			editor.putString("lastHireTitle",title);
			editor.commit();
		}

	}
	public static String getLastHireTitle(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireTitle","");
	}

	//内容
	public static void saveLastHireContent(android.content.Context context,String content){
		// Content field, under the same skip-on-empty rule.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(content)) {
			editor.putString("lastHireContent",content);
			editor.commit();
		}

	}
	public static String getLastHireContent(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireContent","");
	}

	//联系方式
	public static void saveLastHireContact(android.content.Context context,String contact){
		// Contact field, under the same skip-on-empty rule.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(contact)) {
			editor.putString("lastHireContact",contact);
			editor.commit();
		}

	}
	public static String getLastHireContact(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireContact","");
	}

	//qq
	public static void saveLastHireQQ(android.content.Context context,String contact){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(contact)) {
			editor.putString("lastHireQQ",contact);
			editor.commit();
		}

	}
	public static String getLastHireQQ(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireQQ","");
	}

	//邮箱
	public static void saveLastHireEmail(android.content.Context context,String contact){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(contact)) {
			editor.putString("lastHireEmail",contact);
			editor.commit();
		}

	}
	public static String getLastHireEmail(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireEmail","");
	}

	//选择的标签
	public static void saveLastHireSign(android.content.Context context,String signs){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(signs)) {
			editor.putString("lastHireSigns",signs);
			editor.commit();
		}

	}
	public static String getLastHireSign(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireSigns","");
	}

	//图片
	public static void saveLastHirePicsUrls(android.content.Context context,String urls){
		// URLs are kept as one string, stored as given without splitting.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(urls)) {
			editor.putString("lastHireUrls",urls);
			editor.commit();
		}

	}
	public static String getLastHirePicUrls(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastHireUrls","");
	}

	//同步
	public static void saveLastHireSync(android.content.Context context,int code){
		// Written unconditionally, so 0 and negative codes are stored too, unlike the string
		// fields above.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("lastHireSync",code);
		editor.commit();

	}
	public static int getLastHireSync(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		// Returns 0 until a sync code has been saved.
		return sp.getInt("lastHireSync",0);
	}

	//---------------------------------草稿(lastDraftId)
	public static void saveLastDraftId(android.content.Context context,String id){
		// Draft fields follow the posting pattern: separate HireConfig keys, each left unchanged
		// when the new value is empty.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(id)) {
			editor.putString("lastDraftId",id);
			editor.commit();
		}

	}
	public static String getLastDraftId(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftId","");
	}

	//草稿（lastDraft）
	public static void saveLastDraftInfo(android.content.Context context,String info){
		// Draft info under "lastDraft", under the same skip-on-empty rule.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(info)) {
			editor.putString("lastDraft",info);
			editor.commit();
		}

	}
	public static String getLastDraftInfo(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraft","");
	}

	//草稿标题
	public static void saveLastDraftTitle(android.content.Context context,String title){
		// Saves under "lastDraftTitle", which getLastDraftTile reads.
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(title)) {
			editor.putString("lastDraftTitle",title);
			editor.commit();
		}

	}
	public static String getLastDraftTile(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftTitle","");
	}

	//草稿内容
	public static void saveLastDraftContent(android.content.Context context,String content){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(content)) {
			editor.putString("lastDraftContent",content);
			editor.commit();
		}

	}
	public static String getLastDraftContent(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftContent","");
	}

	//草稿标签
	public static void saveLastDraftSigns(android.content.Context context,String signs){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(signs)) {
			editor.putString("lastDraftSigns",signs);
			editor.commit();
		}

	}
	public static String getLastDraftSigns(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftSigns","");
	}

	//草稿话题
	public static void saveLastDraftTopics(android.content.Context context,String topics){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(topics)) {
			editor.putString("lastDraftTopics",topics);
			editor.commit();
		}

	}
	public static String getLastDraftTopics(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftTopics","");
	}

	//草稿价格
	public static void saveLastDraftPrices(android.content.Context context,String prices){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(prices)) {
			// The key is "lastDraftPrice", singular, and getLastDraftPrices reads the same key.
			editor.putString("lastDraftPrice",prices);
			editor.commit();
		}

	}
	public static String getLastDraftPrices(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftPrice","");
	}

	//草稿福利
	public static void saveLastDraftWelfare(android.content.Context context,String welfare){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(welfare)) {
			editor.putString("lastDraftWelfare",welfare);
			editor.commit();
		}

	}
	public static String getLastDraftWelfare(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftWelfare","");
	}

	//草稿图片
	public static void saveLastDraftPicsUrls(android.content.Context context,String urls){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(urls)) {
			editor.putString("lastDraftUrls",urls);
			editor.commit();
		}

	}
	public static String getLastDraftPicsUrls(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getString("lastDraftUrls","");
	}

	//草稿同步
	public static void saveLastDraftSync(android.content.Context context,int code){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Written unconditionally, like saveLastHireSync.
		editor.putInt("lastDraftSync",code);
		editor.commit();

	}
	public static int getLastDraftSync(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("HireConfig", android.content.Context.MODE_PRIVATE);
		return sp.getInt("lastDraftSync",0);
	}

	/**
	 * Unlike the save methods above, an empty or null config clears the whole "NewPactitionerList"
	 * file instead of being ignored. The Editor created above is then left uncommitted, and a
	 * fresh one does the clear.
	 */
	public static void saveNewPactitionerList(android.content.Context context,String config){
		SharedPreferences sp = context.getSharedPreferences("NewPactitionerList", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("xynl", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getNewPactitionerList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("NewPactitionerList", android.content.Context.MODE_PRIVATE);
		// Returns "" both after a clear and when nothing was ever saved.
		return sp.getString("xynl","");
	}

	public static void saveQuackBlList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "QuackBl" file under key "bl".
		SharedPreferences sp = context.getSharedPreferences("QuackBl", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("bl", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackBlList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackBl", android.content.Context.MODE_PRIVATE);
		return sp.getString("bl","");
	}

	public static void saveQuackSrList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "QuackSr" file.
		SharedPreferences sp = context.getSharedPreferences("QuackSr", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("sr", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackSrList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackSr", android.content.Context.MODE_PRIVATE);
		return sp.getString("sr","");
	}

	public static void saveQuackXzList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "QuackXz" file.
		SharedPreferences sp = context.getSharedPreferences("QuackXz", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("xz", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackXzList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackXz", android.content.Context.MODE_PRIVATE);
		return sp.getString("xz","");
	}

	public static void saveQuackHyList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "QuackHy" file.
		SharedPreferences sp = context.getSharedPreferences("QuackHy", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("hy", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackHyList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackHy", android.content.Context.MODE_PRIVATE);
		return sp.getString("hy","");
	}

	public static void saveQuackShupingList(android.content.Context context,String config){
		// Same save-or-clear rule; the file is "QuackSp" while the key is "shuping".
		SharedPreferences sp = context.getSharedPreferences("QuackSp", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("shuping", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackShupingList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackSp", android.content.Context.MODE_PRIVATE);
		return sp.getString("shuping","");
	}

	public static void saveQuackTcList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "QuackTc" file.
		SharedPreferences sp = context.getSharedPreferences("QuackTc", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("tc", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getQuackTcList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("QuackTc", android.content.Context.MODE_PRIVATE);
		return sp.getString("tc","");
	}

	public static void saveNewPactitionerType(android.content.Context context,String config){
		// Same save-or-clear rule, in the "NewPactitionerType" file under key "type".
		SharedPreferences sp = context.getSharedPreferences("NewPactitionerType", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("type", config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getNewPactitionerType(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("NewPactitionerType", android.content.Context.MODE_PRIVATE);
		return sp.getString("type","");
	}

	public static void saveDiscoverList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "DiscoverList" file under key "zj".
		SharedPreferences sp = context.getSharedPreferences("DiscoverList", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("zj",config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getDiscoverList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("DiscoverList", android.content.Context.MODE_PRIVATE);
		return sp.getString("zj","");
	}


	public static void saveAvdList(android.content.Context context,String config){
		// Same save-or-clear rule, in the "AvdList" file under key "avd".
		SharedPreferences sp = context.getSharedPreferences("AvdList", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		if(!TextUtils.isEmpty(config)) {
			editor.putString("avd",config);
			editor.commit();
		}else{
			sp.edit().clear().commit();
		}

	}
	public static String getAvdList(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("AvdList", android.content.Context.MODE_PRIVATE);
		return sp.getString("avd","");
	}


	public static void saveMeadal(android.content.Context context, String tableName, String date, String num){
		// tableName picks the preferences file, so each distinct name keeps its own date and num
		// pair. Both are written unconditionally, and a null value removes that key.
		SharedPreferences sp = context.getSharedPreferences(tableName, android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("date",date);
		editor.putString("num",num);
		editor.commit();
	}

	//---------------------------------------------------保存任务状态key---------------------------------
	public static void saveTask(android.content.Context context,String code){
		// One "code" key in the "task" file, overwritten on each call.
		SharedPreferences sp = context.getSharedPreferences("task", android.content.Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("code",code);
		editor.commit();
	}
	public static String getTask(android.content.Context context){
		SharedPreferences sp = context.getSharedPreferences("task", android.content.Context.MODE_PRIVATE);
		// Returns "" when no task code was saved.
		return sp.getString("code","");
	}
}
