/*
 * An eager singleton holding a single volatile flag that starts false. IMService and the offline
 * dialog write it from different components, and volatile makes each write visible to the next
 * read on any thread.
 */
package com.jalrolor.app.common.helper;

/**
 * Whether the user's IM login has been dropped (offline). The IM service sets it when the
 * connection fails; the offline dialog clears it before reconnecting.
 */
public class LoginStateManager {
	private static final LoginStateManager INSTANCE = new LoginStateManager();

	private volatile boolean offline = false;

	private LoginStateManager() {
	}

	public static LoginStateManager getInstance() {
		return INSTANCE;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOfflineState(boolean offline) {
		this.offline = offline;
	}
}
