/*
 * Shows the signed-in user's cars as list cards and keeps them in step with the server and the
 * local content provider. BaseListFragment drives loading: buildRequest supplies the URL,
 * parseResponse turns the reply into CarInfo objects, saveItems stores them, and loadCursor feeds
 * the stored rows to CarsCursorAdapter. The adapter's bindView computes remaining days for
 * maintenance, insurance and inspection. Taps on a card's shop, service and evaluate views all
 * arrive in onClick through the ViewHolder kept as each view's tag. Editing a shop phone goes from
 * showModifyDialog to updatePhone and UpdatePhoneTask, which posts the number, saves the car and
 * requeries the cursor, while the resumed flag set in onResume and cleared in onStop decides
 * whether provider changes reload the adapter.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AppContent;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BaseInfo;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.model.HiddenModelRegistry;
import com.jalrolor.app.browser.ui.BaseListFragment;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.jalrolor.app.browser.ui.CardViewActivity;
import com.jalrolor.app.browser.ui.HomeBaoxiuCardFragment;
import com.jalrolor.app.warranty.utils.BrandName;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.car.ProvinceCache;
import com.jalrolor.app.common.view.RightPercentProgressBar;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.ImageLoader;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarsFragment extends BaseListFragment implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = MyCarsFragment.class.getName();
	private Bundle args = null;
	private ContentResolver contentResolver;
	private CarsCursorAdapter adapter;
	/**
	 * When true, bindView shows the row check boxes and removes the shop and service listeners, so
	 * a card can only be chosen, not acted on.
	 */
	private boolean mSelectMode;
	private Bitmap defaultBitmap;
	/**
	 * If set, a row tap hands the car to this listener; it takes precedence over the pick action
	 * in onItemClick.
	 */
	private HomeBaoxiuCardFragment.CardSelectListener mPickListener;
	private UpdatePhoneTask phoneTask;
	/**
	 * True between onResume and onStop; CarsCursorAdapter.onContentChanged skips its reload while
	 * this is true.
	 */
	private boolean resumed = false;
	private RefreshCarsTask refreshTask;
	/**
	 * Check state per car id, read in bindView; an id with no entry shows as unchecked.
	 */
	private HashMap<Long, Boolean> checkedIds = new HashMap<Long, Boolean>();
	private boolean hasItems = false;
	/**
	 * Action string read from the arguments in onCreate; it may be null, which the constant-first
	 * equals in onItemClick tolerates.
	 */
	private String mAction = "";
	
	/**
	 * Arguments are attached only when non-null; onCreate then falls back to an empty Bundle.
	 */
	public static MyCarsFragment newInstance(Bundle args) {
		MyCarsFragment fragment = new MyCarsFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Posts one edited shop phone number for the card in the given row; the row view's id picks
	 * which of the four shop fields changes, and its tag must be the row's ViewHolder.
	 */
	private class UpdatePhoneTask extends AsyncTask {
		private ViewHolder holder;
		private View view;
		private String phone;
		
		public UpdatePhoneTask(View view, String phone) {
			this.view = view;
			this.phone = phone;
			this.holder = (ViewHolder) view.getTag();
		}

		/**
		 * Builds the request parameters from the phone, the shop type code (1 to 4 from
		 * ViewHolder.getShopType) and the car's identifiers, then reads and parses the reply. Only
		 * on success is the new number written into the held CarInfo and saved through the content
		 * resolver, so a failed post leaves the card unchanged. JSON, protocol and I/O exceptions
		 * put their message into the result for display, and the stream is closed in every case.
		 */
		protected ApiResult loadInBackground(Void... params) {
			InputStream is = null;
			ApiResult result = new ApiResult();
			try {
				JSONObject jsonPara = new JSONObject();
				jsonPara.put("phone", phone);
				jsonPara.put("stvalue", ViewHolder.getShopType(view, holder));
				jsonPara.put("uid", holder.car.uid);
				jsonPara.put("", holder.car.id);
				String url = ApiUrls.getParaPostUrl("para", jsonPara.toString());
				is = StreamUtils.openStream(url, MyApplication.getInstance().getRequestParams());
				String postResult = StreamUtils.readString(is);
				result = ApiResult.parse(postResult);
				if (result.isSuccess()) {
					//更新并保存到数据库
					ViewHolder.setShopName(view, holder, phone);
					boolean updated = holder.car.saveInDatabase(contentResolver, null);
					Logger.logDebug("MyCarsFragment", "UpdatePhoneDataTask save " + ViewHolder.getShopTitleText(view, holder) + " with newValue " + phone + ", updated " + updated);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			}finally {
				StreamUtils.closeQuietly(is);
			}
			return result;
		}

		/**
		 * Runs on the UI thread: hides the progress dialog and, on success, requeries the
		 * adapter's cursor so the row rebinds from the saved data; the result message is shown
		 * either way.
		 */
		protected void onPhoneUpdated(ApiResult result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				//刷新下UI
				adapter.getCursor().requery();
				adapter.notifyDataSetChanged();
			}
			MyApplication.getInstance().showMessage(result.message);
		}

		/**
		 * The raw AsyncTask entry point only forwards to loadInBackground; updatePhone executes it
		 * with an empty Void array.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((Void[]) params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPhoneUpdated((ApiResult) result);
		}
	}
	

	/**
	 * Copies the province data from assets in the background and then opens the traffic violation
	 * query for holder's car; owner and holder must both be set before it runs, because the
	 * callbacks dereference them.
	 */
	private class RefreshCarsTask extends BaseAsyncTask<Void, Void, Void> {
		ViewHolder holder;
		MyCarsFragment owner;
		@Override
		protected Void runInBackground(Void... params) {
			ProvinceCache.getInstance().copyFromAssets(false, false);
			return null;
		}
		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			owner.dismissDialog(DIALOG_PROGRESS);
		}
		
		@Override
		protected void onTaskFinished(Void result) {
			super.onTaskFinished(result);
			owner.dismissDialog(DIALOG_PROGRESS);
			Bundle car_viloation_args = new Bundle();
			car_viloation_args.putAll(owner.args);
			holder.car.writeToBundle(car_viloation_args);
			//保存到携带的参数中
			CarTrafficViolationQueryActivity.start(owner.getActivity(), car_viloation_args);
		}
	}
	
	
	/**
	 * Cancelling the previous task first keeps at most one phone update in flight; the task
	 * dismisses the progress dialog when it finishes or is cancelled.
	 */
	void updatePhone(View view, String phone) {
		TaskUtils.cancelTask(phoneTask);
		phoneTask = new UpdatePhoneTask(view, phone);
		phoneTask.execute(new Void[0]);
		showDialog(DIALOG_PROGRESS);
	}

	/**
	 * Binds car rows from the provider cursor; rows are recycled, so bindView resets every
	 * visibility, listener and check state it touches instead of relying on values left from
	 * newView or an earlier car.
	 */
	private class CarsCursorAdapter extends CursorAdapter {
		private String dayUnit = "";

		/**
		 * The day unit string is read once here and applied to the three progress bars in newView.
		 */
		public CarsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			dayUnit = context.getString(R.string.progress_unit_day);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The evaluate button is hidden and its listener cleared first because a recycled row
			// may still show it for another car; showEvaluateButton turns it back on only when it
			// applies.
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.evaluateButton.setVisibility(View.GONE);
			holder.evaluateButton.setOnClickListener(null);
			// The car is rebuilt from the cursor on each bind and kept on the holder, so clicks
			// act on the car the row currently shows.
			CarInfo car = CarInfo.fromCursor(cursor);
			holder.car = car;
			holder.baoyanTitle.setText(R.string.car_product_baoyan_title);
			//保养日期
            int baoyanValue = 0;
			
			// Check boxes are visible only in select mode, but their checked state is set from
			// checkedIds on every bind.
			if (mSelectMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.GONE);
			}
            Boolean checked = checkedIds.get(holder.car.id);
            if (checked != null && checked) {
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
			}
			// With an image key, the image URL is resolved against the local product file path
			// before loading, with defaultBitmap as placeholder; without one, the placeholder is
			// set directly.
			if (!TextUtils.isEmpty(car.imageKey)) {
				String imageUrl = ApiUrls.getImageUrl(car.imageKey);
				imageUrl = ImageLoader.resolveImageUri(imageUrl, MyApplication.getInstance().getProductFile(car.imageKey).getAbsolutePath());
				ImageLoader.getInstance().loadImage(holder.avatar, imageUrl, null, defaultBitmap);
			} else {
				holder.avatar.setImageBitmap(defaultBitmap);
			}
			holder.titleView.setText(car.brand + "-" + car.model);
			// Models in the hidden registry show neither warranty flag. Otherwise a positive
			// validity shows the warranty flag, with a fixed text above 9999 days and a formatted
			// count such as 120 days below it; zero or negative days show the expired flag
			// instead.
			if (HiddenModelRegistry.getInstance().isHidden(car.model)) {
				holder.baoxiuFlag.setVisibility(View.GONE);
				holder.guobaoFlag.setVisibility(View.GONE);
			} else {
				int baoxiuValidity = car.getValidityDays();
				if (baoxiuValidity > 0) {
					holder.baoxiuFlag.setVisibility(View.VISIBLE);
					holder.guobaoFlag.setVisibility(View.GONE);
					if (baoxiuValidity > 9999) {
						holder.baoxiuFlag.setText(getString(R.string.baoxiucard_validity_toomuch));
					}else {
						holder.baoxiuFlag.setText(getString(R.string.baoxiucard_validity, baoxiuValidity));
					}
				} else {
					holder.baoxiuFlag.setVisibility(View.GONE);
					holder.guobaoFlag.setVisibility(View.VISIBLE);
				}
			}
			//保养进度
			baoyanValue = CarInfo.computeRemainingDays(90, car.lastMaintenanceDate);
			// Months count as 30 days each. When firstMaintenanceMonths is positive, for example
			// 3, the first-service window is 90 days from the buy date, and while it still has
			// days left the title switches to the first-maintenance label. Without first-service
			// months, a positive maintenanceMonths replaces the 90-day default with
			// maintenanceMonths*30 days from the last maintenance; with neither, the 90-day
			// default stays. The title is reset here because a recycled row may still carry the
			// first-maintenance label.
			holder.baoyanTitle.setText(R.string.car_product_baoyan_title);
			//判断是否首保
			if (car.firstMaintenanceMonths > 0) {
				//购车时间+首保30天
				baoyanValue = CarInfo.computeRemainingDays(car.firstMaintenanceMonths * 30, car.buyDate);
				//购车时间+首保加正常保养时间
				if (baoyanValue <= 0) {
					//判断首保后有无保过
					boolean baoyanded = Long.valueOf(car.lastMaintenanceDate) - (Long.valueOf(car.buyDate) + car.firstMaintenanceMonths * 30 * ContactInfo.DAY_IN_MILLIS) > 0;
					// Once the first window has run out, this asks whether the last maintenance
					// lies after the buy date plus that window in milliseconds. If it does, the
					// next service is due maintenanceMonths*30 days after it. If not, both periods
					// are added, so with 3 and 6 months the period is (3+6)*30 = 270 days from the
					// last maintenance date. Both dates are parsed with Long.valueOf, so a
					// non-numeric value throws.
					if (baoyanded) {
						baoyanValue = CarInfo.computeRemainingDays((car.maintenanceMonths) * 30, car.lastMaintenanceDate);
					}else {
						//保养时间以首保时天数为准 + 常规时间
						baoyanValue = CarInfo.computeRemainingDays((car.firstMaintenanceMonths + car.maintenanceMonths) * 30, car.lastMaintenanceDate);
					}
				}else {
					holder.baoyanTitle.setText(R.string.car_product_first_baoyan);
				}
			}else {
				//常规保养
				if (car.maintenanceMonths > 0) {
					baoyanValue = CarInfo.computeRemainingDays((car.maintenanceMonths)*30, car.lastMaintenanceDate);
				}
			}
			// Whichever branch ran, the same value is both the bar's progress and its label.
			holder.baoyanProgress.setProgress(baoyanValue);
			holder.baoyanProgress.setProgressText(String.valueOf(baoyanValue));
			
			//保险
			int baoxianValue = CarInfo.computeRemainingDays(0, car.insuranceDate);
			// Insurance uses a zero-day period from the insurance date, and inspection below uses
			// 730 days from the inspection date.
			holder.baoxianProgress.setProgress(baoxianValue);
			holder.baoxianProgress.setProgressText(String.valueOf(baoxianValue));
			//年检
			int nianjianValue = CarInfo.computeRemainingDays(730, car.inspectionDate);
			holder.nianjianProgress.setProgress(nianjianValue);
			holder.nianjianProgress.setProgressText(String.valueOf(nianjianValue));
			
			// In select mode every shop and service listener is cleared, so taps on those views
			// fall through to the row. Otherwise each view gets the holder as its tag, which
			// onClick and onLongClick cast back to reach the car; only the four shop views get
			// long-click listeners.
			if (mSelectMode) {
				//如果是用来选择卡片，那么在4s,洗车，维修等上面都不可以点击和长按
				holder.shop4sView.setOnClickListener(null);
				holder.washingView.setOnClickListener(null);
				holder.repairView.setOnClickListener(null);
				holder.chuxianView.setOnClickListener(null);
				holder.shop4sView.setOnLongClickListener(null);
				holder.washingView.setOnLongClickListener(null);
				holder.repairView.setOnLongClickListener(null);
				holder.chuxianView.setOnLongClickListener(null);
				holder.sosView.setOnClickListener(null);
				holder.websiteView.setOnClickListener(null);
				holder.clubView.setOnClickListener(null);
				holder.accessoriesView.setOnClickListener(null);
				holder.violationView.setOnClickListener(null);
			}else {
				holder.shop4sView.setTag(holder);
				holder.washingView.setTag(holder);
				holder.repairView.setTag(holder);
				holder.chuxianView.setTag(holder);
				holder.shop4sView.setOnClickListener(MyCarsFragment.this);
				holder.washingView.setOnClickListener(MyCarsFragment.this);
				holder.repairView.setOnClickListener(MyCarsFragment.this);
				holder.chuxianView.setOnClickListener(MyCarsFragment.this);
				holder.shop4sView.setOnLongClickListener(MyCarsFragment.this);
				holder.washingView.setOnLongClickListener(MyCarsFragment.this);
				holder.repairView.setOnLongClickListener(MyCarsFragment.this);
				holder.chuxianView.setOnLongClickListener(MyCarsFragment.this);
				holder.sosView.setTag(holder);
				holder.websiteView.setTag(holder);
				holder.clubView.setTag(holder);
				holder.accessoriesView.setTag(holder);
				holder.violationView.setTag(holder);
				holder.sosView.setOnClickListener(MyCarsFragment.this);
				holder.websiteView.setOnClickListener(MyCarsFragment.this);
				holder.clubView.setOnClickListener(MyCarsFragment.this);
				holder.accessoriesView.setOnClickListener(MyCarsFragment.this);
				holder.violationView.setOnClickListener(MyCarsFragment.this);
			}
			// The top action bar depends only on the SOS phone, while club and accessories are
			// each hidden when their URL is empty.
			holder.topActionLayout.setVisibility(TextUtils.isEmpty(holder.car.sosPhone) ? View.GONE : View.VISIBLE);
			holder.clubView.setVisibility(TextUtils.isEmpty(holder.car.clubUrl) ? View.GONE : View.VISIBLE);
			holder.accessoriesView.setVisibility(TextUtils.isEmpty(holder.car.accessoriesUrl) ? View.GONE : View.VISIBLE);
			// Only cars of the configured brand can show the evaluate button.
			if (BrandName.getInstance().brandName.equals(holder.car.brand)) {
				showEvaluateButton(holder);
			}
		}

		// 未评价且购车时间在7个时间单位内的卡片显示“评价”按钮
		private void showEvaluateButton(ViewHolder holder) {
		    // Shown only when the car has no evaluation and the buy date lies strictly between now
		    // minus seven days and now, so a future buy date never shows it. A car bought three
		    // days ago gives a difference of 3 days, inside the window.
		    if (TextUtils.isEmpty(holder.car.evaluation)) {
                long installDate = Long.valueOf(holder.car.buyDate).longValue();
                long currentDate = new Date().getTime();
                if (currentDate - installDate > 0 && currentDate - installDate < 7L * BaseInfo.DAY_IN_MILLIS) {
                    holder.evaluateButton.setVisibility(View.VISIBLE);
                    holder.evaluateButton.setOnClickListener(MyCarsFragment.this);
                    holder.evaluateButton.setTag(holder);
                }
            }
        }

        @Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The holder built here caches every child view once; bindView reads it back from the
			// tag instead of searching the view tree again.
			View view = LayoutInflater.from(context).inflate(R.layout.car_card_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.avator);
			holder.checkBox = (CheckBox) view.findViewById(com.jalrolor.app.rongimuikit.R.id.checkbox);
			holder.titleView = (TextView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
			holder.baoxiuFlag = (TextView) view.findViewById(R.id.flag_baoxiu);
			holder.guobaoFlag = (TextView) view.findViewById(R.id.flag_guobao);
			holder.shop4sView = (TextView) view.findViewById(R.id.car_product_4s_shop_title);
			holder.washingView = (TextView) view.findViewById(R.id.car_product_washing_shop_title);
			holder.repairView = (TextView) view.findViewById(R.id.car_product_weiixiu_shop_title);
			holder.chuxianView = (TextView) view.findViewById(R.id.car_product_chuxian_shop_title);
			holder.baoyanTitle = (TextView) view.findViewById(R.id.car_product_baoyan_title);
			holder.baoyanProgress = (RightPercentProgressBar) view.findViewById(R.id.car_product_baoyan_progress);
			holder.baoxianProgress = (RightPercentProgressBar) view.findViewById(R.id.car_product_baoxian_progress);
			holder.nianjianProgress = (RightPercentProgressBar) view.findViewById(R.id.car_product_nianjian_progress);
			holder.baoyanProgress.setProgressUnit(dayUnit);
			holder.baoxianProgress.setProgressUnit(dayUnit);
			holder.nianjianProgress.setProgressUnit(dayUnit);
			
			//top actions
			holder.topActionLayout = view.findViewById(R.id.top_action_layout);
			holder.sosView = (TextView) view.findViewById(R.id.car_card_item_sos);
			holder.websiteView = (TextView) view.findViewById(R.id.car_card_item_website);
			holder.clubView = (TextView) view.findViewById(R.id.car_card_item_club);
			holder.accessoriesView = (TextView) view.findViewById(R.id.car_card_item_accessories);
			holder.violationView = (TextView)view.findViewById(R.id.car_product_query_traffic_violation_title);
			holder.evaluateButton = (Button) view.findViewById(R.id.button_evaluate);
			
			
			view.setTag(holder);
			return view;
		}

		@Override
		protected void onContentChanged() {
			Logger.logDebug("MyCarsFragment", "CarsCursorAdapter onContentChanged mIsOnResume " + resumed);
			// Provider change notifications reload the cursor only while the fragment is not
			// resumed; while it is on screen, updates come from explicit requery calls such as the
			// one after a phone update.
			if (!resumed) {
				super.onContentChanged();
			}
		}

	}


	/**
	 * Counts the items whose saveInDatabase returned true; a null list saves nothing and returns
	 * 0.
	 */
	@Override
	protected int saveItems(ContentResolver resolover, List<? extends BaseEntity> items) {
		int saved = 0;
		if (items != null) {
			for (BaseEntity item : items) {
				boolean saveSuccess = item.saveInDatabase(resolover, null);
				if (saveSuccess) {
					//将产品保存到数据库
					if (item instanceof CarInfo) {
						((CarInfo)item).saveInDatabase(resolover, null);
					}
					saved++;
				}
			}
		}
		return saved;
	}

	@Override
	protected Cursor loadCursor(ContentResolver resolver) {
		// Without a registered account there are no cars to show, so null is returned instead of a
		// cursor.
		if (!AccountManager.getInstance().isRegistered()) {
			return null;
		}
		return CarInfo.queryCars(resolver, AccountManager.getInstance().getUid());
	}


	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream is, LoadCallback callback) {
		// The reply must be a non-empty, successful API result; an empty body or a failed result
		// throws IllegalArgumentException with the reason. A JSONException is only printed, so any
		// cars parsed before it are still returned.
		String productListJson = StreamUtils.readString(is);
		List<CarInfo> carList = new ArrayList<CarInfo>();
		if (!TextUtils.isEmpty(productListJson)) {
			ApiResult apiResult = ApiResult.parse(productListJson);
			if (apiResult.isSuccess()) {
				try {
					//total
					callback.total = apiResult.data.getLong("total");
					//data
					JSONArray productJsonArray = apiResult.data.getJSONArray("data");
					// A missing or empty data array leaves the empty list, with callback.total
					// already set.
					if (productJsonArray != null && productJsonArray.length() > 0) {
						CarInfo productInfo;
						carList = new ArrayList<CarInfo>(productJsonArray.length());
						for (int i = 0, count = productJsonArray.length(); i < count; i++) {
							productInfo = CarInfo.fromJson(productJsonArray.getJSONObject(i), null);
							carList.add(productInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				throw new IllegalArgumentException(apiResult.message);
			}
		}else {
			throw new IllegalArgumentException("getContentFromInput return null");
		}
		
		// Reaching here clears the first-load flag that isForceRefreshNeeded reads with a default
		// of true, so a registered user is force-refreshed until one reply has been parsed without
		// throwing.
		Preferences pf = Preferences.getInstance();
		if (pf.getBoolean("MyCarsFragment", true)) {
			pf.putBoolean("MyCarsFragment", false);
		}
		
		return carList;
	}
	@Override
	protected void onLoadEmpty() {
	}

	@Override
	protected boolean isForceRefreshNeeded() {
		// Both conditions must hold, so an unregistered user is never force-refreshed.
		return AccountManager.getInstance().isRegistered() && Preferences.getInstance().getBoolean("MyCarsFragment", true);
	}
	
	@Override
	protected AdapterHolder<? extends BaseAdapter> createAdapter() {
		// The adapter starts without a cursor; the field is kept so other methods here can requery
		// it and count its rows.
		adapter = new CarsCursorAdapter(getActivity(), null, true);
		return new AdapterHolder<BaseAdapter>(adapter);
	}
	@Override
	protected HttpRequest buildRequest() {
		//1.创建请求request
		HttpRequest request = new HttpRequest();
		//服务器的uid
		try {
			// The uid and token go into one JSON parameter; if building it throws, the request is
			// returned with no URL set.
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("uid", AccountManager.getInstance().getUidString());
			jsonPara.put("key", AccountManager.getInstance().getToken());
			String url = ApiUrls.getParaUrl("para", jsonPara.toString());
			request.url = url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.car_list_pull_to_refresh_page_activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current car is cleared on every creation, before the arguments are read.
		CarInfo.setCurrentInfo((BaseInfo) null);
		// args is never null after this, which the bundle merges in onClick, onItemClick and
		// onOptionsItemSelected depend on.
		args = getArguments() != null ? getArguments() : new Bundle();
		mAction = args.getString("MyCarsFragment.ACTION");
		contentResolver = getActivity().getContentResolver();
		// The placeholder decoded here is shared by all rows and recycled in onDestroy.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ky_default);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Checked once, when the activity is created, so signing in later does not re-enable the
		// button from here.
		if (!AccountManager.getInstance().isRegistered()) {
			//未登录，不允许编辑和移除车
			actionButton.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		// resumed stays false from onStop until the next onResume, so in that span provider
		// changes reload the adapter.
		resumed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending tasks are cancelled so their callbacks do not touch dialogs or the adapter after
		// destruction. After this, defaultBitmap is null, so the adapter must not bind rows any
		// more.
		TaskUtils.cancelTask(phoneTask);
		TaskUtils.cancelTask(refreshTask);
		defaultBitmap.recycle();
		defaultBitmap = null;
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The three outcomes are checked in order: the pick listener; then the pick action, which
		// returns the car in the activity result and finishes; otherwise the card view opens for
		// this car's uid and id.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (mPickListener != null) {
			mPickListener.onCardSelected(holder.car, R.id.model_my_car_card);
        } else if ("MyCarsFragment.AzCTION_PICK".equals(mAction)) {
			// The result bundle holds the arguments plus every field written by writeToBundle.
			Bundle newBundle = new Bundle(args);
			holder.car.writeToBundle(newBundle);
			Intent intent = new Intent();
			intent.putExtras(newBundle);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			Bundle newBundle = new Bundle();
			newBundle.putAll(args);
			newBundle.putLong("uid", holder.car.uid);
			newBundle.putLong("id", holder.car.id);
			CardViewActivity.start(getActivity(), newBundle);
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		Object viewTag = v.getTag();
		// Only the four shop views carry long-click listeners; a long press always opens the
		// editor, even when a number is stored, whereas onClick dials in that case.
		if (viewTag!= null && viewTag instanceof MyCarsFragment.ViewHolder) {
			ViewHolder holder = (ViewHolder) viewTag;
			showModifyDialog(v, ViewHolder.getShopName(v, holder), ViewHolder.getShopTitleText(v, holder));
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		// Opens the buy-car page in the in-app browser.
		case R.id.button_buy_car:
			BrowserActivity.start(getActivity(), ApiUrls.getBuyCarUrl(), getString(R.string.title_car_model_preview));
			break;
		case R.id.model_my_car_card:
			// Requires a registered account; otherwise login is prompted and the item still counts
			// as handled.
			if (!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showLoginRequired(getActivity());
				return true;
			}
			Bundle newBundle = new Bundle();
			newBundle.putAll(args);
			newBundle.putLong("uid", AccountManager.getInstance().getUid());
			// BundleFactory decides whether the item was handled, given the arguments plus the
			// current uid.
			consumed = BundleFactory.handleMenuItem(item, getActivity(), newBundle);
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		BundleFactory.addMenuItems(menu, args);
		// The buy-car item is added in group 1 with show-as-action value 2, the always-show flag.
		MenuItemCompat.setShowAsAction(menu.add(1, R.id.button_buy_car, 0, R.string.button_buy_car), 2);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The buy-car item added in onCreateOptionsMenu is visible only for a registered account;
		// findItem assumes that item exists.
		if (AccountManager.getInstance().isRegistered()) {
			menu.findItem(R.id.button_buy_car).setVisible(true);
		}else {
			menu.findItem(R.id.button_buy_car).setVisible(false);
		}
	}
	
	@Override
	protected void updateEmptyState() {
		// Only records whether the adapter has rows; no view is changed here.
		hasItems = adapter.getCount() > 0;
	}
	
	
	@Override
	protected void clearCache() {
		// Runs the car query for the current uid and closes the returned cursor straight away.
		StreamUtils.closeQuietly(CarInfo.queryCars(contentResolver, AccountManager.getInstance().getUid()));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are read; request code 1 is the one the evaluate button uses in
		// onClick.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
                case 1:
                    // data is dereferenced directly, so a successful result must carry an intent.
                    Bundle bundle = data.getExtras();
                    try {
                        // The browser returns a JSON string in resultValue and a callback name,
                        // and only evaluate_success is handled. The rating and evaluation text are
                        // written to columns 37 and 38 of CarInfo.PROJECTION on the row matched by
                        // CarInfo.SELECTION with the returned id.
                        JSONObject result = new JSONObject(data.getStringExtra("resultValue"));
                        String action = data.getStringExtra("callback");
                        if ("evaluate_success".equals(action)) {
                            long fixId = result.getLong("");
                            String pingjia = result.getString("pingjia");
                            int rating = result.getInt("rating");
                            ContentValues values = new ContentValues();
                            values.put(CarInfo.PROJECTION[37], rating);
                            values.put(CarInfo.PROJECTION[38], pingjia);
                            int result_ = com.jalrolor.app.bx.database.AccountTable.update(getActivity().getContentResolver(), AppContent.CarCards.CONTENT_URI, values, CarInfo.SELECTION, new String[] {String.valueOf(fixId)});
                            // The update count is only logged; the adapter is then told its data
                            // changed.
                            if (result_>0) {
                                Logger.logDebug("MyCarsFragment", "onActivityResult update " + result_);
                            }
                            //update UI
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
		}
	}
	
	/**
	 * Opens a phone-number editor prefilled with the current value, cursor at its end;
	 * shopContactValue must not be null, since its length is read. The OK button is fetched and
	 * disabled only after show, because AlertDialog creates its buttons then. InputWatcher
	 * receives the dialog and InputConfirmListener receives the row view and editor.
	 */
	private void showModifyDialog(final View view, final String shopContactValue, final String shopName) {
		final EditText editText = new EditText(getActivity());
		editText.setMinLines(2);
		editText.setText(shopContactValue);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setSelection(shopContactValue.length());
		final AlertDialog builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.format_title_modify_community_service_data, shopName)).setView(editText)
				.setPositiveButton(android.R.string.ok, new InputConfirmListener(MyCarsFragment.this, view, editText)).setNegativeButton(android.R.string.cancel, null).create();
		editText.addTextChangedListener(new InputWatcher(this, builder));
		builder.show();
		builder.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		final FragmentActivity a = getActivity();
		final Object viewTag = v.getTag();
		// Every view routed here was tagged with its row's ViewHolder in bindView, so the cast
		// yields the card's holder.
		ViewHolder holder = (ViewHolder) viewTag;
		switch (viewId) {
		case R.id.car_product_4s_shop_title:
		case R.id.car_product_washing_shop_title:
		case R.id.car_product_weiixiu_shop_title:
		case R.id.car_product_chuxian_shop_title:
			// A shop with no stored number opens the editor so one can be entered; with a number,
			// the tap dials it.
			String shopContactValue = ViewHolder.getShopName(v, holder);
			String shopName = ViewHolder.getShopTitleText(v, holder);
			if (TextUtils.isEmpty(shopContactValue)) {
				showModifyDialog(v, shopContactValue, shopName);
			}else {
				PhoneUtils.dial(a, shopContactValue);
			}
			
			break;
		// Opens the traffic violation query directly with the arguments plus the car's fields.
		case R.id.car_product_query_traffic_violation_title:
			Bundle car_viloation_args = new Bundle();
			car_viloation_args.putAll(args);
			holder.car.writeToBundle(car_viloation_args);
			CarTrafficViolationQueryActivity.start(a, car_viloation_args);
			break;
		// The SOS item opens the nearby-SOS dialog activity, while the official SOS phone case
		// dials the car's SOS number; both do nothing when that number is empty.
		case R.id.car_card_item_sos:
			if (!TextUtils.isEmpty(holder.car.sosPhone)) {
				Bundle sos_args = new Bundle();
				sos_args.putAll(args);
				holder.car.writeToBundle(sos_args);
				CarNearbySosDialogActivity.start(a, sos_args);
			}
			break;
		case R.id.official_sos_phone:
			if (!TextUtils.isEmpty(holder.car.sosPhone)) {
				PhoneUtils.dial(a, holder.car.sosPhone);
			}
			break;
		case R.id.car_card_item_website:
				if (!TextUtils.isEmpty(holder.car.websiteUrl)) {
					PhoneUtils.openUrl(a, holder.car.websiteUrl);
				}
			break;
		case R.id.car_card_item_club:
			if (!TextUtils.isEmpty(holder.car.clubUrl)) {
				// When the stored favor value is 1, the club page opens through a login URL built
				// from the account name, password and club URL; otherwise the club URL opens as it
				// is.
				if (ProductFavors.getInstance().loadFavorValue() == 1) {
					PhoneUtils.openUrl(a, ApiUrls.getClubUrl("", "login", AccountManager.getInstance().getAccount().userName, AccountManager.getInstance().getAccount().password, holder.car.clubUrl));
				}else {
					PhoneUtils.openUrl(a, holder.car.clubUrl);
				}
				
			}
			break;
		case R.id.car_card_item_accessories:
			if (!TextUtils.isEmpty(holder.car.accessoriesUrl)) {
				PhoneUtils.openUrl(a, holder.car.accessoriesUrl);
			}
			break;
		case R.id.button_evaluate:
		    // The evaluate page opens for this car with the uid, car id, token, callback name and
		    // product type as query parameters, using request code 1 so onActivityResult can store
		    // the rating it sends back.
		    StringBuilder url = new StringBuilder(ApiUrls.getEvaluatePageUrl());
		    url.append("from=app").append("&uid=").append(holder.car.uid).append("").append(holder.car.id)
		            .append("&").append("key").append("=").append(AccountManager.getInstance().getToken())
		            .append("&").append("url").append("=")
		            .append("http://www.rating.example/service/AddPingJia.ashx")
		            .append("&").append("callback").append("=").append("evaluate").append("&").append("suggestenable").append("=").append("on")
		            .append("&").append("producttype").append("=").append(ProductFavors.getInstance().loadFavorValue());
		    startActivityForResult(BrowserActivity.createIntent(getActivity(), url.toString(), getString(R.string.title_evaluate)), 1);
		}
	}
	/**
	 * Caches a row's views and its car; the static helpers map the id of the tapped shop view to
	 * that shop's phone field, type code and label, so onClick, onLongClick and UpdatePhoneTask
	 * share one mapping.
	 */
	public static class ViewHolder {
		private ImageView avatar;
		private TextView titleView;
		private TextView baoxiuFlag;
		private TextView guobaoFlag;
		public CarInfo car;
		private TextView shop4sView, washingView, repairView, chuxianView;
		private TextView baoyanTitle;
		private RightPercentProgressBar baoyanProgress, baoxianProgress, nianjianProgress;
		/**
		 * Type codes sent as the shop type parameter of the phone update; any other view id maps
		 * to 0.
		 */
		public static int TYPE_4S = 1, TYPE_WASHING = 2, TYPE_REPAIR = 3, TYPE_CHUXIAN = 4;
		private CheckBox checkBox;
		//topActions获取车主服务
		private View topActionLayout;
		private TextView sosView, websiteView, clubView, accessoriesView, violationView;
		private Button evaluateButton;
		
		/**
		 * Returns the phone field of the car matching the shop view; any other id gives an empty
		 * string, while a matching field may itself be null.
		 */
		public static String getShopName(View v, ViewHolder holder) {
			String shopValueString = "";
			switch (v.getId()) {
			case R.id.car_product_4s_shop_title:
				shopValueString = holder.car.shop4sPhone;
				break;
			case R.id.car_product_washing_shop_title:
				shopValueString = holder.car.washingShopPhone;
				break;
			case R.id.car_product_weiixiu_shop_title:
				shopValueString = holder.car.repairShopPhone;
				break;
			case R.id.car_product_chuxian_shop_title:
				shopValueString = holder.car.chuxianShopPhone;
				break;
			default:
				break;
			}
			return shopValueString;
		}
		
		/**
		 * Writes the new number into the matching car field only and leaves saving to the caller;
		 * unknown ids change nothing.
		 */
		public static void setShopName(View v, ViewHolder holder, String newValue) {
			switch (v.getId()) {
			case R.id.car_product_4s_shop_title:
				holder.car.shop4sPhone = newValue;
				break;
			case R.id.car_product_washing_shop_title:
				holder.car.washingShopPhone = newValue;
				break;
			case R.id.car_product_weiixiu_shop_title:
				holder.car.repairShopPhone = newValue;
				break;
			case R.id.car_product_chuxian_shop_title:
				holder.car.chuxianShopPhone = newValue;
				break;
			default:
				break;
			}
		}
		
		public static int getShopType(View v, ViewHolder holder) {
			int type = 0;
			switch (v.getId()) {
			case R.id.car_product_4s_shop_title:
				type = TYPE_4S;
				break;
			case R.id.car_product_washing_shop_title:
				type = TYPE_WASHING;
				break;
			case R.id.car_product_weiixiu_shop_title:
				type = TYPE_REPAIR;
				break;
			case R.id.car_product_chuxian_shop_title:
				type = TYPE_CHUXIAN;
				break;
			default:
				break;
			}
			return type;
		}
		
		/**
		 * Reads the shop label shown on the row, used as the dialog title and in the save log;
		 * unknown ids give an empty string.
		 */
		public static String getShopTitleText(View v, ViewHolder holder) {
			String titleString = "";
			switch (v.getId()) {
			case R.id.car_product_4s_shop_title:
				titleString = holder.shop4sView.getText().toString();
				break;
			case R.id.car_product_washing_shop_title:
				titleString = holder.washingView.getText().toString();
				break;
			case R.id.car_product_weiixiu_shop_title:
				titleString = holder.repairView.getText().toString();
				break;
			case R.id.car_product_chuxian_shop_title:
				titleString = holder.chuxianView.getText().toString();
				break;
			default:
				break;
			}
			return titleString;
		}
	}
}
