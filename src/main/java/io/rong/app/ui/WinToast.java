/*
 * A single static call builds and shows a short toast with the given context and text.
 */
package io.rong.app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for IM messages.
 */
public class WinToast {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
