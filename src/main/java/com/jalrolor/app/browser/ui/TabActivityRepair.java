/*
 * Shows a tabbed screen of repair and service pages for either a product card or a car card. The
 * intent extras must be present, and their extra_type decides which three tab titles are put in
 * tabIndexes, keyed by tab position. onCreate adds one action-bar tab per entry. onTabSelected
 * looks up the title for the chosen position and replaces the content frame with the matching
 * fragment, giving each fragment the same extras.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.warranty.utils.BrandName;
import com.jalrolor.app.car.ui.ActivityFindNearbyServiceFragment;
import com.jalrolor.app.car.ui.FragmentFactoryStuffForCar;
import com.jalrolor.app.car.ui.Nearest4SMaintenancePointFragment;

import java.util.HashMap;

public class TabActivityRepair extends BaseActionbarActivity implements
		ActionBar.TabListener {
	private Bundle arguments;
	private static final int[] buttonTitles = new int[] {
			R.string.button_factory_staff, R.string.button_xy_staff,
			R.string.button_nearby_staff, R.string.button_factory_staff_for_car,
			R.string.button_nearby_staff_for_4s,
			R.string.button_nearby_service, R.string.button_nearby_staff_for_service_station };
	/**
	 * Maps tab position to the title string of that tab; positions must run from 0 without gaps,
	 * because onCreate and onTabSelected unbox get(position).
	 */
	private HashMap<Integer, Integer> tabIndexes = new HashMap<Integer, Integer>();
	private int extraType = -1;
	private ContactInfo info;
	/**
	 * Starts at -1, so the first tab selection always goes through.
	 */
	private int selectedTab = -1;
	public static void start(Context context, Bundle args) {
		Intent intent = new Intent(context, TabActivityRepair.class);
		if (args != null) {
			intent.putExtras(args);
		}
		context.startActivity(intent);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting the tab that is already selected does nothing, so its fragment is not rebuilt.
		if (selectedTab == tab.getPosition()){//避免重复选中同一个标签
			return;
		}else{
			selectedTab = tab.getPosition();
		}
		// The transaction passed in is not used; a new one from the support fragment manager is
		// opened and committed in each case.
		ft = getSupportFragmentManager().beginTransaction();
		// The title stored for the tab's position picks the fragment. Titles with no case leave
		// the frame unchanged.
		int toolbarTabText = tabIndexes.get(tab.getPosition());
		switch (toolbarTabText) {
		case R.string.button_factory_staff_for_car:
			ft.replace(R.id.content_frame,
					FragmentFactoryStuffForCar.newInstance(arguments),
					"FragmentFactoryStuffForCar").commit();
			break;
		case R.string.button_factory_staff:
			ft.replace(R.id.content_frame, FragmentFactoryStuff.newInstance(arguments),
					"FragmentFactoryStuff").commit();
			break;
		case R.string.button_xy_staff:
			ft.replace(R.id.content_frame, XYMasterFragment.newInstance(arguments),
					"XYMasterFragment").commit();
			break;
		case R.string.button_nearby_staff:
			NearestMaintenancePointFragment frg = new NearestMaintenancePointFragment();
			frg.setArguments(arguments);
			ft.replace(R.id.content_frame, frg,
					"NearestMaintenancePointFragment").commit();
			break;
		case R.string.button_nearby_staff_for_4s:
		case R.string.button_nearby_staff_for_service_station:
			Nearest4SMaintenancePointFragment f4sfrg = new Nearest4SMaintenancePointFragment();
			// Both the 4S and the service-station tabs use the same fragment. A copy of the extras
			// gets the service-station title, so the shared arguments bundle stays unchanged for
			// the other tabs.
			Bundle b4s = new Bundle(arguments);
			b4s.putString("extra_title", getString(R.string.button_nearby_staff_for_service_station));
			f4sfrg.setArguments(b4s);
			ft.replace(R.id.content_frame, f4sfrg,
					"Nearest4SMaintenancePointFragment").commit();
			break;
		case R.string.button_nearby_service:
			ft.replace(R.id.content_frame, ActivityFindNearbyServiceFragment.newInstance(arguments),
					"ActivityFindNearbyServiceFragment").commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		arguments = intent.getExtras();
		// A launch with no extras is refused here; onCreate reads arguments without a null check.
		return arguments != null ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		// A missing extra_type reads as 0, which matches neither card case, so tabIndexes stays
		// empty and no tabs are added.
		extraType = arguments.getInt("extra_type");
		switch (extraType) {
		case R.id.model_my_card:
			info = AppConstants.fromBundle(arguments);
			tabIndexes.put(0, R.string.button_factory_staff);
			tabIndexes.put(1, R.string.button_xy_staff);
			tabIndexes.put(2, R.string.button_nearby_staff);
			break;
		case R.id.model_my_car_card:
			info = CarInfo.fromBundle(arguments);
			tabIndexes.put(0, R.string.button_factory_staff_for_car);
			// A car whose brand equals the app's brand name gets the service-station and
			// nearby-service tabs; any other brand gets the 4S and nearby-staff tabs. For example,
			// a matching car gives tabs 0–2: factory staff for car, service station, nearby
			// service.
			if (BrandName.getInstance().brandName.equals(info.brand)){
				tabIndexes.put(1, R.string.button_nearby_staff_for_service_station);
				tabIndexes.put(2, R.string.button_nearby_service);
			}else{
				tabIndexes.put(1, R.string.button_nearby_staff_for_4s);
				tabIndexes.put(2, R.string.button_nearby_staff);
			}
			break;
		default:
			break;
		}
		ActionBar bar = getSupportActionBar();
		// Tab navigation mode must be set before adding tabs. Adding the first tab makes the
		// action bar select it, which runs onTabSelected for position 0.
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		int size = tabIndexes.size();
		for (int i = 0; i < size; i++) {
			int titleId = tabIndexes.get(i);
			bar.addTab(bar.newTab().setText(titleId).setTabListener(this));
		}
	}
}
