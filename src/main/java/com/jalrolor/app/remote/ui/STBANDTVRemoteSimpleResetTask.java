/*
 * Clears the fragment's flashing flag, then calls updateSendIcon so the icon is redrawn from the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class STBANDTVRemoteSimpleResetTask implements Runnable {
    final STBANDTVRemoteFragmentSimple fragment;

    STBANDTVRemoteSimpleResetTask(STBANDTVRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.flashing = false;
        fragment.updateSendIcon();
    }
}
