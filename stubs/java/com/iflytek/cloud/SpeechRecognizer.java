package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer. It hears nothing: what the user says
 * is the text of the system property "iflytek.speech.text", set by the run or by a test. After
 * startListening the listener gets onBeginOfSpeech; after stopListening it gets onEndOfSpeech and
 * then the text as the last result (in the form RecognizerResult describes), or, when the
 * property is unset or blank, a SpeechError ERROR_NO_MATCH. cancel() ends a session without
 * further calls. Callbacks run on the main thread.
 */
public class SpeechRecognizer {
    public static final String SPOKEN_TEXT_PROPERTY = "iflytek.speech.text";

    private static SpeechRecognizer recognizer;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This always reports 0 (success), while the SDK passes an error code when
                    // setup fails.
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            // Parameters are stored but never read, so settings such as the language change
            // nothing here, unlike the SDK.
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechRecognizer.this.listener == listener) {
                    // Only onBeginOfSpeech comes while listening; onVolumeChanged and onEvent are
                    // never called, unlike the SDK.
                    listener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        final String text = System.getProperty(SPOKEN_TEXT_PROPERTY);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.onEndOfSpeech();
                if (text == null || text.trim().length() == 0) {
                    current.onError(new SpeechError(SpeechError.ERROR_NO_MATCH, "您好像没有说话哦"));
                } else {
                    current.onResult(RecognizerResult.fromText(text), true);
                }
            }
        });
    }

    public void cancel() {
        listener = null;
    }
}
