/*
 * Applies a list of edits to the fragment's deviceKey, rebuilds a code name and int array from the
 * result, and sends the array through CodeSender at the shared carrier frequency. A stateCode
 * other than -1 uses the index-based FilterKeys calls; -1 falls back to the name-based calls keyed
 * by stateHex. deviceKey is both input and output, so each run starts from the name the previous
 * run stored.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;

class AIRRemoteTestSendTask implements Runnable {
    final AIRRemoteFragmentNewTest fragment;
    final List codes;

    AIRRemoteTestSendTask(AIRRemoteFragmentNewTest fragmentCode, List list4) {
        fragment = fragmentCode;
        codes = list4;
    }

    @Override
    public void run() {
        if (fragment.stateCode != -1) {
            String name = FilterKeys.applyEdits(fragment.deviceKey, fragment.stateCode, codes);
            String code = FilterKeys.buildCode(name, fragment.stateCode);
            // A null or empty rebuilt code leaves deviceKey as it was.
            if (!TextUtils.isEmpty(code))
                fragment.deviceKey = code;
            // The array is built from the edited name, not from the rebuilt code.
            fragment.codeValues = FilterKeys.toIntArray(fragment.stateCode, name);
        } else {
            String name = FilterKeys.applyEditsByName(fragment.deviceKey, fragment.stateHex, codes);
            String code = FilterKeys.buildCodeByName(name, fragment.stateHex);
            if (!TextUtils.isEmpty(code))
                fragment.deviceKey = code;
            fragment.codeValues = FilterKeys.toIntArrayByName(fragment.stateHex, name);
        }
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.codeValues, EmitterManager.getInstance().isReady(), freq);
    }
}
