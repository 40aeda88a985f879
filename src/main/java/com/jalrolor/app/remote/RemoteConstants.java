/*
 * Shared defaults: empty text, mode 2, index 0, all public and reassignable.
 */
package com.jalrolor.app.remote;

public final class RemoteConstants {
    public static String defaultText = "";
    public static int defaultMode = 2;
    public static int defaultIndex = 0;
}
