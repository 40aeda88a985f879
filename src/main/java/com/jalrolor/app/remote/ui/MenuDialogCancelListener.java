/*
 * Dialog button handler that cancels the fragment's selectDialog. It does nothing when that dialog
 * is null or not showing, and the button index is ignored.
 */
package com.jalrolor.app.remote.ui;

import android.content.DialogInterface;

class MenuDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    final MenuFragment fragment;

    MenuDialogCancelListener(MenuFragment menufragment) {
        this.fragment = menufragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (fragment.selectDialog != null && fragment.selectDialog.isShowing())
            fragment.selectDialog.cancel();
    }
}
