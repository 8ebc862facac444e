/*
 * Stateless static helpers used across the screens. The only shared state is the signed-in user
 * from BookApp.getUser_2() and the per-user and per-group values in MySharedPreferences. Every
 * server request appends getPublicArgs, and the network helpers use OkHttpClientManager's
 * asynchronous calls and answer through DataCallBack or toasts. The post-agreeing methods all go
 * through agreeFeed, which sends event-add and leaves each caller to update its own bean and
 * adapter. The time helpers share format, which renders epoch seconds with a pattern in the China
 * locale.
 */
package com.sellevia.com.utils;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;
import android.widget.Toast;
import android.support.v7.widget.RecyclerView;

import com.sellevia.base.common.CommonApp;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.BuildConfig;
import com.sellevia.com.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.RechargeWayActivity;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.orm.NewHomePageBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.base.util.JsonUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: the public arguments of every request, app and device facts,
 * number, text and time formatting for display, the user marks (verification and level icons),
 * small dialogs, and the day theme of views.
 *
 * Times from the server are epoch seconds. Money amounts from the server are in fen (1/100 yuan).
 */
public class CommonUtils {

	/**
	 * The divisor that turns fen into yuan.
	 */
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	// ------------------------------------------------------------------ app, device, request

	/**
	 * The arguments that every request to the app's server carries, to append to a URL:
	 * "&pt=<app type>&ct=android&v=<version code>&srcid=<channel>".
	 */
	public static String getPublicArgs(Context context) {
		// Both the app type and the channel are URL-encoded; the string starts with "&" so it can
		// follow arguments already in the URL.
		return "&pt=" + Uri.encode(context.getString(R.string.apptype)) + "&ct=android&v="
				+ getAppVersionCode(context) + "&srcid=" + Uri.encode(getChannel(context));
	}

	/** the distribution channel of the running app (see getChannel) */
	public static String getUmengChannel() {
		// Uses the application context that CommonApp holds, for callers that have no context of
		// their own.
		return getChannel(CommonApp.applicationContext);
	}

	/**
	 * The distribution channel: the manifest's UMENG_CHANNEL meta-data, else the build flavour
	 * without its leading "_" ("360" for "_360").
	 */
	public static String getChannel(Context context) {
		if (context != null) {
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				Bundle meta = ai.metaData;
				// Bundle.get returns an Object because a numeric meta-data value comes back as a
				// number, hence the toString.
				Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
				if (channel != null && !TextUtils.isEmpty(channel.toString())) {
					return channel.toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtil.d("CommonUtils", "getChannel: " + e.getMessage());
			}
		}
		// This is also the result when the context is null, the meta-data is missing or empty, or
		// the package lookup fails.
		return BuildConfig.FLAVOR.startsWith("_") ? BuildConfig.FLAVOR.substring(1) : BuildConfig.FLAVOR;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// A failed lookup gives null, which sends the callers to the BuildConfig values.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo pi = packageInfo(context);
		// A version code of 0 is treated as missing, and BuildConfig.VERSION_CODE is returned
		// then.
		return pi == null || pi.versionCode == 0 ? BuildConfig.VERSION_CODE : pi.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo pi = packageInfo(context);
		return pi == null || pi.versionName == null ? BuildConfig.VERSION_NAME : pi.versionName;
	}

	/** the app's label */
	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** "WIFI", "MOBILE", or "" when there is no network */
	public static String getCurrentNetType() {
		// Without the application context NetUtils can't check, so the result is empty.
		if (CommonApp.applicationContext == null) {
			return "";
		}
		NetType type = NetUtils.checkNet();
		if (type == NetType.TYPE_WIFI) {
			return "WIFI";
		}
		// Any type other than wifi or mobile, including no network, gives "".
		return type == NetType.TYPE_MOBILE ? "MOBILE" : "";
	}

	public static boolean isExitsSdcard() {
		// Only the mounted state counts; storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ------------------------------------------------------------------ dialogs, input

	/** dismisses the dialog when it is showing; null is allowed */
	public static void cancelProgressDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window went away with its activity
			}
		}
	}

	/**
	 * Shows a choice sheet at the bottom of the screen: an optional title, up to two choices
	 * (an empty text leaves a choice out) and a cancel button, each with its listener.
	 * Returns the shown dialog; the listeners close it themselves.
	 */
	public static Dialog modifyiconDialog(Context context, String title, String first, String second, String cancel,
			View.OnClickListener firstListener, View.OnClickListener secondListener, View.OnClickListener cancelListener) {
		// Built in code: a vertical LinearLayout on the background colour with white TextView
		// rows, whose 1 px bottom margins let that colour show as divider lines.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(context.getResources().getColor(R.color.utils_day_background));
		if (!TextUtils.isEmpty(title)) {
			TextView tv = sheetItem(context, layout, title, null);
			tv.setTextColor(context.getResources().getColor(R.color.utils_day_gongneng));
		}
		if (!TextUtils.isEmpty(first)) {
			sheetItem(context, layout, first, firstListener);
		}
		if (!TextUtils.isEmpty(second)) {
			sheetItem(context, layout, second, secondListener);
		}
		// The cancel row is always added, as "取消" when no text is given. The cast of its layout
		// params holds because sheetItem adds every row with LinearLayout.LayoutParams, and the
		// extra 6dp top margin sets cancel apart from the choices.
		TextView cancelView = sheetItem(context, layout, TextUtils.isEmpty(cancel) ? "取消" : cancel, cancelListener);
		((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = DisplayUtil.dip2px(6);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			// Full width, only as tall as the rows, pinned to the bottom edge.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.show();
		return dialog;
	}

	private static TextView sheetItem(Context context, LinearLayout parent, String text, View.OnClickListener l) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(context.getResources().getColor(R.color.utils_day_content));
		tv.setBackgroundColor(context.getResources().getColor(R.color.utils_day_white));
		// The title row gets no listener, so tapping it does nothing.
		tv.setOnClickListener(l);
		// Each row is 48dp tall and full width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(48));
		lp.bottomMargin = 1;
		parent.addView(tv, lp);
		return tv;
	}

	/** shows the soft keyboard when hidden, hides it when shown */
	public static void toggleInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** keeps a money field to at most two decimals; a leading "." becomes "0." */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int dot = text.indexOf('.');
				String fixed = text;
				// Example: "12.345" has three digits after the dot and becomes "12.34"; ".5"
				// becomes "0.5".
				if (dot >= 0 && text.length() - 1 - dot > 2) {
					fixed = text.substring(0, dot + 3);
				}
				if (fixed.startsWith(".")) {
					fixed = "0" + fixed;
				}
				// setText runs this watcher again; the second time the text is already fixed, so
				// this equality check stops the repetition. The cursor is then moved to the end.
				if (!fixed.equals(text)) {
					editText.setText(fixed);
					editText.setSelection(fixed.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Writes the bitmap as a JPEG under <external storage>/kira/images, tells the media scanner,
	 * and shows a toast with the outcome. May be called off the main thread.
	 */
	public static void saveImageToGallery(final Context context, Bitmap bitmap) {
		String message;
		if (bitmap == null) {
			message = "保存失败";
		} else {
			// Each picture gets a new file named by the current milliseconds.
			File dir = new File(Environment.getExternalStorageDirectory(), "kira/images");
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = null;
			try {
				// If the directory can't be made, opening the stream throws and the toast says
				// 保存失败.
				dir.mkdirs();
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				// The scan broadcast lets the gallery list the new file.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				message = "图片已保存至" + file.getParent();
			} catch (IOException e) {
				message = "保存失败";
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
		final String text = message;
		// The toast is posted to the main looper because this method may run on a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ------------------------------------------------------------------ numbers

	/** a count for display: below 10000 as it is, then in 万 (ten thousands) or 亿 with one decimal: "1.2万" */
	public static String formatNum(String num) {
		if (TextUtils.isEmpty(num)) {
			return "0";
		}
		long n;
		try {
			n = Long.parseLong(num.trim());
		} catch (NumberFormatException e) {
			// Text that isn't a whole number is returned unchanged.
			return num;
		}
		// Below 10000 in either sign the number is shown in full.
		if (Math.abs(n) < 10000) {
			return String.valueOf(n);
		}
		boolean yi = Math.abs(n) >= 100000000L;
		// Divides by 10^8 for 亿 or 10^4 for 万, cuts (not rounds) to one decimal, then drops a
		// trailing zero: 123456 gives 12.3万, 20000 gives 2万, 150000000 gives 1.5亿.
		BigDecimal v = new BigDecimal(n).divide(new BigDecimal(yi ? 100000000L : 10000L), 1, BigDecimal.ROUND_DOWN);
		return plain(v) + (yi ? "亿" : "万");
	}

	/**
	 * A money amount in fen as yuan: with `digits` decimals (rounded half up), or with 0 as many
	 * decimals as it needs: formatDecimal(2, "150") is 1.50, formatDecimal(0, "150") is 1.5.
	 * An empty or non-numeric amount is 0.
	 */
	public static BigDecimal formatDecimal(int digits, String fen) {
		BigDecimal yuan;
		try {
			// Dividing by 100 always ends in a finite decimal, so divide needs no rounding mode. A
			// null, empty or non-numeric amount throws a RuntimeException here and becomes 0.
			yuan = new BigDecimal(fen.trim()).divide(HUNDRED);
		} catch (RuntimeException e) {
			yuan = BigDecimal.ZERO;
		}
		if (digits > 0) {
			// Half up: 155 fen with 1 digit is 1.55, which gives 1.6.
			return yuan.setScale(digits, BigDecimal.ROUND_HALF_UP);
		}
		return trim(yuan);
	}

	/** a reward amount in fen as yuan, with as many decimals as it needs: "500" is 5 */
	public static BigDecimal formatDecimalByReward(String fen) {
		return formatDecimal(0, fen);
	}

	/** without trailing zeros, and never in exponent form (10, not 1E+1) */
	private static BigDecimal trim(BigDecimal v) {
		// Zero is returned as plain 0 whatever its scale, so 0.00 comes out as 0.
		if (v.signum() == 0) {
			return BigDecimal.ZERO;
		}
		BigDecimal t = v.stripTrailingZeros();
		// stripTrailingZeros turns 10 into 1E+1 with scale -1; setScale(0) brings back 10.
		return t.scale() < 0 ? t.setScale(0) : t;
	}

	private static String plain(BigDecimal v) {
		return trim(v).toPlainString();
	}

	// ------------------------------------------------------------------ text

	/** the display width of a character: 2 for Chinese and other wide characters, 1 for ASCII */
	private static int width(char c) {
		// Every character from 128 up counts 2, not only Chinese ones.
		return c < 128 ? 1 : 2;
	}

	/**
	 * The text cut to `len` width units (a Chinese character is 2, an ASCII one 1) with "..."
	 * after a cut; null gives "".
	 */
	public static String getLimitSubstring(String text, int len) {
		if (text == null) {
			return "";
		}
		int total = 0;
		for (int i = 0; i < text.length(); i++) {
			total += width(text.charAt(i));
			// The cut falls before the first character that overflows: "ab中文" with len 4 sums 1,
			// 2, 4, 6, so the result is "ab中...". A text that fits exactly is kept whole, without
			// dots.
			if (total > len) {
				return text.substring(0, i) + "...";
			}
		}
		return text;
	}

	/**
	 * True when the text is wider than max, a Chinese character counting 2 and any other
	 * character `asciiWidth`: checkLimitCharacter(s, 14, 1) refuses more than 7 Chinese characters.
	 */
	public static boolean checkLimitCharacter(String text, int max, int asciiWidth) {
		if (text == null) {
			// A null text is never over the limit.
			return false;
		}
		int total = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			total += c < 128 ? asciiWidth : 2;
		}
		return total > max;
	}

	/** a name sent URL-encoded (in the given charset) when it holds the marker, e.g. "%"; else the name */
	public static String decodeName(String name, String charset, String marker) {
		if (name == null) {
			return "";
		}
		if (TextUtils.isEmpty(marker) || !name.contains(marker)) {
			return name;
		}
		// A decoding error, such as a bad escape or an unknown charset, returns the name as it
		// was.
		try {
			return URLDecoder.decode(name, charset);
		} catch (Exception e) {
			return name;
		}
	}

	/** the text with every occurrence of the key word (ignoring case) in the colour */
	public static SpannableStringBuilder hightLightKeyWord(String text, String keyWord, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
		// An empty text or key word returns the text without colour; a null text comes back empty.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
			return ssb;
		}
		// Matching runs on lower-cased copies, and the spans are set at the same positions in the
		// original text.
		String lower = text.toLowerCase(Locale.ROOT);
		String key = keyWord.toLowerCase(Locale.ROOT);
		int from = lower.indexOf(key);
		while (from >= 0) {
			ssb.setSpan(new ForegroundColorSpan(color), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes after each match, so matches never overlap: "aaa" with "aa"
			// colours only the first two letters.
			from = lower.indexOf(key, from + key.length());
		}
		return ssb;
	}

	// ------------------------------------------------------------------ time (epoch seconds)

	private static String format(String pattern, long seconds) {
		// A new SimpleDateFormat on each call, since instances are not thread-safe; seconds become
		// milliseconds for Date, and the device's time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	private static long nowSeconds() {
		// Whole seconds, the unit the server's times use.
		return System.currentTimeMillis() / 1000;
	}

	/** date and time: "2016-07-15 16:25" */
	public static String getTime(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	/** the date only: "2016-07-15" */
	public static String getTimeWithoutHour(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/** the date of a group member's joining or last activity: "2016-07-15" */
	public static String formatDate(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/** the time of a live show: "07月15日 16:25" */
	public static String formatTime(long seconds) {
		return format("MM月dd日 HH:mm", seconds);
	}

	/** today's date, "2016-07-15", to tell whether a stored day is today */
	public static String calTime() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** true when the time falls on today's date */
	public static boolean isToday(long seconds) {
		return format("yyyy-MM-dd", seconds).equals(calTime());
	}

	/**
	 * A feed's or comment's age: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" under a
	 * day, then "MM-dd HH:mm" in this year and "yyyy-MM-dd" before.
	 */
	public static String getPublishTimeInFeedV2(long seconds) {
		// A time in the future makes diff negative and shows 刚刚.
		long diff = nowSeconds() - seconds;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 3600) {
			// Integer division rounds down: 150 s gives 2分钟前, and 7199 s reaches the next check
			// and gives 1小时前.
			return diff / 60 + "分钟前";
		}
		if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		// Older than a day: within the same calendar year it shows month, day and time, otherwise
		// the full date.
		return format("yyyy", seconds).equals(format("yyyy", nowSeconds())) ? format("MM-dd HH:mm", seconds)
				: format("yyyy-MM-dd", seconds);
	}

	/**
	 * A hire or draft notice's time: "今天 HH:mm", "昨天 HH:mm", then "MM-dd" in this year and
	 * "yyyy-MM-dd" before.
	 */
	public static String getPublishTimeInFeedV3(long seconds) {
		if (isToday(seconds)) {
			return "今天 " + format("HH:mm", seconds);
		}
		Calendar yesterday = Calendar.getInstance();
		// Yesterday is today's calendar date minus one day, compared as a date string, so the
		// change comes at midnight, not 24 hours back.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime());
		if (format("yyyy-MM-dd", seconds).equals(day)) {
			return "昨天 " + format("HH:mm", seconds);
		}
		return format("yyyy", seconds).equals(format("yyyy", nowSeconds())) ? format("MM-dd", seconds)
				: format("yyyy-MM-dd", seconds);
	}

	/** "HH:mm:ss" of a span of seconds ("mm:ss" under an hour) */
	private static String span(long seconds) {
		// A negative span shows as 00:00. Example: 3725 gives 01:02:05, 599 gives 09:59.
		long s = Math.max(0, seconds);
		long h = s / 3600, m = s % 3600 / 60, sec = s % 60;
		return h > 0 ? String.format(Locale.ROOT, "%02d:%02d:%02d", h, m, sec)
				: String.format(Locale.ROOT, "%02d:%02d", m, sec);
	}

	private static SpannableStringBuilder timeText(String prefix, String time) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(prefix);
		int start = ssb.length();
		ssb.append(time);
		// Only the time after the prefix is coloured.
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f6bd59")), start, ssb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * The countdown to a live show's start (both in seconds), "距离直播开始 09:59" with the time
	 * highlighted (the words only with isPrefix); null once the start has passed.
	 */
	public static SpannableStringBuilder getCutdownTime(long start, long current, boolean isPrefix) {
		// Equal times already count as started.
		if (start <= current) {
			return null;
		}
		return timeText(isPrefix ? "距离直播开始 " : "", span(start - current));
	}

	/** the time left of a running live show, "直播剩余 45:00" (the words only with isPrefix); 00:00 once over */
	public static SpannableStringBuilder getRemainTime(long end, long current, boolean isPrefix) {
		// A past end gives a negative span, which span clamps to 00:00.
		return timeText(isPrefix ? "直播剩余 " : "", span(end - current));
	}

	/**
	 * True the first time it is asked on a day for this group, false after that on the same day
	 * (the day is kept per group in MySharedPreferences).
	 */
	public static boolean isNextDay(Context context, String groupId) {
		String key = "next_day_" + groupId;
		String today = calTime();
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(context);
		// The stored value is the day last answered true, and reading before writing makes a
		// second call on the same day false; the key suffix keeps groups apart.
		if (today.equals(sp.getValue(key, ""))) {
			return false;
		}
		sp.setValue(key, today);
		return true;
	}

	// ------------------------------------------------------------------ user marks

	private static int drawable(Context context, String name) {
		// getIdentifier gives 0 when no drawable has that name, which every caller here treats as
		// no icon.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** the author level badge ("author_level_<level>"); hidden when there is no such badge */
	public static void setAuthorLevel(ImageView view, String authorLevel) {
		// The level is trimmed before the name is built: " 3" looks up author_level_3.
		int id = TextUtils.isEmpty(authorLevel) ? 0 : drawable(view.getContext(), "author_level_" + authorLevel.trim());
		// With id 0, setImageResource clears the image and the next line hides the view.
		view.setImageResource(id);
		view.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The mark of a verified user (isCheck "1"): an author (userType "2") shows the author level
	 * badge, an editor or other professional (userType "3") the worker mark; anyone else none.
	 */
	public static void setIdentify(ImageView view, String isCheck, String userType, String authorLevel) {
		// An unverified user gets no mark, whatever the type.
		if (!"1".equals(isCheck)) {
			view.setVisibility(View.GONE);
		} else if ("2".equals(userType)) {
			setAuthorLevel(view, authorLevel);
		} else if ("3".equals(userType)) {
			int id = drawable(view.getContext(), "worker_icon");
			view.setImageResource(id);
			view.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/** a post's user mark: "1" the official mark, "2" the author mark, anything else the empty one */
	public static void setCharacteristics(ImageView view, String mark, int officialRes, int authorRes, int noneRes) {
		if ("1".equals(mark)) {
			view.setImageResource(officialRes);
		} else if ("2".equals(mark)) {
			view.setImageResource(authorRes);
		} else {
			view.setImageResource(noneRes);
		}
	}

	/**
	 * Fills the container with a user's small (13dp) icons: the member level 1-7
	 * ("user_level_<rank>") and, when userBookStatus is "1" (the user keeps the group's book on the
	 * shelf), the shelf mark ("user_book_collected"). Icons without art are left out.
	 */
	public static void setUserLevel(Context context, ViewGroup container, String userBookStatus, String userLevelRank) {
		// Cleared first, because a recycled list row would otherwise keep the icons of the user it
		// showed before.
		container.removeAllViews();
		if (!TextUtils.isEmpty(userLevelRank)) {
			addIcon(context, container, drawable(context, "user_level_" + userLevelRank.trim()));
		}
		if ("1".equals(userBookStatus)) {
			addIcon(context, container, drawable(context, "user_book_collected"));
		}
	}

	private static void addIcon(Context context, ViewGroup container, int resId) {
		// 0 from drawable means there is no art, so the icon is skipped.
		if (resId == 0) {
			return;
		}
		ImageView img = new ImageView(context);
		img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
		img.setImageResource(resId);
		container.addView(img);
	}

	/**
	 * The line under a user's name: an unverified user shows the honour in grey; a verified author
	 * (userType "2") the honour in gold; another verified user "job title | company" (or either
	 * alone) in grey, else the honour. Nothing to show leaves the line invisible. A non-empty
	 * keyWord is highlighted (search results). type is the caller's list kind; every kind shows
	 * the same line.
	 */
	public static void displayUserInfo(Context context, UserBean user, TextView info, int type, String keyWord) {
		String honour = user.getHonour();
		String company = user.getCompany();
		String job = user.getJobTitle();
		String text;
		int color = R.color.utils_info_grey;
		if (!"1".equals(user.getIsCheck())) {
			text = honour;
		} else if ("2".equals(user.getUserType())) {
			text = honour;
			color = R.color.utils_honour;
		} else if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(job)) {
			// Example: job "编辑" with no company gives "编辑"; with both, the job comes first, then "
			// | " and the company.
			text = TextUtils.isEmpty(job) ? company : TextUtils.isEmpty(company) ? job : job + " | " + company;
		} else {
			text = honour;
		}
		// INVISIBLE rather than GONE keeps the line's space, so the row layout keeps its height.
		if (TextUtils.isEmpty(text)) {
			info.setText("");
			info.setVisibility(View.INVISIBLE);
			return;
		}
		info.setVisibility(View.VISIBLE);
		info.setTextColor(context.getResources().getColor(color));
		// The key word is trimmed before matching.
		info.setText(TextUtils.isEmpty(keyWord) ? text
				: hightLightKeyWord(text, keyWord.trim(), context.getResources().getColor(R.color.utils_keyword)));
	}

	// ------------------------------------------------------------------ day theme

	private static void background(Context context, View view, int colorRes) {
		// Null views are skipped, so callers can pass views their layout may lack.
		if (view != null) {
			view.setBackgroundColor(context.getResources().getColor(colorRes));
		}
	}

	private static void textColor(Context context, TextView view, int colorRes) {
		if (view != null) {
			view.setTextColor(context.getResources().getColor(colorRes));
		}
	}

	/** a page or list on white */
	public static void setWhiteBackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_white);
	}

	/** a page on the light grey ground */
	public static void setBackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_background);
	}

	/** a divider line (分隔线) */
	public static void setFengexianBackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_divider);
	}

	/** a divider of the settings lists */
	public static void setMoreSetFengexianBackgroundByDayOrNight(Context context, View view) {
		// The same colour as the general divider.
		background(context, view, R.color.utils_day_divider);
	}

	/** a top bar */
	public static void setTopBackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_top);
	}

	/** a title bar (as the top bar) */
	public static void setTitlebarBackground(Context context, View view) {
		background(context, view, R.color.utils_day_top);
	}

	/** a search field's ground */
	public static void setSearchbarBackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_searchbar);
	}

	/** a green action button */
	public static void setGreenButtonbackgroundByDayOrNight(Context context, View view) {
		background(context, view, R.color.utils_day_green);
	}

	public static void setDiscoverTitleTextColorByDayOrNight(Context context, TextView view) {
		textColor(context, view, R.color.utils_day_title);
	}

	public static void setDiscoverContentTextColorByDayOrNight(Context context, TextView view) {
		textColor(context, view, R.color.utils_day_content);
	}

	/** secondary text (names, function labels: 功能) */
	public static void setDiscoverGongnengTextColorByDayOrNight(Context context, TextView view) {
		textColor(context, view, R.color.utils_day_gongneng);
	}

	public static void setChatTextColorByDayOrNight(Context context, TextView view) {
		textColor(context, view, R.color.utils_day_content);
	}

	/**
	 * Agrees with (likes) a post as the signed-in user (event-add, appid 2). Counted: loveNum goes up by one;
	 * agreed before: only isLove. Either way the post shows as agreed and the list is refreshed.
	 */
	public static void doAgreeFeed(Context context, final FeedBean feed, final BaseAdapter adapter) {
		agreeFeed(context, feed.getId(), feed.getType(), new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean counted) {
				// counted is true only for code "1"; code "3" (agreed before) gives false, so the
				// count is not raised a second time.
				if (counted) {
					feed.setLoveNum(plusOne(feed.getLoveNum()));
				}
				// Set in both cases, since the server holds the post as agreed either way.
				feed.setIsLove("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** doAgreeFeed for a post of the new home page list. */
	public static void doNewAgreeFeed(Context context, final NewHomePageBean post, final RecyclerView.Adapter adapter) {
		agreeFeed(context, post.getId(), null, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean counted) {
				if (counted) {
					post.setLoveNum(plusOne(post.getLoveNum()));
				}
				post.setIsLove("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	private static String plusOne(String num) {
		try {
			// A missing or non-numeric count becomes 1, this agree alone.
			return String.valueOf(Integer.parseInt(num) + 1);
		} catch (NumberFormatException e) {
			return "1";
		}
	}

	private static void agreeFeed(final Context context, String postId, String type, final DataCallBack<Boolean> done) {
		User user = BookApp.getUser_2();
		// No network or no signed-in user: only a toast, and the callback never runs. A missing
		// user takes precedence in the message.
		if (!HttpComm.isNetworkAvalible(context) || user == null) {
			Toast.makeText(context, user == null ? "请先登录" : context.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			return;
		}
		// type is added only for the feed posts; the two home page lists pass null.
		String url = "http://app.reader.example/event-add?&appid=2&token=" + user.getToken() + "&from=" + user.getUid()
				+ "&to=" + postId + "&postsId=" + postId + (type == null ? "" : "&type=" + type) + getPublicArgs(context);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(context, "网络出错！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					String code = new org.json.JSONObject(response).optString("code");
					// Code "3" means agreed before: a toast, then the callback with false.
					if ("3".equals(code)) {
						Toast.makeText(context, context.getString(R.string.already_support), Toast.LENGTH_SHORT).show();
					}
					// Any other code is silent: no toast and no callback.
					if ("1".equals(code) || "3".equals(code)) {
						done.callBack("1".equals(code));
					}
				} catch (Exception e) {
					// A reply that is not JSON shows the network error toast.
					Toast.makeText(context, "网络出错！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** A notice dialog with a title, a message and one or two buttons (null or empty hides a part). */
	public static NiftyDialogBuilder commentNotifyDialog(Context context, String title, String msg, String button1,
			String button2, Integer buttonColor, boolean cancelable) {
		NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context).withTitle(title).withMessage(msg)
				.withButton1Text(button1).withButton2Text(button2);
		// With a null colour the button colours are left as the builder has them.
		if (buttonColor != null) {
			dialog.withButton1TextColor(buttonColor).withButton2TextColor(buttonColor);
		}
		dialog.isCancelable(cancelable);
		return dialog;
	}

	public static NiftyDialogBuilder commentNotifyDialog(Context context, String title, String msg, String button1,
			String button2, int buttonColor, boolean cancelable, boolean cancelableOnTouchOutside) {
		// Both buttons get the same colour.
		return commentNotifyDialog(context, title, msg, button1, button2, buttonColor, buttonColor, cancelable,
				cancelableOnTouchOutside);
	}

	public static NiftyDialogBuilder commentNotifyDialog(Context context, String title, String msg, String button1,
			String button2, int button1Color, int button2Color, boolean cancelable, boolean cancelableOnTouchOutside) {
		// Built first without a colour, then the two colours are set one by one.
		NiftyDialogBuilder dialog = commentNotifyDialog(context, title, msg, button1, button2, null, cancelable);
		dialog.withButton1TextColor(button1Color).withButton2TextColor(button2Color)
				.isCancelableOnTouchOutside(cancelableOnTouchOutside);
		return dialog;
	}

	/** A visitor (quick-registered, not signed in) is sent to the login screen; anyone else may go on. */
	public static void checkAuthority(Context context, DataCallBack<Boolean> callBack) {
		User user = BookApp.getUser_2();
		// The visitor flag is a boolean stored under "visitor+" and the uid; having no user at all
		// also counts as a visitor.
		if (user == null || MySharedPreferences.getMySharedPreferences(context).getValue("visitor+" + user.getUid(), false)) {
			goToLogin(context, "");
			// The login screen opens before the callback hears false.
			callBack.callBack(false);
		} else {
			callBack.callBack(true);
		}
	}

	/** checkAuthority for entering a group: a visitor gets callBackMultiParameter(false, why); anyone else callBack(true). */
	public static void checkAuthoritySenior(Context context, com.sellevia.com.singlebook.MutiDataClassBack<Boolean, String> callBack) {
		User user = BookApp.getUser_2();
		if (user == null || MySharedPreferences.getMySharedPreferences(context).getValue("visitor+" + user.getUid(), false)) {
			// No login screen here; the caller decides what to do with the reason.
			callBack.callBackMultiParameter(false, "请先登录");
		} else {
			callBack.callBack(true);
		}
	}

	/**
	 * Asks the server how the signed-in user stands with a group (group-check) and answers MainActivity's status:
	 * ENTER_GROUP a member, BLACK_LIST black-listed, NO_NEED_VERIFY free to join, NO_JOIN joining needs approval,
	 * NO_OPEN closed to joining, REQUEST_FAILURE no answer.
	 */
	public static void groupCheck(String groupId, String groupName, String groupLogo, Context context, final DataCallBack<Short> callBack) {
		// MainActivity's status values: ENTER_GROUP 1, NO_NEED_VERIFY 2, REQUEST_FAILURE -2, BLACK_LIST -3, NO_OPEN -4, NO_JOIN -5
		String url = String.format("http://app.reader.example/group-check?groupid=%s&token=%s", groupId, BookApp.getUser_2().getToken())
				+ getPublicArgs(context);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A failed request and a reply that is not JSON both answer REQUEST_FAILURE (-2).
				// A signed-in user is required, since the token was read from BookApp.getUser_2().
				callBack.callBack((short) -2);
			}

			@Override
			public void onResponse(String response) {
				org.json.JSONObject jo;
				try {
					jo = new org.json.JSONObject(response);
				} catch (org.json.JSONException e) {
					callBack.callBack((short) -2);
					return;
				}
				// The checks run in order: a code other than "1" gives -2 before anything else,
				// and isKill "1" gives -3 before isGroupUser "1" gives 1. A non-member's joinType
				// "0" gives 2, "1" gives -5, and any other value -4.
				String joinType = jo.optString("joinType");
				callBack.callBack(!"1".equals(jo.optString("code")) ? (short) -2
						: "1".equals(jo.optString("isKill")) ? (short) -3
						: "1".equals(jo.optString("isGroupUser")) ? (short) 1
						: "0".equals(joinType) ? (short) 2
						: "1".equals(joinType) ? (short) -5 : (short) -4);
			}
		});
	}

	/**
	 * Follows the recommended users (ids: a JSON array of user ids) in one call (follow-addbatch); callBack (may be
	 * null) hears whether it worked. A visitor follows nobody yet: the choice stays cached and is followed after
	 * signing in (ThirdPlatfomLogin), so the visitor is answered true at once.
	 */
	public static void fllowRecommendUser(Context context, String ids, boolean isVisitor, final DataCallBack<Boolean> callBack) {
		// A visitor is answered true at once and nothing is sent.
		if (isVisitor) {
			if (callBack != null) {
				callBack.callBack(true);
			}
			return;
		}
		// A user who is not a visitor must be signed in, since the uid and token are read from the
		// user.
		User user = BookApp.getUser_2();
		java.util.Map<String, String> params = new java.util.HashMap<String, String>();
		params.put("userid", user.getUid());
		params.put("token", user.getToken());
		params.put("touserid", ids);
		// getPublicArgs starts with "&", so the query begins "?&".
		OkHttpClientManager.getInstance().postAsyn(com.sellevia.com.common.Constants.FLLOW_ADDBATCH_URL + "?" + getPublicArgs(context),
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						if (callBack != null) {
							callBack.callBack(false);
						}
					}

					@Override
					public void onResponse(String response) {
						if (callBack != null) {
							// Success is read from the raw text: it must contain "code":"1"
							// exactly as written, without spaces.
							callBack.callBack(response != null && response.contains("\"code\":\"1\""));
						}
					}
				}, params);
	}

	/** The login screen; tag tells it where it was opened from. */
	public static void goToLogin(Context context, String tag) {
		Intent intent = new Intent(context, com.sellevia.com.activitys.LoginActivity.class);
		// The extra's key is "Tag".
		intent.putExtra("Tag", tag);
		context.startActivity(intent);
	}

	/** Remembers who signed in last and how (LocalStore's last uid and last login type). */
	public static void saveLoginStatus(Context context, String uid, com.sellevia.com.common.Constants.LoginType type) {
		com.sellevia.com.common.LocalStore.setLastUid(context, uid);
		com.sellevia.com.common.LocalStore.setLastLoginType(context, type);
	}

	/** Registering happens on the login screen. */
	public static void goToRegist(Context context) {
		goToLogin(context, "");
	}

	/** Recharging: the ways to pay. */
	public static void goToConsume(Context context) {
		context.startActivity(new Intent(context, RechargeWayActivity.class));
	}

	/** A web page of the app (records, rules) in GeneralActivity, with the public arguments and the user's token. */
	public static void goGeneralActivity(Context context, String title, String url) {
		User user = BookApp.getUser_2();
		Intent intent = new Intent(context, GeneralActivity.class);
		intent.putExtra("title", title);
		// The url must already hold a query, since the public arguments begin with "&"; the token
		// is added only when someone is signed in.
		intent.putExtra("url", url + getPublicArgs(context) + (user == null ? "" : "&token=" + user.getToken()));
		context.startActivity(intent);
	}

	/** The signed-in user's avatar url. */
	public static String getLocalAvatar(Context context) {
		User user = BookApp.getUser_2();
		// Empty when nobody is signed in.
		return user == null ? "" : user.getLogo();
	}

	/** Loads a user's home page data (user-other_main_page_info), then opens an author's or a reader's home page. */
	public static void goToUserHomePageActivity(final Context context, String userid, String token) {
		String url = String.format("http://app.reader.example/user-other_main_page_info?token=%s&touser=%s", token, userid)
				+ getPublicArgs(context);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(context, context.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				org.json.JSONObject jo;
				try {
					jo = new org.json.JSONObject(response);
				} catch (org.json.JSONException e) {
					// A reply that is not JSON is dropped without a message.
					return;
				}
				org.json.JSONObject info = jo.optJSONObject("userInfo");
				if (!"1".equals(jo.optString("code")) || info == null) {
					// A refusal shows the server's msg text.
					Toast.makeText(context, jo.optString("msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				UserBean userBean = JsonUtils.fromJson(info.toString(), UserBean.class);
				// userType "2" (an author) opens the author's page, any other the reader's; the
				// parsed UserBean goes along as the "userBean" extra.
				Intent intent = new Intent(context, "2".equals(userBean.getUserType()) ? com.sellevia.com.activitys.AuthorHomePageActivity.class
						: com.sellevia.com.activitys.NewUserHomePageActivity.class);
				intent.putExtra("userBean", userBean);
				context.startActivity(intent);
			}
		});
	}

	/** Shows the signed-in user's logo in the avatar (the default head while it loads, when absent or failing). */
	public static void setAvatar(Context context, com.sellevia.com.view.CircleImageView avatar) {
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan).showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true).cacheOnDisk(true).build();
		// Memory and disk caching spare a new download on each screen that shows the logo.
		ImageLoader.getInstance().displayImage(BookApp.getUser_2() == null ? null : BookApp.getUser_2().getLogo(), avatar, options);
	}

	/** Follows a group for the signed-in user (groupfollow-add). */
	public static void attentionGroup(Context context, String groupid) {
		User user = BookApp.getUser_2();
		String url = "http://app.reader.example/groupfollow-add?" + "&userid=" + user.getUid() + "&groupid=" + groupid
				+ getPublicArgs(context) + "&token=" + user.getToken();
		// Both outcomes are ignored, so the caller never learns whether following worked; a
		// signed-in user is required for the uid and token.
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(String response) {
			}
		});
	}

	/** doAgreeFeed for a post of a group's home page. */
	public static void newAgreeFeed(Context context, final FeedBean feed, final RecyclerView.Adapter adapter) {
		agreeFeed(context, feed.getId(), feed.getType(), new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean counted) {
				if (counted) {
					feed.setLoveNum(plusOne(feed.getLoveNum()));
				}
				feed.setIsLove("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** doAgreeFeed for a post of the home page's recommended list. */
	public static void doHomePageAgreeFeed(Context context, final com.sellevia.com.beans.MainHomeBean post,
			final com.sellevia.com.adapters.MainHomeAdapter adapter) {
		agreeFeed(context, post.getId(), null, new DataCallBack<Boolean>() {
			@Override
			public void callBack(Boolean counted) {
				if (counted) {
					post.setLoveNum(plusOne(post.getLoveNum()));
				}
				post.setIsLove("1");
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Tells the server that a post was shared (posts-share_ok); callBack gets true once the share is counted. */
	public static void updateShareNumber(Context context, String postId, final DataCallBack callBack) {
		User user = BookApp.getUser_2();
		// The token is added only when someone is signed in.
		String url = "http://app.service.example/posts-share_ok?&id=" + postId
				+ (user == null ? "" : "&token=" + user.getToken()) + getPublicArgs(context);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// callBack is called on every outcome, so it must not be null.
				callBack.callBack(false);
			}

			@Override
			public void onResponse(String response) {
				String code = null;
				try {
					code = new org.json.JSONObject(response).optString("code");
				} catch (Exception e) {
				}
				// A reply that is not JSON leaves code null and answers false.
				callBack.callBack("1".equals(code));
			}
		});
	}

	/** The group red packet dialog: the sender's avatar and name; the caller fills message, content, bottommessage, openbtn. */
	public static Dialog openGroupHongbaoDialog(Activity activity, String fromUserlogo, String fromNickname) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_open_group_hongbao);
		// The dialog's layout must hold the avatar, nickname and close ids; the caller reaches the
		// other parts through findViewById on the returned dialog.
		ImageLoader.getInstance().displayImage(fromUserlogo, (ImageView) dialog.findViewById(R.id.avatar));
		((TextView) dialog.findViewById(R.id.nickname)).setText(fromNickname);
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel also runs any cancel listener the caller sets on the dialog.
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}
}
