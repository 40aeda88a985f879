/*
 * Writes useTheme to preferences under "zhuti" with a synchronous commit, then opens the work page
 * with the activity's extras and finishes. The value is therefore stored before the new page
 * starts.
 */
package com.jalrolor.app.remote.ui;

import android.view.View;

class TestSetingSaveClickListener implements View.OnClickListener {
    final TestSetingRemoteActivity activity;

    TestSetingSaveClickListener(TestSetingRemoteActivity hdl) {
        activity = hdl;
    }

    @Override
    public void onClick(View v) {
        activity.preferences.edit().putBoolean("zhuti", activity.useTheme).commit();
        RemoteWorkPageActivity.start(activity.mContext, activity.extras);
        activity.finish();
    }
}
