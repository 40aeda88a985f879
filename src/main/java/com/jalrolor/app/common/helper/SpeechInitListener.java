/*
 * Logs the recognizer's init code and, for any nonzero code, shows that code in a toast through
 * the engine it was built with.
 */
package com.jalrolor.app.common.helper;

import android.util.Log;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {
	final SpeechRecognizerEngine engine;
	SpeechInitListener(SpeechRecognizerEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public void onInit(int code) {
		Log.d("SpeechRecognizerEngine", "SpeechRecognizer init() code = " + code);
        if (code != 0) {
        	engine.showToast("初始化失败,错误码："+code);
        }	
	}
}
