/*
 * Recomputes an infrared code for the AIR remote fragment from a list of edit items, writes the
 * results back into the fragment's shared deviceName and pulseTimings fields, and sends the
 * timings at BlockCodec's carrier frequency. The numeric-code path or the name-based hexCode path
 * is chosen from the fragment's state.
 */
package com.jalrolor.app.remote.ui;

import android.text.TextUtils;

import com.jalrolor.app.remote.codec.BlockCodec;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.infrared.encode.CodeSender;

import java.util.List;

class AirRemoteRefreshTask implements Runnable {
    final AIRRemoteFragmentNew fragment;
    final List items;

    AirRemoteRefreshTask(AIRRemoteFragmentNew airrfn, List list) {
        this.fragment = airrfn;
        this.items = list;
    }

    @Override
    public void run() {
        String str;
        String built;
        // A numericCode of -1 means there is no numeric code, so the hexCode-keyed FilterKeys
        // variants are used instead.
        if (fragment.numericCode != (-1)) {
            str = FilterKeys.applyEdits(fragment.deviceName, fragment.numericCode, items);
            built = FilterKeys.buildCode(str, fragment.numericCode);
            // An empty built string keeps the previous deviceName, so a failed rebuild never
            // blanks the name.
            if (!TextUtils.isEmpty(built)) {
                fragment.deviceName = built;
            }
            fragment.pulseTimings = FilterKeys.toIntArray(fragment.numericCode, str);
        } else {
            str = FilterKeys.applyEditsByName(fragment.deviceName, fragment.hexCode, items);
            built = FilterKeys.buildCodeByName(str, fragment.hexCode);
            if (!TextUtils.isEmpty(built)) {
                fragment.deviceName = built;
            }
            fragment.pulseTimings = FilterKeys.toIntArrayByName(fragment.hexCode, str);
        }
        int _cf = BlockCodec.carrierFrequency;
        // The send reads the pulseTimings field assigned just above in this run.
        CodeSender.send(fragment.pulseTimings, EmitterManager.getInstance().isReady(), _cf);
    }
}
