/*
 * Wraps the system AudioManager as a process-wide singleton that reports wired-headset state and
 * pushes the music stream to full volume. init must be called with a Context before setMaxVolume
 * or isWiredHeadsetOn, because both read the static audioManager that only init assigns.
 */
package com.jalrolor.app.remote.control.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.util.LinkedList;
import java.util.List;

public class AudioController {
    public static final AudioController INSTANCE = new AudioController();
    private static android.media.AudioManager audioManager;
    private Context context;
    private boolean enabled = false;
    private List<Object> listeners = new LinkedList<>();

    private AudioController() {
    }

    public static AudioController getInstance() {
        return INSTANCE;
    }

    public static void setMaxVolume() {
        String model = Build.MODEL;
        int maxVolume = AudioController.audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // One model gets two steps below the stream maximum; flag 0 on the next call sets the
        // volume without showing any UI.
        if (model.equals("NX503A")) {
            maxVolume = maxVolume - 2;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }

    public void init(Context context) {
        this.context = context;
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isWiredHeadsetOn() {
        return audioManager.isWiredHeadsetOn();
    }


}
