/*
 * Binds a HomeObject to four EditText fields found in the activity's layout. setHomeObject copies
 * the object's fields in, and getHomeObject writes the trimmed text back into that same object, or
 * into a new one when none was set. The constructor looks the fields up by id, so the activity's
 * content view must already be set.
 */
package com.jalrolor.app.common.view;

import android.app.Activity;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.HomeObject;

/**
 * The address fields (province, city, district, detail) of a home, in the activity's layout.
 */
public class HomeObjectView {
	private final EditText provinceView, cityView, districtView, detailView;
	private HomeObject homeObject;

	public HomeObjectView(Activity activity) {
		provinceView = (EditText) activity.findViewById(R.id.home_province);
		cityView = (EditText) activity.findViewById(R.id.home_city);
		districtView = (EditText) activity.findViewById(R.id.home_district);
		detailView = (EditText) activity.findViewById(R.id.home_detail);
	}

	public void setHomeObject(HomeObject homeObject) {
		this.homeObject = homeObject;
		provinceView.setText(homeObject.province);
		cityView.setText(homeObject.city);
		districtView.setText(homeObject.district);
		detailView.setText(homeObject.detail);
	}

	/** The home with the entered address; the address code follows the entered names. */
	public HomeObject getHomeObject() {
		HomeObject home = homeObject != null ? homeObject : new HomeObject();
		String province = provinceView.getText().toString().trim();
		String city = cityView.getText().toString().trim();
		String district = districtView.getText().toString().trim();
		// The admin code is looked up again only when province, city or district changed. For
		// example, editing only the detail keeps the old code, and a stored name of null never
		// equals the entered text, so it forces a lookup.
		if (!province.equals(home.province) || !city.equals(home.city) || !district.equals(home.district)) {
			home.adminCode = HomeObject.queryAdminCode(provinceView.getContext().getContentResolver(), province, city, district);
		}
		home.province = province;
		home.city = city;
		home.district = district;
		home.detail = detailView.getText().toString().trim();
		// address is set to the detail alone, without province, city or district.
		home.address = home.detail;
		return home;
	}
}
