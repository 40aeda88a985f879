/*
 * Shared base for card forms that can be filled from a scan or given a camera photo. startScan and
 * pickFromCamera launch other activities for a result, and onActivityResult routes the reply. A
 * scan goes to the subclass through setScanObjectAfterScan and then onEntityLoaded; a photo goes
 * to onCaptureComplete. The camera's request code is kept in captureRequestCode and saved in the
 * instance state, so routing still works if the fragment is recreated while the camera is open.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.common.qrcode.CaptureActivity;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.BitmapUtils;

import java.io.File;

/**
 * Base of the card forms that can be filled from a scanned card code and carry a photo taken with
 * the camera. The scanner hands the scanned card over through ContactInfo.setScannedCard.
 */
public abstract class ModleBaseFragment extends BaseFragment {
    /**
     * Checked before captureRequestCode, so a photo requested with this same value would be taken
     * for a scan.
     */
    private static final int REQUEST_SCAN = 10010;
    /** The request code of the last pickFromCamera; its result goes to onCaptureComplete. */
    private int captureRequestCode = -1;

    public abstract BaseEntity getScanObjectAfterScan();

    public abstract void setScanObjectAfterScan(BaseEntity entity);

    /** Called with the form's scan object after a scan returned a card. */
    public void onEntityLoaded(BaseEntity entity) {
    }

    /** Called from onCreate with the state saved before the fragment was recreated. */
    public void onBundleLoaded(Bundle bundle) {
    }

    /** Called when the camera has written the photo for pickFromCamera's request code. */
    protected void onCaptureComplete(int requestCode) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is absent, which is the same value as before any
            // pickFromCamera call.
            captureRequestCode = savedInstanceState.getInt("ModleBaseFragment.captureRequestCode", -1);
            onBundleLoaded(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ModleBaseFragment.captureRequestCode", captureRequestCode);
    }

    /** Opens the scanner; a scanned card comes back through onActivityResult. */
    protected void startScan() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("extra_scan_task", true);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * Starts the camera writing into output. Without external storage it shows the unavailable
     * notice and starts nothing.
     */
    protected void pickFromCamera(File output, int requestCode) {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        // Stored only once the camera is actually started, so a call refused for lack of storage
        // leaves any earlier pending code in place.
        captureRequestCode = requestCode;
        startActivityForResult(BitmapUtils.createCaptureIntent(Uri.fromFile(output)), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both the scanner and the camera, leaving the
        // form unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            // The subclass stores the scanned card first. onEntityLoaded then receives whatever
            // getScanObjectAfterScan returns, not necessarily the raw scanned card.
            setScanObjectAfterScan(ContactInfo.getScannedCard());
            onEntityLoaded(getScanObjectAfterScan());
        } else if (requestCode == captureRequestCode) {
            onCaptureComplete(requestCode);
        }
    }
}
