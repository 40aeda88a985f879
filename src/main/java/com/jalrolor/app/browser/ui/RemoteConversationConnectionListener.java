/*
 * Network listener for the remote conversation screen. On a connected callback while loggedIn is
 * false, it sets the flag, loads new messages and restarts the 12000 refresh tick after 2 seconds.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.NetworkMonitor;

class RemoteConversationConnectionListener implements NetworkMonitor.StateListener {
    final ViewRemoteConversationListActivity activity;
    RemoteConversationConnectionListener(ViewRemoteConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStateChanged(NetworkMonitor networkMonitor) {
        // Any other callback, including a repeated connected one, resets loggedIn to false. The
        // next connected callback therefore reloads again.
        if (networkMonitor.isConnected() && !activity.loggedIn) {
            activity.loggedIn = true;
            activity.handler.removeMessages(12000);
            activity.loadNewMessages();
            activity.handler.sendEmptyMessageDelayed(12000, 2000L);
        }else {
            activity.loggedIn = false;
        }
    }
}
