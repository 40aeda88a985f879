/*
 * Applies a list of edits to the fragment's current remote code, rebuilds a code name and int
 * array from the result, and sends the array through CodeSender at the shared carrier frequency.
 * The fragment's parsedHex chooses between the index-based and the name-based FilterKeys calls.
 * remoteId is both read as input and replaced with the rebuilt name, so each run starts from the
 * previous run's result.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;

class AIRRemoteSendTask implements Runnable {
    final AIRRemoteFragmentNew1 fragment;
    final List codes;

    AIRRemoteSendTask(AIRRemoteFragmentNew1 fr, List list3) {
        fragment = fr;
        codes = list3;
    }

    @Override
    public void run() {
        // A parsedHex of -1 selects the name-based path keyed by hexString.
        if (fragment.parsedHex != -1) {
            String code = FilterKeys.applyEdits(fragment.remoteId, fragment.parsedHex, codes);
            String cname = FilterKeys.buildCode(code, fragment.parsedHex);
            // A null or empty rebuilt name leaves remoteId unchanged rather than blanking it.
            if (!TextUtils.isEmpty(cname))
                fragment.remoteId = cname;
            // The array comes from the edited code, not from the rebuilt name.
            fragment.tempArray = FilterKeys.toIntArray(fragment.parsedHex, code);
        } else {
            String code = FilterKeys.applyEditsByName(fragment.remoteId, fragment.hexString, codes);
            String cname = FilterKeys.buildCodeByName(code, fragment.hexString);
            if (!TextUtils.isEmpty(cname))
                fragment.remoteId = cname;
            fragment.tempArray = FilterKeys.toIntArrayByName(fragment.hexString, code);
        }
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.tempArray, EmitterManager.getInstance().isReady(), freq);
    }
}
