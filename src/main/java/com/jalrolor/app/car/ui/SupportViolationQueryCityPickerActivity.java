/*
 * Lets the user pick a city that supports violation queries from two lists: provinces in the main
 * list, and the cities of a tapped province in the right drawer. onCreate starts a LoadCitiesTask.
 * When the task has delivered the province list and no city is selected, a location request is
 * made. The LocationResult event, received on the main thread through EventBus, fills
 * locationHelper and matches it against the loaded provinces. A match is later shown as a header
 * row at the top of the province list. Tapping that header or any city opens a confirm dialog
 * whose listener receives the chosen city.
 */
package com.jalrolor.app.car.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.service.ComLocationService;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.car.data.ProvinceInfo;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.event.LocationResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.TaskUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SupportViolationQueryCityPickerActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * A null bundle just adds no extras. checkIntent accepts any intent.
	 */
	public static Intent createIntent(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SupportViolationQueryCityPickerActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
	protected DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;
	private ListView provinceListView, cityListView;
	private ProvinceAdapter provinceAdapter;
	private SubCityAdapter cityAdapter;
	private List<ProvinceInfo> provinces;

	/**
	 * Holds the last located province, city, district, address and admin code. restoreSelection
	 * compares province and city names against it.
	 */
	private HomeObject locationHelper;
	
	/**
	 * One header row, inflated once and reused across attach and detach. It carries a
	 * CityItemViewHolder like ordinary rows, so onItemClick can read it from the tag.
	 */
	private View headerView;
	private LoadCitiesTask loadTask;
	/**
	 * The header count check keeps repeated calls from adding a second header. The row is bound
	 * only when a city is selected; restoreSelection sets the province together with it.
	 */
	final void attachHeaderView(){
		if (headerView == null) {
			headerView = LayoutInflater.from(mContext).inflate(R.layout.violation_city_list_item, provinceListView, false);
			CityItemViewHolder holder = new CityItemViewHolder();
			holder.titleView = (TextView) headerView.findViewById(R.id.title1);
			holder.subtitleView = (TextView) headerView.findViewById(R.id.title2);
			holder.iconView = (ImageView) headerView.findViewById(R.id.title3);
			headerView.setTag(holder);
		}
		if (provinceListView.getHeaderViewsCount() ==0) {
			provinceListView.addHeaderView(headerView);
			if (selectedCity != null) {
				provinceAdapter.bindRow(headerView, selectedProvince, selectedCity);
			}
		}
	}
	/**
	 * Does nothing when no header is attached.
	 */
	final void detachHeaderView(){
		if (provinceListView.getHeaderViewsCount() > 0) {
			provinceListView.removeHeaderView(headerView);
		}
	}
	/**
	 * Any earlier load is cancelled before a new one starts, so only the latest task replaces the
	 * list.
	 */
	void startLoadingCities() {
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadCitiesTask();
		loadTask.execute();
		
		showDialog(DIALOG_PROGRESS);
	}
	/**
	 * The previous city is cleared before the request. The answer comes back later as a
	 * LocationResult event.
	 */
	void startLocating() {
		selectedCity = null;
		MyApplication.getInstance().showMessage(R.string.pull_to_refresh_locationing_label);
		ComLocationService.requestLocation(mContext, 60);
	}
	
	/**
	 * restoreSelection sets selectedCity and selectedProvince together. startLocating clears only
	 * selectedCity, and the header is bound only when selectedCity is non-null.
	 */
	CityInfo selectedCity;
	private ProvinceInfo selectedProvince;
	/**
	 * Selects the province whose name equals the located province, then the city in it whose name
	 * equals the located city. Plain equals is used, so list names must match the stripped names
	 * exactly. Nothing changes if provinces is null or empty, or if no name matches.
	 */
	private void restoreSelection() {
		if (provinces != null && provinces.size() > 0) {
			for(ProvinceInfo province : provinces) {
				if (province.provinceName.equals(locationHelper.province)) {
					for(CityInfo city : province.cities) {
						if (city.cityName.equals(locationHelper.city)) {
							selectedProvince = province;
							selectedCity = city;
							break;
						}
					}
					// Stops at the first province with a matching name, whether or not one of its
					// cities matched.
					break;
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy. It lets onEventMainThread receive LocationResult
		// events.
		EventBus.getDefault().register(this);
		setContentView(R.layout.support_violation_query_city_picker_activity);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerToggle = new CarDrawerToggle(this, this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// Posting to the view defers the runnable until after onCreate returns, on the UI thread.
		drawerLayout.post(new ShowCityPickerRunnable(this));
		drawerLayout.setDrawerListener(drawerToggle);
		// lock both drawers closed against swiping
		drawerLayout.setDrawerLockMode(1,
				Gravity.LEFT);
		drawerLayout.setDrawerLockMode(1,
		        Gravity.RIGHT);
		locationHelper = new HomeObject();
		
		provinceListView = (ListView)findViewById(R.id.listview);
		provinceListView.setOnItemClickListener(this);
		// Adding a header before setAdapter makes ListView wrap the adapter for header support, so
		// attachHeaderView can add the row again later. Detaching right after setAdapter starts
		// the list without a header.
		attachHeaderView();
		provinceAdapter = new ProvinceAdapter();
		provinceListView.setAdapter(provinceAdapter);
		detachHeaderView();
		
		cityListView = (ListView)findViewById(R.id.citys);
		cityListView.setOnItemClickListener(this);
		cityAdapter = new SubCityAdapter();
		cityListView.setAdapter(cityAdapter);

		// Started only after both adapters exist, because onPostExecute notifies provinceAdapter.
		startLoadingCities();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops any pending province load along with the event subscription.
		TaskUtils.cancelTask(loadTask);
	}
	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first, right before left, and leaves the activity only when
		// both are closed.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
		    drawerLayout.closeDrawer(Gravity.RIGHT);
		} else if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
		    drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			super.onBackPressed();
		}
	}

	public void onDrawerMenuOpened(View drawerView) {
		supportInvalidateOptionsMenu();
	}

	protected void invalidateMenuOnDrawer(View drawerView) {
		supportInvalidateOptionsMenu();
	}
	
	/**
	 * A fix is used only if province, city and district are non-null and the address is non-empty.
	 * Otherwise locating starts again. A failed result is only logged.
	 */
	public void onEventMainThread(LocationResult result) {
		Logger.logDebug("SupportViolationQueryCityPickerActivity", "onEventBackgroundThread locationChangeEvent");
		if (result.isSuccess()) {
			if (result.location != null) {
				if (result.location.getProvince() != null
						&& result.location.getCity() != null
						&& result.location.getDistrict() != null
						&& !TextUtils.isEmpty(result.location.getAddrStr())) {
					locationHelper.address = result.location.getAddrStr();
					Logger.logDebug("SupportViolationQueryCityPickerActivity", "locationChangeEvent getAdminCode " + locationHelper.adminCode
							+",  getAddrStr() " + locationHelper.address );
					if (TextUtils.isEmpty(locationHelper.address)) {
						startLocating();
					} else {
						// Every 省 and 市 is removed anywhere in the name, so "四川省" becomes "四川" and
						// "成都市" becomes "成都" before matching.
						locationHelper.province = result.location.getProvince().replaceAll("[省市]", "");
						locationHelper.city = result.location.getCity().replaceAll("[省市]", "");
						locationHelper.district = result.location
								.getDistrict();
						// The admin code is looked up through the content resolver using the
						// stripped names and the raw district.
						locationHelper.adminCode = HomeObject.queryAdminCode(mContext.getContentResolver(),
								locationHelper.province,
								locationHelper.city, locationHelper.district);
						restoreSelection();
						// Posted after restoreSelection, so the refresh sees the newly matched
						// city.
						MyApplication.getInstance().post(new RefreshContentRunnable(this));
					}
				} else {
					Logger.logDebug("SupportViolationQueryCityPickerActivity", "locationChangeEvent getProvince() "
							+ result.location.getProvince()
							+ ", getCity() "
							+ result.location.getCity() + ", getDistrict() "
							+ result.location.getDistrict() + ", getAddrStr() " + result.location.getAddrStr());
					startLocating();
				}
			}
		} else {
			Logger.logError("SupportViolationQueryCityPickerActivity", "locationChangeEvent.isReturnLocation() " + result.isSuccess());
		}
	}
	/**
	 * The parsed list stays in the task's own field until onPostExecute, so the adapter never
	 * reads a list that is still being filled off the main thread.
	 */
	private class LoadCitiesTask extends BaseAsyncTask<Void, Void, Void> {
		private List<ProvinceInfo> loadedProvinces;
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. The parsed list is handed to provinces in
			// onPostExecute, just before notifyDataSetChanged.
			ProvinceCache.getInstance().downloadSupportProvinces(false);
			ProvinceCache.getInstance().copyFromAssets(false, false);
			loadedProvinces = ProvinceCache.getInstance().parseProvinceList(ProvinceCache.supportProvinceFile);
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			removeDialog(DIALOG_PROGRESS);
		}
		@Override
		protected void onPostExecute(Void p) {
			super.onPostExecute(p);
			removeDialog(DIALOG_PROGRESS);
			provinces = loadedProvinces;
			provinceAdapter.notifyDataSetChanged();
			// Locating starts only after the list is loaded, so restoreSelection has provinces to
			// search. Once the located city is matched, the reload shows it as the header.
			if (selectedCity != null) {
				attachHeaderView();
			} else {
				startLocating();
			}
		}
	}
	
	/**
	 * Tag shared by the header, province rows and city rows. Province rows set only province, city
	 * rows only city, and a bound header sets both. onItemClick reads whichever one it needs from
	 * the tag.
	 */
	private class CityItemViewHolder {
		private TextView titleView, subtitleView;
		private ImageView iconView;
		private ProvinceInfo province;
		private CityInfo city;
	}
	private class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows until the first load finishes, because provinces starts out null.
			return provinces != null ? provinces.size() :0;
		}

		@Override
		public Object getItem(int position) {
			return getProvince(position);
		}

		public ProvinceInfo getProvince(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				CityItemViewHolder holder = new CityItemViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.violation_city_list_item, parent, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.title1);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.title2);
				holder.iconView = (ImageView) convertView.findViewById(R.id.title3);
				convertView.setTag(holder);
			}
			bindRow(convertView, getProvince(position), null);
			return convertView;
		}
		
		/**
		 * With a city, as for the header, the subtitle shows the city name and the icon is hidden.
		 * Without one, only the province name and the icon show. Both values are stored on the
		 * holder, so a click can recover them.
		 */
		private void bindRow(View convertView, ProvinceInfo province, CityInfo city) {
			CityItemViewHolder holder = (CityItemViewHolder)convertView.getTag();
			holder.province = province;
			holder.city = city;
			holder.titleView.setText(province.provinceName);
			if (city != null) {
				holder.subtitleView.setText(city.cityName);
				holder.iconView.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.subtitleView.setVisibility(View.GONE);
			}
		}
	}

	private class SubCityAdapter extends BaseAdapter {
		private List<CityInfo> cities;
		/**
		 * The list is kept by reference and the view refreshes at once.
		 */
		private void setCities(List<CityInfo> cities) {
			this.cities = cities;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return cities != null ? cities.size() :0;
		}

		@Override
		public Object getItem(int position) {
			return getCity(position);
		}

		public CityInfo getCity(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityItemViewHolder holder;
			if (convertView == null) {
				holder = new CityItemViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.violation_city_list_item, parent, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.title1);
				holder.subtitleView = (TextView) convertView.findViewById(R.id.title2);
				holder.iconView = (ImageView) convertView.findViewById(R.id.title3);
				// Icon, subtitle and the line view are hidden once, at inflation. Reused rows keep
				// that state because only the title changes.
				holder.iconView.setVisibility(View.GONE);
				holder.subtitleView.setVisibility(View.GONE);
				convertView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (CityItemViewHolder) convertView.getTag();
			}
			holder.city = cities.get(position);
			holder.titleView.setText(holder.city.cityName);
			return convertView;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are identified by their tag, not by position, so the header offset needs no
		// adjustment. Position 0 is treated as the header only while one is attached and its
		// holder has a city; tapping it confirms that city directly. Any other province tap opens
		// the right drawer if it is closed and shows that province's cities.
		CityItemViewHolder holder = (CityItemViewHolder) view.getTag();
		if (parent == provinceListView) {
			if (provinceListView.getHeaderViewsCount() > 0 && position == 0 && holder.city != null) {
				confirmReturnCity(holder.city);
				return;
			}
			if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.openDrawer(Gravity.RIGHT);
				cityAdapter.setCities(holder.province.cities);
			} else {
				cityAdapter.setCities(holder.province.cities);
			}
		} else if (parent == cityListView){
			confirmReturnCity(holder.city);
		} 
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes an open drawer first, right before left. Otherwise it falls
		// through to the default handling.
		if (item.getItemId() == android.R.id.home) {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
				return true;
			} else if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
				return true;
			} 
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows an OK/Cancel dialog naming the city. ResultDialogListener receives this activity and
	 * the city.
	 */
	private void confirmReturnCity(CityInfo city) {
		DialogHelper.showConfirmDialog(mContext,
				mContext.getString(R.string.format_confirm_return_violation_city, city.cityName),
				mContext.getString(android.R.string.ok),
				mContext.getString(android.R.string.cancel),
				new ResultDialogListener(this, city));
	}
}
