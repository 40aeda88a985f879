/*
 * Picks between the device's IR emitter and the wired-headset audio path through the
 * EmitterManager and AudioController singletons, and both must have had init called before any
 * method here runs. The emitter is always checked first, so the audio path is used only when no
 * emitter is ready. configureTransmitter records the chosen path on a device object, and applyMode
 * reacts to a scene number.
 */
package com.jalrolor.app.remote.connection;

import android.content.Context;
import android.os.Handler;

import com.jalrolor.app.remote.RemoteDeviceInfo;
import com.jalrolor.app.remote.control.audio.AudioController;
import com.jalrolor.app.remote.control.emitter.EmitterManager;

public class RemoteControlUtils {

    /**
     * 根据可用的发射方式设置设备的端口和版本，并返回该设备对象
     */
    public static RemoteDeviceInfo configureTransmitter(RemoteDeviceInfo remoteDeviceInfo) {
        // Null input comes back as null; when neither the emitter nor a headset is available the
        // object is returned unchanged, so its port and version keep their earlier values.
        if (remoteDeviceInfo != null) {
            if (EmitterManager.getInstance().isReady()) {
                remoteDeviceInfo.setPort(2);
                remoteDeviceInfo.setVersion("00:00:00:00:00:00");
            } else if (AudioController.getInstance().isWiredHeadsetOn()) {
                remoteDeviceInfo.setPort(3);
                remoteDeviceInfo.setVersion("GG:GG:GG:GG:GG:GG");
            }
        }
        return remoteDeviceInfo;
    }


    /**
     * Scene 1 and any value other than 2 or 3 do nothing; scene 3 prefers the emitter and raises
     * the volume only when no emitter is ready.
     */
    public static void applyMode(int scene, String deviceName) {
        if (scene != 1) {
            if (scene == 2) {
                stopEmitter();
            } else if (scene == 3) {
                // 如果是红外模式，不启动音频转换设备
                if (EmitterManager.getInstance().isReady()) {
                    stopEmitter();
                } else {
                    maximizeVolume();
                }
            }
        }
    }

    /**
     * Branches exactly as applyMode does.
     */
    public static void applyModeWithContext(Context context, Handler handler, int scene, String deviceName) {
        if (scene != 1) {
            if (scene == 2) {
                stopEmitter();
            } else if (scene == 3) {
                // 如果是红外模式，不启动音频转换设备
                if (EmitterManager.getInstance().isReady()) {
                    stopEmitter();
                } else {
                    maximizeVolume();
                }
            }
        }
    }


    /**
     * 检查手机红外转播功能是否可用
     */
    public static boolean isConnected() {
        return EmitterManager.getInstance().isReady()
                || AudioController.getInstance().isWiredHeadsetOn();
    }


    /**
     * 最大化音量
     */
    public static void maximizeVolume() {
        // 如果耳机连接了，则最大化音量
        if (AudioController.getInstance().isWiredHeadsetOn()) {
            AudioController.getInstance().setMaxVolume();
        }
    }

    /**
     * 只针对HTC发射器
     */
    public static void stopEmitter() {
        // Acts only when an emitter is ready; EmitterManager.startHtcTransmitter then does nothing
        // unless the model matches HtcDeviceChecker and its transmitter is not already running.
        if (EmitterManager.getInstance().isReady()) {
            EmitterManager.getInstance().startHtcTransmitter();
        }
    }



}
