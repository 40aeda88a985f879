/*
 * Keeps one eagerly created instance, reached through getInstance; its init does nothing, so
 * callers may call it any number of times and in any order.
 */
package com.jalrolor.app.common.utils;

/**
 * Singleton that every action-bar screen asks, from BaseActionbarActivity.onCreate, to initialise.
 * Nothing in the app reads any state of it, so init() has nothing to set up.
 */
public class BaseActivity2 {
    private static final BaseActivity2 INSTANCE = new BaseActivity2();

    private BaseActivity2() {
    }

    public static BaseActivity2 getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
