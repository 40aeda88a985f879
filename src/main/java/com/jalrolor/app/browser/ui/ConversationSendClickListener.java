/*
 * Dialog button handler that sends the typed text. It checks connectivity first, then trims the
 * input, ignores empty text and rejects anything over 512 characters. Only then does it pass the
 * text to the activity's sendMessage.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.NetworkMonitor;

class ConversationSendClickListener implements DialogInterface.OnClickListener {
    final ViewRemoteConversationListActivity activity;
    final EditText inputText;
    ConversationSendClickListener(ViewRemoteConversationListActivity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!NetworkMonitor.getInstance().isConnected()) {
            MyApplication.getInstance().showMessage(MyApplication.getInstance().getNetworkErrorMessage());
        }else {
            // Trimming comes before both checks, so whitespace-only input is silently ignored and
            // the limit applies to the trimmed length. For example, 513 characters shows the
            // too-long message, while 512 are sent.
            String msg = inputText.getText().toString().trim();
            if(!TextUtils.isEmpty(msg)) {   
                if(msg.length() > 512) {
                    MyApplication.getInstance().showMessage(R.string.msg_too_long_text_for_conversation);
                }else {
                    activity.sendMessage(msg);
                }
            }
        }
    }
}
