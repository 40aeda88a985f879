/*
 * Holds the current and last Baidu location plus codes; success depends only on statusCode being
 * 200, not on errorCode.
 */
package com.jalrolor.app.event;

import com.baidu.location.BDLocation;

public class LocationResult {
	public BDLocation location;
	public BDLocation lastLocation;
	public int errorCode = -1;
	/**
	 * 200,成功
	 */
	public int statusCode = 200;

	public boolean isSuccess() {
		return statusCode == 200;
	}
}
