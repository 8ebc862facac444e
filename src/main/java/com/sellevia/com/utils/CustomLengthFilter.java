/*
 * Trims each edit so the field's weighted length stays within max, keeping only the leading part
 * of the typed or pasted text that fits.
 */
package com.sellevia.com.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按长度单位限制输入：UTF-8 下占三个字节的字符（汉字等）计 2，其余计 1，总数不超过 max
 */
public class CustomLengthFilter implements InputFilter {
	private final int max;

	public CustomLengthFilter(int max) {
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Units left for the new text: max minus what stays outside the replaced range; e.g. max
		// 10 with "ab汉" kept (4 units) leaves 6, so pasting "汉字汉字" keeps "汉字汉".
		int left = max - units(dest, 0, dstart) - units(dest, dend, dest.length());
		int keep = start;
		while (keep < end && units(source, keep, keep + 1) <= left) {
			left -= units(source, keep, keep + 1);
			keep++;
		}
		if (keep == end) {
			// Null tells the framework to accept the whole source unchanged.
			return null;
		}
		// Steps back over a high surrogate whose low half did not fit, so the kept text never ends
		// in half a pair.
		if (keep > start && Character.isHighSurrogate(source.charAt(keep - 1)) && Character.isLowSurrogate(source.charAt(keep))) {
			keep--;
		}
		return source.subSequence(start, keep);
	}

	private static int units(CharSequence s, int from, int to) {
		int n = 0;
		for (int i = from; i < to; i++) {
			char c = s.charAt(i);
			n += c >= 0x800 && !Character.isSurrogate(c) ? 2 : 1;
		}
		return n;
	}
}
