/*
 * Plain EventBus payload of two public fields that are carried through the token refresh.
 */
package com.jalrolor.app.rongcloud.event;

/**
 * Asks the IM service (on the EventBus) to fetch a new IM token from the app server, after the
 * IM server refused the old one. mCallId and mObject pass on to the ConnectEvent that follows.
 */
public class GetTokenEvent {
	public int mCallId;
	public String mObject;
}
