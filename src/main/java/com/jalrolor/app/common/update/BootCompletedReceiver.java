/*
 * Reacts to two system broadcasts, boot completion and user unlock. Each one starts UpdateService
 * through its own entry point, starts TimeService, and calls RongCloudService.connect when the
 * account is registered. Any other action is only logged.
 */
package com.jalrolor.app.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.rongcloud.service.RongCloudService;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.service.TimeService;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        Logger.logDebug(BootCompletedReceiver.class.getSimpleName(), "onReceive intent " + intent);
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            UpdateService.startOnBoot(context);
            TimeService.start(context);
            //连接融云服务
	        if(AccountManager.getInstance().isRegistered()){//自动重连
		        RongCloudService.connect(context);
	        }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {//USER_PRESENT
    		// Unlike boot, this uses the user-present entry point, so UpdateService can tell the
    		// two triggers apart.
    		UpdateService.startOnUserPresent(context);
            TimeService.start(context);
            //连接融云服务
            if(AccountManager.getInstance().isRegistered()){
            	RongCloudService.connect(context);
            }
        }
	}

}
