/*
 * Reduces a string to a compact key. Spaces are dropped, characters up to code 128 are kept as
 * they are, and each higher character is replaced by the first letter of its first lowercase,
 * toneless pinyin reading. Characters with no reading add nothing, so "a b" becomes "ab" and a
 * character read "zhang" adds 'z'. Null input gives "".
 */
package com.jalrolor.app.common.helper;

import com.alnorix.jalrolor.util.Logger;

public class PinyinHelper {
	
	public static String toPinyin(String string){
		if(null == string){
			Logger.logDebug("TAG", "string value = null, return!");
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try{
			char[] chars = string.toCharArray();
			net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
			format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == ' ')
					continue;//跳过空格别处理

				char c = chars[i];
				if (c > 128) {
					try {
						String[] results = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
						if (results != null && results.length > 0)
							sb.append(results[0].charAt(0));
					} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
						Logger.logDebug("TAG", ""+e);
					}
				} else {
					sb.append(chars[i]);
				}
			}
		}catch(Exception e){
			Logger.logDebug("TAG", ""+e);
		}
		
		return sb.toString() ;
	}
}
