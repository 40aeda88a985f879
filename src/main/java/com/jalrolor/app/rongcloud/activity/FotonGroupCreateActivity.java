/*
 * Screen for creating a chat group from a name, a summary and an optional avatar. Picking an
 * avatar is a relay. The start callbacks reset state and launch the camera or gallery. The finish
 * callbacks set a need-update flag. onResume then posts message 2 to the handler, which runs
 * UpdateAvatorTask to shrink the image into avatorFile and show it. The flags and currentRequest
 * survive activity recreation through onSaveInstanceState and onCreate. Submitting runs
 * CreateGroupTask, which posts the fields, the base64 avatar and the token, caches the returned
 * group in DemoContext, opens the group chat and finishes.
 */
package com.jalrolor.app.rongcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

public class FotonGroupCreateActivity extends BaseActionbarActivity implements View.OnClickListener{

    private EditText nameInput, summaryInput;
    private AsyncImageView avatorView;
    /**
     * Fixed file in the app directory. onCreate and each camera capture delete it, the camera
     * writes into it, UpdateAvatorTask overwrites it with the compressed image, and
     * CreateGroupTask uploads it.
     */
    private File avatorFile;
    private CreateGroupTask createTask;
    private UpdateAvatorTask avatorTask;
    private Uri avatorUri;
    /**
     * Set by the finish callbacks and cleared by UpdateAvatorTask when it consumes them. They tell
     * onResume that a new picture is waiting.
     */
    private boolean needUpdateAvatorFromCamera = false;
    private boolean needUpdateAvatorFromGallery = false;
    private Handler handler;

    private class UpdateAvatorTask extends BaseAsyncTask<Void, Void, ApiResult> {
        private Bitmap bitmap;
        @Override
        protected ApiResult doInBackground(Void... params) {
            ApiResult result = new ApiResult();
            try {
                if (needUpdateAvatorFromCamera) {
                    // The camera image is decoded within 320x480 and re-saved at quality 80 into
                    // the same file it was read from.
                    bitmap = BitmapUtils.decodeFile(avatorFile, 320, 480);
                    BitmapUtils.saveBitmap(bitmap, avatorFile, 80);
                    needUpdateAvatorFromCamera = false;
                } else if (needUpdateAvatorFromGallery) {
                    // The gallery flag is cleared before decoding, so a failed decode is not
                    // retried on the next resume.
                    needUpdateAvatorFromGallery = false;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass: inJustDecodeBounds makes decodeStream read only the image
                    // dimensions into options, so calculateInSampleSize can pick a downscale for
                    // 320x320.
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(avatorUri), null, options);
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 320, 320);
                    options.inJustDecodeBounds = false;
                    // Second pass: the stream is reopened because the first pass consumed it, and
                    // this decode returns the scaled bitmap that is saved to avatorFile.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(avatorUri), null, options);
                    BitmapUtils.saveBitmap(bitmap, avatorFile, 80);
                }
                Logger.logDebug("FotonGroupCreateActivity", "mAvatorFile.size=" + avatorFile.length());
                result.code = 1;
            } catch (Exception e) {
                e.printStackTrace();
                result.code = -1;
                result.message = MyApplication.getInstance().getErrorMessage(e);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Both the cancel path and the completion path dismiss the progress dialog that
            // updateAvator showed.
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            if (result.isSuccess()) {
                // The bitmap field decoded in the background thread is shown here on the UI
                // thread.
                avatorView.setImageBitmap(bitmap);
            } else {
                MyApplication.getInstance().showMessage(result.message);
            }
        }
    }
    private class CreateGroupTask extends BaseAsyncTask<Void, Void, ApiResult> {
        private RongGroupObject group;
        @Override
        protected ApiResult doInBackground(Void... params) {
            ApiResult result = new ApiResult();
            // Read outside the try, since it supplies both the uid sent to the server and the
            // owner uid set afterwards.
            AccountInfo accountInfo = AccountManager.getInstance().getAccount();
            try {
                String name = nameInput.getText().toString().trim();
                String summary = summaryInput.getText().toString().trim();
                Logger.logDebug("FotonGroupCreateActivity", "mAvatorFile.size="+avatorFile.length());
                JSONObject queryObject = new JSONObject();
                queryObject.put("uid", accountInfo.uid);
                // The avatar is sent as base64 of avatorFile inside the JSON, alongside the token,
                // name and summary.
                queryObject.put("imgData", BitmapUtils.encodeFileBase64(avatorFile));

                queryObject.put("key", AccountManager.getInstance().getToken());
                queryObject.put("groupdesc", summary);
                queryObject.put("groupName", name);
                // the account key is left out of the log
                JSONObject logObject = new JSONObject(queryObject.toString());
                logObject.remove("key");
                Logger.logDebug("FotonGroupCreateActivity", "CreateGroupTask queryObject "+logObject.toString());
                // POST request; the whole JSON query goes in a single "para" form field.
                InputStream inputStream = StreamUtils.openPostStream(ApiUrls.getCreateGroupUrl(), "para", queryObject.toString(),  MyApplication.getInstance().getRequestParams());
                if (inputStream!=null) {
                    String response = StreamUtils.readString(inputStream);
                    result = ApiResult.parse(response);
                    if (result.isSuccess()) {
                        group = RongGroupObject.parse(result.data);
                        // The server reply is not relied on for ownership; the creator's uid is
                        // set locally.
                        group.mGroupOwnerUid = String.valueOf(accountInfo.uid);
                        if (group!=null) {
                            group.mCurrentMemberCount = 1;//创建群时，群里就在有一位群主
                            // The group is cached before onPostExecute opens the chat, so local
                            // group lists already include it.
                            DemoContext.getInstance().addOrUpdateGroup(group, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = -1;
                result.message =  MyApplication.getInstance().getErrorMessage(e);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            if (result.isSuccess()) {
                // Opens the new group's Rong chat, then finishes so Back does not return to the
                // filled-in form.
                RongIM.getInstance().startGroupChat(mContext, group.getRongGroupId(), group.mGroupName);
                finish();
            } else {
                MyApplication.getInstance().showMessage(result.message);
            }
        }
    }

    /**
     * Cancels any running avatar task before starting a new one, so only the latest pick updates
     * the view. createGroup below follows the same pattern.
     */
    final void updateAvator() {
        TaskUtils.cancelTask(avatorTask);
        showDialog(DIALOG_PROGRESS);
        avatorTask = new UpdateAvatorTask();
        avatorTask.execute();
    }

    private void createGroup() {
        TaskUtils.cancelTask(createTask);
        showDialog(DIALOG_PROGRESS);
        createTask = new CreateGroupTask();
        createTask.execute();
    }



    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FotonGroupCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Accepts any intent; this screen needs no extras.
     */
    @Override
    protected boolean checkIntent(Intent intent) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_commit:
                // Submission is silently ignored when either the name or the summary is blank
                // after trimming.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim()) || TextUtils.isEmpty(summaryInput.getText().toString().trim())) {
                    return;
                }
                createGroup();
                break;
            case R.id.avator:
                // Marks an avatar pick as in progress. onResume only starts the update while this
                // is 2, and the handler resets it to 0.
                currentRequest = 2;
                showDialog(DIALOG_PICTURE_CHOOSE_CONFIRM);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_new_activity);
        // A leftover file from an earlier session is deleted, so an old image is never uploaded
        // without a new pick.
        avatorFile = MyApplication.getInstance().getFileInDirectory(null, "0000000000000001.png");
        if (avatorFile!=null&&avatorFile.exists()) {
            avatorFile.delete();
        }
        avatorView = (AsyncImageView) findViewById(R.id.avator);
        avatorView.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.name_input);
        summaryInput = (EditText) findViewById(R.id.summary_input);
        findViewById(R.id.button_commit).setOnClickListener(this);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 2 triggers the avatar update. currentRequest is reset after any message,
                // so one pick leads to at most one update.
                switch(msg.what){
                    case 2:
                        Logger.logDebug("FotonGroupCreateActivity", "handleMessage() REQUEST_UPDATE_AVATOR");
                        updateAvator();
                        break;
                }
                currentRequest = 0;
            }
        };

        // Restores the flags and pending request when the system recreated the activity while the
        // camera or gallery was open, so onResume can still finish the update.
        if (savedInstanceState!=null) {
            needUpdateAvatorFromCamera = savedInstanceState.getBoolean("mNeedUpdateAvatorFromCamera");
            needUpdateAvatorFromGallery = savedInstanceState.getBoolean("mNeedUpdateAvatorFromGallery");
            currentRequest = savedInstanceState.getInt("mCurrrentRequest", 0);
            Logger.logDebug("FotonGroupCreateActivity", "onCreate savedInstanceState != null, get mNeedUpdateAvatorFromCamera="+needUpdateAvatorFromCamera+", mNeedUpdateAvatorFromGallery="+needUpdateAvatorFromGallery
            +", mCurrrentRequest="+currentRequest);
        }
    }
    /**
     * 0 means nothing is pending and 2 means an avatar pick is pending; only these values are set
     * here.
     */
    int currentRequest = 0;
    @Override
    public void onPickFromCameraFinish(int requestId) {
        Logger.logDebug("FotonGroupCreateActivity", "onPickFromCameraFinish() mNeedUpdateAvatorFromCamera "+needUpdateAvatorFromCamera+", mAvatorFile "+avatorFile.getAbsolutePath());
        // The flag is set only if the camera actually wrote the file. A cancelled capture leaves
        // it false because the file was deleted at start.
        if (avatorFile.exists()) {
            needUpdateAvatorFromCamera = true;
        }
    }

    @Override
    public void onPickFromCameraStart() {
        // Deleting before capture makes the exists() check in onPickFromCameraFinish reflect only
        // this new capture.
        if (avatorFile!=null&&avatorFile.exists()) {
            avatorFile.delete();
        }
        needUpdateAvatorFromCamera = false;
        pickFromCamera(avatorFile, 102);
    }

    @Override
    public void onPickFromGalleryFinish(Uri data, int requestId) {
        Logger.logDebug("FotonGroupCreateActivity", "onPickFromGalleryFinish() mNeedUpdateAvatorFromGallery "+needUpdateAvatorFromGallery+", mAvatorUri "+data);
        // A null uri, for example from a cancelled pick, leaves the flag false and keeps any
        // earlier avatar.
        if (data!=null) {
            avatorUri = data;
            needUpdateAvatorFromGallery = true;
        }
    }

    @Override
    public void onPickFromGalleryStart() {
        avatorUri = null;
        needUpdateAvatorFromGallery = false;
        pickFromGallery(101);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebug("FotonGroupCreateActivity", "onResume() mNeedUpdateAvatorFromCamera="+needUpdateAvatorFromCamera+", mNeedUpdateAvatorFromGallery="+needUpdateAvatorFromGallery);
        // Pending messages are removed before a new one is posted 500 ms later, so repeated
        // resumes inside that window queue only one update.
        if (needUpdateAvatorFromCamera||needUpdateAvatorFromGallery) {
            if (currentRequest==2) {
                Logger.logDebug("FotonGroupCreateActivity", "onResume() removeMessages REQUEST_UPDATE_AVATOR, sendEmptyMessage REQUEST_UPDATE_AVATOR");
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate exactly, including the spelling of
        // "mCurrrentRequest".
        outState.putBoolean("mNeedUpdateAvatorFromCamera", needUpdateAvatorFromCamera);
        outState.putBoolean("mNeedUpdateAvatorFromGallery", needUpdateAvatorFromGallery);
        outState.putInt("mCurrrentRequest", currentRequest);
        Logger.logDebug("FotonGroupCreateActivity", "onSaveInstanceState() save mNeedUpdateAvatorFromCamera="+needUpdateAvatorFromCamera+", mNeedUpdateAvatorFromGallery="+needUpdateAvatorFromGallery +
                ",mCurrrentRequest" + currentRequest);
    }
}
