/*
 * Public entry point that passes the given extras on to the register activity's static start.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.os.Bundle;

public class RegisterLauncher {
	
	public static void start(Context context, Bundle extras) {
		RegisterActivity20141107.start(context, extras);
	}
}
