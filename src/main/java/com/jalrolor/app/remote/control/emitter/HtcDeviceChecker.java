/*
 * Classifies an already uppercased model string for EmitterManager.
 */
package com.jalrolor.app.remote.control.emitter;

public class HtcDeviceChecker {
    /*
     * 判断设备是否为HTC设备
     */
    public static boolean isHtcDevice(String model) {
        // The first eight tests match anywhere in the string, so longer model names that contain
        // those fragments also pass; the rest need an exact match. Matching is case-sensitive, and
        // a null model throws NullPointerException.
        return (model.indexOf("HTC 8") > -1)
                || (model.indexOf("HTL22") > -1)
                || (model.indexOf("HTC J ONE") > -1)
                || (model.indexOf("HTC_PN07") > -1)
                || (model.indexOf("HTC ONE M") > -1)
                || (model.indexOf("HTC ONE_M") > -1)
                || ((model.indexOf("HTC ONE D")) > -1)
                || (model.indexOf("HTC ONE 8") > -1)
                || (model.equals("HTC ONE"))
                || (model.equals("HTC M8"))
                || (model.equals("HTC M8T"))
                || (model.equals("HTC M8D"))
                || (model.equals("HTC M8W"))
                || (model.equals("HTC 901S"))
                || (model.equals("HTC 901E"))
                || (model.equals("HTC 9088"))
                || (model.equals("HTC 919D"))
                || (model.equals("HTC 9060"))
                || (model.equals("HTC 909D"));
    }
}
