/*
 * Schedules a repeating location request by way of a one-shot alarm that re-arms itself. The
 * singleton must get a context through setContext before scheduleReportLocation runs, because both
 * the context and the AlarmManager start out null. When the alarm fires, the nested receiver asks
 * the location service for a fix and schedules the next alarm 1200 seconds later.
 */
package com.jalrolor.app.warranty.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalrolor.app.bx.service.ComLocationService;
import com.alnorix.jalrolor.util.Logger;

/**
 *
 * 定时发送定位请求广播
 * 
 */
public class AlarmTaskUtils {
	
	private static final AlarmTaskUtils instance = new AlarmTaskUtils();
	public static AlarmTaskUtils getInstance() {
		return instance;
	}
	private AlarmManager alarmManager = null;
	private Context context;

	/**
	 * Also replaces the AlarmManager, so the last context given is used for every later schedule.
	 */
	public void setContext(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 设置定时上报位置的闹钟
	 * @param timeSeconds 延迟的秒数
	 */
	public void scheduleReportLocation(long timeSeconds) {

		Logger.logDebug("AlarmTaskUtils", "setReportLocationAlarm " + timeSeconds);

		Intent i = new Intent(context, AlarmTaskReciever.class);
		i.setAction("com.jalrolor.app.bjwarrantycard.intent.ACTION_REQUEST_LOCATION");
		i.putExtra("overtime_check", 0);
		// The intent, action and request code 0 are the same on every call, so the cancel below
		// matches any alarm already pending and only one stays armed.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// 先取消
		alarmManager.cancel(pi);
		// Elapsed-realtime time is used, so the alarm wakes the device and ignores clock changes;
		// for example 1200 seconds gives now plus 1,200,000 ms.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * timeSeconds, pi);
	}

	/**
	 * 定时请求定位的接收器
	 */
	public static class AlarmTaskReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logDebug("AlarmTaskUtils", "AlarmTaskReciever onReceive " + intent);
			String action = intent.getAction();
			if ("com.jalrolor.app.bjwarrantycard.intent.ACTION_REQUEST_LOCATION".equals(action)) {
				int checkflag = intent.getIntExtra("overtime_check", 0);
				// Each delivered request re-arms the next one, which keeps the cycle going for as
				// long as the alarms keep firing.
				ComLocationService.requestLocation(context, checkflag);
				 //重新设置闹钟，1200秒后再次请求定位
				AlarmTaskUtils.getInstance().scheduleReportLocation(1200L);
			}
		}
	}
}
