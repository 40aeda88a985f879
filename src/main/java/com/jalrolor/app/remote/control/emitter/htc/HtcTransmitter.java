/*
 * isAvailable always returns false and transmit ignores its frequency and pattern, so nothing is
 * ever sent. start and stop only set the running flag that isRunning reports.
 */
package com.jalrolor.app.remote.control.emitter.htc;

import android.content.Context;

/**
 * Plain stand-in for the IR emitter of HTC phones, which is driven through HTC's own SDK; that SDK
 * cannot be had, so here no HTC emitter is available and transmit sends nothing. EmitterManager
 * reaches it only on the models HtcDeviceChecker matches.
 */
public class HtcTransmitter extends AbstractTransmitter {
    private boolean running = false;

    public HtcTransmitter(Context context) {
        super(context);
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void transmit(int carrierFrequency, int[] pattern) {
    }
}
