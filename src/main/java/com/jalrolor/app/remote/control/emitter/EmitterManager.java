/*
 * Chooses once, in init, between an HtcTransmitter for models matched by HtcDeviceChecker and an
 * IrEmitter for all other models, then routes readiness checks and transmissions to that choice.
 * Only one of emitter and htcTransmitter is ever set, and each routing method runs the model check
 * again to pick it. init must therefore come first, because otherwise model is null and the check
 * throws.
 */
package com.jalrolor.app.remote.control.emitter;

import android.content.Context;
import android.os.Build;

import com.jalrolor.app.remote.control.emitter.htc.HtcTransmitter;

public class EmitterManager {
    public static final EmitterManager INSTANCE = new EmitterManager();

    private Context context;
    private IrEmitter emitter;
    private HtcTransmitter htcTransmitter;

    private String model;

    private EmitterManager() {
    }

    public static EmitterManager getInstance() {
        return INSTANCE;
    }

    public void transmit(int carrierFrequency, int[] pattern) {
        if (!HtcDeviceChecker.isHtcDevice(model)) {
            emitter.transmit(carrierFrequency, pattern);
        } else {
            // On matched models a transmission is dropped unless the transmitter has been started.
            if (htcTransmitter.isRunning()) {
                htcTransmitter.transmit(carrierFrequency, pattern);
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        // Uppercased so that the case-sensitive patterns in HtcDeviceChecker can match.
        this.model = android.os.Build.MODEL.toUpperCase();
        if (HtcDeviceChecker.isHtcDevice(model)) {
            htcTransmitter = new HtcTransmitter(this.context);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                emitter = new ConsumerIrEmitter(this.context);
            } else {
                // This fallback keeps available false and throws UnsupportedOperationException
                // from transmit.
                emitter = new FallbackEmitter(this.context);
            }

        }
    }

    public boolean isReady() {
        return !HtcDeviceChecker.isHtcDevice(model) ? emitter.isAvailable() : htcTransmitter.isAvailable();
    }

    public void startHtcTransmitter() {
        if (HtcDeviceChecker.isHtcDevice(model)) {
            if (htcTransmitter != null && !htcTransmitter.isRunning()) {
                htcTransmitter.start();
            }
        }
    }

    public void stopHtcTransmitter() {
        if (HtcDeviceChecker.isHtcDevice(model)) {
            if (htcTransmitter != null && htcTransmitter.isRunning()) {
                htcTransmitter.stop();
            }
        }
    }

}
