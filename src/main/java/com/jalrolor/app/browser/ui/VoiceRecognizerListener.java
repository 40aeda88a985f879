/*
 * Speech recognition callbacks that drive the activity's voice input. Volume changes set
 * volumeView's image level, and each result chunk is appended to inputField with the cursor moved
 * to the end. The last chunk starts a search only while the voice layout is visible, the
 * activity's voice state is not cancelled and the press has been released. End of speech stops
 * listening, and an error just hides the voice layout.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.alnorix.jalrolor.util.Logger;

class VoiceRecognizerListener implements RecognizerListener {
	final MainActivity20150104 activity;
	public boolean cancelled = false;
	VoiceRecognizerListener(MainActivity20150104 activity) {
		this.activity = activity;
		this.cancelled = false;
	}
	
	@Override
	public void onVolumeChanged(int volume, byte[] data) {
		activity.volumeView.setImageLevel(volume);
	}
	
	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// The raw result string is parsed into plain text before it is appended.
		String text = SpeechRecognizerEngine.ResultParser.parseResult( result.getResultString() );
		Logger.logDebug("MainActivity20141010", "Voice onResult " + text + ", isLast=" + isLast + "_isCanceled=" + activity.voiceState.cancelled + "" + activity.voiceState.released + ", Visibility=" + activity.voiceLayout.getVisibility());
		activity.inputField.append( text);
		// Keeping the cursor at the end means each later chunk reads as a continuation of the
		// text.
		activity.inputField.setSelection(activity.inputField.length());
		if (isLast) {
			activity.tipText.setText(R.string.msg_check_voice_input_by_up);
			// The layout is hidden before searching, so any later final result fails the
			// visibility check and cannot repeat the search.
			if (activity.voiceLayout.getVisibility() == View.VISIBLE && activity.voiceState.cancelled == false && activity.voiceState.released) {
				activity.voiceLayout.setVisibility(View.GONE);
				MainActivity20150104.performSearch(activity, activity.inputField.getText().toString().trim(), true);
			}
		}
	}

	@Override
	public void onError(SpeechError error) {
		Logger.logDebug("MainActivity20141010", "alex onError " + error.getPlainDescription(true));
		if (activity.voiceLayout.getVisibility() == View.VISIBLE) {
			activity.voiceLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEndOfSpeech() {
		activity.inputField.setHint(R.string.hint_voice_input_wait);
		Logger.logDebug("MainActivity20141010", "alex onEndOfSpeech");
		// When the speaker stops, the hint switches to the waiting message and the engine stops
		// listening.
		activity.speechEngine.stopListening();
		
	}

	@Override
	public void onBeginOfSpeech() {
		activity.inputField.setHint(R.string.hint_voice_input);
		Logger.logDebug("MainActivity20141010", "alex onBeginOfSpeech");
	}

	@Override
	public void onEvent(int eventType, int firstArg, int secondArg, Bundle extras) {
		
	}

}
