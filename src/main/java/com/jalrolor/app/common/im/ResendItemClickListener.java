/*
 * Opens a list dialog of resend options for a tapped message row and passes that row's holder to
 * ResendDialogClickListener. The positive button is labelled cancel and only dismisses the dialog.
 */
package com.jalrolor.app.common.im;

import android.app.AlertDialog;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * 点击消息item时弹出重发选项
 *
 */
class ResendItemClickListener implements View.OnClickListener {

    final ConversationListActivity activity;

    ResendItemClickListener(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The clicked view must carry a MessageHolder as its tag, or this cast fails.
        final ConversationListActivity.MessageHolder holder = (ConversationListActivity.MessageHolder) view.getTag();
        new AlertDialog.Builder(activity.mContext).setPositiveButton(android.R.string.cancel, null)
                .setItems(R.array.im_resend_items, new ResendDialogClickListener(this, holder))
                .show();
    }
}
