/*
 * Drives the conversation screen's status banner and the IM service's active-chat flag from
 * numeric message codes posted to the activity's handler. It also refreshes the message list when
 * new messages arrive. Every field it reads or changes belongs to the activity passed in.
 */
package com.jalrolor.app.common.im;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;

class ConversationHandler extends Handler {

    final ConversationListActivity activity;
    ConversationHandler(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1000 : {
                // A null service counts as not connected, so the logging-in banner shows;
                // setChatActive(false) is sent only once a service exists.
                if (activity.imService != null && activity.imService.isConnected()) {
                    activity.statusView.setVisibility(View.GONE);
                    activity.imService.setChatActive(true, activity.conversation.targetId);
                } else {
                    activity.statusView.setVisibility(View.VISIBLE);
                    activity.statusView.setText(R.string.msg_im_status_logining);
                    if (activity.imService != null) {
                        activity.imService.setChatActive(false, activity.conversation.targetId);
                    }
                }
                break;
            }

            case 1002 :
            case 1004 : {
                activity.statusView.setVisibility(View.VISIBLE);
                activity.statusView.setText(R.string.msg_im_status_offline);
                if (activity.imService != null) {
                    activity.imService.setChatActive(false, activity.conversation.targetId);
                }
                break;
            }
            case 1003 : {
                activity.statusView.setVisibility(View.VISIBLE);
                activity.statusView.setText(R.string.msg_im_status_offline);
                if (activity.imService != null) {
                    activity.imService.setChatActive(false, activity.conversation.targetId);
                }
                break;
            }
            case 11000 : {
                // Dropping any other queued 11000 messages means a burst of arrivals leads to one
                // refresh, not one per message.
                activity.handler.removeMessages(11000);
                activity.adapter.refresh();
                if (activity.isShowing) {
                    //已经在显示界面状态了，直接显示内容即可
                    activity.listView.setSelection(activity.adapter.getCount() -1);
                    // Returning here instead of breaking skips the new-message notice below, which
                    // is only wanted when the screen is not showing.
                    return;
                }
                //不在显示界面状态才提示用户有新消息来了
                if (activity.adapter.getCount()> 0) {
                    MyApplication.getInstance().showMessage(R.string.new_msg_comming);
                }
                break;
            }
        }
    }
}
