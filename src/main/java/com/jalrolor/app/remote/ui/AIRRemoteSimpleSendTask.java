/*
 * Applies a list of edits to the fragment's deviceCode, rebuilds a code name and int array from
 * the result, and sends the array through CodeSender at the shared carrier frequency. hexValue
 * selects the index-based FilterKeys calls; a value of -1 selects the name-based ones keyed by
 * hexCode. deviceCode is read as input and then replaced by the rebuilt name, so successive runs
 * build on each other.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;

class AIRRemoteSimpleSendTask implements Runnable {
    final AIRRemoteFragmentNewSimple fragment;
    final List codes;

    AIRRemoteSimpleSendTask(AIRRemoteFragmentNewSimple fr, List list) {
        fragment = fr;
        codes = list;
    }

    @Override
    public void run() {
        if (fragment.hexValue != -1) {
            String cname = FilterKeys.applyEdits(fragment.deviceCode, fragment.hexValue, codes);
            String name = FilterKeys.buildCode(cname, fragment.hexValue);
            // A null or empty name keeps the previous deviceCode.
            if (!TextUtils.isEmpty(name))
                fragment.deviceCode = name;
            // The array is built from the edited code, not from the rebuilt name.
            fragment.keyCodes = FilterKeys.toIntArray(fragment.hexValue, cname);
        } else {
            String tmp = FilterKeys.applyEditsByName(fragment.deviceCode, fragment.hexCode, codes);
            String name = FilterKeys.buildCodeByName(tmp, fragment.hexCode);
            if (!TextUtils.isEmpty(name))
                fragment.deviceCode = name;
            fragment.keyCodes = FilterKeys.toIntArrayByName(fragment.hexCode, tmp);
        }
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.keyCodes, EmitterManager.getInstance().isReady(), freq);
    }
}
