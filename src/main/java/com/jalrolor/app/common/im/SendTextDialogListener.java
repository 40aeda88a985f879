/*
 * Sends the text typed into a dialog's EditText when its button is clicked, but only while the
 * network monitor reports a connection. Otherwise the app's network error message is shown and
 * nothing is sent.
 */
package com.jalrolor.app.common.im;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.NetworkMonitor;

class SendTextDialogListener implements DialogInterface.OnClickListener {

    final EditText inputText ;
    final ConversationListActivity activity;
    SendTextDialogListener(ConversationListActivity activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            MyApplication.getInstance().showMessage(MyApplication.getInstance().getNetworkErrorMessage());
        } else {
            String removeText = inputText.getText().toString().trim();
            // Blank or whitespace-only input is dropped silently, with no notice to the user.
            if (!TextUtils.isEmpty(removeText)) {
                // Trimmed text longer than 512 characters is refused with a notice; text of
                // exactly 512 characters is still sent.
                if (removeText.length() > 512) {
                    MyApplication.getInstance().showMessage(R.string.msg_too_long_text_for_conversation);
                } else {
                    activity.sendTextMessage(removeText);
                }
            }
        }
    }
}
