/*
 * Main-thread handler for the matching fragment. Message 1 takes the code part at currentPosition,
 * splits it into brand and remote names and sends that code; when connected, it also updates the
 * progress text and tells the activity the current key and position. Every message then reaches
 * the base handler.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.alnorix.jalrolor.util.Logger;

class MatchRotateHandler extends Handler {
    final MatchWANNENGFragment fragment;

    MatchRotateHandler(MatchWANNENGFragment matchwannengfragment) {
        this.fragment = matchwannengfragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                // A fragment that is no longer added has no usable activity or resources, so the
                // step is skipped.
                if (!fragment.isAdded()) {
                    break;
                }
                String s = fragment.codeParts[fragment.currentPosition];
                Logger.logError(MatchWANNENGFragment.TAG, s);
                String as[] = s.split("&");
                // A part without exactly one "&" is only logged, not sent. For example, "A&B"
                // gives brand A and remote B.
                if (as.length == 2) {
                    fragment.brandName = as[0];
                    fragment.remoteName = as[1];
                    fragment.sendCode();
                    if (RemoteControlUtils.isConnected()) {
                        // The position is shown 1-based: currentPosition 0 with codeCount 12 reads
                        // "1/12" followed by the progress label.
                        fragment.positionText.setText(fragment.currentPosition + 1 + "/" + fragment.codeCount + fragment.getResources().getString(R.string.current_progress));
                        ((MatchRemoteWANNENGActivity) fragment.getActivity()).setCurrentKey(s);
                        ((MatchRemoteWANNENGActivity) fragment.getActivity()).setCurrentPose(fragment.currentPosition);
                    }
                }
                break;
        }
        super.handleMessage(message);
    }
}
