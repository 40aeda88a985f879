/*
 * Drives a remote-control screen for a toilet-seat device: each on-screen button looks up a stored
 * command string by button name and sends it as infrared pulses, through the emitter when it is
 * ready or else through the wired headset jack. Commands are parsed from the device record in
 * onResume into commandMap and into items; items is the same list the popup grid's adapter already
 * holds, so the "more" popup shows every parsed key. The save menu item runs UploadDeviceTask,
 * which posts the device to the server, stores the returned id locally and then opens
 * RemoteWorkPageActivity. When the device uses port 3, a headset-plug receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jalrolor.app.remote.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteCodec;
import com.jalrolor.app.remote.RemoteConstants;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteLoginInfo;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.remote.infrared.InfraredEncoder;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 马桶盖遥控
 */
public class MATONGRemoteFragmentTest extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MATONGRemoteFragmentTest.class.getSimpleName();
    private View rootView;
    private ImageView stopButton;
    private ImageView autoButton;
    private ImageView washButton;
    private ImageView bldetButton;
    private ImageView dryButton;
    private ImageView kaigai1Button;
    private ImageView kaigai2Button;
    private ImageView kaigai3Button;
    private ImageView chongshui1Button;
    private ImageView chongshui2Button;
    private ImageView moreButton;

    /**
     * Read from the "device" argument in onCreate; every later step (parsing, sending, upload,
     * receiver registration) assumes it is non-null.
     */
    private RemoteDeviceInfo device;
    private Vibrator vibrator;
    private PopupWindow popupWindow;
    private UploadDeviceTask uploadTask;
    private HeadsetPlugReceiver headsetReceiver;

    /**
     * The numeric value appears only through toString (STOP gives "1"), while the command lookup
     * in sendButtonCommand uses name(), so commandMap keys must be "STOP", "AUTO" and so on.
     */
    public static enum RemoteButton {
        STOP(1), AUTO(2), WASH(3), BLDET(4), DRY(5),
        QUANKAIGAI(6), BANKAIGAI(7), QUANGUANGAI(8),
        BANCHONGSHUI(9), QUANCHONGSHUI(10);

        private int value;

        RemoteButton(int value) {
            this.value = value;
        }

        public String toString() {
            return String.valueOf(value);
        }
    };

    /**
     * Maps a command key to its command string; replaced as a whole in onResume, and the empty
     * size doubles as the "not loaded yet" flag.
     */
    @SuppressLint("UseSparseArrays")
    private Map<String, String> commandMap = new HashMap<String, String>();
    private List<String> commandKeys = new ArrayList<String>();
    /**
     * Shared by reference with ExtendGridAdapter, so it is filled in place and never reassigned.
     */
    private List<RemoteLoginInfo> items = new ArrayList<RemoteLoginInfo>();
    /**
     * -1 means no device id is known yet; onPostExecute only navigates once this holds a real id.
     */
    private Long uploadedId = -1L;

    /**
     * Pulses are built first, then the emitter is preferred over the headset jack; if neither is
     * available nothing is transmitted, but the activity menu refresh and openChannelZero still
     * run.
     */
    private void sendCommand(String command) {
        if (command != null) {
            Logger.logDebug(TAG, command.toString());
            // The device's picture-URL field is passed to the encoder together with the command.
            int[] ir = InfraredEncoder.toPulses(command, device.getPictureUrl());
            if(EmitterManager.getInstance().isReady()){
                InfraredEncoder.sendIr(ir, InfraredEncoder.carrierFrequency);
            }else if(AudioController.getInstance().isWiredHeadsetOn()){
                InfraredEncoder.transmit(ir, InfraredEncoder.carrierFrequency);
            }
            if (getActivity() instanceof RemoteWorkPageActivity && getActivity() != null) {
                ((RemoteWorkPageActivity) getActivity()).refreshMenuIcon();//开始发送命令后，刷新菜单
                ((RemoteWorkPageActivity) getActivity()).openChannelZero();
            }
        }
    }

    private void initButtons() {
        stopButton = (ImageView) rootView.findViewById(R.id.stop);
        stopButton.setOnClickListener(this);//停止
        autoButton = (ImageView) rootView.findViewById(R.id.auto);
        autoButton.setOnClickListener(this);//自动
        washButton = (ImageView) rootView.findViewById(R.id.wash);
        washButton.setOnClickListener(this);//洗
        bldetButton = (ImageView) rootView.findViewById(R.id.bldet);
        bldetButton.setOnClickListener(this);//洗+喷出
        dryButton = (ImageView) rootView.findViewById(R.id.dry);
        dryButton.setOnClickListener(this);//吹干
        kaigai1Button = (ImageView) rootView.findViewById(R.id.kaigai1);
        kaigai1Button.setOnClickListener(this);//全开盖
        kaigai2Button = (ImageView) rootView.findViewById(R.id.kaigai2);
        kaigai2Button.setOnClickListener(this);//半开盖
        kaigai3Button = (ImageView) rootView.findViewById(R.id.kaigai3);
        kaigai3Button.setOnClickListener(this);//全关盖
        chongshui1Button = (ImageView) rootView.findViewById(R.id.chongshui1);
        chongshui1Button.setOnClickListener(this);//半冲水
        chongshui2Button = (ImageView) rootView.findViewById(R.id.chongshui2);
        chongshui2Button.setOnClickListener(this);//全冲水
        moreButton = (ImageView) rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(this);//更多
    }

    /**
     * The ordinal indexes RemoteButton.values() and takes the constant's name as the map key, e.g.
     * 9 gives QUANCHONGSHUI; an index outside 0 to 9 throws, and a missing key sends nothing and
     * gives no vibration.
     */
    private void sendButtonCommand(int ordinal) {
        String command = commandMap.get(RemoteButton.values()[ordinal].name());
        if(command != null){
            vibrator.vibrate(100);
            sendCommand(command);
        }
    }

    /**
     * Built once per view creation and reused by every "more" click; the adapter gets the items
     * list, which may still be empty here and is filled in onResume.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.r_reomte_extend_popwindow, null);
        TextView typeText = (TextView) contentView.findViewById(R.id.combinat_device_type);
        GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        //将数据交给adapter用来绑定xml文件中的gridview
        gridView.setAdapter(new ExtendGridAdapter(getActivity(), items));
        gridView.setOnItemClickListener(this);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Popup is 80% of screen width and 70% of height, e.g. 1080x1920 gives 864x1344.
        int width = display.getWidth() * 8 / 10;
        int height = display.getHeight() * 7 / 10;
        //创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, width, height, false);
        // A non-null background lets the outside-touch and back-key dismissal set below take
        // effect on PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //设置允许获得焦点
        popupWindow.setFocusable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        device = (RemoteDeviceInfo) getArguments().getSerializable("device");
        setHasOptionsMenu(true);
        // Port 3 is the only case that needs plug events; onDestroy checks the same condition so
        // register and unregister stay paired.
        if(device.getPort() == 3){
            //使用AV口
            registerHeadsetReceiver();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save_remote, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_remote_mt, container, false);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        initButtons();
        initPopupWindow();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Parsing runs only while the map is empty and a name exists, so returning to the screen
        // does not append duplicate grid items.
        if (commandMap.size() == 0 && device.getName() != null) {
            try {
                // The device name field is parsed as the JSON command map; if parsing throws, the
                // fields keep their earlier values and the loop below may add nothing.
                commandMap = RemoteCodec.parseJsonMap(device.getName());
                commandKeys = RemoteCodec.extractKeys(device.getName(), device.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each grid item carries the key as username and its command as password, e.g. key
            // "AUTO" with its command string.
            for (int i = 0; i < commandKeys.size(); i++) {
                RemoteLoginInfo info = new RemoteLoginInfo();
                info.setUsername(commandKeys.get(i));
                info.setPassword(commandMap.get(commandKeys.get(i)));
                items.add(info);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending upload so it does not touch a fragment that is going away.
        if (uploadTask != null) {
            TaskUtils.cancelTask(uploadTask);
        }
        if(device.getPort() == 3){
            //使用AV口
            unregisterHeadsetReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to the RemoteButton ordinal of the same action; "more" opens the
        // grid of every parsed command instead of sending one.
        switch (v.getId()){
            case R.id.stop:
                sendButtonCommand(0);
                break;
            case R.id.auto:
                vibrator.vibrate(100);
                sendButtonCommand(1);
                break;
            case R.id.wash:
                vibrator.vibrate(100);
                sendButtonCommand(2);
                break;
            case R.id.bldet:
                vibrator.vibrate(100);
                sendButtonCommand(3);
                break;
            case R.id.dry:
                vibrator.vibrate(100);
                sendButtonCommand(4);
                break;
            case R.id.kaigai1:
                vibrator.vibrate(100);
                sendButtonCommand(5);
                break;
            case R.id.kaigai2:
                vibrator.vibrate(100);
                sendButtonCommand(6);
                break;
            case R.id.kaigai3:
                vibrator.vibrate(100);
                sendButtonCommand(7);
                break;
            case R.id.chongshui1:
                vibrator.vibrate(100);
                sendButtonCommand(8);
                break;
            case R.id.chongshui2:
                vibrator.vibrate(100);
                sendButtonCommand(9);
                break;
            case R.id.more:
                vibrator.vibrate(100);
                popupWindow.setAnimationStyle(R.style.popWindow_animation);
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Upload is started on save; the call still falls through to the superclass.
        if (itemId == R.id.menu_remote_save) {
            uploadDevice();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position indexes items directly, which matches the adapter because getCount uses the
        // same list.
        String command = items.get(position).getPassword();
        if (command != null) {
            vibrator.vibrate(100);
            sendCommand(command);
        }
    }

    /**
     * Cached per recycled grid cell through setTag so getView skips findViewById on reuse.
     */
    class GridItemViewHolder {
        private TextView label;
        private String text;
    }

    /**
     * GridView加载适配器
     */
    private class ExtendGridAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<RemoteLoginInfo> items;

        private ExtendGridAdapter(Context context, List<RemoteLoginInfo> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the RemoteLoginInfo; callers read items directly
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemViewHolder holder;

            // A null convertView means a fresh cell, which needs inflating and a new holder;
            // otherwise the holder stored on the recycled view is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.r_remote_extend_gridview_item, parent, false);
                holder = new GridItemViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (GridItemViewHolder) convertView.getTag();
            }

            holder.label.setText(items.get(position).getUsername());
            holder.text = items.get(position).getPassword();

            return convertView;
        }

    }

    /**
     * Runs the upload off the main thread, writes the server id into the device and the local
     * database, then hands the id to the next screen in onPostExecute.
     */
    private class UploadDeviceTask extends BaseAsyncTask<String, Void, ApiResponse> {

        @Override
        protected ApiResponse doInBackground(String... params) {
            InputStream is = null;
            try {
                JSONObject data = new JSONObject();
                // The request key is the MD5 of the account's keyPrefix followed by keySuffix.
                String key = CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix);
                data.put("key", key);
                data.put("uid", AccountManager.getInstance().getUidString());
                data.put("type", 24);
                // The stored location holds the server id from an earlier upload; when empty, 0 is
                // sent. A non-numeric location makes Integer.valueOf throw, which the catch below
                // absorbs, leaving the stream null.
                if(!TextUtils.isEmpty(device.getLocation())) {
                    data.put("id", Integer.valueOf(device.getLocation()));
                }else{
                    data.put("id", 0);//默认值
                }
                // Device fields are sent under request names that differ from their getter names;
                // the server reads them by these keys.
                data.put("mkey", device.getArea());
                data.put("KY", device.getRoom());
                data.put("mac", device.getVersion());
                data.put("tag", device.getMac());
                
                String url = ApiUrls.buildParamUrl("para", data.toString(), true);
                is = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String jsonString = StreamUtils.readString(is);
            ApiResponse apiResponse = ApiResponse.parse(jsonString);
            // Only a successful response with data changes local state; the data is taken as the
            // server id string.
            if (apiResponse.isSuccess() && apiResponse.data != null) {
                //服务器返回的设备id
                String deviceId = apiResponse.data.toString();
                // An existing row (queryId not -1) is updated; otherwise a new row is inserted and
                // its id is read back from the returned URI.
                if (device.getId() != null
                        && RemoteDeviceDao.queryId(getActivity().getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1l) {
                    //修改
                    device.setLocation(deviceId);
                    device.setCoverUrl(String.valueOf(28));
                    RemoteDeviceDao.update(getActivity().getContentResolver(), device, AccountManager.getInstance().getUidString());
                } else {
                    //插入
                    device.setLocation(deviceId);
                    device.setCoverUrl(String.valueOf(28));
                    Uri newUri = RemoteDeviceDao.insert(getActivity().getContentResolver(), device);
                    Logger.logDebug(TAG, "uri" + newUri);
                    uploadedId = ContentUris.parseId(newUri);
                    device.setId(uploadedId);
                }
                // Both branches end with device holding the row id, so uploadedId ends up with the
                // same value either way.
                uploadedId = device.getId();
            }

            return apiResponse;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            super.onPostExecute(response);
            dismissDialog(DIALOG_PROGRESS);
            // uploadedId keeps its value across uploads, so a failed later upload still shows the
            // failure message and navigates with the earlier id.
            if (uploadedId != -1l) {
                if (response.isSuccess()) {
                    Logger.logDebug(TAG, "upload success");
                } else {
                    MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
                }
                Bundle bundle = new Bundle();
                bundle.putLong("Id", uploadedId);
                RemoteWorkPageActivity.start(getActivity(), bundle);
            }
        }
    }

    /**
     * Any previous task is cancelled first and a fresh instance is made, because an AsyncTask
     * instance can be executed only once.
     */
    private void uploadDevice() {
        showDialog(DIALOG_PROGRESS);
        TaskUtils.cancelTask(uploadTask);
        uploadTask = new UploadDeviceTask();
        uploadTask.execute();
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A state of 0 means unplugged and 1 means plugged; other values change nothing.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        //拔出
                        RemoteConstants.defaultMode = 2;
                    }else if(intent.getIntExtra("state", 0) == 1){
                        //插入
                        MyApplication.getInstance().showToast(getResources().getString(R.string.audio_safe_title));
                        RemoteConstants.defaultMode = 1;
                        setSafeVolume();
                    }
                }
            }
        }
    }

    /**
     * Registered on the host activity, so unregisterHeadsetReceiver must use the same activity and
     * run before it is gone.
     */
    private void registerHeadsetReceiver(){
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        if(getActivity() != null)
            getActivity().registerReceiver(headsetReceiver, intentFilter);
    }
    private void unregisterHeadsetReceiver(){
        if(getActivity() != null)
            getActivity().unregisterReceiver(headsetReceiver);
    }

    /**
     * Sets the music stream to its maximum with no volume UI; for one device model the level is
     * lowered by two steps, e.g. a maximum of 15 becomes 13.
     */
    private void setSafeVolume() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        String modelName = Build.MODEL;
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (modelName.equals("NX503A")) {
            streamMaxVolume = streamMaxVolume - 2;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
    }
}
