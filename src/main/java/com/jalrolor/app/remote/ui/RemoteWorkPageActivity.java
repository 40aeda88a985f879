/*
 * Runs the remote-control screen. It is a drawer layout whose centre shows a control fragment
 * chosen by device type, whose right drawer holds the device list from MenuFragment and whose left
 * drawer holds a quick remote for some types. remoteId names the current device: -2 means the
 * default device stored as a pipe-separated string in shared preferences, and -1 means no device.
 * onCreate fills it from the intent extras, the saved string or RemoteDeviceDao, and applyDevice
 * or onDeviceSelected then set the control mode, title and content fragment. Location results
 * arrive through EventBus and are turned into an administrative code; while the default device is
 * selected, that code feeds AdminDeviceLoadTask, which builds, saves and applies a default device.
 * Deleting a device runs DeviceBindTask against the server and then removes the local row.
 */
package com.jalrolor.app.remote.ui;

import android.content.BroadcastReceiver;
import android.support.v4.widget.DrawerLayout;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.jalrolor.app.browser.ui.ViewRemoteConversationListActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.event.LocationResult;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.program.ProgramGroup;
import com.jalrolor.app.remote.program.ProgramItem;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives select, delete and rename callbacks from the right-hand MenuFragment, and button
 * choices from the ChoiceDialog opened by the "more" menu item.
 */
public class RemoteWorkPageActivity extends BaseActionbarActivity implements MenuFragment.DeviceSelectListener, MenuFragment.DeviceDeleteListener, 
MenuFragment.DeviceRenameListener, ChoiceDialog.ChoiceListener{

    /**
     * Also used as the "comNew" value written into the content fragment arguments, so fragments
     * receive this class's simple name.
     */
    private static final String TAG = RemoteWorkPageActivity.class.getSimpleName();

    /**
     * One Bundle reused for every content fragment; each device change overwrites its "comNew" and
     * "device" keys before setArguments.
     */
    private Bundle fragmentArgs = new Bundle();
    /**
     * Sentinels: -2 is the default device built from the location code or loaded from preferences,
     * and -1 means no remote. Any other value is a row id in RemoteDeviceDao. It is written after
     * each selection and deletion, and passed to saveDeviceShareId.
     */
    private Long remoteId = -1L;
    
    private int currentIndex = 0;
    private int orientationMode = 1;

    /**
     * Passed to RemoteControlUtils.applyModeWithContext on every mode change. AdminDeviceLoadTask
     * also posts it a message with what = 5 after applying a default device.
     */
    private Handler handler = new RemoteWorkPageHandler(this);
    /** The drawer with the quick remote (left) and the device menu (right). */
    private DrawerLayout panelManager;

    private MenuFragment menuFragment;//右边菜单
    public QuickRemoteFragment quickRemoteFragment;//左边菜单
    
    private BaseFragment contentFragment;//中央内容，公共遥控和不同设备的遥控
    
    private ContentResolver contentResolver;

    private HeadsetReceiver headsetReceiver;

    /**
     * Replaced by a new dialog on every options-item click; onChoice dismisses whichever instance
     * is current.
     */
    private ChoiceDialog moreMenuDialog;
    private Bundle intentExtras;
    /**
     * Static and shared across instances; openConversationList reads it and does nothing while it
     * is null or holds no programs.
     */
    public static ProgramGroup programGroup = null;
    /**
     * Preferences file "locationRemoteOrientation", holding the last portrait or reverse-portrait
     * choice under the same key.
     */
    private SharedPreferences orientationPrefs; 
    /**
     * Preferences file "locationDevice", holding the default device as
     * address|type|ip|id|port|version|state.
     */
    private SharedPreferences devicePrefs;      
    private AdminDeviceLoadTask adminDeviceTask;
    private CidQueryTask cidQueryTask;
    
    private String deviceTypeLabel;    
    /**
     * Last device loaded in onCreate, from preferences or from the DAO.
     */
    RemoteDeviceInfo savedDevice;
    private HomeObject adminInfo;
    
    /**
     * Set only by loadSavedDevice. While it is non-null, onResume pushes its fields into
     * menuFragment.
     */
    private RemoteDeviceInfo localDevice;
    /**
     * Device whose remote is shown. onDeviceRenamed compares ids against it, and onEventMainThread
     * uses it to refresh the quick panel.
     */
    private RemoteDeviceInfo selectedDevice;
    private DeviceBindTask bindTask;
    
    final Handler uiHandler = new Handler();
    /**
     * Read in onCreate from preferences "locationDevicezhuti", key "zhuti". It is passed to
     * createFragmentForDevice to pick the variant whose class name ends in 1.
     */
    private boolean themeEnabled = false;
   
    /**
     * Type given to every device built from a location code. Type 1 maps to the STB fragment in
     * createFragmentForDevice and to array index 4 in typeNameFor.
     */
    private int defaultDeviceType = 1;
    /**
     * Builds an in-memory default device from an administrative code, and returns null when the
     * code is null or empty. Nothing is saved here; AdminDeviceLoadTask persists the result.
     */
    private RemoteDeviceInfo createDeviceFromCode(String saved) {
        RemoteDeviceInfo device = null;
        
        if (!TextUtils.isEmpty(saved)) {
           
            device = new RemoteDeviceInfo();
            device.setAddress(this.localRemoteName);
            device.setType(defaultDeviceType);
            String prefix = null;
            if (saved != null)
                prefix = saved.substring(0, 3);
            // Only the first three characters of the code matter. A code beginning "310", such as
            // "310105", takes the first fixed ip string; any other prefix takes the second.
            if (prefix.equals("310")) {
                device.setIp("3e,10,ef,31,ce,32,cd,33,cc,34,cb,35,ca,36,c9,37,c8,38,c7,39,c6,22,dd,30,cf,15,ea,23,dc,25,da,27,d8,26,d9,24,db,17,e8,16,e9,1A,e5,19,e6,ff,00,16,00,00,00");
            } else {
                device.setIp("21,A6,0C,26,01,A6,02,A6,03,A6,04,26,05,A6,06,A6,07,A6,08,C4,3B,09,f6,ff,00,A6,00,26,83,A6,58,26,5A,26,5B,A6,59,08,F7,02,FD,A6,20,26,21,26,0A,80,10,00,00");
            }
            
            device.setState(1);
            // Port and version follow the output path. EmitterManager ready gives port 2 and the
            // first version string. Otherwise port 3 and the "GG" version are used, whether or not
            // a wired headset is on, because both remaining branches set the same values.
            if (EmitterManager.getInstance().isReady()) {
                device.setPort(2);
                device.setVersion("00:00:00:00:00:00");
            } else if(AudioController.getInstance().isWiredHeadsetOn()){
                device.setPort(3);
                device.setVersion("GG:GG:GG:GG:GG:GG");
            }else {
                device.setPort(3);
                device.setVersion("GG:GG:GG:GG:GG:GG");
            }
            // The id -2 tags this as the default device, matching the remoteId sentinel used
            // across the activity.
            device.setId(-2l);
            device.setState(1);
        }
        return device;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing instance already in the task has the activities
     * above it finished instead of a second copy being stacked. A null bundle starts the screen
     * without extras, so remoteId stays -1.
     */
    public static void start(Context context, Bundle bundle) {
        Intent startIntent = new Intent(context, RemoteWorkPageActivity.class);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            startIntent.putExtras(bundle);
        }
        context.startActivity(startIntent);
    }

    /**
     * Parameter order matters: DeviceBindTask reads the device id at index 1, the group id at 2,
     * the type at 3, the local row id at 4 and the code type at 5. The progress dialog shown here
     * is dismissed by the task on finish or cancel.
     */
    private void startBindTask(String bindUserId, String bindDeviceId, String bindCid, String deviceType, String remoteId, final String codeType) {
        showDialog(DIALOG_PROGRESS);
        TaskUtils.cancelTask(bindTask);
        bindTask = (DeviceBindTask) new DeviceBindTask().execute(bindUserId, bindDeviceId, bindCid, deviceType, remoteId,codeType);
    }
    
    /**
     * Cancels any earlier query, so only the latest cid request is outstanding.
     */
    private void startCidQuery(String cid) {
        TaskUtils.cancelTask(cidQueryTask);
        cidQueryTask = (CidQueryTask)new CidQueryTask().execute(cid);
    }
    /**
     * Posts a cid with the current time to the cid URL. The background result is the response's
     * data string, or null on any network, parse or failure response.
     */
    private class CidQueryTask extends AsyncTask<String, Void, String>{
        
        /**
         * JSON errors are only logged, so the request still goes out with whatever fields were
         * set. The stream is closed in the finally block even when parsing throws.
         */
        protected String queryCid(String... params) {
            ApiResponse response = new ApiResponse();
            
            InputStream inputstream = null;
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cid", params[0]);
                    jsonObject.put("time", System.currentTimeMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The final true argument to buildCidUrl differs from the false passed in the
                // other tasks.
                inputstream = StreamUtils.openStream(ApiUrls.buildCidUrl("para", jsonObject.toString(), true), MyApplication.getInstance().getRequestParams());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reading happens even if opening failed, leaving inputstream null; the catch-all
            // below then turns that case into a null result.
            try {
                String resultStr = StreamUtils.readString(inputstream);
                response = ApiResponse.parse(resultStr);
                if (response.isSuccess() && response.data != null) {
                   return response.data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputstream);
            }
            
            return null;
        }
        
        /**
         * Forwards to AsyncTask's own onPostExecute.
         */
        protected void onCidResult(String result) {
            super.onPostExecute(result);
        }
        
        
        @Override
        protected String doInBackground(String... params) {
            return queryCid(params);
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected void onPostExecute(String result) {
            onCidResult(result);
        }
    }
    
    /**
     * Removes a device on the server. Type 8 devices are addressed by group id and others by
     * device id. After a success response, the local row is deleted in the background thread
     * before the UI reloads.
     */
    private class DeviceBindTask extends BaseAsyncTask<String, Void, ApiResponse> {

        @Override
        protected ApiResponse runInBackground(String... params) {
            ApiResponse response = new ApiResponse();
            
            InputStream inputstream = null;
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", AccountManager.getInstance().getUidString());
                    // Type 8 sends "groupid" plus an MD5 "token" of the account's
                    // keyPrefix+keySuffix. Other types send "id", "codeType" and the same hash
                    // under "key". For example, a type 5 device with an empty cover URL sends
                    // codeType "0".
                    if(Integer.valueOf(params[3]) == 8){
                        jsonObject.put("groupid", params[2]);
                        jsonObject.put("token", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix
                                  + AccountManager.getInstance().getAccount().keySuffix));
                    }else{
                        jsonObject.put("id", params[1]);
                        if(TextUtils.isEmpty(params[5])){
                            jsonObject.put("codeType", "0");
                        }else{
                            jsonObject.put("codeType", params[5]);
                        }
                        jsonObject.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix
                                + AccountManager.getInstance().getAccount().keySuffix));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL builder follows the same type-8 split as the JSON fields, signed for
                // groups and plain for single devices.
                if(Integer.valueOf(params[3]) == 8 ){
                    inputstream = StreamUtils.openStream(ApiUrls.buildRemoteSignedUrl("para", jsonObject.toString(), false), MyApplication.getInstance().getRequestParams());
                }else{
                    inputstream = StreamUtils.openStream(ApiUrls.buildRemoteUrl("para", jsonObject.toString(), false), MyApplication.getInstance().getRequestParams());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // No catch surrounds parsing here, unlike CidQueryTask; failures are left to
            // BaseAsyncTask.
            String resultStr = StreamUtils.readString(inputstream);
            response = ApiResponse.parse(resultStr);
            // On success, the local row whose id is params[4] is deleted.
            if (response.isSuccess()) {
                // params[4] is the local row id string, parsed with Long.valueOf; a non-numeric
                // value would throw.
                RemoteDeviceDao.delete(getContentResolver(), Long.valueOf(params[4]));
            }
            return response;
        }

        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }

        /**
         * The progress dialog is closed whatever the outcome, but the device list in the right
         * drawer is reloaded only on success.
         */
        @Override
        protected void onTaskFinished(ApiResponse result) {
            super.onTaskFinished(result);
            dismissDialog(DIALOG_PROGRESS);
            if (result.isSuccess()) {
                menuFragment.reloadDevices();
            }
        }
    }
    
    /**
     * Sends the current adminInfo.adminCode to the admin URL. The server response is returned, but
     * onTaskFinished builds the default device from the code alone.
     */
    private class AdminDeviceLoadTask extends BaseAsyncTask<String, Void, ApiResponse> {
        @Override
        protected ApiResponse runInBackground(String... params) {
            InputStream inputstream = null;
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // adminCode is filled by onEventMainThread. If it is still null, the request
                    // carries no admincode field.
                    jsonObject.put("admincode", adminInfo.adminCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                inputstream = StreamUtils.openStream(ApiUrls.buildAdminUrl("para", jsonObject.toString(), false), MyApplication.getInstance().getRequestParams());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String respStr = StreamUtils.readString(inputstream);
            ApiResponse resp = ApiResponse.parse(respStr);
            if (resp.isSuccess()) {
            }
            
            return resp;
        }
        
        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
        }
        /**
         * Ignores the server result and rebuilds the default device from adminInfo.adminCode. A
         * null or empty code yields null, and then nothing changes.
         */
        @Override
        protected void onTaskFinished(ApiResponse result) {
            super.onTaskFinished(result);
            // The content fragment is replaced here, and applyDevice below then commits the same
            // instance again through its replace branch.
            RemoteDeviceInfo ry = createDeviceFromCode(adminInfo.adminCode);
            if (ry != null) {
                menuFragment.setDeviceInfo(ry.getMac(), ry.getType(), ry.getIp(), ry.getPort(), ry.getVersion(), ry.getState());
                contentFragment = createFragmentForDevice(ry, themeEnabled);
                fragmentArgs.putString("comNew", TAG);
                fragmentArgs.putSerializable("device", ry);
                
                contentFragment.setArguments(fragmentArgs);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commitAllowingStateLoss();
                remoteId = ry.getId();
                
                // Serialised in the order loadSavedDevice splits:
                // address|type|ip|id|port|version|state. For example, with port 2 the string ends
                // "|-2|2|<version>|1", so a reload restores id -2 and port 2.
                StringBuilder deviceStr = new StringBuilder();
                deviceStr.append(ry.getAddress()).append("|").append(ry.getType()).append("|").append(ry.getIp()).append("|")
                .append(ry.getId()).append("|").append(ry.getPort()).append("|")
                .append(ry.getVersion()).append("|").append(ry.getState());
                devicePrefs = getSharedPreferences("locationDevice", MODE_PRIVATE);
                devicePrefs.edit().putString("locationDevice", deviceStr.toString()).commit();
                
                applyDevice(ry);
                selectedDevice = ry;
                
                // what = 5 is the only message this class sends to its handler directly.
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }

        }
    }
    
    
    
    /**
     * 根据设备类型创建合适的Fragment
     * 
     * @param device
     * @param l
     *            是否使用主题样式
     * @return
     */
    private BaseFragment createFragmentForDevice(RemoteDeviceInfo device, boolean l) {
        // Returns null for a null device or a type outside 1 to 10; device selection then adds
        // no content fragment. The flag selects the variant whose class name ends in 1.
        BaseFragment fragment = null;

        if (device != null) {
            // Example: type 5 with the flag true gives TVRemoteFragment1, and type 5 with false
            // gives TVRemoteFragment.
            switch (device.getType()) {
                case 10:
                    fragment = l ? new LightRemoteFragment1() : new LightRemoteFragment();
                    break;
                case 1:
                    fragment = l ? new STBRemoteFragment1() : new STBRemoteFragment();

                    break;
                case 5:
                    fragment = l ? new TVRemoteFragment1() : new TVRemoteFragment();

                    break;
                case 6:
                    fragment = l ? new AIRRemoteFragmentNew1() : new AIRRemoteFragmentNew();

                    break;
                case 4:
                    fragment = l ? new DVDRemoteFragment1() : new DVDRemoteFragment();

                    break;

                case 2:
                    fragment = l ? new PJTRemoteFragment1() : new PJTRemoteFragment();

                    break;

                case 3:
                    fragment = l ? new FANSRemoteFragment1() : new FANSRemoteFragment();

                    break;

                case 7:
                    fragment = l ? new STB2RemoteFragment1() : new STB2RemoteFragment();
                    break;

                case 8:
                    fragment = l ? new STBANDTVRemoteFragment1() : new STBANDTVRemoteFragment();
                    break;
                case 9:
                    fragment = l ? new MATONGRemoteFragment1() : new MATONGRemoteFragment();
                    break;

                default:
                    break;
            }
        }

        return fragment;
    }

    /**
     * 根据设备类型设置左侧快捷遥控面板
     */
    final void showDeviceFragment(RemoteDeviceInfo device) {
        // The default device (id -2) always locks the left drawer. Only types 8, 1 and 5 get the
        // quick remote; any other type tears it down.
        if (!device.getId().equals(-2l)) {
            if (device.getType() == 8 || device.getType() == 1 || device.getType() == 5) {
                // 正常设备加载快捷开关设置界面
                panelManager.setDrawerLockMode(0, 3);
                // Lock mode 0 with gravity 3 unlocks the left drawer. The bundle carries the
                // device and the administrative code, with an empty string when adminInfo is null.
                Bundle nb = new Bundle();
                nb.putSerializable("device", device);//发送当前设备信息
                if(adminInfo != null){
                    nb.putString("adminCode", adminInfo.adminCode);//发送行政编号
                }else{
                    nb.putString("adminCode", "");//发送行政编号为空
                }
                // The quick fragment is created and added once; later calls only hand it the new
                // bundle through readArguments.
                if (quickRemoteFragment == null) {
                    quickRemoteFragment = new QuickRemoteFragment();
                    quickRemoteFragment.setArguments(nb);
                    getSupportFragmentManager().beginTransaction().add(R.id.navigation_drawer_left, quickRemoteFragment).commitAllowingStateLoss();
                }else{
                    quickRemoteFragment.readArguments(nb);
                }
              
            } else {
                // Lock mode 1 keeps the left drawer closed. Clearing the field also makes
                // toggleMenuPanel do nothing.
                if (quickRemoteFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(quickRemoteFragment).commit();
                }
                quickRemoteFragment = null;
                // 普通设备关闭左侧侧滑面板
                panelManager.setDrawerLockMode(1, 3);
            }
        } else {
            // 默认设备也关闭左侧侧滑面板
            panelManager.setDrawerLockMode(1, 3);
        }
    }

    /**
     * Applies the device's port and version as the control mode and refreshes the menu icon. It
     * then titles the bar and shows the content fragment, building one only when none exists yet.
     * Callers must pass a non-null device, since its fields are read before the null check.
     */
    private void applyDevice(RemoteDeviceInfo device) {
        RemoteControlUtils.applyModeWithContext(mContext, handler, device.getPort(), device.getVersion());
        supportInvalidateOptionsMenu();
        deviceTypeLabel = typeNameFor(device);
        if (!TextUtils.isEmpty(device.getAddress())) {
            // The title uses the text before the first comma plus the type label. An address
            // "Living,Room" with type 5 gives "Living" followed by the entry at index 3 of
            // TYPE_INDEX_STR.
            setTitle(device.getAddress().split(",")[0] + deviceTypeLabel);
        } else if (!TextUtils.isEmpty(device.getMac())) {
            setTitle(device.getMac().split(",")[0] + deviceTypeLabel);
        } else {
            setTitle(getResources().getString(R.string.defiul_device_label));
        }
        fragmentArgs.putString("comNew", TAG);
        fragmentArgs.putSerializable("device", device);
        // When a content fragment already exists it is re-committed as it is, so its arguments are
        // not rebuilt for this device.
        if (device!=null) {
            if (contentFragment==null) {
                contentFragment = createFragmentForDevice(device, this.themeEnabled);
                if (contentFragment != null) {
                    contentFragment.setArguments(fragmentArgs);
                    getSupportFragmentManager().beginTransaction().add(R.id.content, contentFragment).commit();
                }
            }else {
                getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
            }
        }
        
    }
    
    /**
     * Maps a device type to an entry of R.array.TYPE_INDEX_STR, which must hold at least 10
     * entries. Type 6 gives index 0, 4 gives 1, 2 gives 2, 5 gives 3, 1 gives 4, 3 gives 5, and 7
     * to 10 give 6 to 9. Any other type, or a null device, gives "".
     */
    private String typeNameFor(RemoteDeviceInfo device) {
        String rvt = "";
        if (device!=null) {
            switch (device.getType()) {
                case 1:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[4];
                    break;
                case 4:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[1];
                    break;
                case 2:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[2];
                    break;
                case 5:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[3];
                    break;
                case 6:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[0];
                    break;
                case 3:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[5];
                    break;
                case 10:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[9];
                    break;
                case 7:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[6];
                    break;
                case 8:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[7];
                    break;
                case 9:
                    rvt = getResources().getStringArray(R.array.TYPE_INDEX_STR)[8];
                    break;

            }
        }
        return rvt;
    }
    
    
    // 自动旋转是否开启
    private boolean isAutoRotateOn() {
        // Only a stored value of 1 counts as on. A missing setting reads as 0, and so does any
        // other value.
        int val = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (val == 1) {
            return true;
        } else if (val == 0) {
            return false;
        } else {
            return false;
        }
    }
    
    private void startLocationService() {
        // Asks ComLocationService for a location with argument 60; the result comes back as a
        // LocationResult event to onEventMainThread.
        ComLocationService.requestLocation(mContext, 60);
    }
    
    /**
     * Cancels a running load first, so the latest location code is the one applied.
     */
    private void startAdminDeviceTask() {
        TaskUtils.cancelTask(adminDeviceTask);
        adminDeviceTask = new AdminDeviceLoadTask();
        adminDeviceTask.execute();
    }
    
    /**
     * Registered in onCreate only when EmitterManager is not ready. onDestroy unregisters under
     * the same test, so both calls must see the same readiness.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }

    /**
     * Switches RemoteConstants.defaultMode on headset plug events: state 0 sets mode 2, and state
     * 1 sets mode 1, shows a toast and raises the volume. Other or missing states change no mode,
     * but the menu icon still flashes.
     */
    public class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        RemoteConstants.defaultMode = 2;
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        MyApplication.getInstance().showToast(getResources().getString(R.string.audio_safe_title));
                        RemoteConstants.defaultMode = 1;
                        setSafeVolume();
                    }
                }
                refreshMenuIcon();
            }
        }

        /**
         * Sets the music stream to its maximum volume, or to two steps below it for one specific
         * Build.MODEL value. Flag 0 applies the change without showing volume UI.
         */
        private void setSafeVolume() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            String model = Build.MODEL;
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (model.equals("NX503A")) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }
        }
    }

    /**
     * Layout containing drawer_layout, content, navigation_drawer_left and
     * navigation_drawer_right, all looked up or used as fragment containers here.
     */
    protected int getLayoutResId() {
        return R.layout.activity_remote_work_page_drawer_layout;
    }
    
    /**
     * 切换顶部菜单图标状态，300毫秒后复原
     */
    public void refreshMenuIcon() {
        // Keeps the highlighted icon for 300 ms after the latest call. A call inside that window
        // removes the pending reset and posts a new one, so rapid calls extend the highlight.
        if (menuVisible) {
            uiHandler.removeCallbacks(hideMenuRunnable);
        } else {
            menuVisible = true;
            supportInvalidateOptionsMenu();
        }
        uiHandler.postDelayed(hideMenuRunnable, 300);
    }

    /**
     * Ends the highlight; onPrepareOptionsMenu then shows the non-highlighted icon.
     */
    private Runnable hideMenuRunnable = new Runnable() {

        @Override
        public void run() {
            menuVisible = false;
            supportInvalidateOptionsMenu();
        }
    };
    
    /**
     * Only closes the right drawer (gravity 5) when it is open; it never opens anything.
     */
    public void showLogPanel() {
        if (panelManager.isDrawerOpen(5)) {
            panelManager.closeDrawer(5);
        }
    }
    
    /**
     * Toggles the left drawer (gravity 3) only while a quick remote fragment exists, that is,
     * after showDeviceFragment chose type 8, 1 or 5.
     */
    public void toggleMenuPanel() {
        if (quickRemoteFragment != null) {
            if (panelManager.isDrawerOpen(3)) {
                panelManager.closeDrawer(3);
            } else {
                panelManager.openDrawer(3);
            }
        }
    }
    
    /**
     * 打开当前频道的会话列表
     */
    public void openConversationList() {
        // Needs programGroup set with at least one program. The subtitle is formatted from the
        // first program's name, and the group id is sent as a string under "extra_KY".
        if (programGroup != null && programGroup.getPrograms().size()!=0) {
            Bundle nb = BundleFactory.createRemoteBundle(mContext);
            nb.putString("extra_KY", String.valueOf(programGroup.getId()));
            nb.putString("channel_title", programGroup.getName());
            nb.putString("channel_sub_title", getString(R.string.format_channel_program, ((ProgramItem) programGroup.getPrograms().get(0)).getName()));
            ViewRemoteConversationListActivity.start(this, nb);
        }
    }
    
    /**
     * Queries cid "0" through CidQueryTask.
     */
    public void openChannelZero(){
        startCidQuery("0");
    }
    
    /**
     * 是否显示顶部遥控器菜单
     */
    boolean menuVisible = false;
    
    /**
     * Used as the address, and so the title prefix, of every device built from a location code.
     */
    private String localRemoteName = "本地遥控器";
    
    private int menuIconRes = R.drawable.more_remote_menu;
    
    /**
     * Order matters here. EventBus registration comes before the location request so its result
     * can be received. The right menu fragment is attached before any device is applied. Device
     * choice depends on registration and on remoteId read from the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        panelManager = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A fresh HomeObject with no admin code; onEventMainThread fills it once a complete
        // location arrives.
        adminInfo = new HomeObject();
       
        //设置监听此界面为EVentBus接受消息相应处理
        de.greenrobot.event.EventBus.getDefault().register(this);
        //启动位置服务
        startLocationService();
        
        //保持方位到与上次的模式相同
        restoreOrientation();
        
        // Theme choice is read before any content fragment is built, so the first device already
        // uses the chosen variant.
        SharedPreferences pref = getSharedPreferences("locationDevicezhuti", MODE_PRIVATE);
        if (pref != null) {
            themeEnabled = pref.getBoolean("zhuti", false);
            
        }
        menuVisible = false;
        contentResolver = getContentResolver();
        // intentExtras is set only by checkIntent. Without extras, or without an "Id" key,
        // remoteId stays or becomes -1.
        if (intentExtras != null) {
            remoteId = intentExtras.getLong("Id", -1);
        }

        // The item click listener is this activity, so MenuFragment's select, delete and rename
        // callbacks reach the methods below.
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            menuFragment.setItemClickListener(this);
            menuFragment.setMenuVisibility(true);
            getSupportFragmentManager().beginTransaction().add(R.id.navigation_drawer_right, menuFragment).commit();
        }else {
            menuFragment.setMenuVisibility(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.navigation_drawer_right, menuFragment).commit();
        }


        // Unregistered users always get the saved default device, whatever remoteId says. If
        // nothing is saved, no content fragment is added.
        if(!AccountManager.getInstance().isRegistered()){
            savedDevice = loadSavedDevice();
            if (savedDevice != null) {
                selectedDevice = savedDevice;
                applyDevice(selectedDevice);
            }
        }else{
            // Registered users: -2 restores the saved default device, -1 shows the no-remote
            // screen, and any other id is looked up for the current uid.
            if (remoteId.equals(-2l)) {
                savedDevice = loadSavedDevice();
                if (savedDevice != null) {
                    selectedDevice = savedDevice;
                    applyDevice(selectedDevice);
                }
            } else if (remoteId.equals(-1l)) {
                setTitle(getResources().getString(R.string.no_found_remote));
                contentFragment = new NoContentRemoteFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
            } else {
                // If the DAO returns null for this id and user, the content area stays empty and
                // remoteId keeps the requested id.
                savedDevice = RemoteDeviceDao.queryDevice(contentResolver, remoteId, AccountManager.getInstance().getUidString());
                if (savedDevice != null) {
                    selectedDevice = savedDevice;
                    applyDevice(selectedDevice);

                }
            }
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        
        // The headset receiver is only needed when the emitter is not ready and audio output
        // depends on the jack.
        if (!EmitterManager.getInstance().isReady()) {
            registerHeadsetReceiver();
        }
        
        // remoteId is a boxed Long, so this null test guards the call.
        if (remoteId!=null) {
            RemoteDeviceManager.getInstance().saveDeviceShareId(remoteId);
        }
    }
    
    /**
     * Adds three always-visible items whose ids are the string resource ids, which
     * onOptionsItemSelected and onPrepareOptionsMenu compare against. The ordering values 1, 2 and
     * 3 place the search item first and the drawer toggle last.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem setMore = menu.add(Menu.NONE, R.string.menu_set_more, 2, getResources().getString(R.string.menu_set_more));

        android.support.v4.view.MenuItemCompat.setShowAsAction(setMore, MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem menusItem = menu.add(Menu.NONE, R.string.menus, 3, getResources().getString(R.string.menus));
        android.support.v4.view.MenuItemCompat.setShowAsAction(menusItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        menusItem.setIcon(R.drawable.more_remote_menu);


        MenuItem itemBd = menu.add(Menu.NONE, R.string.baidu_serach, 1, getResources().getString(R.string.baidu_serach));
        android.support.v4.view.MenuItemCompat.setShowAsAction(itemBd, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Cancels all three network tasks so none reports back to a destroyed activity. It also
     * unregisters the receiver and EventBus, matching onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bindTask != null) {
            TaskUtils.cancelTask(bindTask);
        }
        
        if (adminDeviceTask != null) {
            TaskUtils.cancelTask(adminDeviceTask);
        }
        
        if (cidQueryTask != null) {
            TaskUtils.cancelTask(cidQueryTask);
        }

        if (!EmitterManager.getInstance().isReady()) {
            unregisterHeadsetReceiver();
        }
        // Turns the system auto-rotate setting off if it is on, undoing restoreOrientation, which
        // switches it on.
        if (isAutoRotateOn()) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a pick from the right drawer. The default device (id -2) is restored from
     * preferences, or derived from the location code when nothing is saved. Any other device gets
     * its mode, title and fragment applied here without going through applyDevice.
     */
    @Override
    public void onDeviceSelected(RemoteDeviceInfo device) {
        // 关闭右侧面板
        panelManager.closeDrawer(5);
        if (device!=null) {
            
            // When no saved string exists, startAdminDeviceTask runs. It produces a device only
            // once onEventMainThread has stored an admin code, and until then the content stays as
            // it was.
            if (device.getId().equals(-2l)) {
                // The title here is the fixed default label, not the address plus type label used
                // for other devices.
                RemoteDeviceInfo local = loadSavedDevice();
                if (local != null) {
                    setTitle(getResources().getString(R.string.defiul_device_label));
                    selectedDevice = local;
                    RemoteControlUtils.applyModeWithContext(mContext, handler, local.getPort(), local.getVersion());
                    supportInvalidateOptionsMenu();
                    fragmentArgs.putString("comNew", TAG);
                    fragmentArgs.putSerializable("device", local);
                    contentFragment = createFragmentForDevice(local, themeEnabled);
                    contentFragment.setArguments(fragmentArgs);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
                    remoteId = local.getId();
                }else {
                    //进入加载合适的默认模式
                    startAdminDeviceTask();
                }
                
            } else {
                // The left drawer is updated before the mode, so it follows the device even when
                // its type or port is -1.
                selectedDevice = device;
                showDeviceFragment(device);

                // A type or port of -1 applies no mode and builds no new fragment; only a location
                // request starts. The current content fragment is then re-committed below as it
                // is.
                if (device.getType() == -1 || device.getPort() == -1) {
                    startLocationService();
                } else {
                    RemoteControlUtils.applyModeWithContext(mContext, handler, device.getPort(), device.getVersion());
                    supportInvalidateOptionsMenu();
                    deviceTypeLabel = typeNameFor(device);
                    if (!TextUtils.isEmpty(device.getAddress())) {
                        setTitle(device.getAddress().split(",")[0] + deviceTypeLabel);
                    } else if (!TextUtils.isEmpty(device.getMac())) {
                        setTitle(device.getMac().split(",")[0] + deviceTypeLabel);
                    } else {
                        setTitle(getResources().getString(R.string.defiul_device_label));
                    }

                    fragmentArgs.putString("comNew", TAG);
                    fragmentArgs.putSerializable("device", device);
                    contentFragment = createFragmentForDevice(device, themeEnabled);
                    if (contentFragment != null) {
                        contentFragment.setArguments(fragmentArgs);
                    }
                }
                
                // A null fragment, from a type outside 1 to 10, leaves the previous content on
                // screen.
                if (contentFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
                }
                remoteId = device.getId();
            }
            
          
        }
      
        // Reports the id of the device now shown, including -2 for the default device.
        if (remoteId!=null) {
            RemoteDeviceManager.getInstance().saveDeviceShareId(remoteId);
        }
    }

    /**
     * 保持方位到与上次的模式相同
     */
    public void restoreOrientation() {
        // Defaults to portrait when nothing is stored. Only portrait and reverse portrait are
        // applied; any other stored value leaves the orientation unchanged.
        orientationPrefs = getSharedPreferences("locationRemoteOrientation", MODE_PRIVATE);
        int orintation = orientationPrefs.getInt("locationRemoteOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Turns the system auto-rotate setting on so reverse portrait can take effect; onDestroy
        // switches it off again.
        if (!isAutoRotateOn()) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }

        if (orintation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orintation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }

    /**
     * Closes the right drawer. If the deleted device is on screen, the no-remote view is shown and
     * remoteId becomes -1 before the server call. The server delete runs in every case and then
     * removes the local row.
     */
    @Override
    public void onDeviceDeleted(RemoteDeviceInfo device) {
        panelManager.closeDrawer(5);

        if (device!=null) {
            if (device.getId().equals(remoteId)) {
                setTitle(getResources().getString(R.string.no_found_remote));
                contentFragment = new NoContentRemoteFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commit();
                remoteId = -1l;
            }
            // Device fields map to task parameters in this order: room, location, owner, type, id
            // and cover URL. The cover URL is used as the code type.
            startBindTask(device.getRoom(), device.getLocation(), device.getOwner(), String.valueOf(device.getType()), String.valueOf(device.getId()), device.getCoverUrl());

        }
        
    }

    /**
     * Parses the "locationDevice" string written by AdminDeviceLoadTask, returning null when none
     * is stored. The stored state field is ignored and state is set to 1. Each call replaces
     * localDevice, which onResume forwards to the menu.
     */
    public RemoteDeviceInfo loadSavedDevice() {
        devicePrefs = getSharedPreferences("locationDevice", MODE_PRIVATE);
        String saved = devicePrefs.getString("locationDevice", "");
        RemoteDeviceInfo ry = null;
        if (!TextUtils.isEmpty(saved)) {
            // The bar is escaped because split takes a regex. For "Room|1|a,b|-2|3|GG:GG|1",
            // arr[3] is "-2", giving id -2, and arr[4] is "3", giving port 3.
            String[] arr = saved.split("\\|");
            localDevice = new RemoteDeviceInfo();
            localDevice.setId(Long.valueOf(arr[3]));
            localDevice.setType(Integer.valueOf(arr[1]));
            localDevice.setAddress(arr[0]);
            localDevice.setIp(arr[2]);
            localDevice.setPort(Integer.valueOf(arr[4]));
            localDevice.setVersion(arr[5]);
            localDevice.setState(1);
            ry = localDevice;
        }

        return ry;
    }

    /**
     * Changes only the title, and only when the renamed device is the selected one. The type label
     * from the last selection is reused.
     */
    @Override
    public void onDeviceRenamed(RemoteDeviceInfo device) {
        if (device!=null) {
            if (selectedDevice != null && device.getId().equals(selectedDevice.getId())) {
                if (panelManager.isDrawerOpen(5)) {
                    panelManager.closeDrawer(5);
                }
                if (!TextUtils.isEmpty(device.getAddress())) {
                    setTitle(device.getAddress().split(",")[0] + deviceTypeLabel);
                } else if (!TextUtils.isEmpty(device.getMac())) {
                    setTitle(device.getMac().split(",")[0] + deviceTypeLabel);
                } else {
                    setTitle(getResources().getString(R.string.defiul_device_label));
                }
            }
        }
        
    }

    /**
     * Keeps the launch extras for onCreate to read "Id" from. Returning true accepts every intent.
     */
    @Override
    protected boolean checkIntent(Intent intent) {
        intentExtras = intent.getExtras();
        return true;
    }
    
    /**
     * EventBus calls this on the main thread for LocationResult events. It needs a location with
     * province, city, district and address string. Otherwise a new location request starts, and a
     * failed result is only logged.
     */
    public void onEventMainThread(LocationResult locationChangeEvent) {
        Logger.logDebug(TAG, "onEventBackgroundThread locationChangeEvent");
        if (locationChangeEvent.isSuccess()) {
            if (locationChangeEvent.location != null) {
                if (locationChangeEvent.location.getProvince()!=null && 
                        locationChangeEvent.location.getCity()!=null && locationChangeEvent.location.getDistrict()!=null &&
                        !TextUtils.isEmpty(locationChangeEvent.location.getAddrStr())) {
                    
                    adminInfo.address = locationChangeEvent.location.getAddrStr();
                    Logger.logDebug(TAG, "locationChangeEvent getAdminCode "+adminInfo.adminCode +",  getAddrStr() "+adminInfo.address);
                    if (TextUtils.isEmpty(adminInfo.address)) {
                        // 地址为空重新启动位置服务
                        startLocationService();
                    } else {
                        // 地址正常存在，取得省市县的名称，查询行政编号
                        adminInfo.province = locationChangeEvent.location.getProvince().replaceAll("[省市]", "");
                        adminInfo.city = locationChangeEvent.location.getCity().replaceAll("[省市]", "");
                        adminInfo.district = locationChangeEvent.location.getDistrict();
                        // Province and city lose the characters 省 and 市 before lookup; for example
                        // "广东省" becomes "广东". The district is used as it is, and the resulting
                        // code is read from local data.
                        adminInfo.adminCode = HomeObject.queryAdminCode(getContentResolver(), adminInfo.province, adminInfo.city, adminInfo.district);
                        // With a code found: the default device (-2) is rebuilt through
                        // AdminDeviceLoadTask, and a real device refreshes its quick panel with
                        // the new code. A null code changes nothing.
                        if (adminInfo.adminCode!=null) {
                            if (remoteId.longValue() == -2l) {
                                startAdminDeviceTask();
                            } else if (remoteId.longValue() != -1l && selectedDevice != null) {
                                showDeviceFragment(selectedDevice);
                            }
                        }
                    }

                } else {
                    
                    Logger.logDebug(TAG, "locationChangeEvent getProvince() "+locationChangeEvent.location.getProvince()+", getCity() "+locationChangeEvent.location.getCity()
                            +", getDistrict() "+locationChangeEvent.location.getDistrict()+", getAddrStr() "+locationChangeEvent.location.getAddrStr());
                    // 位置信息不全重新启动位置服务
                    startLocationService();
                }
                
            }
            
        } else {
            Logger.logDebug(TAG, "locationChangeEvent.isReturnLocation() "+locationChangeEvent.isSuccess());
        }
        
    }
    

    /**
     * A fresh choice dialog is made on each click. The drawer item closes the right drawer if it
     * is open, otherwise the left one, and opens the right only when both are closed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.logDebug(TAG, "itemId" + item.getItemId());

        moreMenuDialog = new ChoiceDialog(this, R.style.dialog);

        if (item.getItemId() == R.string.menus) {
            if (moreMenuDialog.isShowing()) {
                moreMenuDialog.dismiss();
            }
            if (panelManager.isDrawerOpen(5)) {
                // 右键菜单打开，现在要关闭
                panelManager.closeDrawer(5);
            } else if (panelManager.isDrawerOpen(3)) {

                // 左键打开，现在要关闭
                panelManager.closeDrawer(3);
            } else {
                panelManager.openDrawer(5);
            }
        } else if (item.getItemId() == R.string.menu_set_more) {
            // The right drawer is closed first so it does not sit under the dialog.
            if (panelManager.isDrawerOpen(5)) {
                // 右键菜单打开，现在要关闭
                panelManager.closeDrawer(5);
            }

            moreMenuDialog.setListener(this);
            // Anchors the dialog at the top right, directly below the action bar, by using its
            // height as the y offset.
            Window w = moreMenuDialog.getWindow();
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.gravity = Gravity.TOP | Gravity.RIGHT;
            p.x = 0;
            p.y = this.getSupportActionBar().getHeight();
            w.setAttributes(p);
            moreMenuDialog.setCanceledOnTouchOutside(true);
            moreMenuDialog.show();
        } else if (item.getItemId() == R.string.baidu_serach) {
            // Opens a fixed search page in the in-app browser, with the app name as title.
            BrowserActivity.start(mContext, "http://www.baidu.com/", getString(R.string.app_name));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Handles the choice dialog buttons. It relies on moreMenuDialog having been set by
     * onOptionsItemSelected, since it dismisses the dialog after every choice, including unknown
     * ids.
     */
    @Override
    public void onChoice(int id) {

        switch (id) {
            case R.id.btn_dialog_1:
                // Adding a device and building a combination remote both require a registered
                // account; otherwise the login prompt is shown.
                if(!AccountManager.getInstance().isRegistered()){
                    MyApplication.getInstance().showLoginRequired(mContext);
                }else {
                    MyChooseDeviceTypeActivity.start(mContext, null);
                }
                break;
            case R.id.btn_dialog_2:
                if(!AccountManager.getInstance().isRegistered()){
                    MyApplication.getInstance().showLoginRequired(mContext);
                }else {
                    CombinationRemoteActivity.start(mContext, null);
                }
                break;
            case R.id.btn_dialog_3:
                MyApplication.getInstance().showMessage(getResources().getString(R.string.not_open));
                break;
            case R.id.btn_dialog_4:
                MyApplication.getInstance().showMessage(getResources().getString(R.string.not_open));
                break;
            case R.id.btn_dialog_5:
                // The settings screen receives the current remoteId under "Id", the same key
                // onCreate reads, so sentinels -1 and -2 pass through too.
                Bundle b = new Bundle();
                b.putLong("Id", remoteId);
                TestSetingRemoteActivity.start(mContext, b);
                break;
            case R.id.btn_dialog_6:
                // The preferences may be unset if restoreOrientation has not run, so they are
                // opened on demand.
                if (orientationPrefs == null) {
                    orientationPrefs = getSharedPreferences("locationRemoteOrientation", MODE_PRIVATE);
                }
                if (!isAutoRotateOn()) {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                }
                // Flips portrait to reverse portrait, or back, and stores the new value so
                // restoreOrientation reapplies it. Any other requested orientation is left as it
                // is.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    orientationPrefs.edit().putInt("locationRemoteOrientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT).commit();
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationPrefs.edit().putInt("locationRemoteOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).commit();
                }

                break;


            default:
                break;
        }

        moreMenuDialog.dismiss();
    }

    /**
     * Shows the plain icon while no remote connection exists. When connected, it shows the
     * highlighted icon during refreshMenuIcon's 300 ms window and the normal connected icon
     * otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem mi = menu.findItem(R.string.menus);
        if (!RemoteControlUtils.isConnected()) {
            mi.setIcon(R.drawable.more_remote_menu);
        } else {
            mi.setIcon(menuVisible ? R.drawable.more_remote_menu2 : R.drawable.more_remote_menu1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Keeps the menu's default device entry in step with the last string parsed by
        // loadSavedDevice.
        if (localDevice != null) {
            menuFragment.setDeviceInfo(localDevice.getMac(), localDevice.getType(), localDevice.getIp(), localDevice.getPort(), localDevice.getVersion(), localDevice.getState());
        }
        
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
