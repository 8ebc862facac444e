/*
 * A single shared instance holds one pinyin4j output format, set in the private constructor to
 * lower case without tones. getSelling runs each character of the text through pinyin4j with that
 * format and joins the results.
 */
package com.sellevia.com.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (pinyin4j): each Chinese character becomes its first reading in
 * lower case without tone, every other character is kept as it is. "张三" gives "zhangsan", "A张"
 * gives "Azhang".
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	/**
	 * Shared by every call and set only in the constructor, so getSelling only reads it.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** Pinyin of the whole text; "" for null. */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// pinyin4j gives null for a character that is not Chinese, which leads to the else
			// branch and keeps the character.
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error is only printed; readings stays null and the character is kept as
				// it is.
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				// A character with several readings takes the first one pinyin4j lists.
				buffer.append(readings[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
