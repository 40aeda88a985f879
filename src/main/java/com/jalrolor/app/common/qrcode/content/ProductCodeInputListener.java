/*
 * Listener for the product-validation input dialog. When the positive button is pressed, it trims
 * the typed text and starts the handler's validation task; other buttons, cancel and dismiss do
 * nothing.
 */
package com.jalrolor.app.common.qrcode.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalrolor.app.common.helper.DialogHelper;

class ProductCodeInputListener implements DialogHelper.DialogListener {
  final BarcodeResultHandler handler;
  final EditText input;
  ProductCodeInputListener(BarcodeResultHandler handler, EditText input) {
    this.handler = handler;
    this.input = input;
  }
  @Override
  public void onCancel(DialogInterface dialog) {}
  @Override
  public void onClick(DialogInterface dialog, int i) {
    switch (i) {
      case DialogInterface.BUTTON_POSITIVE:
          String productValidateCard = input.getText().toString().trim();
          handler.startValidate(productValidateCard);
          break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {} 
}
