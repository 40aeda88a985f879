/*
 * Feeds recognizer events into the engine's toast: start and end of speech show fixed strings,
 * errors show the SDK message, and each volume change shows a tip followed by the level. Every
 * result, partial or last, is parsed and appended to the shared input field, with the cursor moved
 * to the end.
 */
package com.jalrolor.app.common.helper;

import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

class SpeechRecognizerListener implements RecognizerListener {
	final SpeechRecognizerEngine engine;
	SpeechRecognizerListener(SpeechRecognizerEngine engine) {
		this.engine = engine;
	}

	public void onBeginOfSpeech() {
		engine.showToast(engine.context.getString(R.string.start_speak));
	}

	public void onError(SpeechError error) {
		engine.showToast(error.getMessage());
	}

	public void onEndOfSpeech() {
		engine.showToast(engine.context.getString(R.string.end_speak));
	}

	public void onResult(RecognizerResult results, boolean isLast) {
		String text = SpeechRecognizerEngine.ResultParser.parseResult(results.getResultString());
		
		SpeechRecognizerEngine.inputField.append(text);
		SpeechRecognizerEngine.inputField.setSelection(SpeechRecognizerEngine.inputField.length());
	}

	public void onVolumeChanged(int volume, byte[] data) {
		engine.showToast(engine.context.getString(R.string.speak_tips) + volume);
	}

	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
}
