/*
 * Shows and opens the bill photo of a car card: onCreate reads the arguments back into a CarInfo,
 * and the FapiaoFragment hooks for opening, the photo id, the handler and the download confirm all
 * use that CarInfo or car-specific helper classes.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.jalrolor.app.bx.model.CarInfo;

/** The bill (fapiao) photo of a car card. */
public class CarCardViewFragment extends FapiaoFragment {
    CarInfo carInfo;

    public static CarCardViewFragment newInstance(Bundle args) {
        CarCardViewFragment fragment = new CarCardViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every hook below except createHandler reads carInfo, so it must be set here before any
        // click can reach openFapiao or getPhotoId.
        carInfo = CarInfo.fromBundle(getArguments());
    }

    @Override
    Handler createHandler() {
        return new CarCardViewHandler(this);
    }

    @Override
    boolean openFapiao() {
        return CarInfo.openFapiao(getActivity(), carInfo);
    }

    @Override
    String getPhotoId() {
        return carInfo.getPhotoId();
    }

    @Override
    DialogInterface.OnClickListener createDownloadListener() {
        return new CarCardViewLoginClickListener(this);
    }
}
