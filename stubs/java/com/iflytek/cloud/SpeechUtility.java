package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUtility: keeps the parameters it was created with.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        // This only stores params, which nothing reads; the SDK sets itself up with them.
        utility = new SpeechUtility(params);
        return utility;
    }
}
