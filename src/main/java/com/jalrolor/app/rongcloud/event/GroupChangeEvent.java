/*
 * EventBus payload; mEventType defaults to EVENT_TYPE_UPDATE, so an event posted without setting
 * it reads as an update.
 */
package com.jalrolor.app.rongcloud.event;

/**
 * Posted on the EventBus by DemoContext when its groups change. mObject is the changed
 * RongGroupObject (or the list after a reload); mEventType tells what happened to it.
 */
public class GroupChangeEvent {
	public static final int EVENT_TYPE_UPDATE = 0;
	public static final int EVENT_TYPE_REMOE = 1;

	public Object mObject;
	public int mEventType = EVENT_TYPE_UPDATE;
}
