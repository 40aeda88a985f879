/*
 * Reacts to network changes on the conversation list screen. On a connected callback that finds
 * networkConnected false, it sets the flag, loads new messages at once and restarts the refresh
 * tick. The tick is message 12000 on the activity's handler, re-posted after 5 seconds.
 */
package com.jalrolor.app.browser.ui;

import com.alnorix.jalrolor.util.NetworkMonitor;

class ConversationConnectionListener implements NetworkMonitor.StateListener {
    final ViewConversationListActivity activity;
    ConversationConnectionListener(ViewConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onStateChanged(NetworkMonitor networkMonitor) {
        // Only this case triggers a load. Every other callback, including a second connected one,
        // resets the flag to false.
        if (networkMonitor.isConnected() && !activity.networkConnected) {
            activity.networkConnected = true;
            activity.handler.removeMessages(12000);
            activity.loadNewMessages();
            activity.handler.sendEmptyMessageDelayed(12000, 5000L);
        }else {
            activity.networkConnected = false;
        }
    }
}
