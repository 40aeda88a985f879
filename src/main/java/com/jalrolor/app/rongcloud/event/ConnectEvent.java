/*
 * Plain EventBus payload with public fields; mIsReconnect and mIsConnect are set by the poster for
 * the service to read.
 */
package com.jalrolor.app.rongcloud.event;

/**
 * Asks the IM service (on the EventBus) to connect with the account's IM token. mCallId and
 * mObject come back unchanged in the ConnectCallbackEvent.
 */
public class ConnectEvent {
	public boolean mIsReconnect;
	public boolean mIsConnect;
	public int mCallId;
	public String mObject;
	public String mToken;
}
