/*
 * Tests the city picker for violation queries. Its province list is first filled from assets and
 * cached in ProvinceCache.supportProvinceFile, and it is fetched from the backend again only once
 * that file is more than a week old. A located city offered at the top of the list goes back to
 * the violation form. openPickerAndCountProvinces opens a fresh picker and counts its provinces
 * once the background load has listed them.
 */
package com.jalrolor.app.car.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.alnorix.jalrolor.util.ApiResult;
import com.jalrolor.app.AppRun;
import com.jalrolor.app.backend.AppBackend;
import com.jalrolor.app.backend.CarHandlers;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.car.data.CityInfo;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SupportViolationQueryCityPickerActivityTest {
	private AppBackend backend;
	private CarHandlers car;

	@Before
	public void setUp() throws Exception {
		backend = AppBackend.start();
		car = backend.cars;
	}

	@After
	public void tearDown() {
		backend.stop();
		AppRun.clearDeviceSettings();
	}

	private int openPickerAndCountProvinces() throws Exception {
		SupportViolationQueryCityPickerActivity picker = Robolectric.buildActivity(SupportViolationQueryCityPickerActivity.class,
				SupportViolationQueryCityPickerActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
		final ListView provinces = (ListView) picker.findViewById(R.id.listview);
		// Provinces load in the background, so the helper waits until any are listed.
		CarTests.waitFor(() -> provinces.getAdapter().getCount() > 0);
		return provinces.getAdapter().getCount();
	}

	@Test
	public void theProvinceListComesFromTheAssetsAndIsRefreshedWhenAWeekOld() throws Exception {
		// The first count, from the provinces that ship in the assets.
		int seeded = openPickerAndCountProvinces();
		// The backend's answer is the cached file plus one more province, so a fetch from the
		// server shows exactly one more.
		JSONArray served = ApiResult.parse(new String(Files.readAllBytes(ProvinceCache.supportProvinceFile.toPath()), "UTF-8")).jsonArray;
		served.put(new JSONObject().put("province", "浙江").put("province_code", "ZJ").put("citys", new JSONArray()
				.put(new JSONObject().put("city_name", "杭州").put("city_code", "ZJ_HZ").put("engine", 1).put("engineno", 6).put("classa", 0).put("classno", 0))));
		car.supportProvinces = served;
		// The cache file is still fresh, so the backend is not asked and the count stays the same.
		assertEquals(seeded, openPickerAndCountProvinces());
		// Eight days back is past the week limit, so the next opening fetches again and shows
		// seeded + 1.
		ProvinceCache.supportProvinceFile.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		assertEquals(seeded + 1, openPickerAndCountProvinces());
	}

	@Test
	public void theLocatedCityIsOfferedAndReturnedToTheViolationForm() throws Exception {
		// The violation form is reached from the car list, which needs a logged-in account.
		CarTests.login();
		View row = CarTests.openCarList(car, new JSONObject().put("id", 37).put("brand", "Foton").put("model", "View"));
		row.findViewById(R.id.car_product_query_traffic_violation_title).performClick();
		CarTrafficViolationQueryActivityV2 form = Robolectric.buildActivity(CarTrafficViolationQueryActivityV2.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		form.findViewById(R.id.traffic_violation_query_city).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		final SupportViolationQueryCityPickerActivity picker = Robolectric.buildActivity(SupportViolationQueryCityPickerActivity.class, pick).setup().get();
		final ListView provinces = (ListView) picker.findViewById(R.id.listview);
		// The provinces must be listed before the location is delivered.
		CarTests.waitFor(() -> provinces.getAdapter().getCount() > 0);

		CarTests.deliverLocation("23.1291,113.2644,广东省,广州市,天河区,天河路");
		// The located city appears as the list's single header row.
		CarTests.waitFor(() -> provinces.getHeaderViewsCount() == 1);
		// Position 0 is the header, because ListView positions count header rows first.
		provinces.performItemClick(provinces.getAdapter().getView(0, null, provinces), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm dialog's click takes effect once the looper idles.
		ShadowLooper.idleMainLooper();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		CityInfo city = CityInfo.fromBundle(shadowOf(picker).getResultIntent().getExtras());
		assertEquals("GD_GZ", city.cityCode);
		// The form receives the picker's result by hand, then shows the city's name.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("广州", CarTests.text(form.getWindow().getDecorView(), R.id.traffic_violation_query_city));
	}
}
