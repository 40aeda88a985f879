/*
 * Passes the fixed key value 0x200B to the fragment's sendTvKey each time it runs.
 */
package com.jalrolor.app.remote.ui;

class STBANDTVRemoteSendTask implements Runnable {
    final STBANDTVRemoteFragment fragment;

    STBANDTVRemoteSendTask(STBANDTVRemoteFragment fr) {
        fragment = fr;
    }

    @Override
    public void run() {
        fragment.sendTvKey(0x200B);
    }
}
