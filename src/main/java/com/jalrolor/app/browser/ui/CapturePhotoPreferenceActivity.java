/*
 * Preference screen with the picture-picking, dialog and wake-lock behaviour of
 * BaseActionbarActivity, but without intent checking or Up navigation. pickFromCamera and
 * pickFromGallery check external storage, record pictureRequest, and start the activity with the
 * caller's requestCode. onActivityResult then sends successful results to the empty Finish hooks,
 * chosen by pictureRequest. The wake lock is created in onCreate, acquired in onResume and
 * released in onStop. onCreateDialog reuses BaseActionbarActivity's dialog id constants.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.umeng.a.b_2;

import java.io.File;

/**
 * 拍照和从相册选取图片
 */
public class CapturePhotoPreferenceActivity extends android.preference.PreferenceActivity {

    /**
     * Holds the CurrentPicture*Request marker of the last pick started. It is 0 until one starts,
     * and while it is 0 onActivityResult calls neither hook.
     */
    int pictureRequest;
    /**
     * Set to this in onCreate; used when building the no-network dialog.
     */
    protected Context context;
    private ProgressDialog progressDialog;
    private PowerManager.WakeLock wakeLock;

    protected void onPickFromCameraFinish(int requestCode) {

    }

    /**
     * 进入相机前调用
     */
    protected void onPickFromCameraStart() {

    }

    /**
     * 获取相册中的图片返回
     *
     * @param uri
     * @param requestCode startActivityForResult使用的请求码
     */
    protected void onPickFromGalleryFinish(final Uri uri, int requestCode) {

    }

    /**
     * 进入相册前调用
     */
    protected void onPickFromGalleryStart() {

    }

    /**
     * 拍照
     *
     * @param output      照片保存文件
     * @param requestCode startActivityForResult使用的请求码
     */
    protected void pickFromCamera(File output, int requestCode) {
        // Without external storage this shows the notice, starts nothing and leaves pictureRequest
        // unchanged.
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        Intent intent = BitmapUtils.createCaptureIntent(Uri.fromFile(output));
        // Set before starting, so the result reaches onPickFromCameraFinish whatever requestCode
        // is.
        pictureRequest = BaseActionbarActivity.CurrentPictureCameraRequest;
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从本地相册获取图片
     *
     * @param requestCode startActivityForResult使用的请求码
     */
    protected void pickFromGallery(int requestCode) {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        Intent intent = BitmapUtils.createGalleryIntent();
        // Marks the pending result as a gallery pick, so onActivityResult passes the Uri to
        // onPickFromGalleryFinish.
        pictureRequest = BaseActionbarActivity.CurrentPictureGalleryRequest;
        startActivityForResult(intent, requestCode);
    }

    protected void onMediaUnmountedConfirmClick() {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. requestCode is forwarded unchanged so hooks
        // can tell requests apart.
        if (resultCode == Activity.RESULT_OK) {
            if (pictureRequest == BaseActionbarActivity.CurrentPictureGalleryRequest) {
                onPickFromGalleryFinish(data.getData(), requestCode);
            } else if (pictureRequest == BaseActionbarActivity.CurrentPictureCameraRequest) {
                onPickFromCameraFinish(requestCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Logger.logDebug("CapturePhotoPreferenceActivity", "onCreate()");
        // Created once here; onResume acquires it and onStop releases it.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CapturePhotoPreferenceActivity");
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // ModeDialogClickListener receives the index of the chosen item; cancel has a null
            // listener and only dismisses.
            case BaseActionbarActivity.DIALOG_PICTURE_CHOOSE_CONFIRM:
                String[] pickerItems = this.getResources().getStringArray(R.array.picture_op_items);
                dialog = new AlertDialog.Builder(this)
                        .setItems(pickerItems, new ModeDialogClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
                break;
            case BaseActionbarActivity.DIALOG_MEDIA_UNMOUNTED:
                // Not cancelable, so the close button handled by DialogActionListener is the only
                // way out.
                dialog = new AlertDialog.Builder(this).setMessage(R.string.msg_sd_unavailable)
                        .setCancelable(false).setPositiveButton(R.string.button_close,
                                new DialogActionListener(this))
                        .create();
                break;
            case BaseActionbarActivity.DIALOG_DATA_NOT_CONNECTED:
                dialog = MyApplication.getInstance().createNoNetworkDialog(context);
                break;
            case BaseActionbarActivity.DIALOG_PROGRESS:
                // Returned without calling show, since showDialog displays whatever onCreateDialog
                // returns. Being non-cancelable, the back key does not close it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
                progressDialog.setCancelable(false);
                return progressDialog;
            default:
                // Ids without a case, including DIALOG_MOBILE_TYPE_CONFIRM, get the framework
                // default.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        b_2.b(this.getClass().getSimpleName());
        b_2.a(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        b_2.a(this.getClass().getSimpleName());
        b_2.b(this);
        // The isHeld check avoids a second acquire on a reference-counted lock, which would
        // otherwise need two releases.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released on stop rather than pause, so it stays held while the screen is paused but
        // visible.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
