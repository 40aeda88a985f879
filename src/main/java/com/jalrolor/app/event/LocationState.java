/*
 * Holds mutable location state: a state code starting at -1, a retry counter and an enabled flag.
 */
package com.jalrolor.app.event;

public class LocationState {
	public int state = -1;
	public int retryCount = 0;
	public boolean enabled = true;
}
