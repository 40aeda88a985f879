/*
 * Starts activities with task flags suited to the caller and shows a dialog when no activity can
 * handle the intent.
 */
package com.jalrolor.app.warranty.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.jalrolor.app.bjwarrantycard.R;

/**
 * Utilities for intents.
 */
public class IntentUtils {

  public static final void startActivitySafely(final Context context, final Intent intent) {
    // A null intent is ignored without error.
    if (intent != null) {
      try {
        // A non-Activity context has no task to join, so a new task is requested.
        if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Together these bring an existing instance of the target to the top and reuse it instead
        // of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
        // A dialog needs an Activity window, so from any other context a failed launch is silently
        // dropped.
        if (context instanceof Activity) {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setMessage(R.string.msg_intent_failed);
          builder.setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null);
          builder.show();
        }
      }
    }
  }
  
  public static final void openUrl(Context context, String url) {
    // An http URL, for example, is passed on as a VIEW intent.
    startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

}
