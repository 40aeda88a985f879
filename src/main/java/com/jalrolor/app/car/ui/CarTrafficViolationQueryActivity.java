/*
 * Collects brand, model, plate and the city in which to query traffic violations, then passes the
 * car data and the city to CarTrafficViolationRecordQueryActivity. onCreate fills the fields from
 * the CarInfo in the extras and from the city saved in preferences. It also starts
 * LoadQueryOptionsTask, which loads province names in the background and then gives the province
 * picker its adapter. Through refreshFields, the chosen city decides whether the frame and engine
 * number fields appear and what length their hints name. The model and city pickers return through
 * onActivityResult with request codes 4 and 5, and validateInput copies the fields into carInfo
 * before submitting.
 */
package com.jalrolor.app.car.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.XingHaoPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.car.adapter.CityAdapter;
import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.car.data.ProvinceNameList;
import com.jalrolor.app.car.widget.ChepaiCityOrProvinceTextView;
import com.jalrolor.app.common.view.FilterAutoCompleteView;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.TaskUtils;

/**
 * 违章查询
 */
public class CarTrafficViolationQueryActivity extends BaseActionbarActivity implements View.OnClickListener {
	private FilterAutoCompleteView brandInput;
	private EditText modelInput;
	private ChepaiCityOrProvinceTextView provinceView, cityView;
	private EditText plateInput;
	private CarInfo carInfo;
	private Bundle extras;
	private LoadQueryOptionsTask loadTask;
	private ProvinceNameList queryOptions;
	//城市信息
	private TextView cityText;
	/**
	 * City to query in. Its classa, engine, classNo, engineNo and cityCode drive refreshFields and
	 * validateInput.
	 */
	private CityInfo violationCity;
	private View frameNumberLayout, engineNumberLayout;
	private EditText frameNumberInput, engineNumberInput;
	

	/**
	 * Launches CarTrafficViolationQueryActivityV2 with the caller's extras copied in.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, CarTrafficViolationQueryActivityV2.class);
		if (extras != null)
			intent.putExtras(extras);
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		if (extras == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_xinghao_search:
			// The model picker receives the trimmed brand and a title; its result returns with
			// request code 4.
			String pinpai = brandInput.getText().toString().trim();
			if (TextUtils.isEmpty(brandInput.getText().toString().trim())) {
				MyApplication.getInstance().showMessage(R.string.product_brand);
			} else {
				startActivityForResult(XingHaoPickerActivity.createIntent(mContext, "", getString(R.string.xzcp_17), pinpai), 4);
			}

			break;
		case R.id.button_commit:
			// Submits only after validateInput has copied the fields into carInfo. Car and city
			// then travel together in one bundle.
			if (validateInput()) {
				Bundle carInfoBundle = new Bundle();
				carInfo.writeToBundle(carInfoBundle);
				violationCity.toBundle(carInfoBundle);
				CarTrafficViolationRecordQueryActivity.start(mContext, carInfoBundle);
			}
			break;
		case R.id.traffic_violation_query_city:
			// The picked city returns with request code 5.
			startActivityForResult(SupportViolationQueryCityPickerActivity.createIntent(mContext, null), 5);
			break;
		}

	}

	private int sourceType = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_traffic_violation_query_activity);
		sourceType = BundleFactory.getExtraType(extras);
		carInfo = CarInfo.fromBundle(extras);

		brandInput = (FilterAutoCompleteView) findViewById(R.id.car_product_pinpai_input);
		StringBuilder selection = new StringBuilder();
		selection.append(ContactQuery.PROJECTION[2]).append(" like ").append("'").append("701").append("'");
		brandInput.setFilter(2, selection.toString());
		brandInput.setOnItemClickListener(new ViolationItemClickListener(this));
		
		brandInput.setDisplayText(carInfo.brand);
		
		
		modelInput = (EditText) findViewById(R.id.car_product_xinghao_input);
		modelInput.setText(carInfo.model);
		
		plateInput = (EditText) findViewById(R.id.car_product_chepai_input);

		cityText = (TextView) findViewById(R.id.traffic_violation_query_city);
		// Restores the city JSON saved in onActivityResult, or passes "" when no city has been
		// picked yet.
		violationCity = CityInfo.fromJson(Preferences.getInstance().sharedPreferences.getString("lastViolationQueryCity", ""));
		cityText.setText(violationCity.cityName);
		cityText.setOnClickListener(this);
		
		
		provinceView = (ChepaiCityOrProvinceTextView) findViewById(R.id.province_spinner);
		cityView = (ChepaiCityOrProvinceTextView) findViewById(R.id.city_spinner);
		// Splits a stored plate of 4 to 7 characters. For example, "京A12345" gives province 京,
		// city letter A and input 12345. Plates of other lengths leave all three fields untouched.
		if (!TextUtils.isEmpty(carInfo.plateNumber) && carInfo.plateNumber.length() > 3 && carInfo.plateNumber.length() < 8) {
			provinceView.setText(carInfo.plateNumber.substring(0, 1));
			cityView.setText(carInfo.plateNumber.substring(1, 2));
			plateInput.setText(carInfo.plateNumber.substring(2));
		}

		// The second plate character is chosen from CityAdapter.CITY_LETTERS. The province picker
		// gets its adapter only when LoadQueryOptionsTask finishes.
		cityView.setAdapter(new CityAdapter(mContext, CityAdapter.CITY_LETTERS, null));
		cityView.setTitle(getString(R.string.title_choose_chepai));
		
		findViewById(R.id.button_xinghao_search).setOnClickListener(this);
		findViewById(R.id.button_commit).setOnClickListener(this);
		
		
		frameNumberLayout = findViewById(R.id.car_product_chejia_input_layout);
		engineNumberLayout = findViewById(R.id.car_product_fadongji_input_layout);
		frameNumberInput = ((EditText)findViewById(R.id.car_product_chejia_input));
		engineNumberInput = ((EditText)findViewById(R.id.car_product_fadongji_input));
		
		refreshFields();
		startLoadingOptions();
	}

	/**
	 * Shows the frame number field only when classa is 1, and the engine number field only when
	 * engine is 1. A positive classNo or engineNo puts the required length in the hint; for
	 * example, classNo 6 formats the hint with 6, and 0 or less gives the general hint. Both
	 * inputs are then reset from carInfo, which only validateInput updates. A city change after
	 * typing therefore replaces typed numbers with carInfo's values.
	 */
	private void refreshFields() {
		frameNumberLayout.setVisibility(violationCity.classa == 1 ? View.VISIBLE : View.GONE);
		engineNumberLayout.setVisibility(violationCity.engine == 1 ? View.VISIBLE : View.GONE);
		
		if (violationCity.classNo > 0) {
			frameNumberInput.setHint(getString(R.string.hint_format_chejia_number, violationCity.classNo));
		} else {
			frameNumberInput.setHint(getString(R.string.hint_format_chejia_number_all));
		}
		if (violationCity.engineNo > 0) {
			engineNumberInput.setHint(getString(R.string.hint_format_fadongji_number, violationCity.engineNo));
		} else {
			engineNumberInput.setHint(getString(R.string.hint_format_fadongji_number_all));
		}
		
		frameNumberInput.setText(carInfo.frameNumber);
		engineNumberInput.setText(carInfo.engineNumber);
	}
	
	/**
	 * Takes only the code from the picked entity into carInfo and shows its model in modelInput.
	 * carInfo.model itself is set from that field later, in validateInput.
	 */
	public void applyCarInfo(BaseEntity entity) {
		if (entity instanceof CarInfo) {
			CarInfo carInfo = (CarInfo) entity;
			this.carInfo.code = carInfo.code;
			modelInput.setText(carInfo.model);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("CarTrafficViolationQueryActivity", "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Non-OK results, and OK results with other request codes, change nothing here.
		if (resultCode == RESULT_OK) {
			
			if (4 == requestCode) {
				CarInfo carInfo = new CarInfo();
				carInfo.price = data.getStringExtra("price");
				carInfo.model = data.getStringExtra("MN");
				carInfo.code = data.getStringExtra("KY");
				carInfo.wy = data.getStringExtra("WY");
				applyCarInfo(carInfo);
			} else if (5 == requestCode) {
				// Saved as JSON under "lastViolationQueryCity" so the next onCreate restores it;
				// refreshFields then re-applies the field rules for the new city.
				violationCity = CityInfo.fromBundle(data.getExtras());
				Preferences.getInstance().sharedPreferences.edit().putString("lastViolationQueryCity", violationCity.jsonString).commit();
				cityText.setText(violationCity.cityName);
				refreshFields();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stops at the first failing field and shows its message. Each field is copied into carInfo as
	 * it is checked, so fields that passed before a failure are already stored.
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
		String chepai = plateInput.getText().toString().trim();
		// The plate input must be exactly five characters. With picker values 京 and A plus
		// "12345", plateNumber becomes "京A12345".
		if (TextUtils.isEmpty(chepai) || chepai.length() != 5) {
			MyApplication.getInstance().showMessage(R.string.msg_car_product_chepai);
			return false;
		} else {
			carInfo.plateNumber = provinceView.getText().toString() + cityView.getText().toString() + chepai;
		}
		// A frame number is required only when classa is 1. When it is empty, the message names
		// classNo as the length if classNo is positive, and gives the general text otherwise. Only
		// emptiness blocks submission here.
		if (violationCity.classa == 1) {
			carInfo.frameNumber = frameNumberInput.getText().toString().trim();
			if (TextUtils.isEmpty(carInfo.frameNumber)) {
				if (violationCity.classNo > 0 && carInfo.frameNumber.length() != violationCity.classNo) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_chejia_number, violationCity.classNo));
				} else {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_chejia_number_all));
				}
				return false;
			}
		}
		if (violationCity.engine == 1) {
			carInfo.engineNumber = engineNumberInput.getText().toString().trim();
			if (TextUtils.isEmpty(carInfo.engineNumber)) {
				if (violationCity.engineNo > 0 && carInfo.engineNumber.length() != violationCity.engineNo) {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_fadongji_number, violationCity.engineNo));
				} else {
					MyApplication.getInstance().showMessage(getString(R.string.hint_format_fadongji_number_all));
				}
				return false;
			}
		}
		// The city code is checked last, so a missing city is reported only after every other
		// field passes.
		if (TextUtils.isEmpty(violationCity.cityCode)) {
			MyApplication.getInstance().showMessage(R.string.title_choose_city);
			return false;
		}
		return true;
	}
	
	/**
	 * The progress dialog stays up until onTaskFinished or onTaskCancelled dismisses it.
	 */
	private void startLoadingOptions() {
		TaskUtils.cancelTask(loadTask);
		// 刷新列表
		loadTask = new LoadQueryOptionsTask();
		loadTask.execute();
		showDialog(DIALOG_PROGRESS);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskUtils.cancelTask(loadTask);
	}

	private class LoadQueryOptionsTask extends BaseAsyncTask<Void, Void, Void> {
		@Override
		protected Void runInBackground(Void... params) {
			// Runs off the main thread: after the download and asset-copy steps, queryOptions is
			// parsed from ProvinceCache.chepaiProvinceFile.
			ProvinceCache.getInstance().downloadChepaiProvinces(false);
			ProvinceCache.getInstance().copyFromAssets(false, false);
			queryOptions = ProvinceCache.getInstance().parseProvinceNames(ProvinceCache.chepaiProvinceFile);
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
			// When parsing yields null, the province picker gets no adapter. Otherwise, names and
			// initials go to CityAdapter as arrays in the same order as in queryOptions.
			if (queryOptions != null) {
				provinceView.setAdapter(new CityAdapter(mContext,
						queryOptions.provinceNames.toArray(new String[]{}),
						queryOptions.provinceInitials.toArray(new String[]{})));
			}
		}

	}

}
