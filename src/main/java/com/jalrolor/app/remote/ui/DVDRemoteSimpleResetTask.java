/*
 * Clears the fragment's repeating flag, then calls updateSendIcon so the icon is redrawn from the
 * cleared state.
 */
package com.jalrolor.app.remote.ui;

class DVDRemoteSimpleResetTask implements Runnable {
    final DVDRemoteFragmentSimple fragment;

    DVDRemoteSimpleResetTask(DVDRemoteFragmentSimple f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.repeating = false;
        fragment.updateSendIcon();
    }
}
