/*
 * Lazy singleton wrapping the speech SDK. The first getInstance call registers the app id and
 * creates the recognizer and a reusable toast; later calls return that instance and ignore their
 * Context. Recognized text lands in one static EditText shared by the dialog and recognizer
 * listeners, so setInputField must be called before startDialog or before any result arrives.
 * startListening runs recognition with a caller's listener, while startDialog shows the SDK's own
 * dialog wired to SpeechDialogListener.
 */
package com.jalrolor.app.common.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrolor.app.bjwarrantycard.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.alnorix.jalrolor.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechRecognizerEngine {
	
	public static class ResultParser {
		/**
		 * Joins the first candidate word of each entry, so
		 * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". Empty input gives "", and a
		 * parse error returns the words gathered so far.
		 */
		public static String parseResult(String json) {
			if(TextUtils.isEmpty(json)) {
				return "";
			}
			
			StringBuffer ret = new StringBuffer();
			try {
				JSONTokener tokener = new JSONTokener(json);
				JSONObject joResult = new JSONObject(tokener);

				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					// 转写结果词，默认使用第一个结果
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					ret.append(obj.getString("w"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret.toString();
		}
	}
	
	private InitListener initListener = new SpeechInitListener(this);
	
	RecognizerListener recognizerListener = new SpeechRecognizerListener(this);
	 
	RecognizerDialogListener dialogListener = new SpeechDialogListener(this);
	
	private RecognizerDialog dialog;
	private SpeechRecognizer recognizer;
	
	Context context;
	
	private Toast toast;
	
	
    static EditText inputField;
    
    private static SpeechRecognizerEngine instance;
	
	public static SpeechRecognizerEngine getInstance(Context context) {
		if(instance == null) {
			instance = new SpeechRecognizerEngine(context);
		}
		return instance;
	}
	
	/**
	 * The toast is built once here with empty text and only shown later, which is why the
	 * ShowToast lint check is suppressed. showToast reuses it, so each message replaces the
	 * previous one.
	 */
	@SuppressLint("ShowToast")
	private SpeechRecognizerEngine(Context context) {
		Logger.logDebug("SpeechRecognizerEngine", "onCreate()");
		this.context = context;
		SpeechUtility.createUtility(context, "appid=" + this.context.getString(R.string.app_id));
		
		dialog = new RecognizerDialog(this.context, null);
		
		toast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
		recognizer = SpeechRecognizer.createRecognizer(this.context, initListener);
	}
	
	public static void setInputField(EditText inputField) {
		SpeechRecognizerEngine.inputField = inputField;
	}
		
	void showToast(String content) {
		if(!TextUtils.isEmpty(content)) {
			toast.setText(content);
			toast.show();
		}
	}
	
	public void stopListening() {
		recognizer.stopListening();
	}
	
	public void startListening(RecognizerListener listener) {
		// Parameters are set again before every start: the grammar is cleared, the domain is iat
		// and the sample rate is 16000 Hz.
		recognizer.setParameter("cloud_grammar", null);
		recognizer.setParameter("domain", "iat");
		recognizer.setParameter("sample_rate", "16000");
		recognizer.setParameter("asr_ptt", "false");
		recognizer.startListening(listener);
	}
	
	public void startDialog(Context context) {
		// A new dialog is built with the caller's Context on each call, while the toast and
		// strings still use the Context stored at creation.
		dialog = new RecognizerDialog(context, null);
        
		dialog.setParameter("cloud_grammar", null);
        dialog.setParameter("domain", "iat");	
        dialog.setParameter("sample_rate", "16000");
        
        inputField.setText(null);// 清空显示内容
                
        dialog.setListener(dialogListener);
        dialog.show();
        showToast(this.context.getString(R.string.start_speak));
	}
	
	
	
	public void cancel() {
		recognizer.cancel();
	}
}
