package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError.
 */
public class SpeechError extends Exception {
    /** Nothing was said. */
    public static final int ERROR_NO_MATCH = 10118;

    /**
     * No getter exposes this code here, unlike the SDK's getErrorCode().
     */
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }
}
