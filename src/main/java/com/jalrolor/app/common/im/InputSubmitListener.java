/*
 * Sends the trimmed input text when the keyboard's send action fires; any other editor action is
 * ignored.
 */
package com.jalrolor.app.common.im;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputSubmitListener implements TextView.OnEditorActionListener {

    final ConversationListActivity activity;

    InputSubmitListener(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            activity.sendTextMessage(activity.inputEdit.getText().toString().trim());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
