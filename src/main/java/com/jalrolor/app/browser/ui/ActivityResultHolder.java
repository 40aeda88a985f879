/*
 * Accepts activity result data without acting on it, and always reports itself as enabled.
 */
package com.jalrolor.app.browser.ui;

import android.content.Intent;

//处理Activity跳转之后的，返回结果处理逻辑
public class ActivityResultHolder {
    public void setResultData(int requestCode, Intent data) {}
    public boolean isEnabled() { return true; }
}
