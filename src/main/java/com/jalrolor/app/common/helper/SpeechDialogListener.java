/*
 * Receives results from the recognizer dialog, appends each parsed chunk to the engine's shared
 * static input field and moves the cursor to the end. Errors are ignored, and setInputField must
 * have been called first.
 */
package com.jalrolor.app.common.helper;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

class SpeechDialogListener implements RecognizerDialogListener {
	final SpeechRecognizerEngine engine;
	SpeechDialogListener(SpeechRecognizerEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onError(SpeechError error) {
	}
	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		String text = SpeechRecognizerEngine.ResultParser.parseResult(results.getResultString());
		SpeechRecognizerEngine.inputField.append(text);
		SpeechRecognizerEngine.inputField.setSelection(SpeechRecognizerEngine.inputField.length());
	}
}
