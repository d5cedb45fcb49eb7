/*
 * Turns text into lowercase, toneless pinyin character by character with pinyin4j; a null string
 * throws NullPointerException.
 */
package cn.jalmerel.qytxl.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class HanZiToPinYin {

	/**
	 * Lowercase pinyin without tones for each Han character (the first reading of a polyphone),
	 * other characters kept as they are, e.g. 张三 gives zhangsan.
	 */
	public static String getStringPinYin(String str) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuilder pinyin = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] arr = null;
			try {
				// Characters that are not Han, such as "A" or "1", give null here and are appended
				// unchanged.
				arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				arr = null;
			}
			if (arr != null && arr.length > 0) {
				// Only the first reading is used.
				pinyin.append(arr[0]);
			} else {
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}
}
