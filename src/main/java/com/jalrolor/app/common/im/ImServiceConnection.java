/*
 * Links the conversation screen to the local IM service. On connect it stores the service on the
 * activity, marks the chat with the current target active, and hides or shows the offline banner
 * based on the connection state. On disconnect it marks that chat inactive.
 */
package com.jalrolor.app.common.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.service.IMService;

class ImServiceConnection  implements ServiceConnection {

    final ConversationListActivity activity;

    ImServiceConnection(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for the in-process binder handed back by IMService.
        IMService.LocalBinder imBinder = (IMService.LocalBinder) iBinder;
        activity.imService = imBinder.getService();
        activity.imService.setChatActive(true, activity.conversation.targetId);
        if (activity.imService != null && activity.imService.isConnected()) {
            activity.statusView.setVisibility(View.GONE);
        } else {
            activity.statusView.setVisibility(View.VISIBLE);
            activity.statusView.setText(R.string.msg_offline_confirm_click);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.imService.setChatActive(false, activity.conversation.targetId);
    }
}
