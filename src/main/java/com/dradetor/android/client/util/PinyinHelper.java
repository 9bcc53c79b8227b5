/*
 * Thin wrapper over pinyin4j that reduces a single character to one initial letter.
 */
package com.dradetor.android.client.util;

/**
 * Initials of Chinese characters, looked up with pinyin4j.
 */
public class PinyinHelper {

	/**
	 * Returns the first letter of the character's first Hanyu pinyin reading, or the character
	 * itself when it has none.
	 */
	public static char toPinyinInitial(char ch) {
		String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch);
		if (pinyin == null || pinyin.length == 0 || pinyin[0].length() == 0) {
			return ch;
		}
		// A pinyin4j reading such as "zhong1" ends in a tone digit, so only its first letter is
		// taken.
		return pinyin[0].charAt(0);
	}
}
