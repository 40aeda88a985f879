/*
 * Abstract base for screens built on the support action bar. In onCreate, the subclass's
 * checkIntent decides whether the launch intent is usable. If it is not, the activity finishes at
 * once; otherwise a partial wake lock is created and the Up arrow is shown. The lock is acquired
 * in onResume and released in onStop. The picture helpers check external storage and start a
 * camera or gallery activity. onActivityResult then sends successful results to the empty Finish
 * hooks, choosing by mCurrentPictureRequest rather than by the request code. onCreateDialog builds
 * the shared dialogs for the DIALOG_ ids.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.utils.BaseActivity2;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.umeng.a.b_2;

import java.io.File;

/**
 * 使用ActionbarCompat
 *
 */
public abstract class BaseActionbarActivity extends AppCompatActivity {
    private static final String TAG = "BaseActionbarActivity";
    private ProgressDialog mProgressDialog;
    /**
     * Ids that onCreateDialog switches on. DIALOG_MOBILE_TYPE_CONFIRM has no case there, so it
     * falls to the super implementation.
     */
    public static final int DIALOG_PICTURE_CHOOSE_CONFIRM = 10002;
    protected static final int DIALOG_MEDIA_UNMOUNTED = 10003;
    public static final int DIALOG_DATA_NOT_CONNECTED = 10006;
    public static final int DIALOG_MOBILE_TYPE_CONFIRM = 10007;
    public static final int DIALOG_PROGRESS = 10008;

    /**
     * These serve as the fixed request codes of the one-argument pick methods. They are also the
     * markers stored in mCurrentPictureRequest, which tell onActivityResult which Finish hook to
     * call.
     */
    public static final int CurrentPictureGalleryRequest = 11000;
    public static final int CurrentPictureCameraRequest = 11001;
    /**
     * Package-private so BaseActionbarPickerClickListener can set it when a dialog item is chosen.
     * It is 0 until some picker sets it, and while it is 0 onActivityResult calls neither hook.
     */
    int mCurrentPictureRequest;
    public int getCurrentPictureRequest() {
        return mCurrentPictureRequest;
    }
    /**
     * Set to this in onCreate and later passed when building the no-network dialog.
     */
    public Context mContext;
    
    /**
     * Stays null when checkIntent fails, because onCreate then skips creating it.
     */
    private PowerManager.WakeLock mWakeLock;
    protected ProgressDialog getProgressDialog() {
    	return mProgressDialog;
    }
    /**
     * sub activity中需要检查intent中是否应该包含的key
     * @param intent
     * @return true表示intent是合法的，Activity可以继续onCreate
     */
    protected abstract boolean checkIntent(Intent intent);

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored. The caller's own requestCode is passed through to
        // the hook untouched, so the hook can tell several requests apart.
        if (resultCode == Activity.RESULT_OK) {
            if (mCurrentPictureRequest == CurrentPictureGalleryRequest) {
                // For a gallery pick, the chosen item's Uri comes from the result intent's data.
                onPickFromGalleryFinish(data.getData(), requestCode);
            } else if (mCurrentPictureRequest == CurrentPictureCameraRequest) {
                // No Uri is passed here, since the photo was written to the file given to
                // pickFromCamera.
                onPickFromCameraFinish(requestCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before checkIntent, so it happens even for activities that finish immediately.
        BaseActivity2.getInstance().init();
        mContext = this;
        Logger.logDebug(TAG, "onCreate()");
        // A false result ends the activity without creating the wake lock or configuring the
        // action bar.
        if (!checkIntent(getIntent())) {
            finish();
            Logger.logDebug(TAG, "checkIntent() failed, finish this activiy " + this.getClass().getSimpleName());
        } else {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off. It is only created
            // here and not acquired until onResume.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            ActionBar actionBar = this.getSupportActionBar();
            // getSupportActionBar returns null when the theme has no action bar, so the Up arrow
            // is set only when one exists.
            if(actionBar!=null){
            	actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PICTURE_CHOOSE_CONFIRM:
                // Item order matters: BaseActionbarPickerClickListener treats index 0 as gallery
                // and 1 as camera. The cancel button has a null listener, so it only dismisses.
                String[] pickerItems = this.getResources().getStringArray(R.array.picture_op_items);
                dialog = new AlertDialog.Builder(this).setItems(pickerItems, new BaseActionbarPickerClickListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create();
                break;
            case DIALOG_MEDIA_UNMOUNTED:
                // The dialog is not cancelable, so the close button, which calls
                // onMediaUnmountedConfirmClick, is the only way out.
                dialog = new AlertDialog.Builder(this).setMessage(R.string.msg_sd_unavailable).setCancelable(false)
                        .setPositiveButton(R.string.button_close, new BaseActionbarUnmountedClickListener(this)).create();
                break;
            case DIALOG_DATA_NOT_CONNECTED:
                dialog = MyApplication.getInstance().createNoNetworkDialog(mContext);
                break;
            case DIALOG_PROGRESS:
                // Stored so subclasses can reach it through getProgressDialog. Being
                // non-cancelable, it is not closed by the back key.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, "onDestroy()");
    }

    /**
     * Empty hooks for subclasses to override; the base class does nothing on these events.
     */
    protected void onDialgClick(int which, DialogInterface dialog, boolean checked, int id) {
    }

    protected void onMediaUnmountedConfirmClick() {
    }

    /**
     * 进入相册前调用
     */
    protected void onPickFromGalleryStart() {

    }

    /**
     * Called from onActivityResult with the gallery Uri and the requestCode that was passed to
     * startActivityForResult.
     */
    protected void onPickFromGalleryFinish(final Uri uri, int requestCode) {

    }

    /**
     * 进入相机前调用
     */
    protected void onPickFromCameraStart() {

    }

    protected void onPickFromCameraFinish(int requestCode) {
    }

    /**
     * Without external storage this shows the unavailable notice and starts nothing. This variant
     * uses CurrentPictureCameraRequest as the request code and leaves mCurrentPictureRequest as it
     * was. Routing in onActivityResult therefore depends on an earlier setting, such as the one
     * made by the picker dialog.
     */
    protected void pickFromCamera(File output) {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        // The output file's Uri goes into the capture intent, so the camera writes the photo to
        // that file.
        final Intent intent = BitmapUtils.createCaptureIntent(Uri.fromFile(output));
        startActivityForResult(intent, CurrentPictureCameraRequest);
    }

    protected void pickFromCamera(File output, int requestCode) {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        Intent intent = BitmapUtils.createCaptureIntent(Uri.fromFile(output));
        // Set before starting, so onActivityResult routes the result to onPickFromCameraFinish
        // whatever requestCode the caller chose.
        mCurrentPictureRequest = CurrentPictureCameraRequest;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Like the one-argument camera method, this uses the fixed code and does not set
     * mCurrentPictureRequest.
     */
    protected void pickFromGallery() {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        startActivityForResult(BitmapUtils.createGalleryIntent(), CurrentPictureGalleryRequest);
    }

    protected void pickFromGallery(int requestCode) {
        if (!MyApplication.getInstance().hasExternalStorage()) {
            MyApplication.getInstance().showSdUnavailable();
            return;
        }
        Intent intent = BitmapUtils.createGalleryIntent();
        // Marks the pending result as a gallery pick for onActivityResult.
        mCurrentPictureRequest = CurrentPictureGalleryRequest;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The parent comes from the parent activity declared in the manifest. With none
                // declared this is null, and the activity simply finishes.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent == null) {
                    finish();
                } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.create(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntentWithParentStack(upIntent)
                            // Navigate up to the closest parent
                            .startActivities();
                } else {
                    // This activity is part of the application's task, so simply
                    // navigate up to the hierarchical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                // Consumes the Up click so the super implementation does not handle it again.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logDebug(TAG, "onPause()");
        //umeng统计
        b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, "onResume()");
        //umeng统计
        b_2.b(this);
        // The isHeld check prevents a second acquire. Wake locks are reference counted by default,
        // so acquiring twice would need two releases.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(TAG, "onStop()");
        // Released in onStop rather than onPause, so the lock stays held while the activity is
        // paused but still visible.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
