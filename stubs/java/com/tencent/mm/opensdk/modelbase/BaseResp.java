package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's answer: errCode 0 paid, -2 cancelled by the user. */
public class BaseResp {
	/**
	 * The SDK's BaseResp is abstract and also has errStr.
	 */
	public int errCode;
}
