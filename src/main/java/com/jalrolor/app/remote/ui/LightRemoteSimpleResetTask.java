/*
 * Clears the fragment's isBlinking flag, then calls updateBlinkImage so the image is redrawn
 * against the cleared state.
 */
package com.jalrolor.app.remote.ui;

class LightRemoteSimpleResetTask implements Runnable {
    final LightRemoteFragmentSimple fragment;

    LightRemoteSimpleResetTask(LightRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.isBlinking = false;
        fragment.updateBlinkImage();
    }
}
