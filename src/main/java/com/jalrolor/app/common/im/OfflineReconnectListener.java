/*
 * Takes the user back online from the offline dialog. It clears the stored offline state, starts a
 * device token check and asks the RongCloud service to reconnect, all with the dialog's context.
 * It then finishes the dialog activity.
 */
package com.jalrolor.app.common.im;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.LoginStateManager;
import com.jalrolor.app.common.update.UpdateService;
import com.jalrolor.app.rongcloud.service.RongCloudService;

/**
 * 重新上线处理逻辑
 *
 */
class OfflineReconnectListener implements DialogInterface.OnClickListener {

    final OfflineDialogActivity activity;
    OfflineReconnectListener(OfflineDialogActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LoginStateManager.getInstance().setOfflineState(false);
        UpdateService.startCheckDeviceToken(activity.mContext);
        RongCloudService.reconnect(activity.mContext);
        activity.finish();
    }
}
