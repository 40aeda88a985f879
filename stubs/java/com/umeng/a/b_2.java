package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (obfuscated name b_2): records nothing.
 * a(Context)/b(Context) are onPause/onResume, a(String)/b(String) page start/end, b(boolean)
 * the debug switch.
 */
public class b_2 {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void b(boolean enabled) {
    }
}
