/*
 * Clears the fragment's pressed flag and then calls showSendImage, so the image is refreshed
 * against the already cleared flag.
 */
package com.jalrolor.app.remote.ui;

class AIRRemoteSimpleResetTask implements Runnable {
    final AIRRemoteFragmentNewSimple fragment;

    AIRRemoteSimpleResetTask(AIRRemoteFragmentNewSimple fr) {
        fragment = fr;
    }

    @Override
    public void run() {
        fragment.pressed = false;
        fragment.showSendImage();
    }
}
