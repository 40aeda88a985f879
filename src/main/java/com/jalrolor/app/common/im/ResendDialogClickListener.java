/*
 * Acts on the option picked in the resend dialog for one message row. Item 0 deletes the stored
 * message and sends it again, item 1 only deletes it, and any other index does nothing.
 */
package com.jalrolor.app.common.im;

import android.content.DialogInterface;

class ResendDialogClickListener implements DialogInterface.OnClickListener {

    final ResendItemClickListener parent;
    final ConversationListActivity.MessageHolder holder ;
    ResendDialogClickListener(ResendItemClickListener parent, ConversationListActivity.MessageHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The index is the row's position in the im_resend_items array that
        // ResendItemClickListener shows.
        switch (i) {
            case 0 : {
                holder.message.delete(parent.activity.getContentResolver());
                parent.activity.resendMessage(holder.message);
                break;

            }
            case 1 : {
                holder.message.delete(parent.activity.getContentResolver());
                break;

            }
        }
    }
}
