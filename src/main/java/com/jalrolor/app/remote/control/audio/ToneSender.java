/*
 * Turns a list of alternating tone and silence durations in microseconds into 8-bit stereo PCM at
 * 44100 Hz and plays it once. startSending stores the frequency in a static field and hands the
 * durations to a ToneTask thread, which calls transmit on the shared instance. transmit builds a
 * header plus the pattern with buildPattern, each segment coming from generateTone, and
 * playSamples plays the bytes on a static-mode AudioTrack that releases itself when done.
 */
package com.jalrolor.app.remote.control.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;

public class ToneSender {


    private static ToneSender instance;

    public ToneSender() {
    }

    public static ToneSender getInstance() {
        if (ToneSender.instance == null) {
            ToneSender.instance = new ToneSender();
        }
        return ToneSender.instance;
    }

    private static int[] tonePattern = new int[]{1200, 450, 1200, 450, 1200,
            450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200,
            450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200,
            450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200,
            450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200, 450, 1200,
            450, 1200, 450, 1200, 450, 1200, 450};
    private static int frequency = 0;
    /**
     * Only ever grows, because playSamples raises it to the clip length so a static-mode track can
     * hold the whole clip.
     */
    public static int bufferSize = AudioTrack.getMinBufferSize(44100,
            AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
    public static int position = 0;
    public static boolean sending = false;

    /**
     * Each loop step emits one stereo frame, and the int cast makes each step take 23 µs off len;
     * 1000 µs gives ceil(1000/23) = 44 frames, 88 bytes. The right byte mirrors the left around
     * the unsigned midpoint 128, so a peak of 255 pairs with 1, and silence writes 128 on both
     * channels.
     */
    private ArrayList<Byte> generateTone(int len, boolean isData) {
        ArrayList<Byte> valArray = new ArrayList<Byte>();
        byte val;
        int deg = 0; // beginning degree

        while (len > 0) {
            if (isData) {
                double sin = Math.sin(deg / 57.29577950560105);
                val = (byte) (Math.round(sin * 127 + 128));
            } else {
                val = (byte) 128;
            }
            valArray.add(val);
            valArray.add((byte) (256 - val));

            // Phase advances frequency/44100 × 180 degrees per frame, truncated to whole degrees,
            // which gives a sine at half the stored frequency.
            deg += (frequency / 44100.0) * 360 / 2;
            if (deg >= 360)
                deg -= 360;

            // duration of one sample at 44100 Hz, in microseconds
            len = (int) (len - 22.675736961451246);
        }

        return valArray;
    }

    private void playSamples(byte[] samples) {
        if (bufferSize < samples.length) {
            bufferSize = samples.length;
        }
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT,
                bufferSize, AudioTrack.MODE_STATIC);
        audioTrack.write(samples, 0, samples.length);
        audioTrack.setStereoVolume(1.0f, 1.0f);
        // Two bytes per stereo 8-bit frame; the track is released once the last frame is played.
        audioTrack.setNotificationMarkerPosition(samples.length / 2);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                track.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });
        audioTrack.play();
    }

    public static void startSending(int[] data, int type, int freq) {
        frequency = freq;
        new Thread(new ToneTask(data)).start();
    }

    /**
     * The header is three groups of four 1000 µs tones, each followed by 2000 µs of silence, with
     * 40000 µs of silence closing each group; the pattern entries then alternate tone and silence,
     * starting with tone.
     */
    private byte[] buildPattern(int length, int[] pattern) {

        int index = 0;
        ArrayList<Byte> valArray = new ArrayList<Byte>();

        // header
        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < 8; j++) {
                if (j % 2 == 0) {
                    valArray.addAll(generateTone(1000, true));
                } else {
                    valArray.addAll(generateTone(2000, false));
                }
            }
            valArray.addAll(generateTone(40000, false));
        }

        boolean isData = true;
        for (int val : pattern) {

            valArray.addAll(generateTone(val, isData));
            isData = !isData;
        }

        byte[] d = new byte[valArray.size()];
        for (byte tmp : valArray) {
            d[index++] = tmp;
        }

        return d;
    }

    public synchronized void transmit(int[] array) {
        int size = 44100 * 8 * 2;
        long bytes = size / (1 * 8);
        // Nothing plays when the array is null or no frequency has been set; synchronized makes
        // ToneTask threads build and start their clips one at a time.
        if ((array != null) && (frequency != 0)) {
            byte[] pattern = buildPattern(frequency, array);
            playSamples(pattern);
        }
    }
}
