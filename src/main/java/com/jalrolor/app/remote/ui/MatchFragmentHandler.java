/*
 * Handles message 1 for the match fragment by sending the code at the current position and, while
 * connected, showing progress. It reads codes[position], splits it on commas into the seven
 * hexByte fields, builds sendBuffer from them with buildFrame, and calls sendCode. Those fields
 * must therefore be filled before buildFrame runs. Other message codes are only passed to the base
 * Handler.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.alnorix.jalrolor.util.Logger;

class MatchFragmentHandler extends Handler {
    final MatchFragment fragment;

    MatchFragmentHandler(MatchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A fragment that is no longer attached skips the send, because getResources and
                // getActivity below need an attached fragment.
                if (!fragment.isAdded()) {
                    break;
                }
                String hex = fragment.codes[fragment.position];
                Logger.logError(MatchFragment.TAG, hex);
                // The code needs at least seven comma-separated parts; with fewer, indexing
                // codeSplit throws ArrayIndexOutOfBoundsException. For example, "a,b,c,d,e,f,g"
                // fills hexByte1 to hexByte7 in order, and any extra parts are ignored.
                String[] codeSplit = hex.split(",");
                // Splits the current code into its parts
                fragment.hexByte1 = codeSplit[0];
                fragment.hexByte2 = codeSplit[1];
                fragment.hexByte3 = codeSplit[2];
                fragment.hexByte4 = codeSplit[3];
                fragment.hexByte5 = codeSplit[4];
                fragment.hexByte6 = codeSplit[5];
                fragment.hexByte7 = codeSplit[6];
                fragment.sendBuffer = fragment.buildFrame();
                fragment.sendCode();

                // Progress is one-based: position 0 with a codeCount of 12 shows "1/12" followed
                // by the current_progress string. The host activity must be a MatchRemoteActivity
                // for the casts, and it receives the raw code and the zero-based position.
                if (RemoteControlUtils.isConnected()) {

                    // Shows the current progress
                    fragment.positionText.setText((fragment.position + 1) + "/"
                            + fragment.codeCount + fragment.getResources().getString(R.string.current_progress));
                    ((MatchRemoteActivity)fragment.getActivity())
                            .setCurrentKey(hex);
                    ((MatchRemoteActivity)fragment.getActivity())
                            .setPose(fragment.position);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
