/*
 * Runnable holding one string that, when run, becomes the activity's status text; view changes
 * must run on the UI thread.
 */
package com.jalrolor.app.common.update;

class ShowTextRunnable implements Runnable{
    final UpdateActivity activity;
    final String text;
    ShowTextRunnable(final UpdateActivity activity, String text){
        this.activity = activity;
        this.text = text;
    }
    @Override
    public void run() {
        activity.statusText.setText(text);

    }
}
