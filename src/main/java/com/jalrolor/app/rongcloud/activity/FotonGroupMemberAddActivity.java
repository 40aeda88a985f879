/*
 * Shows a list of contacts fetched from the server and lets the user add any of them to the group
 * passed in the intent, or add a user found by an 11-character phone search. checkIntent resolves
 * the group before onCreate builds the list and starts LoadServiceDataTask, which also seeds the
 * set of current member ids from RongGroupObject.mTempMembersList. Row add buttons and the search
 * confirmation both go through updateGroupAsync, whose callback calls addMember on success.
 * addMember then updates the id set, the adapter, the cached list, the group's member count and
 * the shared temp list, so the added user's row renders as already in the group.
 */
package com.jalrolor.app.rongcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.UpdateGroupAsyncTask;
import com.jalrolor.app.rongcloud.object.RongGroupObject;
import com.d.f.i;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import io.rong.app.model.UserInfoV2;
import io.rong.imkit.widget.AsyncImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友搜索添加
 */
public class FotonGroupMemberAddActivity extends BaseActionbarActivity {
    /**
     * Group being edited, set by checkIntent from the intent bundle or from the targetId query
     * parameter, and changed by addMember.
     */
    RongGroupObject groupObject;
    private ListView listView;
    private MembersAdapter adapter;
    /**
     * Page number checked by loadMembers and LoadServiceDataTask; the load task parses and
     * displays a reply only for page 1.
     */
    private int page = 1;
    /**
     * List from the last page-1 load, kept so loadMembers can refill the adapter without a
     * request; addMember appends to it.
     */
    private List<UserInfoV2> members;
    private LoadServiceDataTask loadTask;
    private UpdateGroupAsyncTask updateTask;
    /**
     * Operation of the latest updateGroupAsync call; the callback reads this field, so the
     * operation it tests is that of the most recent call.
     */
    int actionType = 0;
    /**
     * User ids already in the group. It stays null until LoadServiceDataTask or addMember creates
     * it, and while it is null getView shows no add buttons.
     */
    private HashSet<String> memberIds;
    private SearchView searchView;

    private void loadMembers() {
        // On first create members is null, so this starts a fresh LoadServiceDataTask after
        // cancelling any earlier one, and shows the progress dialog that the task removes when it
        // finishes or is cancelled.
        if (page == 1 && members != null) {
            adapter.setMembers(members);
        } else {
            TaskUtils.cancelTask(loadTask);
            loadTask = new LoadServiceDataTask();
            loadTask.execute();
            showDialog(DIALOG_PROGRESS);
        }

    }

    private void findContactByPhone(String phone) {
        // Only the length is checked, not the digits; a submitted query of "123 4567 8901" becomes
        // 12345678901 after space stripping and passes.
        if (phone.length() == 11) {
            TaskUtils.cancelTask(findTask);
            findTask = new FindContactTask(phone);
            findTask.execute();
            showDialog(DIALOG_PROGRESS);
        } else {
            DialogHelper.showMessageDialog(mContext, getString(R.string.msg_group_member_manager_find_phone_invalid));
        }
    }

    /**
     * Runs after the server accepted the add. It records the id first so the redraw below shows
     * the row as already in the group instead of with an add button.
     */
    private void addMember(UserInfoV2 member) {
        if (memberIds == null) {
            memberIds = new HashSet<>();
        }
        memberIds.add(member.getUserId());
        // A user found by search may not be listed yet; a user already listed is not appended
        // twice, though the count below still rises.
        if (!adapter.containsMember(member)) {
            adapter.appendMember(member);
            if (members != null) {
                members.add(member);
            }
        }
        adapter.notifyDataSetChanged();
        // The member count and the shared temp list are changed locally to match the server
        // change, then the group is passed to DemoContext.updateGroup.
        groupObject.mCurrentMemberCount++;
        if (RongGroupObject.mTempMembersList != null) {
            RongGroupObject.mTempMembersList.add(member);
        }
        DemoContext.getInstance().updateGroup(groupObject, true);
    }

    /**
     * Row views cached in each convertView's tag, plus the member the row shows, which the add
     * button's click handler reads.
     */
    class ViewHolder {
        private AsyncImageView avatarView;
        private TextView nameView, statusView;
        private Button addButton;
        private UserInfoV2 member;
    }

    /**
     * Adapter over its own list of members; it also receives add-button clicks and list item
     * clicks.
     */
    class MembersAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        List<UserInfoV2> items = new ArrayList<UserInfoV2>();

        /**
         * The entries are copied into items, so later appends to the source list reach the adapter
         * only through appendMember.
         */
        private void setMembers(List<UserInfoV2> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Linear scan by user id, so two objects for the same user count as one member; an empty
         * list returns false.
         */
        private boolean containsMember(UserInfoV2 member) {
            int N = getCount();
            if (N > 0) {
                for (int i = 0; i < N; i++) {
                    if (member.getUserId().equals(items.get(i).getUserId())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Appends without a duplicate check and without notifying; addMember checks containsMember
         * first and calls notifyDataSetChanged itself.
         */
        private boolean appendMember(UserInfoV2 member) {
            items.add(member);
            return false;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public UserInfoV2 getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rong_group_member_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
                holder.avatarView = (AsyncImageView) convertView.findViewById(R.id.avator);
                holder.statusView = (TextView) convertView.findViewById(R.id.status);
                holder.addButton = (Button) convertView.findViewById(R.id.button_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset on every bind because a recycled row may still show the previous
            // member's state.
            holder.addButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.member = getItem(position);
            // The holder travels with the button so onClick can find which member to add.
            holder.addButton.setTag(holder);
            holder.addButton.setOnClickListener(this);
            // For example, with memberIds {"u1"}, row u1 shows the member_has_in_group text and
            // row u2 shows only the add button; with memberIds null every row keeps the status
            // view and no button.
            if (memberIds != null) {
                if (memberIds.contains(holder.member.getUserId())) {
                    holder.statusView.setText(R.string.member_has_in_group);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                }
            }
            holder.avatarView.setDefaultDrawable(mContext.getResources().getDrawable(R.drawable.de_default_portrait));
            holder.nameView.setText(holder.member.getName());
            // Without a portrait the resource is cleared, so a recycled row does not keep the
            // previous member's avatar.
            if (holder.member.getPortraitUri() != null) {

                holder.avatarView.setResource(new i(holder.member.getPortraitUri()));
            } else {
                holder.avatarView.setResource(null);
            }
            // The signed-in user's own row shows the group_owner text, overriding both branches
            // above.
            if (holder.member.getUserId().equals(AccountManager.getInstance().getUidString())) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(R.string.group_owner);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // Only the add button is registered with this listener, and the holder in its tag
            // supplies the member.
            final ViewHolder holder = (ViewHolder) v.getTag();
            switch (id) {
                case R.id.button_add:
                    updateGroupAsync(groupObject, UpdateGroupAsyncTask.ADD_MEMBER_OP, holder.member);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            if (AccountManager.getInstance().getUidString().equals(holder.member.getUserId())) {
            }
        }
    }

    public static void startActivity(Context context, RongGroupObject groupObject) {
        // The group is packed with addToBundle, and checkIntent reads it back with getFromBundle.
        Intent intent = new Intent(context, FotonGroupMemberAddActivity.class);
        Bundle bundle = new Bundle();
        groupObject.addToBundle(bundle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        // Returns true only when a user is registered and a group is found, first in the extras
        // and otherwise by looking up the targetId query parameter of the intent data in
        // DemoContext.
        if (!AccountManager.getInstance().isRegistered()) {
            Logger.logError("FotonGroupMemberAddActivity", "usr has logined out");
        } else {
            groupObject = RongGroupObject.getFromBundle(intent.getExtras());
            if (groupObject == null) {
                Uri uri = intent.getData();
                String groupId = uri.getQueryParameter("targetId");
                if (!TextUtils.isEmpty(groupId)) {
                    groupObject = DemoContext.getInstance().getGroupById(groupId);
                }
            }
            if (groupObject != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips building the UI if the activity is already finishing.
        if (!isFinishing()) {
            setContentView(R.layout.rong_group_member_add_activity);
            listView = (ListView) findViewById(R.id.list);
            adapter = new MembersAdapter();
            listView.setAdapter(adapter);
            // The adapter also serves as the item click listener.
            listView.setOnItemClickListener(adapter);

            //执行数据加载任务
            loadMembers();
        }
    }

    /**
     * Phone search task, kept so a new search or onDestroy can cancel it.
     */
    FindContactTask findTask;

    class FindContactTask extends BaseAsyncTask<Void, Void, ApiResult> {

        private String phone;

        private FindContactTask(String phone) {
            this.phone = phone;
        }

        /**
         * Set on the background thread only on success and read in onPostExecute.
         */
        UserInfoV2 foundUser;

        @Override
        protected ApiResult doInBackground(Void... params) {
            ApiResult result = new ApiResult();
            InputStream is = null;
            try {
                // Request parameters travel as one JSON string under the para name: session token,
                // own uid and the searched phone.
                JSONObject queryObject = new JSONObject();
                queryObject.put("key", AccountManager.getInstance().getToken());
                queryObject.put("uid", AccountManager.getInstance().getUidString());
                queryObject.put("cell", phone);
                Logger.logDebug("FotonGroupMemberAddActivity", "FindContactTask cell " + phone);
                String url = ApiUrls.getFindContactUrl("para", queryObject.toString());
                is = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
                result = ApiResult.parse(StreamUtils.readString(is));
                if (result.isSuccess()) {
                    // An empty imgadr leaves the portrait null.
                    Uri photoUri = null;
                    if (!TextUtils.isEmpty(result.data.getString("imgadr"))) {
                        photoUri = Uri.parse(result.data.getString("imgadr"));
                    }
                    foundUser = new UserInfoV2(
                            result.data.getString("uid"),
                            result.data.getString("username"),
                            photoUri);
                    foundUser.mCompany = result.data.getString("org");
                }
            } catch (Exception e) {
                // Any failure becomes code -1 with the application's error message, which
                // onPostExecute shows.
                e.printStackTrace();
                result.code = -1;
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                // Runs on success and failure alike.
                StreamUtils.closeQuietly(is);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            // Cancellation also clears the progress dialog shown by findContactByPhone.
            super.onCancelled();
            removeDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            Logger.logDebug("FotonGroupMemberAddActivity", "ServiceResultObject=" + result);
            removeDialog(DIALOG_PROGRESS);
            if (result.isSuccess()) {
                // An existing member only gets a message; anyone else is shown by name and
                // company, and the user confirms before updateGroupAsync adds them.
                if (memberIds.contains(foundUser.getUserId())) {
                    DialogHelper.showMessageDialog(mContext, getString(R.string.msg_member_has_in_group));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setTitle(R.string.dialog_title_for_find_member);
                    builder.setMessage(foundUser.getName() + "\n" + foundUser.mCompany);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateGroupAsync(groupObject, UpdateGroupAsyncTask.ADD_MEMBER_OP, foundUser);
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                }
            } else {
                MyApplication.getInstance().showMessage(result.message);
            }
        }
    }

    /**
     * Loads the contact list for display and seeds memberIds before any row is drawn from the
     * reply.
     */
    private class LoadServiceDataTask extends BaseAsyncTask<Void, Void, ApiResult> {

        @Override
        protected ApiResult doInBackground(Void... params) {
            InputStream is = null;
            // Seeding happens once, on the background thread, from the member list shared through
            // RongGroupObject, which addMember keeps current.
            if (memberIds == null) {
                memberIds = new HashSet<>();
                if (RongGroupObject.mTempMembersList != null) {
                    for (UserInfoV2 userInfoV2 : RongGroupObject.mTempMembersList) {
                        memberIds.add(userInfoV2.getUserId());
                    }
                }
            }
            ApiResult result = new ApiResult();
            try {
                String url = ApiUrls.getCustomersUrl();
                is = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
                // The stream is opened for any page, but only a page-1 reply is read and parsed.
                if (page == 1) {
                    result = ApiResult.parse(StreamUtils.readString(is));
                    if (result.isSuccess()) {
                        final int N = result.jsonArray.length();
                        // Replaces the cached list with one sized to the reply's entry count.
                        members = new ArrayList<UserInfoV2>(N);
                        for (int i = 0; i < N; i++) {
                            // A malformed entry is skipped on its own; with 5 entries and one bad,
                            // 4 members are kept.
                            try {
                                ContactInfo ui = ContactInfo.parse(result.jsonArray.getJSONObject(i));
                                UserInfoV2 member = new UserInfoV2(ui.userId, ui.name, Uri.parse(ui.avatarUrl));
                                members.add(member);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.code = -1;
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                StreamUtils.closeQuietly(is);
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            removeDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            removeDialog(DIALOG_PROGRESS);
            // A failure only removes the dialog, and the list stays as it was.
            if (result.isSuccess()) {
                if (page == 1) {
                    if (members != null) {
                        adapter.setMembers(members);
                    }
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        //加载菜单资源
        getMenuInflater().inflate(R.menu.search_menu, menu);
        //搜素按钮
        final MenuItem item = menu.findItem(R.id.menu_search);
        //获取SearchView对象
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        // The query hint tells the user to search by phone number.
        searchView.setQueryHint(getString(R.string.hint_group_member_manager_find_phone));
        //搜索监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                s.replaceAll(" ", "");
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Spaces are removed so phone numbers typed in groups still pass the 11-character
                // check.
                s = s.replaceAll(" ", "");
                findContactByPhone(s);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every background task this screen may have started.
        TaskUtils.cancelTask(loadTask);
        TaskUtils.cancelTask(updateTask);
        TaskUtils.cancelTask(findTask);
    }

    public void updateGroupAsync(final RongGroupObject groupObject, int actionType, final UserInfoV2 uis) {
        // Cancels any earlier update and shows a non-cancelable wait dialog that is handed to the
        // task. The single member goes to the task as a one-item list.
        this.actionType = actionType;
        TaskUtils.cancelTask(updateTask);
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.msg_progressdialog_wait));
        dialog.setCancelable(false);
        dialog.show();
        updateTask = new UpdateGroupAsyncTask(groupObject, actionType, dialog);
        updateTask.setCallback(new UpdateGroupAsyncTask.Callback() {
            @Override
            public void callback(ApiResult result, RongGroupObject groupObject1) {
                // The server message is shown whatever the outcome; only a successful add updates
                // local state through addMember.
                MyApplication.getInstance().showMessage(result.message);
                if (result.isSuccess()) {
                    if (FotonGroupMemberAddActivity.this.actionType == UpdateGroupAsyncTask.ADD_MEMBER_OP) {
                        addMember(uis);
                    }
                }
            }
        });
        List<UserInfoV2> uisList = new ArrayList<>();
        uisList.add(uis);
        updateTask.setMember(uisList);
        updateTask.execute();
    }
}
