/*
 * Lists the homes of the current account and lets the user open, delete or add one. onResume
 * reloads the list through the content resolver each time, keeping homes and the adapter rows in
 * the same order so a row position indexes homes directly. A long press stores the chosen home in
 * selectedHome and asks for a confirm; onConfirmed deletes that row, reloads the account's homes
 * and reruns the list reload. Adding a home needs a registered account.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.propertymanagement.PropertyManagementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The homes of the logged-in account, followed each time the screen comes back: a tap opens the
 * home, a long press removes it after a confirm, the menu adds one.
 */
public class HomeManagerActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Never null after checkIntent; copied into the bundle for each opened home.
	 */
	private Bundle extras;
	private long uid;
	private List<HomeObject> homes = new ArrayList<HomeObject>();
	private ArrayAdapter<String> adapter;
	private HomeObject selectedHome;

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, HomeManagerActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// An intent without extras gets an empty bundle, so new Bundle(extras) below always has a
		// source.
		extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		// Rows are filled in onResume, not here.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		setContentView(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// uid is re-read on every resume, so a change of account while away shows the new
		// account's homes.
		uid = AccountManager.getInstance().getUid();
		homes = HomeObject.queryByUid(getContentResolver(), uid);
		// Cleared before refilling, so rows are not duplicated across resumes.
		adapter.clear();
		for (HomeObject home : homes) {
			adapter.add(home.getFullAddress());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the item id, which onOptionsItemSelected matches.
		menu.add(0, R.string.menu_add_home, 0, R.string.menu_add_home).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.menu_add_home) {
			// An unregistered account gets the login prompt instead of the new-home screen.
			if (!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showLoginRequired(this);
				return true;
			}
			Bundle bundle = new Bundle();
			bundle.putLong("uid", uid);
			NewHomeActivity.start(this, bundle);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeObject home = homes.get(position);
		// A copy of the incoming extras, so one home's aid and uid never leak into extras for
		// later taps.
		Bundle bundle = new Bundle(extras);
		bundle.putLong("aid", home.homeId);
		bundle.putLong("uid", home.uid);
		PropertyManagementActivity.start(this, bundle);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept until the confirm, which onConfirmed reads; a second long press before confirming
		// replaces it.
		selectedHome = homes.get(position);
		new AlertDialog.Builder(this).setMessage(getString(R.string.format_delete_home_confirm, selectedHome.getFullAddress()))
				.setPositiveButton(android.R.string.ok, new ConfirmHomeManagerListener(this))
				.setNegativeButton(android.R.string.cancel, null).show();
		return true;
	}

	/** Removes the home confirmed for deletion. */
	void onConfirmed() {
		// Does nothing without a selection; since selectedHome is cleared after one deletion, a
		// repeated call is a no-op.
		if (selectedHome != null) {
			// Deletes the home row whose _id is the selected homeId.
			AccountTable.delete(getContentResolver(), AccountTable.HomeUri.CONTENT_URI, "_id=?", new String[] { String.valueOf(selectedHome.homeId) });
			AccountManager.getInstance().reloadHomes();
			selectedHome = null;
			// Calls onResume directly to reload the homes and rebuild the rows.
			onResume();
		}
	}
}
