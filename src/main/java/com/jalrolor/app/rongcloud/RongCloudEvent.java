package com.jalrolor.app.rongcloud;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * The app's IM listeners. Once the connection is up, setOtherListener hangs a receive listener on
 * the IM client that posts every received message on the EventBus, so screens that are not showing
 * the conversation hear of it too. The listener is hung only once.
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener {
	private static final RongCloudEvent INSTANCE = new RongCloudEvent();

	private boolean listening;

	public static RongCloudEvent getInstance() {
		return INSTANCE;
	}

	public synchronized void setOtherListener() {
		if (!listening) {
			RongIM.getInstance().getRongIMClient().addOnReceiveMessageListener(this);
			listening = true;
		}
	}

	@Override
	public boolean onReceived(Message message, int left) {
		EventBus.getDefault().post(message);
		return false;
	}
}
