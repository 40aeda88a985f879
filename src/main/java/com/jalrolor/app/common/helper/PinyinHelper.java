package com.jalrolor.app.common.helper;

import com.alnorix.jalrolor.util.Logger;

public class PinyinHelper {
	
	/**
	 * Null gives "" and spaces are dropped, e.g. "a b" → "ab". Characters up to 128 pass through
	 * unchanged.
	 */
	public static String toPinyin(String string){
		if(null == string){
			Logger.logDebug("TAG", "string value = null, return!");
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try{
			char[] chars = string.toCharArray();
			net.a.a.a.b_2 format = new net.a.a.a.b_2();
			format.a(net.a.a.a.a_2.b);
			format.a(net.a.a.a.c_2.b);

			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == ' ')
					continue;//跳过空格别处理

				char c = chars[i];
				// Only the first character of the first returned string is kept. If the call
				// throws, that character is dropped. Any other exception ends the loop and returns
				// the text built so far.
				if (c > 128) {
					try {
						String[] results = net.a.a.c_2.a(chars[i], format);
						sb.append(results[0].charAt(0));
					} catch (net.a.a.a.a.a_2 e) {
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
