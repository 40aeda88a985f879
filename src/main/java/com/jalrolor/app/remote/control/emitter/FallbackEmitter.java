/*
 * IrEmitter with no overrides: it reports itself unavailable and refuses to transmit.
 */
package com.jalrolor.app.remote.control.emitter;

import android.content.Context;

public class FallbackEmitter extends IrEmitter {

    public FallbackEmitter(Context context) {
        super(context);
    }
}
