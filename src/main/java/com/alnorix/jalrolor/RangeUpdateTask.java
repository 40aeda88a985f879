/*
 * Captures an owner and a start and end pair at construction so that a later run can forward them
 * to BackgroundWorker.
 */
package com.alnorix.jalrolor;

class RangeUpdateTask implements Runnable {
    final int end;
    final BackgroundWorker owner;
    final int start;

    RangeUpdateTask(BackgroundWorker owner, int start, int end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        // Arguments keep the constructor's start-then-end order, followed by false.
        BackgroundWorker.access$2100(this.owner, this.start, this.end, false);
    }
}
