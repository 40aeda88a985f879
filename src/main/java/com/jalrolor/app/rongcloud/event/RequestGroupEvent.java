/*
 * Plain EventBus payload of two public fields, passed along from the connect request.
 */
package com.jalrolor.app.rongcloud.event;

/**
 * Asks the IM service (on the EventBus) to reload the user's groups from the app server; posted
 * once the IM connection is up. mCallId and mObject come from the connect request.
 */
public class RequestGroupEvent {
	public int mCallId;
	public String mObject;
}
