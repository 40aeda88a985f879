/*
 * Shows the signed-in user's orders from the local order table and keeps them current through a
 * reload task and a timer handler. onCreate sends message 11 to the handler at once and message 5
 * after two minutes; ReloadTask saves the fetched orders into the table and then calls
 * loadLocalOrders, which refills the orders list that OrderAdapter draws. The static runningTimer
 * points at the open list's handler so notifyDataChanged can reach it from elsewhere, and
 * onDestroy stops both the handler and the task.
 */
package com.jalrolor.app.bx.order;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.common.helper.OrderTextManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's repair and cleaning orders, newest first: the local rows at once and on each return
 * (the detail screens update the rows), then the server's list, saved locally. The list is fetched
 * again every 10 minutes (and when notifyDataChanged says the local rows are behind) and redrawn
 * every 2 minutes, as the status text depends on the time. A tap opens the order's detail.
 */
public class BXOrdersListActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Only the most recently created list is reachable here; onDestroy clears it only while it
	 * still points at this activity's handler, so closing an older list does not cut off a newer
	 * one.
	 */
	private static Handler runningTimer;

	BaseAdapter adapter;
	Handler timerHandler;
	private final List<BxOrder> orders = new ArrayList<BxOrder>();
	private ReloadTask reloadTask;

	public static void start(Context context) {
		context.startActivity(new Intent(context, BXOrdersListActivity.class));
	}

	/**
	 * The local orders no longer match the server's: an open list fetches them now (a list opened
	 * later fetches them anyway).
	 */
	public static void notifyDataChanged() {
		Handler handler = runningTimer;
		if (handler != null) {
			// Removing a pending 11 before sending collapses several quick notifications into one
			// reload.
			handler.removeMessages(11);
			handler.sendEmptyMessage(11);
		}
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		return AccountManager.getInstance().isRegistered();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An activity that is already finishing gets no views, handler or timers; adapter and
		// timerHandler then stay null, which onResume and onDestroy test for.
		if (isFinishing()) {
			return;
		}
		ListView listView = new ListView(this);
		setContentView(listView);
		setTitle(R.string.button_query_order);
		adapter = new OrderAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		timerHandler = new OrdersListHandler(this);
		runningTimer = timerHandler;
		timerHandler.sendEmptyMessage(11);
		// 1000*60*2 is 120000 ms, two minutes.
		timerHandler.sendEmptyMessageDelayed(5, 1000*60*2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Rereads the table on every return, so changes saved by the detail screens show
			// without a server request.
			loadLocalOrders();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
			if (runningTimer == timerHandler) {
				runningTimer = null;
			}
		}
		TaskUtils.cancelTask(reloadTask);
	}

	/** Fetches the server's orders into the local rows, then shows the local rows. */
	void reloadOrders() {
		// Cancelling first keeps at most one reload running, so two replies cannot refill the list
		// one after the other.
		TaskUtils.cancelTask(reloadTask);
		reloadTask = new ReloadTask();
		reloadTask.execute();
	}

	private void loadLocalOrders() {
		orders.clear();
		// Only rows owned by the current uid are read, so orders of another account stored on the
		// device stay hidden.
		Cursor cursor = getContentResolver().query(AccountTable.OrderUri.CONTENT_URI, BxOrder.PROJECTION,
				BxOrder.PROJECTION[1] + "=?", new String[]{String.valueOf(AccountManager.getInstance().getUid())},
				BxOrder.PROJECTION[14] + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				orders.add(BxOrder.fromCursor(cursor));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle args = new Bundle();
		// The detail screen gets the order number as extra_id and extra_type 1, the value
		// StatusUpdateThread also sets once a pushed order is saved.
		args.putString("extra_id", orders.get(position).orderNo);
		args.putInt("extra_type", 1);
		BXOrderDetailActivity.start(mContext, args);
	}

	private class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The local row id, so the id argument of onItemClick is the table row, while the
			// click itself uses orderNo.
			return orders.get(position).rowId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			BxOrder order = orders.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(R.string.format_bx_order, order.orderNo)
					+ "  " + order.typeName);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(getString(R.string.bx_order_status)
					+ OrderTextManager.getInstance().getStatusText(order) + "  "
					+ AppEnv.minuteFormat.format(new Date(order.createTime)));
			return convertView;
		}
	}

	private class ReloadTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult runInBackground(Void... params) {
			InputStream in = null;
			ApiResult result = new ApiResult();
			try {
				JSONObject queryJson = new JSONObject();
				queryJson.put("uid", AccountManager.getInstance().getUid());
				queryJson.put("key", AccountManager.getInstance().getToken());
				// timeSpan is whole seconds since the epoch: a clock of 1234567890 ms is sent as
				// 1234567.
				queryJson.put("timeSpan", (new Date().getTime())/1000);
				in = StreamUtils.openStream(ApiUrls.orderListUrl("para", queryJson.toString()), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
				if (result.isSuccess()) {
					for (BxOrder order : BxOrder.fromList(result.jsonArray)) {
						// Fetched orders are stamped with the current uid so that loadLocalOrders,
						// which filters by uid, finds them.
						order.uid = AccountManager.getInstance().getUid();
						order.saveInDatabase(getContentResolver(), null);
					}
				}
			} catch (Exception e) {
				// Any failure, from building the query to saving a row, leaves result with the
				// error text; orders saved before the failure stay in the table.
				e.printStackTrace();
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			if (!result.isSuccess()) {
				MyApplication.getInstance().showMessage(result.message);
			}
			// The local rows are shown after success and failure alike, so a failed fetch still
			// shows what was saved earlier.
			loadLocalOrders();
		}
	}
}
