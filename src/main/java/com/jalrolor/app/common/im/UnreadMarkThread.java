/*
 * Background thread that marks unread messages as seen through the activity's content resolver,
 * passing 2 to markUnreadMessageToSeen, then logs the count it returns.
 */
package com.jalrolor.app.common.im;

import com.alnorix.jalrolor.util.Logger;

class UnreadMarkThread extends Thread {

    final RelationshipActivity activity;
    UnreadMarkThread(RelationshipActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        super.run();
        int updateConversationRet = ImMessageUtils.markUnreadMessageToSeen(activity.mContext.getContentResolver(), 2);
        Logger.logDebug("RelationshipActivity", "markUnreadMessageToSeen update " + updateConversationRet);
    }
}
