/*
 * Turns a KeyMapping into infrared pulse timings and sends them. RemoteCodes first builds a
 * key-code string, then converts it using either the numeric protocol id or the protocol model.
 * The result is stored in the fragment's pulseTimings before CodeSender sends it at BlockCodec's
 * carrier frequency.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.KeyMapping;
import com.jalrolor.app.remote.codec.RemoteCodes;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

class DeviceCommandTask implements Runnable {
    final AIRRemoteFragmentNew fragment;
    final KeyMapping request;

    DeviceCommandTask(AIRRemoteFragmentNew airrfn, KeyMapping mapping) {
        this.fragment = airrfn;
        this.request = mapping;
    }

    @Override
    public void run() {
        String keyCode = RemoteCodes.toStringCode(request);
        // the protocol id is a hex string when present
        if (!TextUtils.isEmpty(request.getProtocolId())) {
            // For example, an id of "1A" parses to 26. An id that is not valid hex makes valueOf
            // throw NumberFormatException.
            fragment.pulseTimings = RemoteCodes.toCodeArray(Integer.valueOf(request.getProtocolId(), 16).intValue(), keyCode);
        } else {
            fragment.pulseTimings = RemoteCodes.toCodeArrayForModel(request.getProtocol(), keyCode);
        }
        int _cf = BlockCodec.carrierFrequency;
        CodeSender.send(fragment.pulseTimings, EmitterManager.getInstance().isReady(), _cf);
    }
}
