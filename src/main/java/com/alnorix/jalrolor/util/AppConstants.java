/*
 * Holds app-wide constant keys, the image compression format and helpers for card URLs.
 */
package com.alnorix.jalrolor.util;

import android.graphics.Bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppConstants {
	
	 public static final String [] phoneKeys = {"phone", "secondary_phone", "tertiary_phone"};
	 public static final String [] emailKeys = {"email", "secondary_email", "tertiary_email"};
	 public static final int [] priorities = {2, 1, 3};
	 public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	 
	 public static class CardUrl{
		 private static Pattern urlPattern = Pattern.compile("(?i)((http://)*c\\.cards\\.example/(d/)*(\\d{17}))"); 
		 private static Pattern emptyPattern = Pattern.compile(""); 
		 public static String cachePrefix = "cache_";
		 public static String contactInfoKey = "contactinfo";
		 public static int idDigits = 17;
		 public static int phoneDigits = 11;
		 public static String extractId(String url){
			 final Matcher m = CardUrl.urlPattern.matcher(url);
			 // find() accepts a match anywhere in the text, so "see
			 // c.cards.example/d/12345678901234567 now" yields "12345678901234567". Text without a
			 // match returns null.
			 if (m.find()) {
				 return m.group(4);
			 }
			 return null;
		 }
		 
		 /**
		  * Appends the argument only when exactly one is given. With no arguments, a null array or
		  * two or more arguments, the result is just the base URL.
		  */
		 public static String buildUrl(String... sArray){
			 StringBuilder cUrl = new StringBuilder("http://c.cards.example/");
			 cUrl.append("");
			 if(sArray != null && sArray.length == 1){
				 cUrl.append(sArray[0]);
			 }
			 return cUrl.toString();
		 }
	 }
}
