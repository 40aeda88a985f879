/*
 * Clears the fragment's isSending flag, then calls updateSendImage so the image reflects the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class STB2RemoteResetTask implements Runnable {
    final STB2RemoteFragmentSimple fragment;

    STB2RemoteResetTask(STB2RemoteFragmentSimple ctx) {
        fragment = ctx;
    }

    @Override
    public void run() {
        fragment.isSending = false;
        fragment.updateSendImage();
    }
}
