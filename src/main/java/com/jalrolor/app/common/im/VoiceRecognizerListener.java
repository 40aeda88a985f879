/*
 * Handles speech recognition callbacks for the conversation screen's voice input. The volume level
 * drives a level image, and the start and end of speech switch the input hint. End of speech is
 * also reported to the activity's voiceHelper. Each recognized piece of text is appended to the
 * voice input field, and an error closes the voice panel.
 */
package com.jalrolor.app.common.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.alnorix.jalrolor.util.Logger;

class VoiceRecognizerListener implements RecognizerListener {

    public boolean recognizing = false;
    final ConversationListActivity activity;
    VoiceRecognizerListener(ConversationListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        // The recognizer's volume value is used directly as the image level, so the drawable's
        // levels must cover the range it reports.
        activity.volumeView.setImageLevel(i);
    }

    @Override
    public void onBeginOfSpeech() {
        activity.voiceInputEdit.setHint(R.string.hint_voice_input);
        Logger.logDebug("ConversationListActivity", "chenkai onBeginOfSpeech");
    }

    @Override
    public void onEndOfSpeech() {
        activity.voiceInputEdit.setHint(R.string.hint_voice_input_wait);
        Logger.logDebug("ConversationListActivity", "chenkai onEndOfSpeech");
        activity.voiceHelper.onSpeechEnd();
    }

    /**
     * 处理语音识别的结果回调
     */
    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Each result arrives as a raw string that the engine's ResultParser turns into plain text
        // before use.
        String resultString = SpeechRecognizerEngine.ResultParser.parseResult(recognizerResult.getResultString());
        Logger.logDebug("ConversationListActivity", "chenkai onResult " + resultString);
        // Empty parses are skipped, so neither the text nor the cursor changes for them.
        if (!TextUtils.isEmpty(resultString)) {
            activity.voiceInputEdit.append(resultString);
            activity.voiceInputEdit.setSelection(activity.voiceInputEdit.length());  //移到最后位置
        }
        // The accumulated text is handed on only on the last result, when the panel is open, the
        // touch was not cancelled and has been released. The panel then closes. Otherwise the
        // text just accumulates in the input.
        if (b && activity.voicePanel.getVisibility() == View.VISIBLE) {
            if (!activity.voiceTouchState.cancelled) {
                if (activity.voiceTouchState.released) {
                    activity.voicePanel.setVisibility(View.GONE);
                    activity.handleVoiceResult(activity.voiceInputEdit.getText().toString());
                }
            }
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        Logger.logDebug("ConversationListActivity", "chenkai onError "+ speechError.getPlainDescription(true));
        // Only the panel is hidden; text already appended to the input stays there.
        if (activity.voicePanel.getVisibility() == View.VISIBLE) {
            activity.voicePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}
