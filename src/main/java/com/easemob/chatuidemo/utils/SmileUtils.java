/*
 * Maps each built-in emoticon code to its drawable and replaces the codes in text with image
 * spans. The static block pairs CODES with RES by index into emoticons and compiles one
 * alternation pattern of all the codes; addSmiles scans text with that pattern, and getSmiledText
 * wraps plain text for it.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.sellevia.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The built-in emoticons of the chat: a message carries each as its code (the value of the field named
 * like its drawable, ee_1 .. ee_35, found by reflection from the emoticon grid), and shown text gets
 * the drawable in place of each code.
 */
public class SmileUtils {
	/**
	 * These fields must stay public static and keep their ee_N names to match their drawables,
	 * since they are looked up by name; renaming one breaks that lookup.
	 */
	public static final String ee_1 = "[):]";
	public static final String ee_2 = "[:D]";
	public static final String ee_3 = "[;)]";
	public static final String ee_4 = "[:-o]";
	public static final String ee_5 = "[:p]";
	public static final String ee_6 = "[(H)]";
	public static final String ee_7 = "[:@]";
	public static final String ee_8 = "[:s]";
	public static final String ee_9 = "[:$]";
	public static final String ee_10 = "[:(]";
	public static final String ee_11 = "[:'(]";
	public static final String ee_12 = "[:|]";
	public static final String ee_13 = "[(a)]";
	public static final String ee_14 = "[8o|]";
	public static final String ee_15 = "[8-|]";
	public static final String ee_16 = "[+o(]";
	public static final String ee_17 = "[<o)]";
	public static final String ee_18 = "[|-)]";
	public static final String ee_19 = "[*-)]";
	public static final String ee_20 = "[:-#]";
	public static final String ee_21 = "[:-*]";
	public static final String ee_22 = "[^o)]";
	public static final String ee_23 = "[8-)]";
	public static final String ee_24 = "[(|)]";
	public static final String ee_25 = "[(u)]";
	public static final String ee_26 = "[(S)]";
	public static final String ee_27 = "[(*)]";
	public static final String ee_28 = "[(#)]";
	public static final String ee_29 = "[(R)]";
	public static final String ee_30 = "[({)]";
	public static final String ee_31 = "[(})]";
	public static final String ee_32 = "[(k)]";
	public static final String ee_33 = "[(F)]";
	public static final String ee_34 = "[(W)]";
	public static final String ee_35 = "[(D)]";

	/**
	 * CODES and RES must list the same emoticons in the same order, because entry i of one pairs
	 * with entry i of the other.
	 */
	private static final String[] CODES = {ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35};
	private static final int[] RES = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7,
			R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14,
			R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21,
			R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25, R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28,
			R.drawable.ee_29, R.drawable.ee_30, R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35};

	/**
	 * Filled once in the static block and only read afterwards.
	 */
	private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();
	/**
	 * Matches any single code; since it is built only from the map's keys, every match has a
	 * drawable.
	 */
	private static final Pattern pattern;

	static {
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < CODES.length; i++) {
			emoticons.put(CODES[i], RES[i]);
			keys.add(CODES[i]);
		}
		// the longer code first where one code starts another
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Sorts by descending length; the order among codes of equal length does not
				// matter, since two different codes of the same length can't both match at the
				// same start.
				return b.length() - a.length();
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// Pattern.quote makes each code match literally, because the codes contain characters
			// that regular expressions treat specially.
			sb.append(sb.length() == 0 ? "" : "|").append(Pattern.quote(key));
		}
		pattern = Pattern.compile(sb.toString());
	}

	/**
	 * Puts an ImageSpan over every emoticon code of spannable that has none yet; large: the image at
	 * 32dp instead of 20dp. Returns whether a span was added.
	 */
	public static boolean addSmiles(Context context, Spannable spannable, boolean large) {
		boolean hasChanges = false;
		// Converts dp to pixels with rounding; for example, at density 2.0 a small image is 2 × 20
		// + 0.5 = 40.5, cut to 40 px, and a large one is 64 px.
		int size = (int) (context.getResources().getDisplayMetrics().density * (large ? 32 : 20) + 0.5f);
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			boolean set = true;
			// ImageSpans lying wholly inside the match are replaced; a span that reaches outside
			// the match leaves that match untouched.
			for (ImageSpan span : spannable.getSpans(start, end, ImageSpan.class)) {
				if (spannable.getSpanStart(span) >= start && spannable.getSpanEnd(span) <= end) {
					spannable.removeSpan(span);
				} else {
					set = false;
					break;
				}
			}
			if (set) {
				Drawable d = context.getResources().getDrawable(emoticons.get(matcher.group()));
				d.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				hasChanges = true;
			}
		}
		// False when there were no codes, or when every code overlapped a span reaching outside
		// it.
		return hasChanges;
	}

	/** text with its emoticon codes shown as images (see addSmiles) */
	public static Spannable getSmiledText(Context context, CharSequence text, boolean large) {
		// Null text becomes an empty spannable, so the result is never null.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		addSmiles(context, spannable, large);
		return spannable;
	}

	/** true when key is an emoticon code */
	public static boolean containsKey(String key) {
		// Exact match only, so a string that holds a code among other text gives false.
		return emoticons.containsKey(key);
	}
}
