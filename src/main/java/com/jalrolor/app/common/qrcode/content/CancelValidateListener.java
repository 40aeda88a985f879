/*
 * Dialog button listener that cancels the handler's current product validation; the task's cancel
 * callback then dismisses the shared progress dialog.
 */
package com.jalrolor.app.common.qrcode.content;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.TaskUtils;

class CancelValidateListener implements DialogInterface.OnClickListener {
  final BarcodeResultHandler handler;
  CancelValidateListener(BarcodeResultHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    TaskUtils.cancelTask(handler.validateTask);
  }
  
}
