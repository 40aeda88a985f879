/*
 * Clears the fragment's flashing flag, then calls updateBlinkImage so the image reflects the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class STBRemoteSimpleResetTask implements Runnable {
    final STBRemoteFragmentSimple fragment;

    STBRemoteSimpleResetTask(STBRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.flashing = false;
        fragment.updateBlinkImage();
    }
}
