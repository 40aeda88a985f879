package io.rong.imlib.ipc;

import android.util.Log;

/** Stand-in for the RongCloud IM SDK's logger (io.rong.imlib.ipc.RLog): writes to the Android log. */
public class RLog {

	public static void d(Object caller, String tag, String message) {
		Log.d(tag, caller.getClass().getSimpleName() + ": " + message);
	}
}
