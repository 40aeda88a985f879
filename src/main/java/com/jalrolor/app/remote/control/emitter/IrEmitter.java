/*
 * Base emitter that stays unavailable and throws on transmit unless a subclass sets available and
 * overrides transmit.
 */
package com.jalrolor.app.remote.control.emitter;

import android.content.Context;

public class IrEmitter {
    protected Context context;

    protected boolean available = false;

    public IrEmitter(Context context) {
        this.context = context;
    }

    public void transmit(int frequency, int[] pattern) {
        throw new UnsupportedOperationException("unsupport transmit");
    }

    protected boolean isAvailable() {
        return available;
    }

}
