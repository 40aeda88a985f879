package com.jalrolor.app.common.update;

import com.alnorix.jalrolor.util.PhoneUtils;

/**
 * Applies a signature check result: it always removes dialog 10008, and it installs and closes
 * only on success.
 */
class SignatureResultTask implements Runnable{
    final SignatureVerifyThread verifier;
    final boolean verified;
    SignatureResultTask(SignatureVerifyThread verifier, boolean verified){
        this.verifier = verifier;
        this.verified = verified;
    }

    @Override
    public void run() {
        verifier.activity.removeDialog(10008);
        if (verified) {
            PhoneUtils.openFile(verifier.activity.mContext, verifier.activity.apkFile);

            verifier.activity.finish();
        }
    }
}
