package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.jalrolor.app.bx.model.AppConstants;

/** The bill (fapiao) photo of a product card. */
public class CardViewFragment extends FapiaoFragment {
    AppConstants cardInfo;

    public static CardViewFragment newInstance(Bundle args) {
        CardViewFragment fragment = new CardViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardInfo = AppConstants.fromBundle(getArguments());
    }

    @Override
    Handler createHandler() {
        return new CardViewFragmentHandler(this);
    }

    @Override
    boolean openFapiao() {
        return AppConstants.openFapiao(getActivity(), cardInfo);
    }

    @Override
    String getPhotoId() {
        return cardInfo.getPhotoId();
    }

    @Override
    DialogInterface.OnClickListener createDownloadListener() {
        return new CardViewFragmentLoginClickListener(this);
    }
}
