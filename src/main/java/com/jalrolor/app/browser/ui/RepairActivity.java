/*
 * Opens a repair screen whose content fragment is chosen by the "extra_type" integer in the launch
 * extras. A fresh launch builds that fragment, gives it the whole extras bundle as arguments and
 * adds it to the content frame. After recreation, the fragment and the bundle are instead read
 * back from the state that onSaveInstanceState wrote. checkIntent rejects any intent that carries
 * no extras.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.car.ui.NewQuickRepairFragmentForCar;
import com.alnorix.jalrolor.util.Logger;

public class RepairActivity extends BaseActionbarActivity {
	/**
	 * Launch extras, saved and restored so the bundle survives recreation.
	 */
	private Bundle extras;
	private ModleBaseFragment cardFragment;
	/**
	 * Copies the extras into the intent only when they are non-null, so a null bundle gives an
	 * intent that checkIntent will reject.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, RepairActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
	/**
	 * Builds and starts the same intent as start.
	 */
	public static void launch(Context context, Bundle extras) {
		Intent intent = new Intent(context, RepairActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		if (extras == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("RepairActivity", "onCreate()");
		if (!isFinishing()) {
			setContentView(R.layout.content_frame);
			// On recreation the fragment manager has already restored the fragment, so it is
			// looked up by key rather than added a second time.
			if (savedInstanceState != null) {
				cardFragment = (ModleBaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mNewRepairCardFragment");	
				extras = savedInstanceState.getBundle("RepairActivity");
				Logger.logWarnRaw("RepairActivity", "onCreate() savedInstanceState != null, we try to get mNewRepairCardFragment=" + cardFragment + ", restore mBundle=" + extras);
			} else {
				// Pick the fragment by the requested module type
				switch (extras.getInt("extra_type")) {
					case R.id.model_my_car_card:
						cardFragment = new NewQuickRepairFragmentForCar();
						break;
					case R.id.model_my_card:
						cardFragment = new NewRepairCardFragment();
						break;
					case R.id.model_repair_phone:
					case R.id.model_repair_appliance:
						cardFragment = new NewQuickRepairFragment();
						break;
				}
				// The fragment receives the full launch bundle, extra_type included.
				cardFragment.setArguments(extras);

				getSupportFragmentManager().beginTransaction().add(R.id.content_frame, cardFragment).commit();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logWarnRaw("RepairActivity", "onSaveInstanceState(), we try to save Fragment to FragmentManager, mNewRepairCardFragment=" + cardFragment + ",mBundle" + extras);
		// These keys must match the ones read back in onCreate.
		getSupportFragmentManager().putFragment(outState, "mNewRepairCardFragment", cardFragment);
		outState.putBundle("RepairActivity", extras);
	}
}
