/*
 * Sends IR patterns through the platform ConsumerIrManager, and takes its availability from
 * hasIrEmitter at construction. EmitterManager builds it only when SDK_INT is at least 19, the
 * level this service needs, and the pattern is passed unchanged to the platform call.
 */
package com.jalrolor.app.remote.control.emitter;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;

public class ConsumerIrEmitter extends IrEmitter {
    public ConsumerIrManager irManager;

    @TargetApi(19)
    public ConsumerIrEmitter(Context context) {
        super(context);
        this.irManager = (ConsumerIrManager) context
                .getSystemService(Context.CONSUMER_IR_SERVICE);
        this.available = this.irManager.hasIrEmitter();
    }

    @Override
    public void transmit(int carrierFrequency, int[] pattern) {
        this.irManager.transmit(carrierFrequency, pattern);
    }

}
