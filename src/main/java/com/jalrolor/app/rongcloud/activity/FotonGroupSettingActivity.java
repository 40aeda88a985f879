/*
 * Shows the settings screen for one chat group and lets the user leave it or dismiss it. The group
 * comes in through the launch intent, either packed into the extras by startActivity or looked up
 * by the targetId query parameter of the intent data. It is kept in the group field, which every
 * later step reads. onCreate binds the views and fills them with showGroupInfo, and button taps go
 * through onClick, which asks for confirmation and then hands the chosen operation to
 * updateGroupAsync. While the screen is alive it is registered with EventBus, so a
 * GroupChangeEvent for the same group replaces the held group and either refreshes the views or
 * closes the screen.
 */
package com.jalrolor.app.rongcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.UpdateGroupAsyncTask;
import com.jalrolor.app.rongcloud.event.GroupChangeEvent;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.d.f.i;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.TaskUtils;

import io.rong.imkit.widget.AsyncImageView;

import java.util.Date;

public class FotonGroupSettingActivity extends BaseActionbarActivity implements View.OnClickListener {
    private static final String TAG = "FotonGroupSettingActivity";

    private AsyncImageView avatar;
    private TextView nameView;
    private TextView summaryView;
    private TextView memberCountView;
    private TextView dateView;
    private Button exitButton;
    private Button dismissButton;

    /**
     * The group on screen, set in checkIntent and replaced by onEventMainThread; showGroupInfo and
     * the click handlers read it.
     */
    RongGroupObject group;

    /**
     * The latest leave or dismiss request, kept so a new request can cancel the previous one
     * first.
     */
    private UpdateGroupAsyncTask updateTask;
    /**
     * Copies the group's fields into the views and picks which action button to show. The avatar
     * is loaded only when its URL string is non-empty, so an empty value leaves the layout's
     * existing image in place.
     */
    private void showGroupInfo(RongGroupObject groupObject) {
        if (!TextUtils.isEmpty(groupObject.mGroupAvator)) {
            avatar.setResource(new i(Uri.parse(groupObject.mGroupAvator)));
        }
        nameView.setText(groupObject.mGroupName);
        summaryView.setText(groupObject.mGroupSummary);
        // The count is turned into a string first, so a count of 12 reaches the format resource as
        // "12".
        memberCountView.setText(getString(R.string.format_group_member_count, String.valueOf(groupObject.mCurrentMemberCount)));
        // Date reads mCreateTime as milliseconds since the epoch, and the result is printed with
        // the shared AppEnv.minuteFormat.
        dateView.setText(getString(R.string.format_group_create_time, AppEnv.minuteFormat.format(new Date(groupObject.mCreateTime))));

        //我是不是群主
        if (AccountManager.getInstance().getUidString().equals(groupObject.mGroupOwnerUid)) {
            // Owners get only the dismiss button and everyone else only the exit button, so each
            // call leaves exactly one of the two visible.
            exitButton.setVisibility(View.GONE);
            dismissButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
            dismissButton.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the group into the intent extras with addToBundle, and checkIntent reads it back with
     * getFromBundle.
     */
    public static void startActivity(Context context, RongGroupObject groupObject) {
        Intent intent = new Intent(context, FotonGroupSettingActivity.class);
        Bundle bundle = new Bundle();
        groupObject.addToBundle(bundle);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected boolean checkIntent(Intent intent) {
        if (!AccountManager.getInstance().isRegistered()) {
            Logger.logError(TAG, "usr has logined out");
            return false;
        }

        group = RongGroupObject.getFromBundle(intent.getExtras());
        if (group == null) {
            String groupId = intent.getData().getQueryParameter("targetId");
            if (!TextUtils.isEmpty(groupId)) {
                group = DemoContext.getInstance().getGroupById(groupId);
            }
        }
        return group != null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Exit and dismiss share one path: a confirmation dialog whose OK button calls
        // updateGroupAsync with the matching operation code.
        if(id == R.id.button_exit || id == R.id.button_dismiss) {
            if (id == R.id.button_exit) {
                //退出群组
                DialogHelper.showConfirmDialog(mContext, getString(R.string.msg_confirm_exit_group), getString(android.R.string.ok), getString(android.R.string.cancel),
                        new DialogHelper.SimpleDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Only the positive button goes ahead; cancel or any other
                                    // button leaves the group untouched.
                                    case DialogInterface.BUTTON_POSITIVE:
                                                                                updateGroupAsync(group, UpdateGroupAsyncTask.EXIT_OP);
                                        break;
                                    default:
                                        break;
                                }


                            }
                        });
            } else if (id == R.id.button_dismiss) {
                //解散群组
                DialogHelper.showConfirmDialog(mContext, getString(R.string.msg_confirm_dismiss_group), getString(android.R.string.ok), getString(android.R.string.cancel),
                        new DialogHelper.SimpleDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        updateGroupAsync(group, UpdateGroupAsyncTask.DISMISS_OP);
                                        break;
                                    default:
                                        break;
                                }


                            }
                        });
            }
        } else if(id == R.id.member_mamager) {
            // Opens the member manager for the group currently held, which may be a newer copy
            // delivered by an event.
            FotonGroupMemberManagerActivity.startActivity(mContext, group);
        } else if (id == R.id.button_update_group) {
            // Editing the group is not offered here; the tap only shows a notice.
            MyApplication.getInstance().showUnsupportedMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, setup is skipped, so no views are bound and no
        // EventBus registration happens.
        if (!isFinishing()) {
            // Paired with the EventBus unregister call in onDestroy.
            EventBus.getDefault().register(this);
            setContentView(R.layout.rong_group_setting_activity);
            avatar = (AsyncImageView)findViewById(R.id.avator);
            nameView = (TextView) findViewById(R.id.name_input);
            summaryView = (TextView) findViewById(R.id.summary_input);
            memberCountView = (TextView) findViewById(R.id.member_count_input);
            dateView = (TextView) findViewById(R.id.date_input);
            exitButton = (Button) findViewById(R.id.button_exit);
            dismissButton = (Button) findViewById(R.id.button_dismiss);

            exitButton.setOnClickListener(this);
            dismissButton.setOnClickListener(this);

            findViewById(R.id.member_mamager).setOnClickListener(this);
            findViewById(R.id.button_update_group).setOnClickListener(this);

            // Runs last because showGroupInfo writes into the views looked up above.
            showGroupInfo(group);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because of its onEventMainThread name, EventBus delivers GroupChangeEvents here on the main
     * thread, so views can be changed directly. Events that carry no RongGroupObject, or one for a
     * different group id, are ignored.
     */
    public void onEventMainThread(GroupChangeEvent groupChangeEvent) {
        Logger.logDebug(TAG,"onEventMainThread(GroupChangeEvent)");
        if (groupChangeEvent.mObject == null || !(groupChangeEvent.mObject instanceof RongGroupObject)) {
            return;
        }

        RongGroupObject groupObject = (RongGroupObject) groupChangeEvent.mObject;
        if (group.mGroupId.equals(groupObject.mGroupId)) {
            Logger.logDebug(TAG,"onEventMainThread(GroupChangeEvent) update RongGroupObject groupid=" + groupObject.mGroupId);
            // The held group is replaced before the type check, so later clicks act on the newest
            // copy.
            group = groupObject;

            // 1: the group was removed
            if (groupChangeEvent.mEventType == 1) {
                Logger.logDebug(TAG, "groupChangeEvent.mEventType == GroupChangeEvent.EVENT_TYPE_REMOE");
                finish();
            } else {
                showGroupInfo(group);
            }
        }
    }

    /**
     * Starts a leave or dismiss request; inviteType holds the operation code, EXIT_OP or
     * DISMISS_OP, and it is passed on to the task along with the group.
     */
    public void updateGroupAsync(RongGroupObject groupObject, int inviteType) {
        // Asks TaskUtils to cancel any earlier request before a new one is built.
        TaskUtils.cancelTask(updateTask);
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
        // Not cancelable, so the user cannot back out of the wait while the request runs; the
        // dialog is handed to the task.
        progressDialog.setCancelable(false);
        progressDialog.show();

        updateTask = new UpdateGroupAsyncTask(groupObject, inviteType, progressDialog);
        updateTask.setCallback(new UpdateGroupAsyncTask.Callback() {
            @Override
            public void callback(ApiResult apiResult, RongGroupObject groupObject) {
                // The result message is shown whatever the outcome, and only a successful result
                // closes the screen.
                MyApplication.getInstance().showMessage(apiResult.message);
                if (apiResult.isSuccess()) {
                    finish();
                }
            }
        });
        updateTask.execute();
    }
}
