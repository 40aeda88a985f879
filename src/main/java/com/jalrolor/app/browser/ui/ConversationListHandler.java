/*
 * Main-thread handler for the conversation list screen, switching on message codes. 12000 is a
 * refresh tick that re-posts itself every 5 seconds. 11000 refreshes the adapter after new
 * messages arrive. 11001 refreshes and always jumps to the last row.
 */
package com.jalrolor.app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

class ConversationListHandler extends Handler {
    final ViewConversationListActivity activity;
    ConversationListHandler(ViewConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
        case 12000: {
            // 定时刷新消息
            if (!activity.paused && !activity.loadingMessages) {
                activity.loadNewMessages();
            }
            // Removing pending 12000 messages before re-posting keeps a single tick queued. While
            // paused or already loading, the tick skips the load but keeps running.
            activity.handler.removeMessages(12000);
            activity.handler.sendEmptyMessageDelayed(12000, 5000L);
            break;
        }
        case 11000: {
            activity.adapter.refresh();
            // At the bottom, the list follows the new last row. Otherwise the view stays put and a
            // toast reports new messages.
            if (activity.scrolledToEnd) {
                activity.listView.setSelection(activity.adapter.getCount()-1);
            }else {
                if (activity.adapter.getCount() > 0) {
                    MyApplication.getInstance().showMessage(R.string.new_msg_comming);
                }
            }
            break;
        }
        case 11001: {
            activity.adapter.refresh();
            activity.listView.setSelection(activity.adapter.getCount() - 1);
            break;
        }
    }
    }
}
