/*
 * Captures an owner, key and index at construction so that a later run can hand all three to
 * BackgroundWorker.
 */
package com.alnorix.jalrolor;

class LoadTask implements Runnable {
    final int index;
    final String key;
    final BackgroundWorker owner;

    LoadTask(BackgroundWorker owner, String key, int index) {
        this.owner = owner;
        this.key = key;
        this.index = index;
    }

    @Override
    public void run() {
        // Forwards the stored values with false as the last argument.
        BackgroundWorker.access$2200(this.owner, this.key, this.index, false);
    }
}
