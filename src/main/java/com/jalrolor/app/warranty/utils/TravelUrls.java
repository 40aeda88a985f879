/*
 * Builds two lookup URLs by appending a train or flight number as given, without encoding. The
 * flight URL also carries today's date as formatted by AppEnv.dayFormat.
 */
package com.jalrolor.app.warranty.utils;

import com.alnorix.jalrolor.util.AppEnv;

import java.util.Date;

public class TravelUrls {
	public static String trainListUrl(String trainNo) {
		StringBuilder builder = new StringBuilder("http://train.qunar.com/list_num.htm?fromStation=");
		builder.append(trainNo).append("&ex_track=bd_aladding_train_s2_checi");
		return builder.toString();
	}
	
	public static String flightStatusUrl(String flightNo) {
		StringBuilder builder = new StringBuilder("http://www.umetrip.com/mskyweb/fs/fc.do?flightNo=");
		builder.append(flightNo).append("&date=").append(AppEnv.dayFormat.format(new Date())).append("&channel=");
		return builder.toString();
	}
}
