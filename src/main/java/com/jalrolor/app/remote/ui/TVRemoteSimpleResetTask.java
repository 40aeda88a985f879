/*
 * Clears the fragment's blinking flag, then calls refreshBlinkImage so the image reflects the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class TVRemoteSimpleResetTask implements Runnable {
    final TVRemoteFragmentSimple fragment;

    TVRemoteSimpleResetTask(TVRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.blinking = false;
        fragment.refreshBlinkImage();
    }
}
