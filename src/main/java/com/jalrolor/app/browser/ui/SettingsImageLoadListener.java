/*
 * Loader callback for the settings screen. When the avatar bitmap finishes loading, it goes to
 * imagePreference.setAvatar, and the loader's key and ImageView are ignored.
 */
package com.jalrolor.app.browser.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alnorix.jalrolor.util.AsyncImageLoader;

class SettingsImageLoadListener extends AsyncImageLoader.LoadingListener {
    final SettingsPreferenceActivity settingsActivity;
    SettingsImageLoadListener(SettingsPreferenceActivity activity) {
        this.settingsActivity = activity;
    }
    @Override
    public void onLoadingComplete(String s, ImageView view, Bitmap bitmap) {
        settingsActivity.imagePreference.setAvatar(bitmap);
    }
}
