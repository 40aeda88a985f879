/*
 * Singleton holding one SoundPool for notification usage with at most one stream at a time; init
 * loads one raw resource and keeps its id. SoundPool.load returns the id at once but loads the
 * sound asynchronously, so it may not be ready right after init.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Holds the app's short notification sound, loaded once at start.
 */
public class SoundPlayer {
	private static final SoundPlayer instance = new SoundPlayer();
	private SoundPool soundPool;
	private int soundId;

	public static SoundPlayer getInstance() {
		return instance;
	}

	public void init(Context context, int rawResId) {
		soundPool = new SoundPool.Builder().setMaxStreams(1)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()).build();
		soundId = soundPool.load(context, rawResId, 1);
	}
}
