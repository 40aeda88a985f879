/*
 * Base of the bill photo pages. onCreateView builds a one-button layout, and a tap tries
 * openFapiao; when that fails, a confirm appears whose OK listener comes from the subclass.
 * refreshAfterLogin shows progress, registers the handler with HandlerManager and asks
 * PhotoManager for the bill photo. The handler stays registered until onDestroy.
 */
package com.jalrolor.app.browser.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.service.PhotoManager;
import com.alnorix.jalrolor.util.HandlerManager;

/**
 * The bill (fapiao) photo of a card: shown once it is downloaded; a tap on the button downloads
 * it first (after a confirm) and then opens it. The product and car card pages differ only in
 * their card, handler and confirm listener.
 */
abstract class FapiaoFragment extends BaseFragment implements View.OnClickListener {
    Button fapiaoButton;
    /**
     * createHandler runs during field initialisation, before any subclass field is set, so
     * implementations must not read subclass state.
     */
    final Handler handler = createHandler();

    abstract Handler createHandler();

    /** Opens the downloaded photo; false when it isn't downloaded yet. */
    abstract boolean openFapiao();

    abstract String getPhotoId();

    abstract DialogInterface.OnClickListener createDownloadListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses may cast the returned root to LinearLayout and add views after the button.
        LinearLayout root = new LinearLayout(getActivity());
        fapiaoButton = new Button(getActivity());
        fapiaoButton.setText(R.string.button_view_fapiao);
        fapiaoButton.setOnClickListener(this);
        root.addView(fapiaoButton);
        return root;
    }

    @Override
    public void onClick(View v) {
        // The confirm appears only when opening fails; cancel just closes it.
        if (!openFapiao()) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_fapiao_download_confirm)
                    .setPositiveButton(android.R.string.ok, createDownloadListener())
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /** Downloads the bill photo; the handler opens it when PhotoManager reports it. */
    void refreshAfterLogin() {
        showDialog(DIALOG_PROGRESS);
        // Registered before the download request, so a report that arrives quickly still reaches
        // the handler.
        HandlerManager.getInstance().registerHandler(handler);
        PhotoManager.getInstance().displayPhotoOrDownload(getClass().getSimpleName(), null, getPhotoId(), null, PhotoManager.PhotoType.FaPiao, true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == BaseActionbarActivity.DIALOG_DATA_NOT_CONNECTED) {
            return MyApplication.getInstance().createNoNetworkDialog(getActivity());
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // Unregisters even if refreshAfterLogin never ran, so the handler gets no reports after
        // the fragment is gone.
        HandlerManager.getInstance().unregisterHandler(handler);
        super.onDestroy();
    }
}
