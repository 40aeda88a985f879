/*
 * Runnable posted by the signature-check thread with its verdict: it removes the progress dialog,
 * and only when the APK verified does it open the file and finish the activity, otherwise the
 * activity stays open.
 */
package com.jalrolor.app.common.update;

import com.alnorix.jalrolor.util.PhoneUtils;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

class SignatureResultTask implements Runnable{
    final SignatureVerifyThread verifier;
    final boolean verified;
    SignatureResultTask(SignatureVerifyThread verifier, boolean verified){
        this.verifier = verifier;
        this.verified = verified;
    }

    @Override
    public void run() {
        verifier.activity.removeDialog(BaseActionbarActivity.DIALOG_PROGRESS);
        if (verified) {
            PhoneUtils.openFile(verifier.activity.mContext, verifier.activity.apkFile);

            verifier.activity.finish();
        }
    }
}
