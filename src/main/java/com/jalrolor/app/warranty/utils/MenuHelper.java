/*
 * Builds the shared overflow "more" menu and routes its selections to screens. Every item id is a
 * string resource id, the same one used for its title, so addMoreMenu, updateMenuVisibility and
 * onMenuItemSelected must share these ids. updateMenuVisibility hides home management for accounts
 * that are not registered. onMenuItemSelected launches the matching activity, building a
 * property-manager bundle with the uid for home management.
 */
package com.jalrolor.app.warranty.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.browser.ui.FeedbackActivity;
import com.jalrolor.app.browser.ui.HomeManagerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.SettingsPreferenceActivity;
import com.jalrolor.app.browser.ui.YMessageListActivity;
import com.jalrolor.app.browser.ui.RegisterLauncher;
import com.jalrolor.app.common.update.AppAboutActivity;

/**
 * 菜单帮助类
 *
 */
public class MenuHelper {

	public static void addMoreMenu(Menu menu) {
		// Group and order 1000 and up keep these items after menu items added with lower orders.
		SubMenu subMenu = menu.addSubMenu(1000, R.string.menu_more, 1000, R.string.menu_more);
		subMenu.add(1000, R.string.ic_button_notification, 1000, R.string.ic_button_notification);
		subMenu.add(1000, R.string.menu_login, 1001, R.string.menu_login);
		subMenu.add(1000, R.string.menu_register, 1002, R.string.menu_register);
		subMenu.add(1000, R.string.menu_manage_home, 1003, R.string.menu_manage_home);
		subMenu.add(1000, R.string.menu_setting, 1004, R.string.menu_setting);
		subMenu.add(1000, R.string.title_feedback, 1005, R.string.title_feedback);
		subMenu.add(1000, R.string.menu_about, 1006, R.string.menu_about);
		// The submenu's own item is shown as an icon with an empty title, always in the action
		// bar.
		MenuItem item = subMenu.getItem();
		item.setIcon(R.drawable.menu_more);
		item.setTitle("");
		MenuItemCompat.setShowAsAction(item, 2);
		
	}
	
	/**
	 * Always returns true; only the manage-home item is changed, and only if it is in the menu.
	 */
	public static boolean updateMenuVisibility(Menu menu, Context context){
		MenuItem item = menu.findItem(R.string.menu_manage_home);
		if(AccountManager.getInstance().isRegistered()){
			if(item != null){
				item.setVisible(true);
			}
		}else{
			if(item != null){
				item.setVisible(false);
			}
		}
		return true;
	}

	/**
	 * Every branch, handled or not, returns false.
	 */
	public static boolean onMenuItemSelected(MenuItem item, Context context) {
		int menuId = item.getItemId();
		switch (menuId) {
		case R.string.ic_button_notification:{
			Bundle extras = new Bundle();
			// -1 is stored as the type, which matches no type id used by
			// BundleFactory.startCardActivity.
			extras.putInt("extra_type", -1);
			YMessageListActivity.launch(context, extras);
			break;
		}
		case R.string.menu_setting:{
			SettingsPreferenceActivity.start(context);
			break;
		}
		case R.string.menu_about:{
			context.startActivity(AppAboutActivity.createIntent(context));
			break;
		}
		case R.string.title_feedback:{
			FeedbackActivity.start(context, AccountManager.getInstance().getUid());
			break;
		}
		case R.string.menu_register:{
			RegisterLauncher.start(context, null);
			break;
		}
		case R.string.menu_manage_home:{
			Bundle localPropertyManagerBundle = BundleFactory.createPropertyManagerBundle(context);
			// The current uid is added on top of the factory's type and title.
			localPropertyManagerBundle.putLong("uid", AccountManager.getInstance().getUid());
			HomeManagerActivity.start(context, localPropertyManagerBundle);
			break;
		}
		case R.string.menu_login:{
			LoginActivity.start(context, null);
			break;
		}
		default:
			return false;
		}
		return false;
	}

}
