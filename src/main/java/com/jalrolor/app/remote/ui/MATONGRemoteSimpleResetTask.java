/*
 * Sets the fragment's isOn flag to false, then calls updateIcon so the icon is redrawn from the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class MATONGRemoteSimpleResetTask implements Runnable {
    final MATONGRemoteFragmentSimple fragment;

    MATONGRemoteSimpleResetTask(MATONGRemoteFragmentSimple ctx) {
        fragment = ctx;
    }

    @Override
    public void run() {
        fragment.isOn = false;
        fragment.updateIcon();
    }
}
