/*
 * Clears the fragment's pressed flag, then refreshes its send icon so the icon matches the cleared
 * state.
 */
package com.jalrolor.app.remote.ui;

class PjtRemoteRefreshTask implements Runnable {
    final PJTRemoteFragmentSimple fragment;

    PjtRemoteRefreshTask(PJTRemoteFragmentSimple simple) {
        fragment = simple;
    }

    @Override
    public void run() {
        fragment.pressed = false;
        fragment.updateSendIcon();
    }
}
