/*
 * Turns one key mapping into an int code array, keeps it in the fragment's codeValues, and passes
 * it to CodeSender with the emitter's ready state and the shared carrier frequency.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

class AIRRemoteTestSendKeyTask implements Runnable {
    final KeyMapping key;
    final AIRRemoteFragmentNewTest fragment;

    AIRRemoteTestSendKeyTask(AIRRemoteFragmentNewTest fr, KeyMapping km) {
        fragment = fr;
        key = km;
    }

    @Override
    public void run() {
        String code = RemoteCodes.toStringCode(key);
        // A non-empty protocol id is read as hexadecimal, so "1A" gives 26, and a non-hex id
        // throws NumberFormatException. Otherwise the mapping's protocol model picks the encoding.
        if (!TextUtils.isEmpty(key.getProtocolId())) {
            fragment.codeValues = RemoteCodes.toCodeArray(Integer.valueOf(key.getProtocolId(), 16).intValue(), code);
        } else {
            fragment.codeValues = RemoteCodes.toCodeArrayForModel(key.getProtocol(), code);
        }
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.codeValues, EmitterManager.getInstance().isReady(), freq);
    }
}
