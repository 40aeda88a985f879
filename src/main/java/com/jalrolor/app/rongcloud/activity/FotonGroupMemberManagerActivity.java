/*
 * Shows the members of one chat group and lets the current user act on them. checkIntent resolves
 * the group, onCreate wires the list and its adapter and registers for events, and the first
 * onResume starts QueryMembersTask. That task fetches the member list in the background and hands
 * it, through the activity's own list, to MembersAdapter. Tapping a row opens an options dialog;
 * the group owner can also toggle speaking rights or remove a member through updateGroupAsync,
 * whose callback patches the adapter in place. GroupChangeEvents for the same group either refresh
 * the rows or close the screen.
 */
package com.jalrolor.app.rongcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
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
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import de.greenrobot.event.EventBus;
import io.rong.app.model.UserInfoV2;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FotonGroupMemberManagerActivity extends BaseActionbarActivity implements View.OnClickListener {

    private static final String TAG = "FotonGroupMemberManagerActivity";

    /**
     * The group being shown, set by checkIntent. The menu, the adapter's owner checks and the
     * query task all read it, and a matching GroupChangeEvent replaces it.
     */
    RongGroupObject group;
    MembersAdapter adapter;
    private ListView listView;
    /**
     * Makes onResume load members only the first time, not each time the user comes back from
     * another screen.
     */
    private boolean firstLoad = true;
    /**
     * The activity's member list. After a successful load, the adapter holds this same list
     * object, so removeMember also changes it. It is also what the add screen receives through
     * RongGroupObject.mTempMembersList.
     */
    private List<UserInfoV2> members = new ArrayList<UserInfoV2>();
    private QueryMembersTask loadTask;

    /**
     * Cancels any running query before starting a new one, so only one result reaches the adapter.
     * The progress dialog is removed by the task in onPostExecute or onCancelled.
     */
    private void loadMembers() {
        TaskUtils.cancelTask(loadTask);
        loadTask = new QueryMembersTask();
        loadTask.execute();
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * Packs the group into the intent extras; checkIntent reads it back with getFromBundle.
     */
    public static void startActivity(Context context, RongGroupObject groupObject) {
        Intent intent = new Intent(context,  FotonGroupMemberManagerActivity.class);
        Bundle data = new Bundle();
        groupObject.addToBundle(data);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        boolean inteneValid = false;
        if (!AccountManager.getInstance().isRegistered()) {
            Logger.logError(TAG, "usr has logined out");
            inteneValid = false;
        } else {
            group = RongGroupObject.getFromBundle(intent.getExtras());
            if (group == null) {
                Uri data = intent.getData();
                String targetId = data.getQueryParameter("targetId");
                if (!TextUtils.isEmpty(targetId)) {
                    group = DemoContext.getInstance().getGroupById(targetId);
                }
            }

            // An empty targetId, or an id that DemoContext does not know, leaves group null and
            // makes the intent invalid.
            inteneValid = group != null;

        }
        return inteneValid;
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View and event setup is skipped when the activity is already finishing.
        if (!isFinishing()) {
            // Clears the static list that onOptionsItemSelected fills before opening the add
            // screen.
            RongGroupObject.mTempMembersList = null;
            // Paired with EventBus.getDefault().unregister(this) in onDestroy.
            EventBus.getDefault().register(this);
            setContentView(R.layout.rong_group_member_manager_activity);
            listView = (ListView) findViewById(R.id.list);
            adapter = new MembersAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //只有群主有管理员权限，普通成员没有增加群成员按钮
        if (AccountManager.getInstance().getUidString().equals(group.mGroupOwnerUid)) {
            MenuItemCompat.setShowAsAction(menu.add(0, R.id.menu_add, 100, R.string.group_member_menu_add), 2);
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling both tasks here stops late events or task results from
        // reaching this finished screen.
        EventBus.getDefault().unregister(this);
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(updateTask);
    }

    /**
     * EventBus calls this on the main thread. Events whose object is not a RongGroupObject, or
     * that belong to another group, are ignored.
     */
    public void onEventMainThread(GroupChangeEvent groupChangeEvent) {
        Logger.logDebug(TAG, "onEventMainThread(GroupChangeEvent)");
        if (groupChangeEvent.mObject != null && groupChangeEvent.mObject instanceof RongGroupObject) {
            RongGroupObject groupObject = (RongGroupObject) groupChangeEvent.mObject;
            if (group.mGroupId.equals(groupObject.mGroupId)) {
                Logger.logDebug(TAG, "onEventMainThread(GroupChangeEvent) update RongGroupObject groupid=" + groupObject.mGroupId);
                // The group is replaced before the type is checked, so owner checks made from now
                // on use the new object.
                group = groupObject;
                // 1: the group was removed
                if (groupChangeEvent.mEventType == 1) {
                    Logger.logDebug(TAG, "groupChangeEvent.mEventType == GroupChangeEvent.EVENT_TYPE_REMOE");
                    finish();
                } else {
                    // Redrawing the rows makes the owner label follow a new mGroupOwnerUid.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_add:
                // The member list is passed through a static field, not the Intent, and it is the
                // same object the adapter shows.
                RongGroupObject.mTempMembersList = members;
                FotonGroupMemberAddActivity.startActivity(mContext, group);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadMembers();
        }
    }

    /**
     * Holds its own reference to the member list, which is empty until setMembers gives it the
     * activity's list. It also handles row clicks.
     */
    class MembersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        List<UserInfoV2> members = new ArrayList<UserInfoV2>();

        @Override
        public int getCount() {
            // A null list counts as empty.
            return members == null ? 0 : members.size();
        }

        @Override
        public UserInfoV2 getItem(int position) {

            // The position comes from the ListView, which stays within getCount.
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder, so findViewById runs only when a row is first
            // inflated.
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.rong_group_member_list_item, parent, false);
                holder = new ViewHolder();
                // This id is taken from a different R class than the other views in the row.
                holder.name = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
                holder.avatar = (AsyncImageView) convertView.findViewById(R.id.avator);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The holder keeps the row's current member, and onItemClick reads that member back
            // from the view's tag.
            holder.user = getItem(position);
            // The default portrait is set first, so a recycled row never keeps the last member's
            // image when this member has no portrait.
            Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.de_default_portrait);
            holder.avatar.setImageDrawable(defaultDrawable);
            holder.name.setText(holder.user.getName());
            if (holder.user.getPortraitUri() != null) {
                i avatar = new i(holder.user.getPortraitUri());
                holder.avatar.setResource(avatar);
            }
            // mCanSpeak of 0 marks a muted member. The owner check below runs after this one, so
            // an owner whose mCanSpeak is 0 still shows the owner label.
            if (holder.user.mCanSpeak == 0) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.group_member_cant_speek);
            } else {
                // INVISIBLE, not GONE, so the label keeps its space and every row has the same
                // layout.
                holder.status.setVisibility(View.INVISIBLE);
            }
            if (holder.user.getUserId().equals(group.mGroupOwnerUid)) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(R.string.group_owner);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ViewHolder tag = (ViewHolder) view.getTag();

            //非自己才会显示弹出菜单
            if (!AccountManager.getInstance().getUidString().equals(tag.user.getUserId())) {
                if (AccountManager.getInstance().getUidString().equals(group.mGroupOwnerUid)) {
                    //自己是管理员
                    //自己不能对自己做"禁言"等操作,也不能"私聊"
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The string array depends on whether the target is muted now; the index
                    // handling below is the same for both arrays.
                    int optionResId = tag.user.mCanSpeak == 0 ? R.array.group_member_admin_op_enbale_speak_options : R.array.group_member_admin_op_options;
                    builder.setItems(optionResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    PhoneUtils.dial(mContext, tag.user.mPhone);
                                    break;
                                case 1:
                                    //私聊
                                    RongIM.getInstance().startPrivateChat(mContext, tag.user.getUserId(), tag.user.getName());
                                    break;
                                case 2:
                                    //启用禁言，取消禁言
                                    //对其他用户禁言，
                                    DialogHelper.showConfirmDialog(mContext,
                                            getString(tag.user.mCanSpeak == 0 ? R.string.msg_confirm_enable_group_member_speak : R.string.msg_confirm_disable_group_member_speak),
                                            getString(android.R.string.ok),
                                            getString(android.R.string.cancel),
                                            new DialogHelper.SimpleDialogListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                                                                                        // The action is chosen when the user confirms, from
                                                                                                                        // mCanSpeak at that moment. If mCanSpeak is 0 this
                                                                                                                        // enables speaking; any other value disables it.
                                                                                                                        int action = tag.user.mCanSpeak == 0 ? UpdateGroupAsyncTask.ENABLE_SPEEK_OP : UpdateGroupAsyncTask.DISABLE_SPEEK_OP;
                                                            updateGroupAsync(group, action, tag.user);
                                                            break;
                                                    }
                                                }
                                            });
                                    break;
                                case 3:
                                    //移除
                                    //管理员
                                    DialogHelper.showConfirmDialog(mContext,
                                            getString(R.string.msg_confirm_remove_group_member),
                                            getString(android.R.string.ok),
                                            getString(android.R.string.cancel),
                                            new DialogHelper.SimpleDialogListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case DialogInterface.BUTTON_POSITIVE:
                                                            // 8: remove the member
                                                            updateGroupAsync(group, UpdateGroupAsyncTask.REMOVE_MEMBER_OP, tag.user);
                                                            break;
                                                    }
                                                }
                                            });
                                    break;
                            }
                        }
                    });
                    // A null listener on the negative button only dismisses the dialog.
                    builder.setNegativeButton(getString(android.R.string.cancel), null);
                    builder.show();
                } else {
                    //自己不是管理员
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(R.array.group_member_op_options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    PhoneUtils.dial(mContext, tag.user.mPhone);
                                break;
                                case 1:
                                    //私聊
                                    RongIM.getInstance().startPrivateChat(mContext, tag.user.getUserId(), tag.user.getName());
                                    break;
                            }
                        }
                    });
                    // A null listener on the negative button only dismisses the dialog.
                    builder.setNegativeButton(getString(android.R.string.cancel), null);
                    builder.show();
                }
            }

        }

        /**
         * Finds the member by user id in a linear scan and removes the first match. After a load,
         * this list is the activity's members, so that list shrinks too.
         */
        private void removeMember(UserInfoV2 targetUser) {
            int count = getCount();
            if (count > 0) {
                int index = -1;
                int delIndex = -1;
                for (UserInfoV2 user : members) {
                    index++;
                    // Matches on user id, not object identity, so a different UserInfoV2 with the
                    // same id also counts as a match.
                    if (targetUser.getUserId().equals(user.getUserId())) {

                        delIndex = index;
                        break;
                    }
                }
                // delIndex stays -1 when no member matches, and then the list is left unchanged.
                if (delIndex > -1) {
                    members.remove(delIndex);
                    notifyDataSetChanged();
                }
            }
        }


        /**
         * Stores the given list itself, not a copy, and redraws the rows.
         */
        private void setMembers(List<UserInfoV2> members2) {
            members = members2;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        UserInfoV2 user;
        private AsyncImageView avatar;
        private TextView name;
        private TextView status;
    }

    /**
     * Shared by all updateGroupAsync calls. The callback reads this field when the task finishes,
     * not the action it was started with.
     */
    private int actionType;
    private UpdateGroupAsyncTask updateTask;

    /**
     * Cancels any earlier update, shows a progress dialog and hands it to the task, then sends the
     * one target user. On success the callback shows the change in place: ENABLE sets mCanSpeak to
     * 1, DISABLE sets it to 0, and REMOVE drops the row from the adapter.
     */
    public void updateGroupAsync(RongGroupObject rongGroupObject, int action, final UserInfoV2 targetUser) {
        this.actionType = action;
        TaskUtils.cancelTask(updateTask);
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.msg_progressdialog_wait));
        // Not cancelable, so the user cannot close the dialog while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
        updateTask = new UpdateGroupAsyncTask(rongGroupObject, action, progressDialog);
        updateTask.setCallback(new UpdateGroupAsyncTask.Callback() {
            @Override
            public void callback(ApiResult result, RongGroupObject rongGroupObject) {

                // The server's message is shown whether or not the update succeeded.
                MyApplication.getInstance().showMessage(result.message);
                if (result.isSuccess()) {
                    // Reads the actionType field, which holds the value from the most recent
                    // updateGroupAsync call. Example: ENABLE_SPEEK_OP succeeded, so the user can speak again
                    // (mCanSpeak = 1).
                    if (actionType == UpdateGroupAsyncTask.ENABLE_SPEEK_OP) {
                        // Changes the same UserInfoV2 object the adapter shows, so
                        // notifyDataSetChanged is enough to update its status label.
                        targetUser.mCanSpeak = 1;
                        adapter.notifyDataSetChanged();
                    } else if (actionType == UpdateGroupAsyncTask.DISABLE_SPEEK_OP) {
                        targetUser.mCanSpeak = 0;
                        adapter.notifyDataSetChanged();
                    } else if (actionType == UpdateGroupAsyncTask.REMOVE_MEMBER_OP) {
                        adapter.removeMember(targetUser);
                    }
                }
            }
        });
        // The task takes a list of members; this call always sends exactly one.
        List<UserInfoV2> users = new ArrayList<UserInfoV2>();
        users.add(targetUser);
        updateTask.setMember(users);
        updateTask.execute();
    }


    /**
     * Builds its results in its own list. onPostExecute copies them into the activity only when
     * the result is a success.
     */
    private class QueryMembersTask extends BaseAsyncTask<Void, Void, ApiResult> {

        List<UserInfoV2> members = new ArrayList<UserInfoV2>();

        @Override
        protected ApiResult doInBackground(Void... params) {
            ApiResult result = new ApiResult();
            InputStream inputStream = null;
            try {

                // The request is a JSON object with the session token, the caller's uid and the
                // group id, sent as the "para" URL parameter.
                JSONObject queryObject = new JSONObject();
                queryObject.put("key", AccountManager.getInstance().getToken());
                queryObject.put("uid", AccountManager.getInstance().getUidString());
                queryObject.put("groupId", group.mGroupId);

                Logger.logDebug(TAG, "QueryMembersTask groupId " + group.mGroupId);
                inputStream = StreamUtils.openStream(ApiUrls.buildUrl("para", queryObject.toString()), MyApplication.getInstance().getRequestParams());
                if (inputStream != null) {
                    result = ApiResult.parse(StreamUtils.readString(inputStream));
                    if (result.isSuccess()) {
                        if (result.data != null) {

                            // Each entry must have headimg, UID, userName, canspeek and cell
                            // fields. The org.json getters throw when a field is missing, and the
                            // catch below handles that.
                            JSONArray users = result.data.getJSONArray("groupusers");
                            int length = users.length();
                            UserInfoV2 user = null;
                            for (int i = 0; i < length; i++) {
                                JSONObject groupusers = users.getJSONObject(i);
                                String headimg = groupusers.getString("headimg");
                                // An empty headimg becomes a null portrait URI, so getView keeps
                                // the default avatar for that member.
                                user = new UserInfoV2(groupusers.getString("UID"), groupusers.getString("userName"), TextUtils.isEmpty(headimg) ? null : Uri.parse(headimg));
                                user.mCanSpeak = groupusers.getInt("canspeek");
                                user.mPhone = groupusers.getString("cell");
                                members.add(user);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a JSON error, sets code -1 and uses the application's
                // error message.
                result.code = -1;
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                // Closes the stream whether the request succeeded or threw.
                StreamUtils.closeQuietly(inputStream);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The progress dialog from loadMembers is also removed when the task is cancelled.
            removeDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            removeDialog(DIALOG_PROGRESS);
            if (result.isSuccess()) {
                // Clears and refills the list instead of replacing it, so the list object given to
                // the adapter and the add screen stays the same.
                FotonGroupMemberManagerActivity.this.members.clear();
                FotonGroupMemberManagerActivity.this.members.addAll(members);
                adapter.setMembers(FotonGroupMemberManagerActivity.this.members);
            } else {
                MyApplication.getInstance().showMessage(result.message);
                // A failed load shows the message and closes the screen, since there is no member
                // list to show.
                finish();
            }
        }
    }

}
