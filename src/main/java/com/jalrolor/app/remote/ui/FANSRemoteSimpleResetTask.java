/*
 * Clears the fragment's blinking flag, then calls updateBlinkImage so the image is refreshed
 * against the cleared state.
 */
package com.jalrolor.app.remote.ui;

class FANSRemoteSimpleResetTask implements Runnable {
    final FANSRemoteFragmentSimple fragment;

    FANSRemoteSimpleResetTask(FANSRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.blinking = false;
        fragment.updateBlinkImage();
    }
}
