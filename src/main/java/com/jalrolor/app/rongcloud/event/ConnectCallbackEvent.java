/*
 * Plain EventBus payload with public fields and no logic; the service fills it and subscribers
 * read the fields directly.
 */
package com.jalrolor.app.rongcloud.event;

/**
 * The IM service's answer to a ConnectEvent: connected or not, the error code and message, and
 * the call id and object of the request.
 */
public class ConnectCallbackEvent {
	public boolean mIsConnect;
	public int mCallId;
	public String mObject;
	public int mCode;
	public String mErrorMessage;
	public String mToken;
}
