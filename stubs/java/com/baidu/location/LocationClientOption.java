package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption.
 */
public class LocationClientOption {
    /**
     * This stub's LocationClient reads none of these fields.
     */
    int scanSpan;
    boolean needAddress;
    String coorType = "gcj02";

    /** Milliseconds between fixes; below 1000 the client locates once per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
