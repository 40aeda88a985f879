/*
 * Passes the fixed value 0x200B to the fragment's sendKeyByIndex each time it runs.
 */
package com.jalrolor.app.remote.ui;

class STBANDTVRemoteSimpleSendTask implements Runnable {
    final STBANDTVRemoteFragmentSimple fragment;

    STBANDTVRemoteSimpleSendTask(STBANDTVRemoteFragmentSimple fr) {
        fragment = fr;
    }

    @Override
    public void run() {
        fragment.sendKeyByIndex(0x200B);
    }
}
