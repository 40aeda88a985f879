/*
 * A mutable int box; volatile makes a write visible to other threads, but read-modify-write such
 * as value++ is not atomic.
 */
package com.alnorix.jalrolor.util;

/**
 * An int handed between threads.
 */
public class IntHolder {
	public volatile int value;
}
