/*
 * Checks on a background thread that the downloaded APK carries the same signature as the
 * installed package before it is opened. Both signatures are read; an empty value on either side
 * or any mismatch counts as failure and shows an error message. The verdict is then posted through
 * the application as a SignatureResultTask, which does the UI work.
 */
package com.jalrolor.app.common.update;

import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.patch.SignatureUtils;
import com.alnorix.jalrolor.util.Logger;

class SignatureVerifyThread extends Thread{
    final UpdateActivity activity;
    SignatureVerifyThread(UpdateActivity update){
        super();
        activity = update;
    }
    @Override
    public void run() {
        super.run();
        boolean success = false;
        try {
            String signatureNew = SignatureUtils.getApkSignature(activity.mContext, activity.apkFile.getAbsolutePath());
            String signatureSource = SignatureUtils.getInstalledSignature(activity.mContext,activity.getPackageName());

            Logger.logDebug("UpdateActivity", "verify signature signatureSource=" + signatureSource
                    + "\nsignatureNew=" + signatureNew);
            // An unreadable signature fails the check instead of being compared, so two empty
            // values never pass.
            if (TextUtils.isEmpty(signatureNew) || TextUtils.isEmpty(signatureSource) ||
                    !signatureNew.equals(signatureSource)) {
                Logger.logError("UpdateActivity", "verify signature failed");
                MyApplication.getInstance().showMessage(R.string.app_update_error_signature);
            } else {
                Logger.logDebug("UpdateActivity", "verify signature SUCCESS");
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after an exception, with success still false, so the progress dialog is
        // still removed.
        MyApplication.getInstance().post(new SignatureResultTask(this, success));
    }
}
