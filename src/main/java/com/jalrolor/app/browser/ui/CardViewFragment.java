/*
 * Extends the bill photo page for product cards. The arguments become an AppConstants card, and
 * the base layout is turned vertical with a salesman view appended under the bill button. The
 * salesman scan result comes back through onActivityResult into that view. The remaining hooks
 * delegate to the card and to product-specific handler and listener classes.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.common.view.BaoxiuCardSalemanInfoView;

/** The bill (fapiao) photo of a product card and its salesman (a scanned business card). */
public class CardViewFragment extends FapiaoFragment {
    /**
     * Request code passed to the salesman view for its scan; only results carrying it are handled
     * below.
     */
    private static final int REQUEST_SCAN_SALESMAN = 7;
    AppConstants cardInfo;
    BaoxiuCardSalemanInfoView salesmanView;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView returns a LinearLayout, so this cast holds; vertical orientation
        // puts the salesman view below the bill button.
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        root.setOrientation(LinearLayout.VERTICAL);
        salesmanView = new BaoxiuCardSalemanInfoView(getActivity());
        // Needs cardInfo, which onCreate sets before onCreateView runs.
        salesmanView.setCard(this, REQUEST_SCAN_SALESMAN, cardInfo.cardKey);
        root.addView(salesmanView);
        return root;
    }

    /** The scan screen answers the salesman's scan with the code as extra_id. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans are ignored; on RESULT_OK, data is expected to
        // be non-null.
        if (requestCode == REQUEST_SCAN_SALESMAN && resultCode == Activity.RESULT_OK) {
            salesmanView.setScanResult(data.getStringExtra("extra_id"));
        }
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
