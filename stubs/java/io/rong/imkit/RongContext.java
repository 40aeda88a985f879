package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RongCloud IM kit's context (io.rong.imkit.RongContext), which cannot be had.
 * It holds the kit's own event bus, which is not the app's EventBus.
 */
public class RongContext {

	private static final RongContext instance = new RongContext();

	private final EventBus eventBus = new EventBus();

	public static RongContext getInstance() {
		return instance;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	/** The kit's event bus; the app only takes subscribers off it ({@code c}, as the app calls it). */
	public static class EventBus {
		private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

		public void c(Object subscriber) {
			subscribers.remove(subscriber);
		}
	}
}
