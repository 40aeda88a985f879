/*
 * Runs a traffic-violation query for the car and city passed in by start and lists the records it
 * returns. onCreate builds the title from the plate and city name, then starts LoadRecordsTask. On
 * a background thread, the task builds a JSON request from the account, the city rules and the car
 * numbers. It reads the response, fills records and the point, money and count totals, and closes
 * the stream. onTaskFinished then shows the totals and hands records to RecordAdapter, or shows
 * the error message in a dialog.
 */
package com.jalrolor.app.car.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.car.data.CityInfo;
import com.jalrolor.app.car.data.ViolationRecord;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarTrafficViolationRecordQueryActivity extends BaseActionbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Bundle extras;
	private int requestMode = -1;// 表单进入模式

	private CarInfo carInfo;
	private CityInfo queryConfig;
	private List<ViolationRecord> records;

	private ListView listView;
	private RecordAdapter adapter;

	/**
	 * Totals are kept as display strings; they start at "0" so the views show zeros until a query
	 * succeeds.
	 */
	private String fenTotal = "0";
	private TextView fenTotalView;
	private String moneyTotal = "0";
	private TextView moneyTotalView;
	private String recordCount = "0";
	private TextView recordCountView;

	private void refreshTotals() {
		fenTotalView.setText(fenTotal);
		moneyTotalView.setText(moneyTotal);
		recordCountView.setText(recordCount);
	}

	/**
	 * Copies the given bundle, which must carry CarInfo and CityInfo, into the intent.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent starter = new Intent(context, CarTrafficViolationRecordQueryActivity.class);
		if (bundle != null) {
			starter.putExtras(bundle);
		}
		context.startActivity(starter);
	}

	private LoadRecordsTask loadTask;

	/**
	 * Cancels any earlier query so only one task writes records and the totals.
	 */
	private void loadRecords() {
		TaskUtils.cancelTask(loadTask);
		loadTask = new LoadRecordsTask();
		loadTask.execute();
		showDialog(DIALOG_PROGRESS);
	}

	private class LoadRecordsTask extends BaseAsyncTask<Void, Void, ApiResult> {
		/**
		 * Kept as a field so the finally block can close it whether the read succeeds or throws.
		 */
		InputStream inputStream = null;

		@Override
		protected ApiResult runInBackground(Void... arg0) {
			ApiResult apiResult = new ApiResult();
			try {
				JSONObject jsonObject = new JSONObject();
				AccountInfo accountInfo = AccountManager.getInstance().getAccount();
				jsonObject.put("uid", accountInfo.uid);
				// The request carries the account uid, an MD5 of user name followed by password,
				// and the current time in seconds.
				jsonObject.put("key", CryptoUtil.Md5Util.md5(accountInfo.userName + accountInfo.password));
				jsonObject.put("timeSpan", new Date().getTime() / 1000);
				jsonObject.put("city", queryConfig.cityCode);
				jsonObject.put("hphm", carInfo.plateNumber);
				if (queryConfig.classa == 1) {
					if (queryConfig.classNo == 0) {
						jsonObject.put("classno", carInfo.frameNumber);
					} else {
						// Only the last classNo characters are sent. For example, "LSVAB1234567"
						// with classNo 6 sends "234567"; validateInput on the form screen keeps
						// the number at least that long.
						jsonObject.put("classno", carInfo.frameNumber.substring(carInfo.frameNumber.length() - queryConfig.classNo));
					}
				}
				if (queryConfig.engine == 1) {
					if (queryConfig.engineNo == 0) {
						jsonObject.put("engineno", carInfo.engineNumber);
					} else {
						jsonObject.put("engineno", carInfo.engineNumber.substring(carInfo.engineNumber.length() - queryConfig.engineNo));
					}
				}

				inputStream = StreamUtils.openStream(ApiUrls.getViolationQueryUrl("para", jsonObject.toString()), MyApplication.getInstance().getRequestParams());
				apiResult = ApiResult.parse(StreamUtils.readString(inputStream));
				if (apiResult.isSuccess()) {
					// On success, the response data must hold a "lists" array; without it the JSON
					// lookup throws and falls to the catch block.
					JSONArray recordsJson = apiResult.data.getJSONArray("lists");
					records = ViolationRecord.listFromJson(recordsJson);

					int moneyTotalInt = 0;
					int fenTotalInt = 0;
					// Points and fines are summed over all records. For example, records with (3
					// points, 200) and (6 points, 100) give totals of 9 points and 300 over 2
					// records.
					for (ViolationRecord record : records) {
						fenTotalInt += record.fen;
						moneyTotalInt += record.money;
					}

					fenTotal = String.valueOf(fenTotalInt);
					moneyTotal = String.valueOf(moneyTotalInt);
					recordCount = String.valueOf(records.size());
				}
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.code = -1;
				apiResult.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(inputStream);
			}
			return apiResult;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			// Runs after runInBackground returns, so the records and totals it wrote are ready to
			// show.
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				refreshTotals();
				adapter.setRecords(records);
			} else {
				DialogHelper.showMessageDialog(mContext, result.message);
			}
		}
	}

	/** 判断进入此界面的参数或者Intent必须满足一些条件 */
	@Override
	protected boolean checkIntent(Intent intent) {
		// Without extras there is no car or city to query.
		extras = intent.getExtras();
		return extras == null ? false : true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_traffic_violation_query_record_activity);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);

		fenTotalView = (TextView) findViewById(R.id.total_fen_input);
		moneyTotalView = (TextView) findViewById(R.id.total_money_input);
		recordCountView = (TextView) findViewById(R.id.total_record_input);

		refreshTotals();

		requestMode = BundleFactory.getExtraType(extras);
		carInfo = CarInfo.fromBundle(extras);
		queryConfig = CityInfo.fromBundle(extras);
		// The title is the plate, then "-", the city name and the existing title. For example,
		// "XA12345-CityTitle".
		StringBuilder stringBuilder = new StringBuilder();
		if (carInfo != null) {
			stringBuilder.append(carInfo.plateNumber);
		}
		if (!TextUtils.isEmpty(queryConfig.cityName)) {
			stringBuilder.append("-").append(queryConfig.cityName).append(getTitle());
		}

		setTitle(stringBuilder.toString());
		loadRecords();
	}

	private class RecordAdapter extends BaseAdapter {
		private List<ViolationRecord> records;

		/**
		 * Keeps the list passed in, not a copy, and redraws the list view.
		 */
		private void setRecords(List<ViolationRecord> records) {
			this.records = records;
			notifyDataSetChanged();
		}

		public ViolationRecord getRecord(int position) {
			return records.get(position);
		}

		@Override
		public int getCount() {
			// Reports no rows until the first successful query sets records.
			return records != null ? records.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder holder = null;
			// A row view is inflated once, and its text views are cached in a RecordViewHolder tag
			// for reuse.
			if (convertView == null) {
				holder = new RecordViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.violation_record_item, parent, false);
				holder.areaText = (TextView) convertView.findViewById(R.id.area_input);
				holder.actionText = (TextView) convertView.findViewById(R.id.act_input);
				holder.moneyText = (TextView) convertView.findViewById(R.id.money_input);
				holder.pointsText = (TextView) convertView.findViewById(R.id.fen_input);
				holder.dateText = (TextView) convertView.findViewById(R.id.date_input);
				holder.handleText = (TextView) convertView.findViewById(R.id.handle_input);
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			holder.record = records.get(position);
			holder.areaText.setText(holder.record.area);
			holder.actionText.setText(holder.record.act);
			// Fines and points are shown with a leading "-". For example, money 200 shows as
			// "-200".
			holder.moneyText.setText("-" + holder.record.money);
			holder.pointsText.setText("-" + holder.record.fen);
			holder.dateText.setText(holder.record.date);
			// The handled codes 0, 1 and 2 each map to their own status string.
			if (holder.record.handled == 0) {
				holder.handleText.setText(R.string.text_traffic_violation_handled_0);
			} else if (holder.record.handled == 1) {
				holder.handleText.setText(R.string.text_traffic_violation_handled_1);

			} else if (holder.record.handled == 2) {
				holder.handleText.setText(R.string.text_traffic_violation_handled_2);
			}
			return convertView;
		}
	}

	private class RecordViewHolder {
		ViolationRecord record;
		TextView areaText;
		TextView actionText;
		TextView moneyText;
		TextView pointsText;
		TextView dateText;
		TextView handleText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running query so its result is not delivered after the activity is gone.
		TaskUtils.cancelTask(loadTask);
	}
}
