/*
 * Retry handler for the failed kefu query: after the base class handles the positive click, it
 * calls queryKefu on the activity again.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.common.helper.DialogHelper;

class CardViewKefuRetryListener extends DialogHelper.SimpleDialogListener {
    final CardViewKefuFinishedTask task;

    CardViewKefuRetryListener(CardViewKefuFinishedTask task) {
        this.task = task;
    }
    @Override
    public void onPositiveButtonClick(DialogInterface dialog) {
        super.onPositiveButtonClick(dialog);
        task.task.activity.queryKefu();
    }
}
