/*
 * Drawer toggle for the city picker activity. After the base class updates its own indicator,
 * opening the drawer calls onDrawerMenuOpened and closing it calls invalidateMenuOnDrawer, each
 * with the drawer view.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class CarDrawerToggle extends ActionBarDrawerToggle{
    final SupportViolationQueryCityPickerActivity activity;
	CarDrawerToggle(SupportViolationQueryCityPickerActivity activity, 
			Activity activity2, DrawerLayout drawerLayout, int openResId,
			int closeResId) {
		// The base toggle is built on the second activity, while callbacks go to the first one.
		super(activity2, drawerLayout, openResId, closeResId);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.onDrawerMenuOpened(drawerView);
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		activity.invalidateMenuOnDrawer(drawerView);
	}
	
}
