/*
 * Builds and shows three kinds of AlertDialog from any Context: a plain message with OK, a
 * text-input dialog whose OK button tracks the input, and a confirm dialog. Each method builds the
 * dialog, switches its window to a system alert type when the context is not an Activity, then
 * shows it. Button clicks and cancels go to one DialogListener, which bundles the click, cancel
 * and dismiss callbacks. SimpleDialogListener splits clicks into positive and negative hooks for
 * subclasses to override.
 */
package com.jalrolor.app.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

public class DialogHelper {
	
	public static void showMessageDialog(Context context, String message) {
		// The OK button has a null listener, so pressing it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null);
		
		Dialog dialog = builder.create();
		if(!(context instanceof Activity)) {
			//only  SYSTEM_ALERT_WINDOW allow
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}
	
	public static void showInputDialog(Context context, String title, String message,
			EditText inputContent, String promptOK, String promptCancel,
			DialogListener listener) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(context) ; 
		
		// A null or empty title or message is left out, and a null button prompt leaves that
		// button out entirely.
		if(!TextUtils.isEmpty(title)) builder.setTitle(title);
		if(!TextUtils.isEmpty(message)) builder.setMessage(message);
		
		builder.setView(inputContent);
		
		if(promptOK != null) builder.setPositiveButton(promptOK, listener) ;
		if(promptCancel != null) builder.setNegativeButton(promptCancel, listener) ;
		
		AlertDialog alertDialog = builder.create();
		
		if(!(context instanceof Activity)) {
			//only  SYSTEM_ALERT_WINDOW allow
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		
		
		inputContent.addTextChangedListener(new InputTextWatcher(alertDialog));
		
		alertDialog.show();
		// Buttons are only available from getButton after show(), so the initial enabled state is
		// set here: whitespace-only input such as "  " trims to length 0 and disables OK.
		android.widget.Button buttonOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonOK.setEnabled(inputContent.getText().toString().trim().length()>0);
	}
	
	public static void showConfirmDialog(Context context, String message,
			String promptOK, String promptCancel,
			DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setMessage(message) ; 
		if(promptOK != null) builder.setPositiveButton(promptOK, listener) ;
		if(promptCancel != null) builder.setNegativeButton(promptCancel, listener) ;
		// The cast always succeeds because DialogListener extends OnCancelListener, so cancels
		// reach the same listener as the buttons.
		builder.setOnCancelListener((DialogInterface.OnCancelListener) listener);
		Dialog dialog = builder.create();
		if(!(context instanceof Activity)) {
			//only  SYSTEM_ALERT_WINDOW allow
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();

	}
	
	public interface DialogListener extends DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
			DialogInterface.OnDismissListener {}
	
	public static class SimpleDialogListener implements DialogListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only positive and negative presses are forwarded; a neutral or any other value of
			// which is ignored.
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				onNegativeButtonClick(dialog);
				break;
			case android.content.DialogInterface.BUTTON_POSITIVE:
				onPositiveButtonClick(dialog);
				break;
			default:
				break;
			}
		}
		
		public void onPositiveButtonClick(DialogInterface dialog) {};
		public void onNegativeButtonClick(DialogInterface dialog) {};

		
		@Override
		public void onCancel(DialogInterface dialog) {
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};
	
}
