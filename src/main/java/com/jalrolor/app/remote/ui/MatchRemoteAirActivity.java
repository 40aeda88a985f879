/*
 * Lets the user step through a list of air-conditioner protocol entries for one device, send each
 * entry's key codes, tune the chosen entry with two test buttons, and save it. On create, the list
 * is read from a cached account file if one exists; otherwise it is fetched from the server and
 * cached. Either background task fills codeList. The arrow buttons move codeIndex around the list,
 * send the entry and rebuild matchConfig. The test buttons change that shared matchConfig before
 * sending. Submit first reveals the test layout, then copies the selection into device and uploads
 * it, storing the device locally and opening the work page with its row id.
 */
package com.jalrolor.app.remote.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.ApiUrls.ApiResponse;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.cache.RemoteCodeCache;
import com.jalrolor.app.remote.codec.DisplayConfig;
import com.jalrolor.app.remote.codec.FilterKeys;
import com.jalrolor.app.remote.codec.KeyCommand;
import com.jalrolor.app.remote.codec.ProtocolInfo;
import com.jalrolor.app.remote.codec.RemoteCodeParser;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.jalrolor.app.xysecuritylibrary.SecurityUtilsNativeInterface;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil.Md5Util;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchRemoteAirActivity extends BaseActionbarActivity implements View.OnClickListener, View.OnTouchListener{

    /**
     * Read from the "device" extra in onCreate. On save, several of its fields are overwritten
     * with the selected entry's values and then sent in the upload request and written to the
     * local table.
     */
    private RemoteDeviceInfo device;
    private Bundle intentExtras;
    private ImageButton leftArrow, rightArrow, touchButton;
    TextView positionText;
    /**
     * Set true on ACTION_DOWN and false on ACTION_UP, so holding the button starts one loop thread
     * and a repeated down event while it is set starts no second one.
     */
    boolean touchRepeating = false;
    Vibrator vibrator;
    /**
     * -1 means no entry has been chosen yet. The submit button ignores presses until an arrow
     * press moves this to a real index.
     */
    int codeIndex = -1;
    private TextView submitButton;
    private View testLayout;
    private Button testButtonOne, testButtonTwo;
    private TextView titleText;

    /**
     * Key commands parsed from the current entry's command string; replaced on every send.
     */
    private Map<String, List<KeyCommand>> codeMap;

    public Handler handler = new MatchRemoteAirHandler(this);

    /**
     * Shared tuning state. resetMatchConfig replaces it, the send methods change its fields in
     * place, and the save path joins it into the device model and then sets it to null.
     */
    private DisplayConfig matchConfig;
    /**
     * -1 until the upload task has written a local row; the upload result only opens the work page
     * once this has changed.
     */
    private Long savedId = -1L;
    List<ProtocolInfo> codeList;
    String codeName;

    @Override
    protected boolean checkIntent(Intent intent) {
        // Accepts every intent and keeps its extras so onCreate can read the device from them.
        intentExtras = intent.getExtras();
        return true;
    }

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, MatchRemoteAirActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left arrow wraps around: with 5 entries and codeIndex at 0, or still at the initial
            // -1, it moves to 4.
            case R.id.match_left:
                if (codeList != null) {
                    if (codeIndex > 0) {
                        codeIndex--;
                    }else {
                        //已是第一个码时回到最后一个
                        codeIndex = codeList.size() - 1;
                    }
                    ProtocolInfo item = codeList.get(codeIndex);
                    // An entry is sent only when command, default code and protocol id are all
                    // non-empty. The id is parsed as hexadecimal, so "1A" becomes 26.
                    if (item != null && !TextUtils.isEmpty(item.getCommand()) &&
                            !TextUtils.isEmpty(item.getDefaultCode()) && !TextUtils.isEmpty(item.getProtocolId())) {
                        //协议编号为十六进制
                        sendRemoteCode(item.getCommand(), item.getDefaultCode(),
                                Integer.parseInt(item.getProtocolId().trim(), 16));
                    }
                    // The config is rebuilt after the records were collected, so the next
                    // test-button press on this entry starts from the defaults.
                    resetMatchConfig();
                    vibrator.vibrate(100);
                    handler.sendEmptyMessage(1);

                }else {
                    // A long vibration signals that no code list has been loaded.
                    vibrator.vibrate(1000);
                }
                break;

            case R.id.match_regit:
                if (codeList != null) {
                    // Right arrow wraps the other way: with 5 entries index 4 goes to 0, and the
                    // initial -1 goes to 0.
                    if (codeIndex < codeList.size() - 1) {
                        codeIndex++;
                    }else {
                        codeIndex = 0;
                    }
                    ProtocolInfo item = codeList.get(codeIndex);
                    Logger.logDebug("MatchRemoteAirActivity", item.getYkid());
                    if (item != null && !TextUtils.isEmpty(item.getCommand()) &&
                            !TextUtils.isEmpty(item.getDefaultCode()) && !TextUtils.isEmpty(item.getProtocolId())) {
                        sendRemoteCode(item.getCommand(), item.getDefaultCode(),
                                Integer.parseInt(item.getProtocolId().trim(), 16));
                    }
                    vibrator.vibrate(100);
                    handler.sendEmptyMessage(1);
                    resetMatchConfig();
                }else {
                    vibrator.vibrate(1000);
                }

                break;
            case R.id.test_button_01:
            {
                // Test button one sends the entry's command under codeName rather than the entry's
                // default code, after sendCycleCode advances the orientation.
                ProtocolInfo nameOne = codeList.get(codeIndex);
                if(nameOne != null && !TextUtils.isEmpty(nameOne.getCommand()) &&
                        !TextUtils.isEmpty(nameOne.getDefaultCode()) && !TextUtils.isEmpty(nameOne.getProtocolId())) {
                    sendCycleCode(nameOne.getCommand(), codeName,
                            Integer.parseInt(nameOne.getProtocolId().trim(), 16));
                }
            }
                vibrator.vibrate(100);
                break;
            case R.id.test_button_02: {
                ProtocolInfo nameTwo = codeList.get(codeIndex);
                if(nameTwo != null && !TextUtils.isEmpty(nameTwo.getCommand()) &&
                        !TextUtils.isEmpty(nameTwo.getDefaultCode()) && !TextUtils.isEmpty(nameTwo.getProtocolId())) {
                    // Test button two raises the scale by one step through sendIncrementCode.
                    sendIncrementCode(nameTwo.getCommand(), codeName,
                            Integer.parseInt(nameTwo.getProtocolId().trim(), 16));
                }
            }
                vibrator.vibrate(100);
                break;
            // Submit works in two stages, told apart by the button's current label.
            case R.id.next_match_button_sumit:
                if (codeIndex != -1) {
                    // First press, while the label reads "next", shows the test buttons and
                    // relabels the button to "save". Any later press saves the selection.
                    if(submitButton.getText().equals(getResources().getString(R.string.next))){
                        testLayout.setVisibility(View.VISIBLE);
                        submitButton.setText(getResources().getString(R.string.save));
                    }else {
                        // The config is joined into the model before matchConfig is nulled on the
                        // next lines. The selected entry's command, protocol id, ykid and special
                        // code are stored in the ip, picture url, area and icon url fields, which
                        // the upload task then reads.
                        device.setModel(FilterKeys.joinRecordFields(matchConfig));
                        device.setName(codeName);
                        device.setIp(codeList.get(codeIndex).getCommand());
                        device.setPictureUrl(codeList.get(codeIndex).getProtocolId());
                        device.setArea(codeList.get(codeIndex).getYkid());
                        device.setIconUrl(codeList.get(codeIndex).getSpecialCode());
                        matchConfig = null;
                        codeName = "";
                        uploadCode();
                    }
                }
                break;
        }
    }

    /**
     * Parses the command, forces mode 1 and flags 1 on the current config, and hands the filtered
     * records to a send thread. Any exception, including a failed parse, is only printed and also
     * skips the vibration.
     */
    void sendRemoteCode(String command, String code, int codeKey) {
        try {
            codeMap = RemoteCodeParser.parseKeyCommands(command);
            if (RemoteControlUtils.isConnected()) {
                // This config is the one left by the previous reset or by earlier test-button
                // changes, apart from mode and flags.
                matchConfig.setMode(1);
                matchConfig.setFlags(1);
                sendCodesInBackground(FilterKeys.collectRecords(codeMap, matchConfig), code, codeKey);
            }else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
            }
            vibrator.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles orientation through 0 to 4 and marks flags 2. Starting from the reset value 1,
     * presses give 2, 3, 4, 0, 1.
     */
    private void sendCycleCode(String command, String code, int codeKey) {
        try {
            codeMap = RemoteCodeParser.parseKeyCommands(command);
            if (RemoteControlUtils.isConnected()) {
                if (matchConfig.getOrientation() == 4) {
                    matchConfig.setOrientation(0);
                }else {
                    matchConfig.setOrientation(matchConfig.getOrientation() + 1);
                }
                matchConfig.setFlags(2);
                sendCodesInBackground(FilterKeys.collectRecords(codeMap, matchConfig), code, codeKey);
            }else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
            }
            vibrator.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises scale only while orientation is 1, 2 or 3, and stops at 30. From the reset value 24,
     * six presses reach 30; after that the same scale is resent without setting flags to 6. In
     * orientation 0 or 4, nothing is sent.
     */
    private void sendIncrementCode(String command, String code, int codeKey) {
        try {
            codeMap = RemoteCodeParser.parseKeyCommands(command);
            if (RemoteControlUtils.isConnected()) {
                if (matchConfig.getOrientation() == 1 || matchConfig.getOrientation() == 2 ||
                        matchConfig.getOrientation() == 3) {
                    if (matchConfig.getScale() != 30) {
                        matchConfig.setFlags(6);
                        matchConfig.setScale(matchConfig.getScale() + 1);
                    }
                    sendCodesInBackground(FilterKeys.collectRecords(codeMap, matchConfig), code, codeKey);
                }
            }else {
                MyApplication.getInstance().showToast(getResources().getString(R.string.com_isnot_connecte));
            }
            vibrator.vibrate(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启发送线程，发送遥控器码
     */
    private void sendCodesInBackground(List<KeyCommand> records, String code, int codeKey) {
        // A new thread is started for each call, and only when there are records, a non-empty code
        // and a non-negative protocol key.
        if (records != null && !TextUtils.isEmpty(code) && codeKey >= 0) {
            new Thread(new MatchRemoteAirSendTask(this, code, codeKey, records)).start();
        }
    }

    private void connectDevice() {
        if (device != null) {
            // Runs on every resume, so the mode is applied again when the user returns to this
            // screen.
            RemoteControlUtils.applyMode(device.getPort(), device.getVersion());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the device's connection mode each time the screen comes back to the
        // foreground.
        connectDevice();
    }

    /**
     * 押住btn能重复发射,松开btn停止重复发射
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (codeList != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!touchRepeating) {
                        touchRepeating = true;
                        Thread thread = new Thread(new MatchRemoteAirLoopTask(MatchRemoteAirActivity.this));
                        thread.start();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touchRepeating = false;
                    break;
            }
        }else {
            vibrator.vibrate(1000);
        }
        return true;
    }

    /**
     * Default tuning values: orientation 1, scale 24, all offsets 0, mode 1, flags 0.
     */
    final void resetMatchConfig() {
        //重置匹配参数
        matchConfig = new DisplayConfig();
        matchConfig.setOrientation(1);
        matchConfig.setScale(24);
        matchConfig.setOffsetZ(0);
        matchConfig.setOffsetY(0);
        matchConfig.setOffsetX(0);
        matchConfig.setMode(1);
        matchConfig.setFlags(0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r_match_remote);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The choice between local and remote loading depends only on whether the account file
        // named after the device room plus ".txt" exists.
        if (intentExtras != null) {
            device = (RemoteDeviceInfo) intentExtras.getSerializable("device");
                File file = MyApplication.getInstance().getAccountDataFile("remotematchcodeair", device.getRoom() + ".txt");
                if (file != null && file.exists()) {
                    loadLocalCodes();
                }else {
                    loadRemoteCodes();
                }
        }
        // matchConfig must exist before any arrow or test press, because the send methods write
        // into it without a null check.
        resetMatchConfig();
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_name);
        // The title shows the part of the device's mac field before the first comma.
        titleText.setText(device.getMac().split(",")[0]);
        leftArrow = (ImageButton) findViewById(R.id.match_left);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageButton) findViewById(R.id.match_regit);
        rightArrow.setOnClickListener(this);
        touchButton = (ImageButton) findViewById(R.id.match_touch);
        touchButton.setOnTouchListener(this);
        positionText = (TextView) findViewById(R.id.match_pos);
        testLayout = findViewById(R.id.test_layout);
        submitButton = (TextView) findViewById(R.id.next_match_button_sumit);
        submitButton.setOnClickListener(this);
        testButtonOne = (Button) findViewById(R.id.test_button_01);
        testButtonOne.setOnClickListener(this);
        testButtonTwo = (Button) findViewById(R.id.test_button_02);
        testButtonTwo.setOnClickListener(this);
        // Shows "?" as the total until a load task finishes.
        positionText.setText("0/" + "?" + getResources().getString(R.string.current_progress));
        setTitle(getResources().getString(R.string.match_air));
    }

    /**
     * Decodes the cached file through the native interface into a JSON array and parses it into
     * codeList on the background thread. Returns null when the file is missing or cannot be read.
     */
    private class LoadLocalCodesTask extends BaseAsyncTask<String, Void, JSONArray>{
        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray jsonArray = null;
            try {
                File file = MyApplication.getInstance().getAccountDataFile("remotematchcodeair", device.getRoom() + ".txt");
                if (!file.exists()) {
                    return jsonArray;
                }
                jsonArray = new JSONArray(SecurityUtilsNativeInterface.getRemoteNewAIRWanNengCodeFile(file.getAbsolutePath()));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonArray != null) {
                try {
                    // codeList is assigned here, off the main thread; onPostExecute reads the
                    // field rather than the returned array.
                    codeList = RemoteCodeParser.parseProtocolsByBianhao(jsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            dismissDialog(DIALOG_PROGRESS);
            // When parsing failed, the position text stays at "0/?".
            if (codeList == null) {
                return;
            }
            // Both branches set the same text; with 12 entries it reads "0/12" followed by the
            // progress string. An empty list leaves "0/?".
            if (codeList.size() > 1) {
                positionText.setText("0/" + codeList.size() + getResources().getString(R.string.current_progress));
            }else if (codeList.size() == 1) {
                positionText.setText("0/" + codeList.size() + getResources().getString(R.string.current_progress));
            }
        }
    }

    private LoadLocalCodesTask loadLocalTask;
    private void loadLocalCodes() {
        showDialog(DIALOG_PROGRESS);
        // Any earlier load task is cancelled before a new one starts.
        TaskUtils.cancelTask(loadLocalTask);
        loadLocalTask = new LoadLocalCodesTask();
        loadLocalTask.execute();
    }

    /**
     * Builds a request with uid, ky (the device room) and key (MD5 of the account's key prefix and
     * suffix), fetches it from the URL the native interface returns, decodes the response data and
     * parses it into codeList. The raw data is then cached under the room name.
     */
    private class LoadRemoteCodesTask extends BaseAsyncTask<String, Void, List<ProtocolInfo>>{
        @Override
        protected List<ProtocolInfo> doInBackground(String... params) {
            InputStream in = null;
            ApiResponse response = new ApiResponse();
            JSONArray jsonArray = null;
            try {
                JSONObject localObject = new JSONObject();
                try {
                    localObject.put("uid", AccountManager.getInstance().getUidString());
                    localObject.put("ky", device.getRoom());
                    localObject.put("key", Md5Util.md5(
                            AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                in = StreamUtils.openStream(SecurityUtilsNativeInterface.getRemoteNewAIRWanNengCodeUrl(localObject.toString()), MyApplication.getInstance().getRequestParams());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If opening the stream failed, `in` is still null here. Reading and parsing share
            // this try, whose catch covers any failure, and the finally always closes the stream.
            try {
                response = ApiResponse.parse(StreamUtils.readString(in));
                if (response.isSuccess()) {
                    if (response.data != null) {
                        jsonArray = new JSONArray(SecurityUtilsNativeInterface.getRemoteNewAIRWanNengCodeString(response.data));
                        codeList = RemoteCodeParser.parseProtocolsByBianhao(jsonArray);
                        if (codeList != null) {
                            // If the list cannot be cached, it is dropped, so the screen acts as
                            // if no codes were found.
                            if (!RemoteCodeCache.saveCode(MatchRemoteAirActivity.this, "remotematchcodeair", device.getRoom(), response.data.toString())) {
                                codeList = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in);
            }

            return codeList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(List<ProtocolInfo> codeList) {
            super.onPostExecute(codeList);
            dismissDialog(DIALOG_PROGRESS);
            // With no list and no cache file, the user is told no code was found and sent to the
            // device picker with aid, uid, ky and a column filter; this screen then finishes. If a
            // cache file does exist, the screen stays open showing "0/?".
            if (codeList == null) {
                //没有获取到空调码，且本地也没有缓存文件
                File file = MyApplication.getInstance().getAccountDataFile("remotematchcodeair", device.getRoom() + ".txt");
                if (!file.exists()) {
                    MyApplication.getInstance().showMessage(getResources().getString(R.string.no_notfound_code_air_new));
                    Bundle bundle = BundleFactory.createRemoteBundle(MatchRemoteAirActivity.this);
                    bundle.putLong("aid", AccountManager.getInstance().getHomeId(0));
                    bundle.putLong("uid", AccountManager.getInstance().getUid());
                    bundle.putString("ky", device.getRoom());
                    bundle.putString("extra_filter", AppConstants.COLUMNS[30] + "=0");
                    DevicesPickerActivity.start(MatchRemoteAirActivity.this, bundle);
                    finish();
                }
            } else {
                if (codeList.size() > 1) {
                    positionText.setText("0/" + codeList.size() + getResources().getString(R.string.current_progress));
                }else if (codeList.size() == 1) {
                    positionText.setText("0/" + codeList.size() + getResources().getString(R.string.current_progress));
                }
            }
        }
    }
    private LoadRemoteCodesTask loadRemoteTask;
    private void loadRemoteCodes() {
        showDialog(DIALOG_PROGRESS);
        TaskUtils.cancelTask(loadRemoteTask);
        loadRemoteTask = new LoadRemoteCodesTask();
        loadRemoteTask.execute();
    }

    /**
     * Sends key, uid, rid, recordid (the saved ykid), code (room), mac (version) and tag (mac). On
     * success it stores the returned data as the device location and writes the device to the
     * local table.
     */
    private class UploadCodeTask extends BaseAsyncTask<String, Void, ApiResponse> {
        @Override
        protected ApiResponse doInBackground(String... params) {
            InputStream in = null;
            try {
                JSONObject localObject = new JSONObject();
                localObject.put("key", Md5Util.md5(
                        AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
                localObject.put("uid", AccountManager.getInstance().getUidString());
                if (!TextUtils.isEmpty(device.getLocation())) {
                    // rid is the device location as an integer, or 0 when the location is empty. A
                    // non-numeric location throws here, the catch below prints it, and no request
                    // is made.
                    localObject.put("rid", Integer.valueOf(device.getLocation()));
                }else {
                    localObject.put("rid", 0);
                }
                localObject.put("recordid", device.getArea());
                localObject.put("code", device.getRoom());
                localObject.put("mac", device.getVersion());
                localObject.put("tag", device.getMac());

                in = StreamUtils.openStream(ApiUrls.encodeParams("para", localObject.toString(), true), MyApplication.getInstance().getRequestParams());
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApiResponse resp = ApiResponse.parse(StreamUtils.readString(in));
            if (resp.isSuccess()) {

                //将服务器返回的rid，保存到本地中
                java.lang.Object jsonResult = resp.data;
                if (jsonResult != null) {
                    String rid = jsonResult.toString();

                    // The device counts as already stored when it has an id and queryId does not
                    // return -1 for it under the current uid.
                    if (device.getId() != null && RemoteDeviceDao.queryId(getContentResolver(), device.getId(), AccountManager.getInstance().getUidString()) != -1){
                        //本地已有该设备，更新
                        device.setLocation(rid);
                        // The cover url is set to "31" in both the update and insert branches.
                        device.setCoverUrl(String.valueOf(31));
                        RemoteDeviceDao.update(getContentResolver(), device, AccountManager.getInstance().getUidString());
                    }else {
                        //本地没有该设备，插入新记录
                        device.setLocation(rid);
                        device.setCoverUrl(String.valueOf(31));
                        Uri uri = RemoteDeviceDao.insert(getContentResolver(), device);
                        Logger.logDebug("MatchRemoteAirActivity", "uri" + uri);
                        // The new row id is taken from the last path segment of the URI returned
                        // by insert.
                        savedId = ContentUris.parseId(uri);

                        device.setId(savedId);
                    }
                    // Both branches leave savedId at the device's id, so an update also moves it
                    // off -1.
                    savedId = device.getId();
                }

            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);

        }

        @Override
        protected void onPostExecute(ApiResponse resp) {
            super.onPostExecute(resp);
            dismissDialog(DIALOG_PROGRESS);
            // The work page opens only after a local row id has been recorded. A failed response
            // still navigates if an earlier upload had set savedId, after showing the failure
            // message.
            if (savedId != -1) {
                if (resp.isSuccess()) {
                    Logger.logDebug("MatchRemoteAirActivity", "upload success");
                } else {
                    MyApplication.getInstance().showMessage(getResources().getString(R.string.upload_failed));
                }

                //跳转到数据显示界面
                Bundle bundle = new Bundle();
                // The work page receives the local row id under "Id".
                bundle.putLong("Id", savedId);
                RemoteWorkPageActivity.start(MatchRemoteAirActivity.this, bundle);
            }
        }
    }

    private UploadCodeTask uploadTask;

    private void uploadCode() {
        showDialog(DIALOG_PROGRESS);
        // A pending upload is cancelled before the new one starts.
        TaskUtils.cancelTask(uploadTask);
        uploadTask = new UploadCodeTask();
        uploadTask.execute();
    }

}
