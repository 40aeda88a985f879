/*
 * Keeps a side-menu list of remote-control devices and lets the user select, rename, delete or
 * re-match one. DeviceCursorTask builds a cursor from one synthetic default row (id -2), filled
 * from the values given to setDeviceInfo, followed by the signed-in user's stored devices. That
 * cursor goes into DeviceCursorAdapter, which puts each row's RemoteDeviceInfo on its view tag. A
 * long press records selectedDevice and deviceArgs, and the menu dialogs' click handlers then act
 * on those two fields. Renaming writes to the database, reloads the list and sends the new name to
 * the server through DeviceQueryTask.
 */
package com.jalrolor.app.remote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.db.RemoteContract;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * These five values, together with deviceState, fill only the synthetic default row built in
     * DeviceCursorTask, so they take effect on the next reloadDevices call.
     */
    private String deviceKeyValue = "";
    private int comType = -1;
    private String comDetail = "";
    private int deviceType = -1;
    private String defaultName = "";
    private int deviceState;
    private static final String TAG = MenuFragment.class.getSimpleName();
    private ListView deviceListView;
    private DeviceCursorAdapter deviceAdapter;
    /**
     * Receives single-click selections, and may be null, in which case clicks do nothing.
     */
    private DeviceSelectListener itemClickListener;

    private View workMenuView;
    private View resetMenuView;
    private View combitMenuView;
    private TextView resetNameView, deleteView, resetView, cancelView;
    private TextView combitResetView, combitDeleteView, combitCancelView;
    private EditText deviceNameEdit;
    private TextView submitView, renameCancelView;
    private Dialog resetDialog;
    private Dialog combitDialog;
    private View renameView;
    private Dialog renameDialog;
    private DeviceQueryTask queryTask;
    private DeviceDeleteListener deleteListener;
    private DeviceRenameListener renameListener;
    private ContentResolver contentResolver;
    /**
     * Set only by onItemLongClick, so rename, delete and the server query all act on the last
     * long-pressed row.
     */
    private RemoteDeviceInfo selectedDevice;
    /**
     * Holds the long-pressed device under the key "device" and is the bundle handed to the match
     * screens.
     */
    Bundle deviceArgs;
    private AlertDialog.Builder confirmBuilder;
    AlertDialog confirmDialog;
    private AlertDialog.Builder selectBuilder;
    AlertDialog selectDialog;
    private String typeName;
    private DeviceCursorTask cursorTask;

    /**
     * Cancels any running load through TaskUtils before starting a new one, so an older query
     * cannot deliver its cursor after a newer one.
     */
    void reloadDevices() {
    TaskUtils.cancelTask(cursorTask);
    cursorTask = new DeviceCursorTask();
    cursorTask.execute();
    }

    /**
     * Sends the selected device's identifiers and a tag string to the "para" endpoint off the main
     * thread, hiding the progress dialog that queryByTag showed when it finishes or is cancelled.
     */
    private class DeviceQueryTask extends BaseAsyncTask<String, Void, ApiUrls.ApiResponse> {

        @Override
        protected ApiUrls.ApiResponse runInBackground(String... tag) {
            InputStream is = null;
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                // The key field is the MD5 of the stored user name joined directly to the
                // password, with no separator.
                jsonObject.put("uid", AccountManager.getInstance().getUidString());
                jsonObject.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().userName + AccountManager.getInstance().getAccount().password));
               // For type 8, rid and yaokongType 4 are sent only when the owner is non-empty;
               // otherwise neither field is added.
               if (selectedDevice.getType() == 8) {
                   if ( !TextUtils.isEmpty(selectedDevice.getOwner())){
                       jsonObject.put("rid", selectedDevice.getOwner());
                   jsonObject.put("yaokongType", 4);
               }
               }else {
                    // Every other type sends its location as rid and derives yaokongType from
                    // coverUrl, which must then hold a decimal integer string.
                    jsonObject.put("rid", selectedDevice.getLocation());
                    if ( !TextUtils.isEmpty(selectedDevice.getCoverUrl())){
                        // For example "34" gives 2 and "23" gives 3, while a value such as "40"
                        // matches no case and leaves yaokongType out.
                        int controlType = Integer.valueOf(selectedDevice.getCoverUrl());
                        switch (controlType) {
                            case 31:
                                jsonObject.put("yaokongType",1);
                                break;
                            case 34:
                                jsonObject.put("yaokongType", 2);
                                break;
                            case 11: case 12: case 13: case 14: case 15: case 16: case 17:
                            case 21:case 22: case 23: case 24: case 25: case 26: case 27:
                            case 28:case 29:
                                jsonObject.put("yaokongType", 3);
                                break;
                        }
                    }
                }
                // The tag is always the first vararg, which queryByTag supplies.
                jsonObject.put("tag",tag[0]);
                } catch (JSONException e) {
                    // A JSON failure is only printed, so whatever fields were added before it are
                    // still sent.
                    e.printStackTrace();
                }
                is = StreamUtils.openStream(ApiUrls.buildUrl("para",jsonObject.toString(),false),
                        MyApplication.getInstance().getRequestParams());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The parse runs even when opening the stream threw, because both network exceptions
            // are caught and only printed above.
            ApiUrls.ApiResponse response = ApiUrls.ApiResponse.parse(StreamUtils.readString(is));
            if (response.isSuccess()){
            }
            return response;
        }

        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            // Both completion paths close the progress dialog, so it does not stay open after a
            // cancel.
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onTaskFinished(ApiUrls.ApiResponse apiResponse) {
            super.onTaskFinished(apiResponse);
            dismissDialog(DIALOG_PROGRESS);
        }
    }

    /**
     * Inflates the three dialog layouts once and sends every button in them to onClick, which
     * tells them apart by view id.
     */
    private void initDialogViews(LayoutInflater inflater, ViewGroup container) {
        resetMenuView = inflater.inflate(R.layout.r_remote_operation_alertdialog, container, false);
        combitMenuView = inflater.inflate(R.layout.r_remote_operation_alertdialog2, container, false);
        renameView = inflater.inflate(R.layout.r_remote_reset_name_alertdialog, container, false);
        resetNameView = (TextView) resetMenuView.findViewById(R.id.reset_name);
        deleteView = (TextView) resetMenuView.findViewById(R.id.device_delete);
        resetView = (TextView) resetMenuView.findViewById(R.id.device_reset);
        cancelView = (TextView) resetMenuView.findViewById(R.id.dialog_cancel);
        combitResetView = (TextView) combitMenuView.findViewById(R.id.combit_reset_name);
        combitDeleteView = (TextView) combitMenuView.findViewById(R.id.combit_device_delete);
        combitCancelView = (TextView) combitMenuView.findViewById(R.id.combit_dialog_cancel);
        deviceNameEdit = (EditText) renameView.findViewById(R.id.device_name_edit);
        submitView = (TextView) renameView.findViewById(R.id.device_name_sumit);
        renameCancelView = (TextView) renameView.findViewById(R.id.dialog_reset_name_cancel);
        resetNameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        combitResetView.setOnClickListener(this);
        combitDeleteView.setOnClickListener(this);
        combitCancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        renameCancelView.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog before starting the task, and the task's callbacks dismiss it.
     */
    private void queryByTag(String tag) {
        showDialog(DIALOG_PROGRESS);
        queryTask = new DeviceQueryTask();
        queryTask.execute(tag);
    }

    /**
     * The device comes from the fragment's own deviceArgs field, set by the last long press, while
     * the flags are written into the bundle passed in.
     */
    public void startMatchActivity(Bundle deviceArgs) {
        RemoteDeviceInfo device = (RemoteDeviceInfo) this.deviceArgs.getSerializable("device");
        deviceArgs.putBoolean("isPriorityPower", priorityPower);
        // For example a room "ABCZ0X" has substring(3,5) equal to "Z0", so the device's mac is
        // replaced with the all_bund_name string; rooms shorter than five characters skip this
        // check.
        if (device.getRoom() != null && device.getRoom().length() >= 5
                && device.getRoom().substring(3, 5).equals("Z0")) {
            device.setMac(getResources().getString(R.string.all_bund_name));
        }
        deviceArgs.putBoolean("isPriorityPower", priorityPower);
        // Types 5 and 2 open MatchRemoteWANNENGActivity and all other types open
        // MatchRemoteActivity.
        if (device.getType() != 5 && device.getType() != 2){
            MatchRemoteActivity.start(getActivity(), deviceArgs);
        }else {
            MatchRemoteWANNENGActivity.start(getActivity(),deviceArgs);
        }
    }

    public void setItemClickListener(DeviceSelectListener listener) {
        itemClickListener = listener;
    }

    public void setDefaultName(String name) {
        defaultName = name;
    }

    /**
     * Stores all default-row values first and reloads once at the end, so the rebuilt list shows
     * the complete set.
     */
    public void setDeviceInfo(String defaultName, int type, String keyvalue,
                              int comType, String comdetail, int state) {
        setDeviceKeyValue(keyvalue);
        setComType(comType);
        setComDetail(comdetail);
        setDeviceType(type);
        setDefaultName(defaultName);
        setDeviceState(state);
        reloadDevices();
    }

    public void setDeviceKeyValue(String keyValue) {
        deviceKeyValue = keyValue;
    }

    public void setComDetail(String comDetail) {
        this.comDetail = comDetail;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setComType(int comType) {
        this.comType = comType;
    }

    public void setDeviceState(int state) {
        deviceState = state;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The casts require the host activity to implement both DeviceDeleteListener and
        // DeviceRenameListener; otherwise a ClassCastException is thrown here.
        if (deleteListener == null) {
            this.deleteListener = (DeviceDeleteListener) getActivity();
        }
        if (renameListener == null) {
            this.renameListener = (DeviceRenameListener) getActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // resetDialog and combitDialog are created in onCreateView, so these cases depend on the
        // view having been built.
        switch (v.getId()) {
            case R.id.reset_name:
                // Whichever menu is open is cancelled before the rename dialog opens, so only one
                // dialog is shown at a time.
                if (resetDialog.isShowing()) {
                    resetDialog.cancel();
                }
                if (combitDialog.isShowing()) {
                    combitDialog.cancel();
                }
                renameDialog.show();
                break;
            case R.id.device_delete:
                //del device or  group
                if (deleteListener != null) {
                    // The listener gets selectedDevice, and this fragment itself neither deletes
                    // nor reloads.
                    deleteListener.onDeviceDeleted(selectedDevice);
                }
                if (resetDialog.isShowing()) {
                    resetDialog.cancel();
                }
                if (combitDialog.isShowing()) {
                    combitDialog.cancel();
                }
                break;
            case R.id.device_reset:
                // deviceArgs is built in onItemLongClick, which always runs before this menu can
                // be shown.
                RemoteDeviceInfo device = (RemoteDeviceInfo) deviceArgs
                        .getSerializable("device");
                // A port of 0 or a null version sends the user to selectDialog whatever the type;
                // only the other devices are routed by type below.
                if (device.getPort() == 0 || device.getVersion() == null) {
                    selectDialog.show();
                } else {
                    if(device.getType() == 6){
                        openMatchRemote(deviceArgs);
                    }else if (device.getType() == 5) {
                        // Type 5 rooms whose characters 3 to 4 are "Z0" get the confirm dialog,
                        // and other type 5 devices go straight to matching.
                        if (device.getRoom() != null && device.getRoom().length() >= 5
                                && device.getRoom().substring(3, 5).equals("Z0")) {
                            confirmDialog.show();
                        } else {
                            openMatchRemote(deviceArgs);
                        }
                    } else if (device.getType() == 9) {
                        openMatchRemote(deviceArgs);
                    }else if (device.getType() == 10){
                        openMatchRemote(deviceArgs);
                    } else {
                        // Types not listed above, including 8, reach the confirm dialog, whose
                        // buttons are handled by MenuDisableListener and MenuEnableListener.
                        confirmDialog.show();
                    }
                }
                // The menus are closed after the choice has been made, so the dialog or activity
                // opened above is left on screen.
                if (resetDialog.isShowing()) {
                    resetDialog.cancel();
                }
                if (combitDialog.isShowing()) {
                    combitDialog.cancel();
                }
                break;
            case R.id.dialog_cancel:
                // Each cancel button closes only its own dialog.
                resetDialog.cancel();
                break;
            case R.id.combit_reset_name:
                if (resetDialog.isShowing()) {
                    resetDialog.cancel();
                }
                if (combitDialog.isShowing()) {
                    combitDialog.cancel();
                }
                renameDialog.show();
                break;
            case R.id.combit_device_delete:
                //del device or  group
                if (deleteListener != null) {
                    deleteListener.onDeviceDeleted(selectedDevice);
                }
                if (resetDialog.isShowing()) {
                    resetDialog.cancel();
                }
                if (combitDialog.isShowing()) {
                    combitDialog.cancel();
                }
                break;
            case R.id.combit_dialog_cancel:
                combitDialog.cancel();
                break;
            case R.id.device_name_sumit:
                // The name is trimmed, so input made only of spaces counts as empty and just
                // closes the dialog.
                String name = deviceNameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    selectedDevice.setAddress(name);
                    // The new name is stored in the device's address field and persisted, keeping
                    // its current remark.
                    RemoteDeviceDao.update(contentResolver, selectedDevice, selectedDevice.getRemark());
                    reloadDevices();
                    // The list is reloaded from the database first, then the new name goes to the
                    // server as the query tag, and the listener is notified last.
                    queryByTag(name);
                    if (renameListener != null) {
                        renameListener.onDeviceRenamed(selectedDevice);
                    }
                }
                // The dialog is closed whether or not a name was saved.
                renameDialog.cancel();
                break;
            case R.id.dialog_reset_name_cancel:
                renameDialog.cancel();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because the loader task and the rename path both query through it.
        contentResolver = getActivity().getContentResolver();
        reloadDevices();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list and every dialog are rebuilt on each view creation, so they are not valid
        // before this method has run.
        workMenuView = inflater.inflate(R.layout.r_remote_work_menu,
                container, false);
        initDialogViews(inflater, container);
        deviceListView = (ListView) workMenuView.findViewById(R.id.left_divce_menu);
        // The adapter starts with no cursor, and a list loaded earlier by onCreate appears only
        // once a DeviceCursorTask delivers its result.
        deviceAdapter = new DeviceCursorAdapter(getActivity(), null, true);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(this);
        resetDialog = new AlertDialog.Builder(getActivity()).setView(resetMenuView).create();
        // A fully transparent window background leaves only the inflated layout visible.
        resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        combitDialog = new AlertDialog.Builder(getActivity()).setView(combitMenuView).create();
        combitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        renameDialog = new AlertDialog.Builder(getActivity()).setView(renameView).create();
        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                // Overwrites any name given to setDefaultName before the view was created.
                defaultName = getResources().getString(R.string.deful_location_remote_name);
        selectBuilder = new AlertDialog.Builder(getActivity());
        selectBuilder.setIcon(R.drawable.icon_launcher);
        selectBuilder.setTitle(getResources().getString(R.string.com_dialog2_title));
        selectBuilder.setMessage(getResources().getString(R.string.com_dialog2_content));
        selectBuilder.setPositiveButton(getResources().getString(R.string.com_dialog2_selsect1), new MenuNoSupportListener(this));
        selectBuilder.setNegativeButton("取消", new MenuDialogCancelListener(this));
        selectDialog = selectBuilder.create();
        // The confirm dialog has to exist before the reset button can show it.
        initConfirmDialog();//初始化调码提示框
        return workMenuView;
    }

    private void initConfirmDialog() {
        confirmBuilder = new AlertDialog.Builder(getActivity());
        confirmBuilder.setIcon(R.drawable.icon_launcher);
        confirmBuilder.setTitle(getResources().getString(R.string.remote_duima_tishi));
        confirmBuilder.setMessage(getResources().getString(R.string.remote_duima_content));
        confirmBuilder.setPositiveButton(getResources().getString(R.string.remote_duima_yes), new MenuDisableListener(this));
        confirmBuilder.setNegativeButton(getResources().getString(R.string.remote_duima_no), new MenuEnableListener(this));
        confirmDialog = confirmBuilder.create();
    }

    //进入匹配的Activity
    private void openMatchRemote(Bundle deviceArgs) {
        // Used for types 6, 9, 10 and the non-"Z0" type 5 devices.
        MatchRemoteNewActivity.start(getActivity(), deviceArgs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // changeCursor(null) closes the current cursor, and the running server query is cancelled
        // so it cannot touch dialogs after destruction.
        deviceAdapter.changeCursor(null);
        if (queryTask != null) {
            TaskUtils.cancelTask(queryTask);
        }
    }

    /**
     * Attached to each row view so the click handlers can read the bound device without going back
     * to the cursor.
     */
    private static final class DeviceViewHolder {
        private TextView nameView;
        private RemoteDeviceInfo device;
    }

    /**
     * autoRequery is true, so the adapter registers for content changes on its cursor.
     */
    private class DeviceCursorAdapter extends CursorAdapter {

        public DeviceCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A new RemoteDeviceInfo is made from the current row on each bind and replaces the
            // holder's earlier one.
            RemoteDeviceInfo deviceInfo = RemoteDeviceManager.fromCursor(cursor);
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) view.getTag();
            deviceViewHolder.device = deviceInfo;
            // typeName is a shared field that is reassigned on each bind, so a type not listed
            // here keeps the suffix from the previously bound row.
            switch (deviceViewHolder.device.getType()) {
                // Types -1 and 8 both use array entry 7.
                case -1:
                    typeName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[7];
                    break;
                case 1:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[4];
                    break;
                case 2:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[2];
                    break;
                case 3:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[5];
                    break;
                case 4:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[1];
                    break;
                case 5:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[3];
                    break;
                case 6:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[0];
                    break;
                case 7:
                    typeName = context.getResources().getStringArray(R.array.TYPE_INDEX_STR)[6];
                    break;
                case 8:
                    typeName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[7];
                    break;
                case 9:
                    typeName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[8];
                    break;
                case 10:
                    typeName = getResources().getStringArray(R.array.TYPE_INDEX_STR)[9];
                    break;
            }
            // The label is the first comma-separated part of the address, or failing that of the
            // mac, plus the type suffix; for example "Room,2" with suffix "X" gives "RoomX".
            if (!TextUtils.isEmpty(deviceViewHolder.device.getAddress())) {
                deviceViewHolder.nameView.setText(deviceViewHolder.device
                        .getAddress().split(",")[0] + typeName);
            } else if (!TextUtils.isEmpty(deviceViewHolder.device.getMac())) {
                deviceViewHolder.nameView.setText(deviceViewHolder.device
                        .getMac().split(",")[0] + typeName);
            } else {
                // When both address and mac are empty the default label is shown without any type
                // suffix.
                deviceViewHolder.nameView.setText(getResources().getString(R.string.defiul_device_label)); //默认设备名称
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Creates the holder once per recycled view, and bindView then only updates it.
            View view = LayoutInflater.from(context).inflate(R.layout.r_device_item_left, parent, false);
            DeviceViewHolder viewHolder = new DeviceViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.item_device_name_life);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        protected void onContentChanged() {
            super.onContentChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the device from the tag set in bindView, so it is the device last bound to that
        // row.
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) view.getTag();
        RemoteDeviceInfo device = deviceViewHolder.device;
        if (itemClickListener != null) {
            itemClickListener.onDeviceSelected(device);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) view.getTag();
        // Recorded before the id check, so the synthetic row is still stored as selectedDevice.
        selectedDevice = deviceViewHolder.device;
        // Id -2 marks the synthetic default row, which gets a toast instead of a menu.
        if (selectedDevice.getId().longValue() != -2L) {
            deviceArgs = new Bundle();
            deviceArgs.putSerializable("device", selectedDevice);
            // Type 8 devices get combitDialog, which has no reset entry, and all others get
            // resetDialog.
            if (selectedDevice.getType() == 8) {
                combitDialog.show();
            } else {
                resetDialog.show();
            }
        } else {
            MyApplication.getInstance().showToast("暂不支持重设");
        }
        // Returning true consumes the long press, so onItemClick is not also fired.
        return true;
    }

    /**
     * Builds the list cursor off the main thread and hands it to the adapter on the main thread.
     */
    private class DeviceCursorTask extends AsyncTask<Void, Void, Cursor> {
        protected Cursor queryDevices(Void... params) {
            // The column list must match what RemoteDeviceManager.fromCursor reads, and the 15 is
            // only the starting row capacity.
            MatrixCursor defaultDevice = new MatrixCursor(new String[]{
                    "_id", "irkeyvalue",
                    "name", "deivce_name",
                    "type", "state",
                    "keyvalue", "com_type",
                    "com_detail", "remotestate",
                    "_xid", "_bid",
                    "_uid", "_mky",
                    "_groupid", "_magesgi",
                    "_data1", "_data2"}, 15);
            // The single default row carries id -2 and the values from setDeviceInfo, while the
            // remaining columns are empty strings.
            defaultDevice.addRow(new Object[]{Long.valueOf(-2L), defaultName,
                    "", "", deviceType, deviceState, deviceKeyValue,
                    comType, comDetail,
                    "", "", "", "", "", "", "",
                    "", ""});
            Cursor cursor = null;
            // Users who are not registered see only the default row.
            if (!AccountManager.getInstance().isRegistered()) {
                cursor = new MergeCursor(new Cursor[]{
                        defaultDevice});
            } else {
                // Stored devices are filtered on the current uid and listed newest id first, after
                // the default row.
                Cursor cursor_dev_list = contentResolver.query(
                        RemoteContract.RemoteDeviceUris.CONTENT_URI, null, "_uid=" +
                                AccountManager.getInstance().getUidString(), null, "_id  desc");
                cursor = new MergeCursor(new Cursor[]{
                        defaultDevice, cursor_dev_list});
            }
            return cursor;
        }

        protected void deliverCursor(Cursor result) {
            super.onPostExecute(result);
            // The default row always gives a count of at least one, so a result is delivered in
            // both branches, and changeCursor closes the cursor it replaces.
            if (result != null && result.getCount() > 0) {
                deviceAdapter.changeCursor(result);
            }
        }

        /**
         * The query runs on the background thread, while delivery happens in onPostExecute on the
         * main thread.
         */
        @Override
        protected Cursor doInBackground(Void... params) {
            return queryDevices(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            deliverCursor(result);
        }

    }


    /**
     * A listener that gets notified when device is selected.
     */
    public interface DeviceSelectListener {
        /**
         * Called when user select a device
         */
        void onDeviceSelected(RemoteDeviceInfo deviceinfo);

    }
    /**
     * A listener that gets notified when device is renamed.
     */
    public interface DeviceRenameListener {

        /**
         * Called when user rename device
         */
        public void onDeviceRenamed(RemoteDeviceInfo deviceinfo);
    }

    /**
     * A listener that gets notified when device is deleted.
     */
    public interface DeviceDeleteListener {
        /**
         * Called when user delete device
         */
        public void onDeviceDeleted(RemoteDeviceInfo deleteDeviceinfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copied into the match bundle as "isPriorityPower" by startMatchActivity, and false unless
     * changed elsewhere.
     */
    boolean priorityPower = false;//默认非优先电源设备

}
