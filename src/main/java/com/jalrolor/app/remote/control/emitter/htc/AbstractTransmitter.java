/*
 * Base class that keeps the Context and a level value for subclass transmitters.
 */
package com.jalrolor.app.remote.control.emitter.htc;

import android.content.Context;

public abstract class AbstractTransmitter {
    protected Context context;
    protected int level = 0;


    public AbstractTransmitter(Context context) {
        this.context = context;
    }
}
