/*
 * Turns one key mapping into an int code array, stores it in the fragment's keyCodes, and passes
 * it to CodeSender with the emitter's ready state and the shared carrier frequency.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

class AIRRemoteSimpleSendKeyTask implements Runnable {
    final AIRRemoteFragmentNewSimple fragment;
    final KeyMapping key;

    AIRRemoteSimpleSendKeyTask(AIRRemoteFragmentNewSimple fr, KeyMapping mapping) {
        fragment = fr;
        key = mapping;
    }

    @Override
    public void run() {
        String codeName = RemoteCodes.toStringCode(key);
        // A non-empty protocol id is parsed as hexadecimal, so "1A" gives 26, and a non-hex id
        // throws NumberFormatException. Without an id, the array is built from the mapping's
        // protocol model.
        if (!TextUtils.isEmpty(key.getProtocolId())) {
            fragment.keyCodes = RemoteCodes.toCodeArray(Integer.valueOf(key.getProtocolId(), 16).intValue(), codeName);
        } else {
            fragment.keyCodes = RemoteCodes.toCodeArrayForModel(key.getProtocol(), codeName);
        }
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.keyCodes, EmitterManager.getInstance().isReady(), freq);
    }
}
