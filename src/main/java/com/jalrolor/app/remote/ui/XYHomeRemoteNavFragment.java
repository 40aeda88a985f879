/*
 * Hosts one remote-control fragment in the remote_nav_fragment container. The remote is either a
 * stored shared device or, when the share id is -2 or no account is registered, a device built
 * from the current location. onResume reads the share id, then either loads the device or requests
 * a location, and installs the fragment for the result; with no device it installs
 * NoRemoteFragmentSimple. Location results arrive as EventBus events on the main thread. A
 * complete result gives an admin code, which buildDevice turns into a type-1 device that replaces
 * the hosted fragment. onCreate registers with EventBus and onDestroy unregisters.
 */
package com.jalrolor.app.remote.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.event.LocationResult;
import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.RemoteDeviceManager;
import com.jalrolor.app.remote.connection.RemoteControlUtils;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;
import com.jalrolor.app.remote.db.RemoteDeviceDao;
import com.alnorix.jalrolor.util.Logger;

public class XYHomeRemoteNavFragment extends BaseFragment {
    private View rootView;
    private static final String TAG = XYHomeRemoteNavFragment.class.getSimpleName();

    /**
     * The device being shown. It is loaded from the database in onResume or built from a location,
     * and onDestroy checks its port to decide whether to stop the transmitter.
     */
    private RemoteDeviceInfo remoteDevice;
    /**
     * Address parts and admin code from the latest accepted location result. It is created in
     * onCreate and overwritten field by field on each accepted event.
     */
    private HomeObject locationInfo;

    /**
     * The child fragment now in remote_nav_fragment. It is replaced on every onResume and on every
     * location-based rebuild.
     */
    private BaseFragment remoteFragment;
    /**
     * Share id read in onResume. A value of -2 means the remote comes from the location, and
     * location events rebuild the fragment only while it holds -2.
     */
    private Long deviceId;
    /**
     * A single Bundle reused as the arguments of every child fragment; each use writes the same
     * two keys, "comNew" and "device".
     */
    private Bundle bundle = new Bundle();


    /**
     * Maps the device type to a remote fragment. Types 1 through 10 each have their own class, a
     * null device gives NoRemoteFragmentSimple, and any other type leaves the result null.
     */
    private BaseFragment createRemoteFragment(RemoteDeviceInfo remoteDeviceinfo) {
        BaseFragment fragment = null;
        if(remoteDeviceinfo != null) {
            switch (remoteDeviceinfo.getType()) {
                case 1:
                    fragment = new STBRemoteFragmentSimple();
                    break;
                case 2:
                    fragment = new PJTRemoteFragmentSimple();
                    break;
                case 3:
                    fragment = new FANSRemoteFragmentSimple();
                    break;
                case 4:
                    fragment = new DVDRemoteFragmentSimple();
                    break;
                case 5:
                    fragment = new TVRemoteFragmentSimple();
                    break;
                case 6:
                    fragment = new AIRRemoteFragmentNewSimple();
                    break;
                case 7:
                    fragment = new STB2RemoteFragmentSimple();
                    break;
                case 8:
                    fragment = new STBANDTVRemoteFragmentSimple();
                    break;
                case 9:
                    fragment = new MATONGRemoteFragmentSimple();
                    break;
                case 10:
                    fragment = new LightRemoteFragmentSimple();
                    break;
            }

        } else {
            fragment = new NoRemoteFragmentSimple();
        }
        return fragment;
    }

    /**
     * Builds an in-memory type-1 device from an admin code, or returns null for an empty code. One
     * of two fixed code tables is stored through setIp. The port and version come from the emitter
     * state, the device is marked with state 1, and its id is -2 so that it matches the
     * location-driven share id.
     */
    private RemoteDeviceInfo buildDevice(String adminCode) {
        RemoteDeviceInfo remote =new RemoteDeviceInfo();
        if (TextUtils.isEmpty(adminCode))
            return null;
        remote = new RemoteDeviceInfo();
        remote.setAddress("");
        remote.setType(1);
        // the code table depends on the region prefix of the admin code
        String tempcode = adminCode != null ? adminCode.substring(0,3) : adminCode;
        // Only the prefix "310" selects the first table; every other prefix gets the second one.
        if (tempcode.equals("310")) {
            remote.setIp("3e,10,ef,31,ce,32,cd,33,cc,34,cb,35,ca,36,c9,37,c8,38,c7,39,c6,22,dd,30,cf,15,ea,23,dc,25,da,27,d8,26,d9,24,db,17,e8,16,e9,1A,e5,19,e6,ff,00,16,00,00,00");
        } else {
            remote.setIp("21,A6,0C,26,01,A6,02,A6,03,A6,04,26,05,A6,06,A6,07,A6,08,C4,3B,09,f6,ff,00,A6,00,26,83,A6,58,26,5A,26,5B,A6,59,08,F7,02,FD,A6,20,26,21,26,0A,80,10,00,00");
        }

        remote.setState(1);
        // A ready emitter gives port 2 with its own version string; otherwise port 3 is used with
        // the other version string. Port 2 is also the value onDestroy checks before stopping the
        // transmitter.
        if(EmitterManager.getInstance().isReady()) {
            remote.setPort(2);
            remote.setVersion("00:00:00:00:00:00");
        } else if(AudioController.getInstance().isWiredHeadsetOn()) {
            remote.setPort(3);
            remote.setVersion("GG:GG:GG:GG:GG:GG");
        } else {
            remote.setPort(3);
            remote.setVersion("GG:GG:GG:GG:GG:GG");
        }
        // -2 marks a device built from the current location
        remote.setId(Long.valueOf(-2));
        remote.setState(1);
        return remote;
    }

    private void requestLocation() {
        // Asks ComLocationService for a location fix. The answer comes back later as a
        // LocationResult event handled by onEventMainThread, not as a return value.
        ComLocationService.requestLocation(getActivity(), 60);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationInfo = new HomeObject();
        // Registering here and unregistering in onDestroy keeps location events coming for the
        // fragment's whole lifetime, including while its view is torn down and rebuilt.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_remote_layout, container, false);
        Logger.logDebug(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Only a device placed on port 2, which buildDevice picks when the emitter is ready, has
        // the transmitter stopped; devices on other ports need nothing here.
        if(remoteDevice != null && remoteDevice.getPort() == 2) {
            EmitterManager.getInstance().stopHtcTransmitter();
        }
    }

    /**
     * 对位置更新事件作出处理。
     */
    public void onEventMainThread(LocationResult locationResult) {
        Logger.logDebug(TAG, "onEventBackgroundThread locationChangeEvent");
        // Events that arrive after the fragment has left its activity are dropped, because the
        // admin-code lookup and the fragment swap both need the activity.
        if (getActivity() != null) {
            if (locationResult.isSuccess()) {
                if (locationResult.location != null) {
                    // A location is accepted only with province, city and district all present and
                    // a non-empty address. Otherwise the parts are logged and a new fix is
                    // requested, so each incomplete result triggers another request.
                    if (locationResult.location.getProvince() != null && locationResult.location.getCity() != null &&
                            locationResult.location.getDistrict() != null && !TextUtils.isEmpty(locationResult.location.getAddrStr())) {
                        locationInfo.address = locationResult.location.getAddrStr();
                        Logger.logDebug(TAG, "locationChangeEvent getAdminCode " + locationInfo.adminCode + ",  getAddrStr() " + locationInfo.address);

                        if (TextUtils.isEmpty(locationInfo.address)) {
                            requestLocation();
                        } else {
                            // Every 省 and 市 character is removed from province and city, so 广东省
                            // becomes 广东, before the admin code is looked up by province, city and
                            // district.
                            locationInfo.province = locationResult.location.getProvince().replaceAll("[省市]", "");
                            locationInfo.city = locationResult.location.getCity().replaceAll("[省市]", "");
                            locationInfo.district = locationResult.location.getDistrict();
                            locationInfo.adminCode = HomeObject.queryAdminCode(getActivity().getContentResolver(), locationInfo.province, locationInfo.city, locationInfo.district);

                            // Only a location-driven session (deviceId -2) is rebuilt, and only
                            // when the lookup found an admin code; within this method a stored
                            // device is never replaced by a location.
                            if(locationInfo.adminCode != null && deviceId.equals(-2L)) {
                                remoteDevice = buildDevice(locationInfo.adminCode);
                                // The transmit mode is switched to the new device's port and
                                // version before the fragment that uses it is created.
                                RemoteControlUtils.applyMode(remoteDevice.getPort(), remoteDevice.getVersion());
                                remoteFragment = createRemoteFragment(remoteDevice);
                                if (remoteDevice != null) {
                                    bundle.putString("comNew", TAG);
                                    bundle.putSerializable("device", remoteDevice);
                                }
                                remoteFragment.setArguments(bundle);
                                // commitAllowingStateLoss lets the swap go through even if the
                                // event arrives after the activity has saved its state, where a
                                // plain commit would throw.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.remote_nav_fragment, remoteFragment).commitAllowingStateLoss();
                            }
                        }
                    } else {
                        Logger.logDebug(TAG, "locationChangeEvent getProvince() " + locationResult.location.getProvince() + ", getCity() " + locationResult.location.getCity() + ", getDistrict() " + locationResult.location.getDistrict() + ", getAddrStr() " + locationResult.location.getAddrStr());
                        requestLocation();
                    }
                }
            } else {
                Logger.logDebug(TAG, "locationChangeEvent.isReturnLocation() " + locationResult.isSuccess());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share id picks the source. Any id other than -2 loads the stored device for a
        // signed-in user; an unregistered user is switched to the location flow by forcing -2; -2
        // itself requests a location. A null id leaves remoteDevice as it was.
        deviceId = RemoteDeviceManager.getInstance().getDeviceShareId();
        if (deviceId != null) {
            if(!deviceId.equals(-2L)) {
                if(AccountManager.getInstance().isRegistered()) {
                    remoteDevice = RemoteDeviceDao.queryDevice(getActivity().getContentResolver(), deviceId, AccountManager.getInstance().getUidString());
                } else {
                    //未登录
                    deviceId = -2L;
                    requestLocation();
                }
            } else {
                requestLocation();
            }
        }
        // The fragment is installed at once. If remoteDevice is still null while waiting for a
        // location, this is NoRemoteFragmentSimple, which a later location event replaces.
        remoteFragment = createRemoteFragment(remoteDevice);
        if(remoteDevice != null) {
            // Mode and arguments are set only when a device exists, so the placeholder fragment
            // gets no arguments.
            RemoteControlUtils.applyMode(remoteDevice.getPort(), remoteDevice.getVersion());
            bundle.putString("comNew", TAG);
            bundle.putSerializable("device", remoteDevice);
            remoteFragment.setArguments(bundle);
        }
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.remote_nav_fragment, remoteFragment).commit();
    }
}
