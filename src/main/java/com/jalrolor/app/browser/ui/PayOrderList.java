/*
 * Shows the signed-in user's pay orders as a list backed by a local database cursor, and lets the
 * user delete, share, call about or re-buy an order. The base list activity calls buildQuery to
 * fetch from the server, parseResponse to turn the JSON into PayOrder entities, saveItems to store
 * them under the current uid, and queryCursor to read them back into PayOrderAdapter. A
 * "PayOrderList" preference flag gates server refresh: canRefresh needs it true, saveItems clears
 * it once rows are stored, and resetListFlag sets it again. A handler posts a refresh runnable 60
 * seconds after creation, and deletion runs through DeleteOrderTask behind a progress dialog.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.PayOrder;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.HttpRequest;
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
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderList extends BaseListActivity{

	/**
	 * Uid of the current account, read in checkIntent; it scopes the query, the stored rows, the
	 * cursor and deleteAll.
	 */
	private long buid;
	private PayOrderAdapter adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, PayOrderList.class));
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// The intent is ignored and always accepted; the uid comes from the account singleton
		// instead.
		buid = AccountManager.getInstance().getUid();
		return true;
	}

	@Override
	protected HttpRequest buildQuery() {
		HttpRequest data = new HttpRequest();
		
		try {
			JSONObject queryObject = new JSONObject();
            queryObject.put("uid", buid);
            
            Logger.logDebug("PayOrderList", "getQuery() queryObject "+queryObject.toString());
            // The uid is sent as a JSON string under "para", e.g. {"uid":42}; on a JSONException
            // the request is returned with no url set.
            data.url = ApiUrls.buildPayOrderQuery("para", queryObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return data;
	}

	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream xmlResultStream, LoadCallback hasnextcallback) {

		try {
			JSONObject json = new JSONObject(StreamUtils.readString(xmlResultStream));
			if (json != null) {
				JSONObject Data = json.getJSONObject("Data");
				// Expects {"Data":{"total":n,"rows":[...]}}; total goes to the callback, and any
				// JSON error yields an empty list.
				hasnextcallback.total = Data.getInt("total");
				return PayOrder.listFromJson(Data.getJSONArray("rows"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<PayOrder>();
	}

	@Override
	protected AdapterHolder<? extends BaseAdapter> createAdapter() {
		// Starts with no cursor; the base class supplies one from queryCursor later.
		adapter = new PayOrderAdapter(this, null, true);
		return new AdapterHolder<PayOrderAdapter>(adapter);
	}

	@Override
	protected Cursor queryCursor(ContentResolver cr) {
		return PayOrder.queryByUid(cr, buid);
	}

	@Override
	protected int saveItems(ContentResolver cr, List<? extends BaseEntity> items) {
		int temp = 0;
		// Each saved order is stamped with buid so PayOrder.queryByUid and deleteAll find it.
		for(BaseEntity baseEntity : items) {
			if (baseEntity instanceof PayOrder) {
				((PayOrder)baseEntity).uid = buid;
			}
			// Only successful saves are counted; the count is the return value.
			if(baseEntity.saveInDatabase(cr, null)) {
				temp ++;
			}
		}
		
		// Once at least one row is stored, the flag is cleared so canRefresh stops allowing
		// refreshes until resetListFlag runs.
		if (temp > 0) {
			if (Preferences.getInstance().getBoolean("PayOrderList", true)) {
				Preferences.getInstance().putBoolean("PayOrderList", false);
			}
		}
		return temp;
	}

	@Override
	protected void onDataReady() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quality_card_list;
	}

	@Override
	protected void deleteAll() {
		PayOrder.deleteAllForUid(getContentResolver(), buid);
	}

	@Override
	protected boolean isLoggedIn() {
		return AccountManager.getInstance().isRegistered();
	}

	@Override
	protected boolean canRefresh() {
		// Both conditions are needed: a registered account and a still-set "PayOrderList" flag.
		return AccountManager.getInstance().isRegistered() && Preferences.getInstance().getBoolean("PayOrderList", true);
	}
	

	private DeleteOrderTask deleteTask;
	void startDeleteTask(ViewHolder mData) {
		
		// Any earlier delete task is cancelled first, so only one delete is in flight.
		TaskUtils.cancelTask(deleteTask);
		deleteTask = new DeleteOrderTask();
		deleteTask.execute(mData);

		// The progress dialog is dismissed by the task on finish or cancel.
		showDialog(DIALOG_PROGRESS);
	}
	
	Handler handler;
	/**
	 * Posted from onCreate and from the refresh menu, and removed in onDestroy.
	 */
	Runnable refreshRunnable = new PayOrderAutoRefreshRunnable(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers TOKEN with PhotoManager so bindView's photo loads can be released in
		// onDestroy.
		PhotoManager.getInstance().createTaskToken(TOKEN);
		handler = new Handler();
		//清空头像；未登录时禁用刷新按钮
		if (avatarView instanceof ImageView) {
			((ImageView)avatarView).setImageBitmap(null);
		}
		if (!AccountManager.getInstance().isRegistered()) {
			actionButton.setEnabled(false);
		} else {
			// Only a registered user gets the delayed refresh, 60000 ms (one minute) after
			// creation.
			handler.postDelayed(refreshRunnable, 60000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A string resource id doubles as the item id; onOptionsItemSelected matches on
		// R.string.menu_refresh.
		MenuItem mi = menu.add(0, R.string.menu_refresh, 1, R.string.menu_refresh);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Token removal, task cancel and callback removal stop photo loads, the delete task and
		// the refresh runnable from touching this activity after it is destroyed.
		PhotoManager.getInstance().removeToken(TOKEN);
		TaskUtils.cancelTask(deleteTask);
		handler.removeCallbacks(refreshRunnable);
	}

	static final String TOKEN = "PayOrderList";
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		ViewHolder mData = (ViewHolder) v.getTag();

		// A row click opens the call confirmation only when the order has a seller phone;
		// otherwise it does nothing.
		if (!TextUtils.isEmpty(mData.order.sellerPhone)) {
			DialogHelper.showConfirmDialog(context, context.getString(R.string.format_call, mData.order.sellerPhone),
					context.getString(android.R.string.ok),
					context.getString(android.R.string.cancel),
					new PayOrderConfirmListener(this, mData));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.string.menu_refresh:
			// A uid of zero or less means no account, so the login prompt is shown and nothing is
			// refreshed.
			if (buid <= 0) {
				MyApplication.getInstance().showLoginRequired(context);
                return true;
			}
            // Removing before reposting restarts the one-minute timer instead of queuing a second
            // run.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 60000);
			forceRefresh();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Binds pay-order cursor rows to list items and handles the four buttons on each row.
	 */
	final class PayOrderAdapter extends CursorAdapter implements View.OnClickListener {
		final PayOrderList list = PayOrderList.this;

		LayoutInflater inflater;

		/**
		 * Format strings read once in the constructor; only shareFormat is used below.
		 */
		private String priceLabel;
		private String scanTimeLabel;
		private String shareFormat;
		
		public PayOrderAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			inflater = LayoutInflater.from(context);
			priceLabel = context.getString(R.string.format_price);
			scanTimeLabel = context.getString(R.string.format_scan_time);
			shareFormat = context.getString(R.string.format_share_quality_card);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder mData = (ViewHolder) view.getTag();

			// The holder's order is replaced on every bind, so buttons sharing this holder always
			// act on the row now shown.
			mData.order = PayOrder.fromCursor(cursor);
			if (TextUtils.isEmpty(mData.order.imageAddress)) {
				mData.avatorView.setImageBitmap(null);
			} else {
				PhotoManager.getInstance().displayPhoto(TOKEN, mData.avatorView,
	        			mData.order.imageAddress, null, PhotoManager.PhotoType.PinpaiImage);
			}
			
			mData.brandView.setText(mData.order.brand);
			mData.dealerView.setText(mData.order.seller);
			mData.totalView.setText(mData.order.getTotalPrice());
			// A payTime of -1 marks an unpaid order; INVISIBLE keeps the date's space in the
			// layout.
			if (mData.order.payTime == -1) {
				mData.dateView.setVisibility(View.INVISIBLE);
			} else {
				mData.dateView.setVisibility(View.VISIBLE);
				mData.dateView.setText(AppEnv.minuteFormat.format(new Date(mData.order.payTime)));
			}
			mData.orderNoView.setText(mData.order.orderNo);
			// Without an express number, status 0 shows statu_wait_check_pay and any other status
			// statu_wait_fahuo; e.g. status 3 with no express number shows statu_wait_fahuo.
			if (TextUtils.isEmpty(mData.order.expressNo)) {
				mData.expressView.setVisibility(View.GONE);
				if (mData.order.orderStatus == 0) {
					mData.statusView.setText(R.string.statu_wait_check_pay);
				}else {
					mData.statusView.setText(R.string.statu_wait_fahuo);
				}
			} else {
				mData.expressView.setVisibility(View.VISIBLE);
				mData.expressView.setText(mData.order.expressName+":"+mData.order.expressNo);
				// With an express number the default is statu_wait_shouhuo, replaced by
				// statu_finish for status 2 or statu_tui_finish for status 3.
				mData.statusView.setText(R.string.statu_wait_shouhuo);
				if (mData.order.orderStatus == 2) {
					mData.statusView.setText(R.string.statu_finish);
				} else if (mData.order.orderStatus == 3) {
					mData.statusView.setText(R.string.statu_tui_finish);
				} 
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.payorder_list_item, parent, false);

			ViewHolder mHolder = new ViewHolder();
			mHolder.avatorView = (ImageView) view.findViewById(R.id.avator);
			mHolder.brandView = (TextView) view.findViewById(R.id.pinpai);
			mHolder.dealerView = (TextView) view.findViewById(R.id.dealer);
			mHolder.dateView = (TextView) view.findViewById(R.id.date);
			mHolder.totalView = (TextView) view.findViewById(R.id.total);
			mHolder.orderNoView = (TextView) view.findViewById(R.id.orderno);
			mHolder.expressView = (TextView) view.findViewById(R.id.express);
			mHolder.statusView = (TextView) view.findViewById(R.id.status_view);
			// Each button is tagged with the row's holder so onClick can find the order without
			// knowing the position.
			for (int buttonId : new int[] {R.id.button_delete, R.id.button_kefu, R.id.button_share, R.id.button_buy}) {
				View button = view.findViewById(buttonId);
				button.setTag(mHolder);
				button.setOnClickListener(this);
			}
			
			view.setTag(mHolder);
			return view;
		}

		@Override
		public void onClick(View v) {
			ViewHolder mData = (ViewHolder) v.getTag();
			// The button id picks the action; deletion alone goes through a confirmation dialog
			// first.
			switch (v.getId()) {
			case R.id.button_delete:
				DialogHelper.showConfirmDialog(PayOrderList.this.context, PayOrderList.this.context.getString(R.string.msg_confirm_delete_quality_card),
						PayOrderList.this.context.getString(android.R.string.ok),
						PayOrderList.this.context.getString(android.R.string.cancel),
						new PayOrderItemConfirmListener(this, mData));
				break;
			case R.id.button_kefu:
				PhoneUtils.dial(PayOrderList.this.context, mData.order.sellerPhone);
				break;
			case R.id.button_share:
				PhoneUtils.share(PayOrderList.this.context, PayOrderList.this.context.getString(R.string.menu_share), 
						String.format(shareFormat, mData.order.brand, ApiUrls.getShareUrl(mData.order.productKey)));
				break;
			case R.id.button_buy:
				BuyActivity.start(PayOrderList.this.context, mData.order.productKey, -1);
				break;
			}
		}
		
		//加载期间忽略内容变化
		@Override
		public void onContentChanged() {
			// Content changes that arrive while mSuppressContentChanged is true are dropped, not queued. This
			// keeps the list from requerying once for every row saved during a load.
			if (mSuppressContentChanged) {
				return;
			}
			super.onContentChanged();
		}
	}
	
	/**
	 * Sets the flag again so canRefresh allows the next server refresh.
	 */
	public static void resetListFlag() {
    	Preferences.getInstance().putBoolean("PayOrderList", true);
    }

	/**
	 * Per-row view cache stored as the tag of the row and of its buttons.
	 */
	class ViewHolder {
		private ImageView avatorView;
		private TextView brandView;
		private TextView dealerView;
		private TextView dateView;
		private TextView totalView;
		private TextView orderNoView;
		private TextView expressView;
		private TextView statusView;

		/**
		 * Set by bindView each time the row is bound.
		 */
		PayOrder order;
	}
	
	/**
	 * Deletes one order on the server and, on success, its local row, then reports the result
	 * message.
	 */
	private class DeleteOrderTask extends BaseAsyncTask<ViewHolder, Void, ApiResult> {

		@Override
		protected ApiResult runInBackground(ViewHolder... ps) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			final MyApplication accountManager = MyApplication.getInstance();

			try {
				JSONObject queryObject = new JSONObject();
				// The request nests the parameters as a JSON string, e.g.
				// {"method":"delzhibao","para":"{\"uid\":42,\"sid\":...}"}.
				queryObject.put("method", "delzhibao");

				JSONObject paraObject = new JSONObject();
				paraObject.put("uid", ps[0].order.uid);
				paraObject.put("sid", ps[0].order.aliId);
				
	            queryObject.put("para", paraObject.toString());
	            
	            Logger.logDebug("PayOrderList", "LoginAsyncTask queryObject "+queryObject.toString());
	            
	            in = StreamUtils.openStream(ApiUrls.buildServiceQuery("para", queryObject.toString()), accountManager.getRequestParams());
	            result = ApiResult.parse(StreamUtils.readString(in));
	            // The local row is removed only after the server reports success, so a failed
	            // delete leaves the list unchanged.
	            if (result.isSuccess()) {
	            	PayOrder.deleteById(getContentResolver(), ps[0].order.rowId);
	            }
			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so it must be caught first to keep
				// its own message instead of the generic network error.
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				result.message = accountManager.getNetworkErrorMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			final MyApplication accountManager = MyApplication.getInstance();
			// The message is shown whether the delete succeeded or failed.
			accountManager.showMessage(result.message);
		}
	}

}
