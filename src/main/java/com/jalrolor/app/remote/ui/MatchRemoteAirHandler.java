/*
 * On message 1, refreshes the activity's progress text from codeIndex and the size of codeList.
 * Every message is then passed on to the base Handler.
 */
package com.jalrolor.app.remote.ui;

import android.os.Handler;
import android.os.Message;

import com.jalrolor.app.bjwarrantycard.R;

class MatchRemoteAirHandler extends Handler {
    final MatchRemoteAirActivity activity;

    MatchRemoteAirHandler(MatchRemoteAirActivity ctx) {
        super();
        activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    // The index is shown one-based, so codeIndex 4 in a 20-entry list reads "5/20"
                    // plus the current_progress string. Any exception here, such as one from a
                    // null list, is printed and does not stop the handler.
                    activity.positionText.setText(Integer.valueOf(activity.codeIndex + 1).toString() + "/" + activity.codeList.size() +
                            activity.getResources().getString(R.string.current_progress));
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        super.handleMessage(msg);
    }
}
