package com.jalrolor.app.common.helper;

import android.app.Activity;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.Preferences;

public class ClingHelper {

	/**
	 * Display a view that is not a dialog. Will check Preferences to see if it
	 * should be displayed or not. If it should be displayed, it will add an
	 * onClickListener to the "cling_ok" id view to hide it.
	 * 
	 * @param key
	 *            A unique key per cling. The key is saved to Preferences so
	 *            the cling is shown only once.
	 * @param activity
	 *            Need an activity to call findViewById
	 * @return the View that got displayed or hid (view.id == cling).
	 */
	public static View showCling(String key, Activity activity) {
		// Returns null when the activity layout has no R.id.cling view.
		View cling = activity.findViewById(R.id.cling);
		if (cling != null) {

			// A missing key reads as true, so the first call shows the cling. The flag is cleared
			// as soon as it is shown, not when OK is tapped, so it never reappears even if OK is
			// never tapped.
			if (Preferences.getInstance().getBoolean(key, true)) {
				Preferences.getInstance().putBoolean(key, false);
				cling.setVisibility(View.VISIBLE);
				View btnOk = activity.findViewById(R.id.cling_ok);
				if(btnOk!=null) {
					btnOk.setOnClickListener(new ClingDismissListener(cling));
				}
			} else {
				cling.setVisibility(View.GONE);
			}
		}
		return cling;
	}

	/**
	 * Shows the cling whatever the stored flag says, and leaves the flag unchanged.
	 */
	public static View showClingForced(String key, Activity activity) {
		View cling = activity.findViewById(R.id.cling);
		if (cling != null) {
			cling.setVisibility(View.VISIBLE);
			View btnOk = activity.findViewById(R.id.cling_ok);
			if(btnOk!=null) {
				btnOk.setOnClickListener(new ClingHideListener(cling));
			}
		}
		return cling;
	}

}
