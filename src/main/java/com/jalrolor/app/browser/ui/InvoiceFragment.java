/*
 * Shows the signed-in account's invoice records, filtered by the invoice type passed in the
 * fragment arguments, in a list backed by a local ContentResolver cursor. buildRequest forms the
 * query, parseResponse turns the reply into InvoiceInfo items and also captures two price totals
 * and a description, saveItems writes the items locally, and loadCursor reads them back for
 * InvoiceAdapter. After a load completes, the captured totals are handed to a hosting
 * InvoiceActivity. Tapping a row's detail icon opens the matching card or car view from the local
 * database, or first fetches and stores that record with LoadInvoiceTask when it is not cached.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.invoice.InvoiceInfo;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import io.rong.imkit.widget.AsyncImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceFragment extends BaseListFragment implements View.OnClickListener {
	
	/**
	 * Also serves as the Preferences key of the first-load flag that isForceRefreshNeeded reads
	 * and parseResponse clears.
	 */
	private final static String TAG = InvoiceFragment.class.getSimpleName();
	/**
	 * Set true in onResume and false in onStop; within this class it is read only by the adapter's
	 * debug log.
	 */
	private boolean isResumed = false;
	/**
	 * True when the adapter holds at least one row, recomputed each time updateEmptyState runs.
	 */
	private boolean hasData = false;
	/**
	 * These three strings come from the last successful parseResponse and stay null until one
	 * arrives; onLoadComplete passes them on to InvoiceActivity.
	 */
	private String jdTotalPrice;
	private String cartotalPrice;
	private String description;
	/**
	 * Invoice type filter used by the request, the cache deletion and the cursor query; onCreate
	 * replaces the empty default with the "fapiaoType" argument, and Bundle.getString gives null
	 * if the arguments lack that key.
	 */
	private String fapiaoType = "";
	
	private InvoiceAdapter adapter;
	/**
	 * Decoded once in onCreate, shown for rows without an image address, and recycled in
	 * onDestroy.
	 */
	private Bitmap defaultBitmap;
	
	private ContentResolver contentResolver;
   /**
    * The latest detail fetch; it is cancelled before a new one starts and when the fragment is
    * destroyed.
    */
   private LoadInvoiceTask loadTask;

	public InvoiceFragment() {
	}

	/**
	 * Caches one row's child views; newView fills only the fields of the layout it inflated, so
	 * the other fields stay null, and invoice holds the record last bound to the row.
	 */
	public static class ViewHolder {
		private TextView tipText;
		private TextView timeText;
		private ImageView icon;
		private TextView nameText;
		private TextView modelText;
		private TextView priceText;
		private TextView dateText;
		private AsyncImageView photo;
		public InvoiceInfo invoice;
	}

	/**
	 * Cursor adapter with two row layouts, chosen per row by the deal status in cursor column 5.
	 */
	private class InvoiceAdapter extends CursorAdapter {
		public InvoiceAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder was attached as the view's tag in newView, so it matches this row's
			// layout type.
			final ViewHolder holder = (ViewHolder) view.getTag();
			holder.invoice = InvoiceInfo.fromCursor(cursor);
			final int positon = cursor.getPosition();
			final InvoiceInfo InvoiceInfo = holder.invoice;
			int Type = getItemViewType(positon);

			// A non-empty image address is loaded into the asynchronous image view; otherwise the
			// shared default bitmap is shown.
			if (!TextUtils.isEmpty(holder.invoice.getImageAddress())) {
				holder.photo.setResource(new com.d.f.i(holder.invoice.getImageAddress()));

			} else {
				holder.photo.setImageBitmap(defaultBitmap);
			}
			// Type 0 is a status row: status "0" shows the pending tip and "2" the error tip, and
			// other values leave the tip text as it was.
			if (Type == 0) {
				if (holder.invoice.getHasDeal().equals("0")) {
					holder.tipText.setText(getResources().getString(R.string.fapiao_tishi));

				} else if (holder.invoice.getHasDeal().equals("2")) {
					holder.tipText.setText(getResources().getString(R.string.fapiao_error));

				}
				if (!TextUtils.isEmpty(InvoiceInfo.getRecordTime())) {
					AppEnv.getInstance();
					// The record time is held as an epoch-milliseconds string; Long.valueOf throws
					// NumberFormatException if it is not numeric.
					holder.timeText.setText(AppEnv.timeFormat.format(new Date(Long.valueOf(InvoiceInfo.getRecordTime()))));
				}

			} else {
				
				// Tagging the icon with its invoice lets the fragment's onClick recover which
				// record was tapped.
				holder.icon.setTag(holder.invoice);
				holder.icon.setOnClickListener(InvoiceFragment.this);
				if (!TextUtils.isEmpty(InvoiceInfo.getName())) {
					holder.nameText.setText(InvoiceInfo.getName());
				}
				if (!TextUtils.isEmpty(InvoiceInfo.getModel())) {
					// Each detail line is a label string followed by the value, and it is set only
					// when the value is non-empty.
					holder.modelText.setText(getResources().getString(R.string.fapiao_xinghao) + InvoiceInfo.getModel());
				}
				if (!TextUtils.isEmpty(InvoiceInfo.getPrice())) {
					holder.priceText.setText(getResources().getString(R.string.fapiao_jine) + InvoiceInfo.getPrice());
				}
				if (!TextUtils.isEmpty(InvoiceInfo.getRecordTime())) {
					AppEnv.getInstance();
					// Detail rows format the record time with dayFormat, whereas status rows use
					// timeFormat.
					holder.dateText.setText(AppEnv.dayFormat.format(new Date(Long.valueOf(InvoiceInfo.getRecordTime()))));

				}
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflates the layout for the row's type and caches its child views in a new holder;
			// the photo view is looked up under the same id in both layouts.
			View view = null;
			ViewHolder holder = new ViewHolder();
			int position = cursor.getPosition(); // 获取位置
			int Type = getItemViewType(position); // 获取item类型
			if (Type == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.fragment_invoice_applinance_item, parent, false);
				holder.tipText = (TextView) view.findViewById(R.id.iv_text);
				holder.timeText = (TextView) view.findViewById(R.id.iv_time);
				
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.fragment_invoice_applinance_item2, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.detial);
				// The name view's id comes from another module's R class rather than this app's.
				holder.nameText = (TextView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
				holder.modelText = (TextView) view.findViewById(R.id.xinghao);
				holder.priceText = (TextView) view.findViewById(R.id.jiage);
				holder.dateText = (TextView) view.findViewById(R.id.shijian);
				
			}
			holder.photo = (AsyncImageView) view.findViewById(R.id.iv_img);
			view.setTag(holder);
			return view;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns (0 and 1) so the
			// list recycles views only within the same layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			int Type = 1;
			// For a cursor adapter, getItem returns the cursor moved to that position, and column
			// index 5 is read as the deal status.
			Cursor cursor = (Cursor) getItem(position);
			String mHasDeal = cursor.getString(5);

			// For example, status "0" or "2" gives type 0 (status layout), while "1" or any other
			// value gives type 1 (detail layout).
			if (mHasDeal.equals("0") || mHasDeal.equals("2")) {
				return 0;

			}
			return Type;

		}

		@Override
		protected void onContentChanged() {
			Logger.logDebug(TAG, "CarsCursorAdapter onContentChanged mIsOnResume " + isResumed);
			// When the inherited skipContentChange flag is set, change notices are dropped, so the
			// requery that CursorAdapter performs with autoRequery does not happen.
			if (!skipContentChange) {
				super.onContentChanged();
			}
		}
	}

	
	
	@Override
	protected boolean isForceRefreshNeeded() {
		// A forced refresh happens only for a signed-in account while the first-load flag is still
		// true; the flag defaults to true and parseResponse clears it.
		return AccountManager.getInstance().isRegistered()//账号是否登陆
				&& Preferences.getInstance().getBoolean(TAG, true);
	}

	@Override
	protected AdapterHolder<? extends BaseAdapter> createAdapter() {
		// Created without a cursor and with autoRequery on.
		adapter = new InvoiceAdapter(getActivity(), null, true);
		return new AdapterHolder<InvoiceAdapter>(adapter);
	}

	@Override
	protected HttpRequest buildRequest() {

		HttpRequest request = new HttpRequest();
		try {
			JSONObject jb = new JSONObject();
			// The uid, token and type go into a JSON string that ApiUrls.buildPara puts into the
			// URL; if building the JSON fails, the url field is never set.
			jb.put("uid", AccountManager.getInstance().getUidString());
			jb.put("key", AccountManager.getInstance().getToken());
            jb.put("fapiaoType", fapiaoType);
			request.url = ApiUrls.buildPara("para", jb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void clearCache() {
		// Removes the locally stored invoices for this account and this invoice type.
		InvoiceInfo.deleteInvoicesForAccount(contentResolver, AccountManager.getInstance().getUid(), fapiaoType);
	}

	@Override
	protected void onLoadStart() {
		super.onLoadStart();
	}

	@Override
	protected void updateEmptyState() {
		hasData = adapter.getCount() > 0;
	}

	@Override
	protected void onLoadComplete() {
		super.onLoadComplete();
		// Only an InvoiceActivity host receives the totals, and the values may be null if no
		// response has been parsed yet.
		if (getActivity() != null && getActivity() instanceof InvoiceActivity) {
			((InvoiceActivity)getActivity()).savePrices(jdTotalPrice, cartotalPrice, description);
		}
	}

	@Override
	protected void onRefreshDone() {
		super.onRefreshDone();
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no signed-in account, the inherited action button is disabled.
		if (!AccountManager.getInstance().isRegistered()) {
			actionButton.setEnabled(false);

		}
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with an InvoiceInfo, which bindView sets on detail icons, open a
		// record.
		if (v.getTag() instanceof InvoiceInfo) {
			openInvoiceDetail((InvoiceInfo) v.getTag());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ky_default);
		contentResolver =getActivity().getContentResolver();
       Bundle extras = getArguments();
       if (extras!= null) {
    	   fapiaoType  = extras.getString("fapiaoType");
       }
	}
	
	/**
	 * Type "0" looks up a card by uid, home id and card id, and type "1" looks up a car by uid and
	 * id; a local hit opens CardViewActivity directly, a miss calls loadDetail, and any other type
	 * does nothing. Long.valueOf throws on non-numeric ids.
	 */
	private void openInvoiceDetail(InvoiceInfo invoicInfo) {
		if (invoicInfo != null) {
			if (invoicInfo.getFapiaoType().equals("0")) {
				
				AppConstants InvoiceAppInfo = AppConstants.queryCard(getActivity().getContentResolver(), Long.valueOf(invoicInfo.getUid()),
						AccountManager.getInstance().getHomeId(0), Long.valueOf(invoicInfo.getBxkId()));
				if (InvoiceAppInfo == null) {
					loadDetail(invoicInfo.getUid(), invoicInfo.getBxkId(), invoicInfo.getFapiaoType());

				} else {
					Bundle extras = new Bundle();
					extras.putLong("aid", AccountManager.getInstance().getHomeId(0));
					extras.putLong("id", Long.valueOf(invoicInfo.getBxkId()));
					extras.putLong("uid", Long.valueOf( invoicInfo.getUid()));
					extras.putInt("extra_type", R.id.model_my_card);
					CardViewActivity.start(getActivity(), extras);
				}
			} else if (invoicInfo.getFapiaoType().equals("1")) {
				CarInfo InvoiceCarInfo = CarInfo.queryCar(getActivity().getContentResolver(), Long.valueOf(invoicInfo.getUid()),
						Long.valueOf(invoicInfo.getBxkId()));
				if (InvoiceCarInfo == null) {
					loadDetail(invoicInfo.getUid(), invoicInfo.getBxkId(), invoicInfo.getFapiaoType());

				} else {
					// Car views start from the bundle BundleFactory builds, then add the record
					// ids and the car card view type.
					Bundle b = BundleFactory.createCarCardBundle(getActivity());
					b.putLong("id", Long.valueOf(invoicInfo.getBxkId()));
					b.putLong("uid", Long.valueOf(invoicInfo.getUid()));
					b.putInt("extra_type", R.id.model_my_car_card);
					CardViewActivity.start(getActivity(), b);

				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isResumed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending detail fetch from opening an activity after the fragment is
		// gone.
		if (loadTask != null) {
			TaskUtils.cancelTask(loadTask);
			
		}
		defaultBitmap.recycle();
		defaultBitmap = null;
	}
  
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}
	
	@Override
	protected void onPageSelected(int position) {
		super.onPageSelected(position);
	}
	@Override
	protected void onFileResult(Uri uri, int requestCode) {
		super.onFileResult(uri, requestCode);
	}
	/**
	 * Only one detail fetch runs at a time; the uid, id and type argument order must match the
	 * params indices that doInBackground reads.
	 */
	private void loadDetail( String Uid, String bxkId, String type) {
		TaskUtils.cancelTask(loadTask);
		showDialog(DIALOG_PROGRESS);
		loadTask = new LoadInvoiceTask();
		loadTask.execute(Uid, bxkId, type);

	}
	
	/**
	 * Fetches one card or car record, stores it locally and returns it so onPostExecute can open
	 * its view.
	 */
	private class LoadInvoiceTask extends BaseAsyncTask<String, Void, ContactInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(ContactInfo result) {
			super.onPostExecute(result);
			// A null result opens nothing and shows no message; otherwise the result's runtime
			// type decides between card and car views.
			dismissDialog(DIALOG_PROGRESS);
			if (result != null) {
				if (result instanceof AppConstants) {
					Bundle extras = new Bundle();
					extras.putLong("aid", AccountManager.getInstance().getHomeId(0));
					extras.putLong("id", result.id);
					extras.putLong("uid", result.uid);
					extras.putInt("extra_type", R.id.model_my_card);
					CardViewActivity.start(getActivity(), extras);

				} else if (result instanceof CarInfo) {
					Bundle b = BundleFactory.createCarCardBundle(getActivity());
					b.putLong("id", result.id);
					b.putLong("uid", result.uid);
					b.putInt("extra_type", R.id.model_my_car_card);
					CardViewActivity.start(getActivity(), b);
				}
			}
		}

		@Override
		protected ContactInfo doInBackground(String... params) {
			InputStream in = null;
			ApiResult apiresult = new ApiResult();
			ContactInfo infoobj = null;
			boolean result = false;
			AccountInfo account = AccountManager.getInstance().getAccount();
			try {
				JSONObject jb = new JSONObject();
				jb.put("key", CryptoUtil.Md5Util.md5(AccountManager.getInstance().getAccount().keyPrefix + AccountManager.getInstance().getAccount().keySuffix));
				jb.put("uid", params[0].trim());
				jb.put("", params[1].trim());
				jb.put("type", params[2].trim());
				in = StreamUtils.openStream(ApiUrls.buildSignedRequest("para", jb.toString()), MyApplication.getInstance().getRequestParams());
				apiresult = ApiResult.parse(StreamUtils.readString(in));
				if (apiresult.isSuccess() && apiresult.data != null) {
					if (params[2].equals("0")) {
						infoobj = AppConstants.fromJson(apiresult.data, account);
						if (infoobj.id > 0) {
							result = ((AppConstants) infoobj).saveInDatabase(getActivity().getContentResolver(), null);
						}
					} else if (params[2].equals("1")) {
						infoobj = CarInfo.fromJson(apiresult.data, account);
						if (infoobj.id > 0) {
							
							result = ((CarInfo) infoobj).saveInDatabase(getActivity().getContentResolver(), null);
						}
					}
					if (result) {
						return infoobj;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream on success, on early return and after an
				// exception.
				StreamUtils.closeQuietly(in);
			}

			return null;
		}
	}
	
	@Override
	protected int saveItems(ContentResolver resolver, List<? extends BaseEntity> items) {
		int delete = 0;
		if (items != null) {
			for (BaseEntity item : items) {
				if (item != null && item instanceof InvoiceInfo) {
					if (InvoiceInfo.saveInvoice(resolver, (InvoiceInfo) item)) {
						delete++;
					}
				}
			}
		}
		return delete;
	}
	
	@Override
	protected Cursor loadCursor(ContentResolver resolver) {
		// A null cursor leaves the list empty when no account is signed in.
		if (!AccountManager.getInstance().isRegistered()) {
			return null;
		}
		return InvoiceInfo.queryInvoices(resolver, AccountManager.getInstance().getUidString(), fapiaoType);
	}

	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream in, LoadCallback loadCallback) {
		String content = StreamUtils.readString(in);
		List<InvoiceInfo> result = new ArrayList<InvoiceInfo>();
		if (!TextUtils.isEmpty(content)) {
			ApiResult apiResult = ApiResult.parse(content);

			if (apiResult.isSuccess()) {
				// interface return success
				try {
					loadCallback.total = apiResult.data.getLong("total");
					JSONArray jsonArray = (JSONArray) apiResult.data.getJSONArray("rows");
					jdTotalPrice=apiResult.data.getString("jdtotalPrice");
					cartotalPrice=apiResult.data.getString("cartotalPrice");
					description=apiResult.data.getString("description");
					if (jsonArray != null && jsonArray.length() > 0) {
						int size = jsonArray.length();
						result = new ArrayList<InvoiceInfo>(size);
						for (int i = 0; i < size; i++) {
							result.add(InvoiceInfo.fromJson(jsonArray.getJSONObject(i), null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				throw new IllegalArgumentException(apiResult.message);
			}
		} else {
			throw new IllegalArgumentException("getContentFromInput return null");
		}
		// The first-load flag is cleared whenever parsing finishes without an exception escaping,
		// so later loads are not forced.
		if (Preferences.getInstance().getBoolean(TAG, true)) {
			Preferences.getInstance().putBoolean(TAG, false);
		}
		return result;
	}

}
