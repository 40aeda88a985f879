/*
 * Chooses the screen that opens the remote-control feature and starts it. Unregistered accounts go
 * to the work page with Id -2. The first launch, tracked by a preference flag, opens the first
 * stored device. Later launches open the shared device id, or the first stored device when that id
 * is not -2 and has no stored row. With no stored device, openFallback sends registered users
 * without homes to the home screen and everyone else to device type selection.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.NewHomeActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.Preferences;

import java.util.List;

public class RemoteEntryLauncher {
	
	public static void launch(Context context) {
		// Unregistered users get Id -2, which the shared-id check below also accepts without a
		// stored device.
		if (!AccountManager.getInstance().isRegistered()) {
			Bundle bundle = new Bundle();
	        bundle.putLong("Id", -2L);
	        RemoteWorkPageActivity.start(context, bundle);
	        return;
		}
		// The flag defaults to true and is cleared before the query, so this branch runs once per
		// stored preferences even when no device is found.
		if (Preferences.getInstance().getBoolean("XYHomeRemoteNavFragment", true)) {
			Preferences.getInstance().putBoolean("XYHomeRemoteNavFragment", false);
			List<RemoteDeviceInfo> devices = RemoteDeviceDao
					.queryDevices(context.getContentResolver(),
							AccountManager.getInstance().getUidString());
            // Only the first device returned is opened; a null or empty result goes to the
            // fallback.
            if (devices != null && devices.size() > 0) {
                Long devid = devices.get(0).getId();
                Bundle bundle = new Bundle();
                bundle.putLong("Id", devid);
                RemoteWorkPageActivity.start(context, bundle);
            } else {
            	openFallback(context);
            }
			return;
		}
		Bundle bundle = new Bundle();
        Long devid = RemoteDeviceManager.getInstance().getDeviceShareId();
        // queryDevice runs before the -2 test. A shared id of -2 opens the work page directly even
        // with no matching row, while any other id without a row falls back to the first stored
        // device.
        if (RemoteDeviceDao
				.queryDevice(context.getContentResolver(), devid,
						AccountManager.getInstance().getUidString()) == null
				&& devid.longValue() != -2L) {
            // The shared device no longer exists, fall back to the first stored one
            List<RemoteDeviceInfo> devices = RemoteDeviceDao
					.queryDevices(context.getContentResolver(),
							AccountManager.getInstance().getUidString());
            if (devices != null && devices.size() > 0) {
                Long firstId = devices.get(0).getId();
                Bundle firstBundle = new Bundle();
                firstBundle.putLong("Id", firstId);
                RemoteWorkPageActivity.start(context, firstBundle);
            } else {
                openFallback(context);
            }
        } else {
            bundle.putLong("Id", RemoteDeviceManager.getInstance().getDeviceShareId());
            RemoteWorkPageActivity.start(context, bundle);
        }
	}

	private static void openFallback(Context context) {
		// openFallback is called only from launch after registration has been confirmed. A
		// registered account without homes is sent to the home screen with aid -1 and its uid,
		// after showNeedHome.
		if (AccountManager.getInstance().isRegistered() && !AccountManager.getInstance().hasHomes()) {
			Bundle bundle = BundleFactory.createPropertyManagerBundle(context);
			bundle.putLong("aid", -1L);
		    bundle.putLong("uid", AccountManager.getInstance().getUid());
		    MyApplication.getInstance().showNeedHome();
		    NewHomeActivity.start(context, bundle);
			return;
		}
		// Accounts with homes open device type selection with no extras.
		MyChooseDeviceTypeActivity.start(context, null);
	}

}
