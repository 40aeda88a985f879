/*
 * Reuses the nearby-service map fragment for maintenance points alone. Every query index maps to
 * the same maintenance keyword, and the inherited category buttons are hidden.
 */
package com.jalrolor.app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.car.ui.ActivityFindNearbyServiceFragment;

/**
 * Maintenance tab of TabActivityRepair: the map of maintenance points near the current location
 * (the fragment form of ActivityFindMaintenance), searched under the maintenance keyword only.
 */
public class NearestMaintenancePointFragment extends ActivityFindNearbyServiceFragment {

	/**
	 * Category buttons from the parent's layout. Each id must exist in the inflated view, or
	 * findViewById returns null and setVisibility throws.
	 */
	private static final int[] CATEGORY_BUTTONS = {R.id.button_nearby_service_restaurant, R.id.button_nearby_service_bank,
			R.id.button_nearby_service_hotel, R.id.button_nearby_service_gas_station, R.id.button_nearby_service_park};

	@Override
	public String getQueryParam(int index) {
		return getString(R.string.button_maintenance);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// One search only: the service category buttons do not apply here.
		for (int id : CATEGORY_BUTTONS) {
			rootView.findViewById(id).setVisibility(View.GONE);
		}
		return rootView;
	}
}
