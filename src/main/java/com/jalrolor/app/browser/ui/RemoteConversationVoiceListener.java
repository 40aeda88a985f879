/*
 * Receives speech-recognizer callbacks for the remote conversation screen and drives its voice
 * input panel. Hints on voiceInputConfirm mark recording and waiting, and recognized fragments
 * accumulate in that field. The volume animates voiceInputImage. On the final fragment, if the
 * touch listener reports a release without cancel, the panel is hidden and the text goes to
 * doVoiceQuery. Errors only hide the panel.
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

class RemoteConversationVoiceListener implements RecognizerListener {
    final ViewRemoteConversationListActivity activity;
    public boolean isListening;
    RemoteConversationVoiceListener(ViewRemoteConversationListActivity activity) {
        this.activity = activity;
        this.isListening = false;
    }
    /**
     * 开始录音回调
     */
    @Override
    public void onBeginOfSpeech() {
        activity.voiceInputConfirm.setHint(R.string.hint_voice_input_general);
        Logger.logDebug("ViewRemoteConversationListActivity", "zhangsan onBeginOfSpeech");
    }
    /**
     * 停止录音回调
     */
    @Override
    public void onEndOfSpeech() {
        activity.voiceInputConfirm.setHint(R.string.hint_voice_input_wait);
        Logger.logDebug("ViewRemoteConversationListActivity", "zhangsan onEndOfSpeech");
        // The waiting hint set above stays visible while results are still being delivered to
        // onResult.
        activity.voiceRecognizer.stopListening();
    }
    /**
     * 识别回调
     */
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        String text = SpeechRecognizerEngine.ResultParser.parseResult(results.getResultString());
        Logger.logDebug("ViewRemoteConversationListActivity", "Voice onResult " + text + ", isLast=" + isLast
                + "_isCanceled="+activity.voiceTouchListener.cancelled
                + ", _isUp="+activity.voiceTouchListener.released
                + ", Visibility="+activity.voiceInputLayout.getVisibility());
        // Each piece is appended rather than replacing the field, and the cursor moves to the end
        // so the newest text stays in view.
        activity.voiceInputConfirm.append(text);

        activity.voiceInputConfirm.setSelection(activity.voiceInputConfirm.length());
        // The query needs all four conditions: this is the last piece, the panel is still shown,
        // the touch was not cancelled and was released. Otherwise the text stays in the field for
        // the user. Hiding the panel first stops a second final result from querying again.
        if(isLast && activity.voiceInputLayout.getVisibility() == View.VISIBLE && activity.voiceTouchListener.cancelled == false && activity.voiceTouchListener.released == true) {
            activity.voiceInputLayout.setVisibility(View.GONE);
            activity.doVoiceQuery(activity.voiceInputConfirm.getText().toString().trim());
        }
    }
    @Override
    public void onError(SpeechError error) {
        Logger.logDebug("ViewRemoteConversationListActivity", "zhangsan onError " + error.getPlainDescription(true));
        // Only the panel is hidden. Partial text already appended stays in voiceInputConfirm.
        if (activity.voiceInputLayout.getVisibility() == View.VISIBLE) {
            activity.voiceInputLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        
    }
    /**
     * 音量发生变化的回调函数
     */
    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // The volume value is used directly as the image level, so the drawable's level ranges
        // decide what is shown.
        activity.voiceInputImage.setImageLevel(volume);
    }
}
