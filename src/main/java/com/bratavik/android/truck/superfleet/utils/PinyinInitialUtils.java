/*
 * Gives an upper-case index initial for the first character of a string. A character in U+4E00 to
 * U+9FAF gets its short pinyin from the jpinyin PinyinHelper, an ASCII letter is kept, and
 * anything else, including null or empty input, gets "#". For example, "apple" gives "A" and "3d"
 * gives "#".
 */
package com.bratavik.android.truck.superfleet.utils;

import java.util.Locale;

public final class PinyinInitialUtils {

	private static final String CHINESE_CHAR_REGEX = "[\\u4e00-\\u9faf]";

	private static final String DEFAULT_INITIAL = "#";

	private static final String TAG = PinyinInitialUtils.class.getName();

	private static final String LETTER_REGEX = "[a-zA-Z]+";

	private PinyinInitialUtils() {
		// do nothing.
	}

	public static String getInitial(String content) {
		String initial;
		if (content == null || content.length() == 0) {
			initial = DEFAULT_INITIAL;
		} else {
			// Takes one UTF-16 unit, so a character outside the basic plane matches neither regex
			// and gets "#".
			String c = content.substring(0, 1);
			if (c.matches(CHINESE_CHAR_REGEX)) { // 中文
				try {
					// If the library throws ArrayIndexOutOfBoundsException for a character, the
					// result falls back to "#".
					initial = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(c);
				} catch (ArrayIndexOutOfBoundsException e) {// 中文韩文等乱码字符异常预先处理
					initial = DEFAULT_INITIAL;
					TruckLogger.logException(TAG, e);
				}
			} else if (c.matches(LETTER_REGEX)) { // 英文/
				initial = c;
			} else {
				initial = DEFAULT_INITIAL;
			}
			initial = initial.toUpperCase(Locale.getDefault());
		}
		return initial;
	}

}
