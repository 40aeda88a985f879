/*
 * Lets the keyboard's send action on the input field submit the typed text through the activity's
 * sendInputText.
 */
package com.jalrolor.app.browser.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ConversationEditorActionListener implements TextView.OnEditorActionListener {
    final ViewRemoteConversationListActivity activity;
    ConversationEditorActionListener(ViewRemoteConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        if(actionId == EditorInfo.IME_ACTION_SEND) {
            activity.sendInputText();
        }
        return false;
    }
}
