/*
 * Collects the data for a traffic-violation query (brand, model, plate, frame and engine numbers,
 * and a query city), checks it, and starts CarTrafficViolationRecordQueryActivity with the result.
 * onCreate seeds the form from the CarInfo in the intent extras and from the city last saved in
 * preferences. It then starts LoadCityTask, which fills the province picker in the background. The
 * model and city pickers return through onActivityResult under request codes 4 and 5. The city's
 * CityInfo decides which of the frame and engine fields are required and how long they must be,
 * both in refreshHints and validateInput.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.XingHaoPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.car.adapter.CityAdapter;
import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.car.data.ProvinceNameList;
import com.jalrolor.app.car.widget.ChepaiCityOrProvinceTextView;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.TaskUtils;

public class CarTrafficViolationQueryActivityV2 extends BaseActionbarActivity implements View.OnClickListener {
	/**
	 * The extras that checkIntent stores; onCreate reads the entry mode and CarInfo from them.
	 */
	private Bundle extras;
	private int requestMode = -1;// 进入模式

	private CarInfo carInfo;

	private TextView brandInput, modelInput;
	private EditText plateInput;
	private EditText chejiaInput, fadongjiInput;
	private View chejiaLayout, fadongjiLayout;
	private ChepaiCityOrProvinceTextView provinceSpinner, citySpinner;

	/**
	 * Assigned on the LoadCityTask background thread and read only in onTaskFinished, once that
	 * work is done.
	 */
	private ProvinceNameList cityData;

	/**
	 * City-specific query rules. classa and engine equal to 1 mean the frame or engine number is
	 * required; classNo and engineNo give how many characters are needed, with 0 meaning the whole
	 * number.
	 */
	private CityInfo queryConfig;
	private TextView cityView;
	private LoadCityTask loadCityTask;

	/**
	 * Sets the frame and engine hints from queryConfig and refills both fields from carInfo. It
	 * runs again whenever a new city is picked.
	 */
	private void refreshHints() {
		if (queryConfig.classa == 1) {
			if (queryConfig.classNo > 0) {
				chejiaInput.setHint(getString(R.string.hint_format_chejia_number, queryConfig.classNo));
			} else {
				chejiaInput.setHint(getString(R.string.hint_format_chejia_number_all));
			}
		} else {
			chejiaInput.setHint("");
		}
		if (queryConfig.engine == 1) {
			if (queryConfig.engineNo > 0) {
				fadongjiInput.setHint(getString(R.string.hint_format_fadongji_number, queryConfig.engineNo));
			} else {
				fadongjiInput.setHint(getString(R.string.hint_format_fadongji_number_all));
			}
		} else {
			fadongjiInput.setHint("");
		}
		// A frame or engine number that carInfo already holds is shown but made non-editable, so
		// the user cannot change a value the entry data supplied.
		chejiaInput.setText(carInfo.frameNumber);
		if (!TextUtils.isEmpty(carInfo.frameNumber)) {
			chejiaInput.setFocusable(false);
			chejiaInput.setFocusableInTouchMode(false);
			chejiaInput.setCursorVisible(false);
		}
		fadongjiInput.setText(carInfo.engineNumber);
		if (!TextUtils.isEmpty(carInfo.engineNumber)) {
			fadongjiInput.setFocusable(false);
			fadongjiInput.setFocusableInTouchMode(false);
			fadongjiInput.setCursorVisible(false);
		}
	}

	/**
	 * Copies the form into carInfo field by field and stops at the first missing or short value,
	 * showing that field's message. It returns true only when every required field and the city
	 * are set.
	 */
	private boolean validateInput() {
		carInfo.brand = brandInput.getText().toString().trim();
		if (TextUtils.isEmpty(carInfo.brand)) {
			MyApplication.getInstance().showMessage(R.string.hint_car_product_pinpai);
			return false;
		}
		carInfo.model = modelInput.getText().toString().trim();
		if (TextUtils.isEmpty(carInfo.model)) {
			MyApplication.getInstance().showMessage(R.string.hint_car_product_xinghao);
			return false;
		}
		String hphmInput = plateInput.getText().toString().trim();
		// Only the part after the province and city letters is typed, and it must be exactly 5
		// characters.
		if (TextUtils.isEmpty(hphmInput) || hphmInput.length() != 5) {
			MyApplication.getInstance().showMessage(R.string.msg_car_product_chepai);
			return false;
		}
		// For example, province "X", city letter "A" and input "12345" give the 7-character plate
		// "XA12345", which onCreate can split the same way.
		carInfo.plateNumber = provinceSpinner.getText().toString() + citySpinner.getText().toString() + hphmInput;
		if (queryConfig.classa == 1) {
			// The frame number is read from the form only when the city requires it; otherwise
			// carInfo keeps whatever it held.
			carInfo.frameNumber = chejiaInput.getText().toString().trim();
			if (queryConfig.classNo > 0) {
				// The record query sends the last classNo characters, so at least that many are
				// required. For example, with classNo 6, a 5-character entry is rejected.
				if (carInfo.frameNumber.length() < queryConfig.classNo) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_chejia_number, queryConfig.classNo));
					return false;
				}
			} else if (queryConfig.classNo == 0) {
				if (TextUtils.isEmpty(carInfo.frameNumber)) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_chejia_number_all));
					return false;
				}
			}
		}
		if (queryConfig.engine == 1) {
			carInfo.engineNumber = fadongjiInput.getText().toString().trim();
			if (queryConfig.engineNo > 0) {
				if (carInfo.engineNumber.length() < queryConfig.engineNo) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_fadongji_number, queryConfig.engineNo));
					return false;
				}
			} else if (queryConfig.engineNo == 0) {
				if (TextUtils.isEmpty(carInfo.engineNumber)) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_fadongji_number_all));
					return false;
				}
			}
		}
		// A city code is required because the record query sends it as "city".
		if (TextUtils.isEmpty(queryConfig.cityCode)) {
			MyApplication.getInstance().showMessage(R.string.title_choose_city);
			return false;
		}

		return true;
	}

	/**
	 * Cancels any running load before starting a new one, so only one task writes cityData; the
	 * progress dialog is dismissed when the task finishes or is cancelled.
	 */
	private void loadCityData() {
		TaskUtils.cancelTask(loadCityTask);
		loadCityTask = new LoadCityTask();
		loadCityTask.execute();
		showDialog(DIALOG_PROGRESS);
	}

	private class LoadCityTask extends BaseAsyncTask<Void, Void, Void> {

		@Override
		protected Void runInBackground(Void... arg0) {
			// Downloads the province list, copies the bundled copy from assets, then parses the
			// plate-province file into cityData.
			ProvinceCache.getInstance().downloadChepaiProvinces(false);
			ProvinceCache.getInstance().copyFromAssets(false, false);
			cityData = ProvinceCache.getInstance().parseProvinceNames(ProvinceCache.chepaiProvinceFile);
			return null;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(Void result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// When parsing yields nothing, the province picker keeps whatever adapter it already
			// had.
			if (cityData != null) {
				provinceSpinner.setAdapter(new CityAdapter(mContext, cityData.provinceNames.toArray(new String[] {}),
						cityData.provinceInitials.toArray(new String[] {})));
			}
		}

	}

	/**
	 * Only the model key and the model text are taken from the picked entry; its price and other
	 * fields are dropped.
	 */
	public void onCarInfoPicked(BaseEntity entry) {
		if (entry instanceof CarInfo) {
			CarInfo xinghaoInfo = (CarInfo) entry;
			this.carInfo.modelKy = xinghaoInfo.modelKy;
			modelInput.setText(xinghaoInfo.model);
		}
	}

	/** 判断进入此界面的参数或者Intent必须满足一些条件 */
	@Override
	protected boolean checkIntent(Intent intent) {
		// Rejects an intent that has no extras, since onCreate builds carInfo from them.
		extras = intent.getExtras();
		return extras == null ? false : true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("CarTrafficViolationQueryActivity", "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 4 is the model picker started in onClick; its result extras are repacked into a
			// CarInfo.
			case 4: {
				CarInfo carInfo = new CarInfo();
				carInfo.price = data.getStringExtra("price");
				carInfo.model = data.getStringExtra("MN");
				carInfo.modelKy = data.getStringExtra("KY");
				carInfo.modelWy = data.getStringExtra("WY");
				onCarInfoPicked(carInfo);
				break;
			}
			case 5: {
				// The picked city is saved as JSON under the same key that onCreate reads, so the
				// next visit starts with this city.
				queryConfig = CityInfo.fromBundle(data.getExtras());
				Preferences.getInstance().sharedPreferences.edit().putString("lastViolationQueryCity", queryConfig.jsonString).commit();
				cityView.setText(queryConfig.cityName);
				refreshHints();
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The model picker is filtered by brand, so a brand must be entered first.
		case R.id.button_xinghao_search:
			String brandname = brandInput.getText().toString().trim();
			if (TextUtils.isEmpty(brandInput.getText().toString().trim())) {
				MyApplication.getInstance().showMessage(R.string.product_brand);
				break;
			}
			Intent xinghaoIntent = XingHaoPickerActivity.createIntent(mContext, "", getString(R.string.xzcp_17), brandname);
			startActivityForResult(xinghaoIntent, 4);
			break;
		case R.id.traffic_violation_query_city:
			Intent cityIntent = SupportViolationQueryCityPickerActivity.createIntent(mContext, null);
			startActivityForResult(cityIntent, 5);
			break;
		case R.id.button_commit:
			// Both carInfo and queryConfig are written into one bundle, which the record screen
			// reads back with CarInfo.fromBundle and CityInfo.fromBundle.
			if (validateInput()) {
				Bundle extras = new Bundle();
				carInfo.writeToBundle(extras);
				queryConfig.toBundle(extras);
				CarTrafficViolationRecordQueryActivity.start(mContext, extras);
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_traffic_violation_query_activity_v2);

		requestMode = BundleFactory.getExtraType(extras);
		carInfo = CarInfo.fromBundle(extras);

		brandInput = (TextView) findViewById(R.id.pinpai_input);
		brandInput.setText(carInfo.brand);

		modelInput = (TextView) findViewById(R.id.xinghao_input);
		modelInput.setText(carInfo.model);

		plateInput = (EditText) findViewById(R.id.car_product_chepai_input);

		cityView = (TextView) findViewById(R.id.traffic_violation_query_city);
		queryConfig = CityInfo.fromJson(Preferences.getInstance().sharedPreferences.getString("lastViolationQueryCity", ""));
		cityView.setText(queryConfig.cityName);
		cityView.setOnClickListener(this);

		provinceSpinner = (ChepaiCityOrProvinceTextView) findViewById(R.id.province_spinner);
		citySpinner = (ChepaiCityOrProvinceTextView) findViewById(R.id.city_spinner);

		// A stored plate of 4 to 7 characters is split into the province character, the city
		// letter and the rest. For example, "XA12345" becomes "X", "A" and "12345".
		if (!TextUtils.isEmpty(carInfo.plateNumber) && carInfo.plateNumber.length() > 3 && carInfo.plateNumber.length() < 8) {
			provinceSpinner.setText(carInfo.plateNumber.substring(0, 1));
			citySpinner.setText(carInfo.plateNumber.substring(1, 2));
			plateInput.setText(carInfo.plateNumber.substring(2));
		}
		// The city letter picker gets a fixed letter list at once, while the province list waits
		// for LoadCityTask.
		citySpinner.setAdapter(new CityAdapter(mContext, CityAdapter.CITY_LETTERS, null));
		citySpinner.setTitle(getString(R.string.title_choose_chepai));

		findViewById(R.id.button_commit).setOnClickListener(this);

		chejiaLayout = findViewById(R.id.car_product_chejia_input_layout);
		fadongjiLayout = findViewById(R.id.car_product_fadongji_input_layout);

		chejiaInput = (EditText) findViewById(R.id.car_product_chejia_input);
		fadongjiInput = (EditText) findViewById(R.id.car_product_fadongji_input);
		// Runs after carInfo, queryConfig and both input fields are set, because refreshHints
		// reads all four.
		refreshHints();
		loadCityData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the city load so it does not touch this activity's views after it is destroyed.
		TaskUtils.cancelTask(loadCityTask);
	}
}
