/*
 * Carries a duration pattern to a background thread and sends it through the shared ToneSender
 * instance.
 */
package com.jalrolor.app.remote.control.audio;

final class ToneTask implements Runnable {
    final int[] codes;

    ToneTask(int[] inCodes) {
        this.codes = inCodes;
    }

    @Override
    public void run() {
        ToneSender sender = ToneSender.getInstance();
        sender.transmit(this.codes);
    }
}
