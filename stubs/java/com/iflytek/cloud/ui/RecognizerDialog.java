package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerDialog. Instead of listening it shows a dialog
 * with a text field, filled with the system property "iflytek.speech.text" when set; what the user
 * has typed there is handed to the listener as the last result when they press OK (an empty field
 * gives SpeechError ERROR_NO_MATCH). Cancel closes the dialog without a result.
 */
public class RecognizerDialog {
    private final Context context;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;
    private AlertDialog dialog;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            // Parameters are stored but never read, so none of them changes what the dialog does,
            // unlike the SDK.
            parameters.put(key, value);
        }
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        String text = System.getProperty(SpeechRecognizer.SPOKEN_TEXT_PROPERTY);
        if (text != null) {
            input.setText(text);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String said = input.getText().toString();
                        if (listener == null) {
                            return;
                        }
                        if (said.trim().length() == 0) {
                            listener.onError(new SpeechError(SpeechError.ERROR_NO_MATCH, "您好像没有说话哦"));
                        } else {
                            listener.onResult(RecognizerResult.fromText(said), true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }
}
