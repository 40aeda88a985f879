/*
 * Main-thread handler for the remote conversation screen. 12000 is a refresh tick repeating every
 * second, and 11000 redraws after new messages arrive. 11001 redraws and always jumps to the last
 * row.
 */
package com.jalrolor.app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

class RemoteConversationHandler extends Handler {
    final ViewRemoteConversationListActivity activity;
    RemoteConversationHandler(ViewRemoteConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;

        switch (what) {
        case 12000: {
            // 定时刷新消息
            if (!activity.loadingMessages) {
                activity.loadNewMessages();
            }
            // The tick is re-queued even while a load is running, so it never stops itself.
            // Removing pending 12000 messages first keeps only one queued.
            activity.handler.removeMessages(12000);
            activity.handler.sendEmptyMessageDelayed(12000, 1000L);
            break;
        }

        case 11000: {
            activity.adapter.notifyChanged();

            // canSend comes from the scroll listener. It is true when the list shows its top or
            // its bottom, and false in the middle or when empty. When true the list jumps to the
            // last row; otherwise a toast announces the new rows.
            if (activity.canSend) {
                activity.listView.setSelection(activity.adapter.getCount() - 1);
            } else {
                if (activity.adapter.getCount() > 0) {
                    MyApplication.getInstance().showMessage(R.string.new_msg_comming);
                }
            }

            break;
        }
        case 11001: {
            activity.adapter.notifyChanged();
            activity.listView.setSelection(activity.adapter.getCount() - 1);
            break;
        }
    }
    }
}
