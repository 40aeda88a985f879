/*
 * Keeps at most one dialog per id for a fragment, making it on demand and closing all of them when
 * the fragment is destroyed. showDialog asks onCreateDialog only when no dialog is cached for the
 * id, dismissDialog drops it from the cache, and onDestroy closes whatever remains. The picture
 * and media dialogs pass this fragment to their click listeners, and the empty hooks at the end
 * are left for subclasses to override.
 */
package com.jalrolor.app.browser.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * Base of the app's fragments: the fragment side of BaseActionbarActivity's dialog ids and picture
 * picker hooks. Dialogs are kept by id between showDialog and dismissDialog.
 */
public class BaseFragment extends Fragment {
    public static final int DIALOG_PICTURE_CHOOSE_CONFIRM = 10002;
    protected static final int DIALOG_MEDIA_UNMOUNTED = 10003;
    public static final int DIALOG_PROGRESS = 10008;

    /**
     * Cache of made dialogs by id; a dialog stays here, shown or hidden, until dismissDialog or
     * onDestroy.
     */
    private final SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();

    /**
     * Shows the dialog of this id, made by onCreateDialog when it is not showing yet. An id
     * onCreateDialog does not know shows nothing.
     */
    public void showDialog(int id) {
        Dialog dialog = mDialogs.get(id);
        if (dialog == null) {
            dialog = onCreateDialog(id);
            if (dialog == null) {
                return;
            }
            mDialogs.put(id, dialog);
        }
        // A cached dialog is shown again as it is, so what it held at its last showing is kept.
        dialog.show();
    }

    /**
     * Closes and forgets the dialog of this id; the next showDialog makes a new one.
     */
    public void dismissDialog(int id) {
        Dialog dialog = mDialogs.get(id);
        if (dialog != null) {
            // Removing it first means a later showDialog builds a fresh dialog instead of reusing
            // a dismissed one.
            mDialogs.remove(id);
            dialog.dismiss();
        }
    }

    /**
     * Returns a new dialog for a known id, or null; a subclass can override it to add ids and call
     * this for the shared ones.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_PICTURE_CHOOSE_CONFIRM:
                // Item 0 is the gallery and item 1 the camera (ValuationOptionClickListener).
                return new AlertDialog.Builder(getActivity()).setItems(R.array.picture_op_items, new ValuationOptionClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
            case DIALOG_MEDIA_UNMOUNTED:
                // Not cancelable, so the close button, whose listener is given this fragment, is
                // the only way out.
                return new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_sd_unavailable).setCancelable(false)
                        .setPositiveButton(R.string.button_close, new ValuationConfirmClickListener(this)).create();
            case DIALOG_PROGRESS:
                ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
                // Not cancelable, so it closes only through dismissDialog(DIALOG_PROGRESS) or
                // onDestroy.
                progressDialog.setCancelable(false);
                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses every cached dialog so none outlives the fragment; clear then empties the
        // cache.
        for (int i = 0; i < mDialogs.size(); i++) {
            mDialogs.valueAt(i).dismiss();
        }
        mDialogs.clear();
    }

    protected void onMediaUnmountedConfirmClick() {
    }

    /**
     * 进入相册前调用
     */
    protected void onPickFromGalleryStart() {
    }

    /**
     * 进入相机前调用
     */
    protected void onPickFromCameraStart() {
    }
}
