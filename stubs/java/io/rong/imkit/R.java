package io.rong.imkit;

/**
 * Stand-in for the RongCloud IM kit's resource class (io.rong.imkit.R): the ids the app's files
 * take from it, pointed at the app's own ids (src/main/res/values/ids_rong.xml).
 */
public final class R {

	public static final class id {
		public static final int button1 = com.jalrolor.app.bjwarrantycard.R.id.button1;
	}
}
