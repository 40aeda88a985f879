/*
 * Holds a single eager instance that keeps an application context, along with shared static date
 * formats.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AppEnv {

	private static AppEnv instance = new AppEnv();
	/**
	 * SimpleDateFormat instances are not synchronized, so each of these shared static formats must
	 * be used from one thread at a time.
	 */
	public static DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * "H" prints the hour without a leading zero, unlike the "HH" in the minute formats below.
	 */
	public static DateFormat timeFormat = new SimpleDateFormat("H:mm");
	public static DateFormat emptyFormat2 = new SimpleDateFormat("");
	public static DateFormat emptyFormat3 = new SimpleDateFormat("");
	public static DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static DateFormat slashMinuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	public static DateFormat slashSecondFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private Context context;
	
	private AppEnv(){
	}
	
	public static AppEnv getInstance() {
		return instance;
	}
	
	public void setContext(Context c){
		context = c;
	}
}
