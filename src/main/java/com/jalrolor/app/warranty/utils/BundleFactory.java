/*
 * Builds the argument bundles that pass a screen type between activities, and turns that type into
 * menu items and card-screen launches. Each factory stores a layout id under "extra_type" and a
 * localized title under "extra_name". getExtraType reads that type back for startCardActivity.
 * addMenuItems uses the type as the menu item id, so handleMenuItem can recognise the item later
 * and pass the original extras on to startCardActivity.
 */
package com.jalrolor.app.warranty.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.NewCardActivity;

public class BundleFactory {
	/**
	 * Returns -1 for a null bundle or a missing key, and no case in startCardActivity matches -1.
	 */
	public static int getExtraType(Bundle bundle) {
		int type = -1;
		if (bundle != null) {
			type = bundle.getInt("extra_type", -1);
		}
		return type;
	}

	/**
	 * The general-device title is shared with createRemoteBundle, so the two differ only in their
	 * type id.
	 */
	public static Bundle createMyCardBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_my_card);
		extras.putString("extra_name",
				context.getString( R.string.activity_title_choose_device_general));
		return extras;
	}

	public static Bundle createCarCardBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_my_car_card);
		extras.putString("extra_name",
				context.getString( R.string.activity_title_choose_car_general));
		return extras;
	}

	/**
	 * 获取类型为遥控器的bundle
	 * @param context
	 * @return
	 */
	public static Bundle createRemoteBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_my_remote);
		extras.putString("extra_name",
				context.getString( R.string.activity_title_choose_device_general));
		return extras;
	}
	
	/**
	 * 获取类型为故障维修的bundle
	 * @param context
	 * @return
	 */
	public static Bundle createRepairBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_repair);
		extras.putString("extra_name", 
				context.getString(R.string.model_repair));
		return extras;
	}
	
	/**
	 * 获取类型为预约维修家电的bundle
	 * @param context
	 * @return
	 */
	public static Bundle createRepairApplianceBundle(Context context){
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_repair_appliance);
		extras.putString("extra_name", 
				context.getString(R.string.button_repair_appliance));
		return extras;
	}
	/**
	 * 获取类型为预约维修手机的bundle
	 * @param context
	 * @return
	 */
	public static Bundle createRepairPhoneBundle(Context context){
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_repair_phone);
		extras.putString("extra_name", 
				context.getString(R.string.button_repair_phone));
		return extras;
	}
	public static Bundle createPropertyManagerBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type",
				R.id.model_property_manager);
		extras.putString("extra_name", 
				context.getString(R.string.activity_title_my_homecommunity));
		return extras;
	}

	public static Bundle createPickCommunityBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type",
				R.id.model_pick_community);
		extras.putString("extra_name", 
				context.getString(R.string.activity_title_choose_homecommunity));
		return extras;
	}
	
	/**
	 * 获取类型为预约清洗的bundle
	 * @param context
	 * @return
	 */
	public static Bundle createCleaningBundle(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("extra_type", R.id.model_yuyue_cleaning);
		extras.putString("extra_name", 
				context.getString(R.string.title_appliance_cleaning));
		return extras;
	}

	/**
	 * Only the five listed types open NewCardActivity. Remote, cleaning, property, community and
	 * appliance or phone repair bundles, and a null bundle, fall into the default branch and do
	 * nothing.
	 */
	public static void startCardActivity(Context context, Bundle bundle) {
		int type = getExtraType(bundle);
		switch (type) {
		case R.id.model_my_card:
		case R.id.model_my_car_card:
		case R.id.model_install:
		case R.id.model_repair:
		case R.id.model_maintenance:{
			NewCardActivity.start(context, bundle);
			break;
		}

		default:
			break;
		}
	}
	
	public static boolean addMenuItems(Menu menu, Bundle extras) {
		boolean menuInit = false;
		// A missing key reads as 0 here, so an empty bundle adds nothing and returns false.
		if (extras != null && extras.getInt("extra_type") != 0) {
			int type = extras.getInt("extra_type");
			switch (type) {
			case R.id.model_my_card: {
				// This type is the only one added in group 0; the others go in group 10. All of
				// them use order 10 and show-as-action value 2, which asks for the item to always
				// appear in the action bar.
				MenuItem item = menu.add(0, type, 10, R.string.menu_new_card);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_property_manager: {
				// The property-manager, community, car-card and member-card items all reuse the
				// new-car-card label.
				MenuItem item = menu.add(10, type,	10, R.string.menu_new_car_card);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_pick_community: {
				MenuItem item = menu.add(10, type, 10, R.string.menu_new_car_card);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_my_car_card: {
				MenuItem item = menu.add(10, type, 10, R.string.menu_new_car_card);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_my_member_card:{
				MenuItem item = menu.add(10, type, 10, R.string.menu_new_car_card);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_repair:{
				MenuItem item = menu.add(10, type, 10, R.string.menu_new_repair);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			case R.id.model_install:{
				MenuItem item = menu.add(10, type, 10, R.string.menu_new_install);
				MenuItemCompat.setShowAsAction(item, 2);
				break;
			}
			default:
				break;
			}
			// Set for any non-zero type, even when the default branch added no item.
			menuInit = true;
		}
		return menuInit;
	}

	/**
	 * Returns true only for four item ids. Items added by addMenuItems for property manager,
	 * community or member card are not handled and return false.
	 */
	public static boolean handleMenuItem(MenuItem item, Context context, Bundle extras) {
		boolean menuHandled = false;
		int menuId = item.getItemId();
		switch (menuId) {
			case R.id.model_repair:
			case R.id.model_my_card:
			case R.id.model_my_car_card:
			case R.id.model_install:{
				// The card screen is chosen from the extras' stored type, not from the item id, so
				// these two must agree for the launch to happen.
				BundleFactory.startCardActivity(context, extras);
				menuHandled = true;
				break;
			}
		}
		return menuHandled;
	}

}
