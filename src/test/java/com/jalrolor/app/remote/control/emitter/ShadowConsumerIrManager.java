/*
 * Stands in for the IR hardware. hasIrEmitter reports a static flag, and transmit appends the
 * carrier and a copy of the pattern to static lists that tests read in send order. Because this
 * state is static it lasts across tests.
 */
package com.jalrolor.app.remote.control.emitter;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for the phone's IR hardware, which Robolectric does not shadow: it reports an
 * emitter when hasEmitter is set and records every transmitted pattern. Tests call reset() first.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {
    public static boolean hasEmitter = true;
    public static final List<Integer> frequencies = new ArrayList<>();
    public static final List<int[]> patterns = new ArrayList<>();

    /**
     * An empty constructor, so creating the manager needs no system service.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return hasEmitter;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        frequencies.add(carrierFrequency);
        // Cloned so that later writes to the caller's array cannot change the recorded pattern.
        patterns.add(pattern.clone());
    }

    public static void reset() {
        // Restores the default, an emitter present, along with empty records.
        hasEmitter = true;
        frequencies.clear();
        patterns.clear();
    }
}
