/*
 * Dialog button listener that cancels the handler's current card query; the task's cancel callback
 * then dismisses the progress dialog.
 */
package com.jalrolor.app.common.qrcode.content;

import android.content.DialogInterface;

import com.alnorix.jalrolor.util.TaskUtils;

class CancelQueryListener implements DialogInterface.OnClickListener {
  final BarcodeResultHandler handler;
  CancelQueryListener(BarcodeResultHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int i) {
    TaskUtils.cancelTask(handler.queryTask);
  }
  
}
