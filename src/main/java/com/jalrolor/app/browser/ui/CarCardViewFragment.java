package com.jalrolor.app.browser.ui;

import android.app.Dialog;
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
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.service.PhotoManager;
import com.alnorix.jalrolor.util.HandlerManager;

/**
 * The bill (fapiao) photo of a car card: shown once it is downloaded; a tap on the button
 * downloads it first (after a confirm) and then opens it.
 */
public class CarCardViewFragment extends BaseFragment implements View.OnClickListener {
    CarInfo carInfo;
    Button fapiaoButton;
    final Handler handler = new CarCardViewHandler(this);

    public static CarCardViewFragment newInstance(Bundle args) {
        CarCardViewFragment fragment = new CarCardViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carInfo = CarInfo.fromBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        fapiaoButton = new Button(getActivity());
        fapiaoButton.setText(R.string.button_view_fapiao);
        fapiaoButton.setOnClickListener(this);
        root.addView(fapiaoButton);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (!CarInfo.openFapiao(getActivity(), carInfo)) {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_fapiao_download_confirm)
                    .setPositiveButton(android.R.string.ok, new CarCardViewLoginClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /** Downloads the bill photo; the handler opens it when PhotoManager reports it. */
    void refreshAfterLogin() {
        showDialog(10008);
        HandlerManager.getInstance().registerHandler(handler);
        PhotoManager.getInstance().displayPhotoOrDownload("CarCardViewFragment", null, carInfo.getPhotoId(), null, PhotoManager.PhotoType.FaPiao, true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 10006) {
            return MyApplication.getInstance().createNoNetworkDialog(getActivity());
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        HandlerManager.getInstance().unregisterHandler(handler);
        super.onDestroy();
    }
}
