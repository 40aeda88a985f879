/*
 * Singleton holding a default macAddress value and the SharedPreferences file that init opens in
 * private mode (0); init must run before preferences is used.
 */
package com.jalrolor.app.remote.control.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

public class BluetoothSettings {
    private static final BluetoothSettings INSTANCE = new BluetoothSettings();
    public String macAddress = "00:00:00:00:00";
    private Context context;
    private SharedPreferences preferences;

    public static BluetoothSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("bluetShare", 0);
    }
}
