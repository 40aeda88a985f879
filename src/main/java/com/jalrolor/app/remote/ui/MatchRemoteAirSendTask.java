/*
 * Applies the edit list to the given code text at the given index, stores the rebuilt name in the
 * activity's codeName, and sends the resulting int array through CodeSender at the shared carrier
 * frequency. codeName is overwritten even when buildCode returns an empty result, and the array is
 * kept only in a local variable.
 */
package com.jalrolor.app.remote.ui;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;

class MatchRemoteAirSendTask implements Runnable {
    final MatchRemoteAirActivity activity;
    final String text;
    final int index;
    final List list;

    MatchRemoteAirSendTask(MatchRemoteAirActivity activity2, String text2, int index2, List list2) {
        activity = activity2;
        text = text2;
        index = index2;
        list = list2;
    }

    @Override
    public void run() {
        String code = FilterKeys.applyEdits(text, index, list);
        activity.codeName = FilterKeys.buildCode(code, index);
        int[] tmpArray = FilterKeys.toIntArray(index, code);
        int freq = BlockCodec.carrierFrequency;
        CodeSender.send(tmpArray, EmitterManager.getInstance().isReady(), freq);
    }
}
