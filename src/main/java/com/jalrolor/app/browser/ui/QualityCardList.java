/*
 * Shows the signed-in user's warranty cards as a cursor-backed list, where each row can be shared,
 * bought from, dialed or deleted. The overrides supply the pieces a list base class uses.
 * checkIntent captures the account uid, and buildQuery asks the server for that uid's cards.
 * parseResponse turns the JSON "Data" rows into entities, saveItems stores them stamped with the
 * uid, and queryCursor reads them back for CardListAdapter. A "QualityCardList" preference flag
 * gates refreshing: resetListFlag sets it, any save of at least one card clears it, and canRefresh
 * needs it set.
 */
package com.jalrolor.app.browser.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.common.qrcode.CaptureActivity;
import com.jalrolor.app.common.helper.DialogHelper;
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

public class QualityCardList extends BaseListActivity {
	public static void start(Context context) {
		Intent intent = new Intent(context, QualityCardList.class);
		context.startActivity(intent);
	}

	private CardListAdapter adapter;
	/**
	 * Account uid read in checkIntent; it stamps saved cards, filters the cursor, fills the server
	 * query and must be positive before scanning is allowed.
	 */
	private long userId;
	/**
	 * At most one delete is kept running: deleteCard cancels the previous task before starting
	 * another, and onDestroy cancels it.
	 */
	private DeleteCardTask deleteTask;

	/**
	 * Per-row cache of child views plus the card bound to that row; it is set as the row view's
	 * tag and as each button's tag, so click handlers recover the card from whichever view was
	 * clicked.
	 */
	class CardViewHolder {
		private com.jalrolor.app.bx.model.WarrantyCard card;
		private ImageView avatarView;
		private TextView brandView;
		private TextView dealerView;
		private TextView dateView;
		private TextView priceView;
		private ImageView deleteView;
		private Button shareButton;
		private Button buyButton;
		private Button kefuButton;

		private CardViewHolder() {}
	}

	/**
	 * Deletes one card on the server and then locally; it reads only params[0], the holder of the
	 * row being deleted.
	 */
	private class DeleteCardTask extends BaseAsyncTask<CardViewHolder, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(CardViewHolder... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				// The body nests para as a JSON string, not an object, holding the card's uid and
				// sid under the "delzhibao" method.
				JSONObject queryObject = new JSONObject();
				queryObject.put("method", "delzhibao");
				JSONObject para = new JSONObject();
				para.put("uid", params[0].card.uid);
				para.put("sid", params[0].card.sid);
				queryObject.put("para", para.toString());
				Logger.logDebug("QualityCardList", "LoginAsyncTask queryObject " + queryObject.toString());
				in = StreamUtils.openStream(ApiUrls.buildRequest("para", queryObject.toString()), MyApplication.getInstance().getRequestParams());
				String from = StreamUtils.readString(in);
				// The local row is removed only when the server reports success, so a failed call
				// leaves the list as it was.
				result = ApiResult.parse(from);
				if (result.isSuccess()) {
					com.jalrolor.app.bx.model.WarrantyCard.deleteById(getContentResolver(), params[0].card.rowId);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				result.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				result.message = e.getMessage();
			} finally {
				// The stream is closed on every path, success or failure.
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			removeDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			MyApplication.getInstance().showMessage(result.message);
		}
	}

	/**
	 * Binds cursor rows to item views and is the one click listener for every row button,
	 * dispatching on view id.
	 */
	class CardListAdapter extends CursorAdapter implements View.OnClickListener {

		final QualityCardList list = QualityCardList.this;
		LayoutInflater inflater;
		private String priceFormat;
		private String timeFormat;
		private String shareFormat;

		/**
		 * The three format strings are read once here instead of on every bind.
		 */
		public CardListAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
			inflater = LayoutInflater.from(context);
			priceFormat = context.getString(R.string.format_price);
			timeFormat = context.getString(R.string.format_scan_time);
			shareFormat = context.getString(R.string.format_share_quality_card);
		}

		@Override
		public void bindView(View view, Context viewContext, Cursor cursor) {
			CardViewHolder holder = (CardViewHolder) view.getTag();
			holder.card = com.jalrolor.app.bx.model.WarrantyCard.fromCursor(cursor);
			// An empty image path clears the avatar so a recycled row does not keep another card's
			// image.
			if (TextUtils.isEmpty(holder.card.imagePath)) {
				holder.avatarView.setImageBitmap(null);
			} else {
				PhotoManager.getInstance().displayPhoto("QualityCardList", holder.avatarView, holder.card.imagePath, null, PhotoManager.PhotoType.PinpaiImage);
			}
			holder.brandView.setText(holder.card.brandName);
			holder.dealerView.setText(holder.card.dealerName);
			holder.priceView.setText(String.format(priceFormat, holder.card.price));
			holder.dateView.setText(String.format(timeFormat, AppEnv.dayFormat.format(new Date(holder.card.scanDate))));

			holder.deleteView.setTag(holder);
			holder.shareButton.setTag(holder);
			holder.kefuButton.setTag(holder);
			holder.buyButton.setTag(holder);

			holder.deleteView.setOnClickListener(this);
			holder.shareButton.setOnClickListener(this);
			holder.kefuButton.setOnClickListener(this);
			holder.buyButton.setOnClickListener(this);

			// The buy button hides for an empty buyUrl and also for the literal text "null".
			if (TextUtils.isEmpty(holder.card.buyUrl) || holder.card.buyUrl.equals("null")) {
				holder.buyButton.setVisibility(View.GONE);
			} else {
				holder.buyButton.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(holder.card.dealerPhone)) {
				holder.kefuButton.setVisibility(View.GONE);
			} else {
				holder.kefuButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public View newView(Context viewContext, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.quality_acrd_list_item, parent, false);

			CardViewHolder holder = new CardViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.avator);
			holder.deleteView = (ImageView) view.findViewById(R.id.button_delete);
			holder.brandView = (TextView) view.findViewById(R.id.pinpai);
			holder.dealerView = (TextView) view.findViewById(R.id.dealer);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.priceView = (TextView) view.findViewById(R.id.price);
			holder.shareButton = (Button) view.findViewById(R.id.button_share);
			holder.kefuButton = (Button) view.findViewById(R.id.button_kefu);
			holder.buyButton = (Button) view.findViewById(R.id.button_buy);

			view.setTag(holder);
			return view;
		}

		@Override
		public void onClick(View v) {
			final CardViewHolder holder = (CardViewHolder) v.getTag();
			switch (v.getId()) {
			case R.id.button_buy:
				BuyActivity.start(context, holder.card.key, holder.card.rowId);
				break;
			case R.id.button_delete:
				DialogHelper.showConfirmDialog(context, context.getString(R.string.msg_confirm_delete_quality_card), context.getString(android.R.string.ok),
						context.getString(android.R.string.cancel), new QualityCardConfirmListener(this, holder));
				break;
			case R.id.button_kefu:
				PhoneUtils.dial(context, holder.card.dealerPhone);
				break;
			case R.id.button_share:
				// Share text fills shareFormat with the brand name and the share URL built from
				// the card key.
				PhoneUtils.share(context, context.getString(R.string.menu_share), String.format(shareFormat, holder.card.brandName, ApiUrls.getShareUrl(holder.card.key)));
				break;
			}
		}

		@Override
		public void onContentChanged() {
			if (!mSuppressContentChanged) {
				super.onContentChanged();
			}
		}

	}

	/**
	 * Cancels any earlier delete, starts a new one for this row and shows the progress dialog that
	 * onPostExecute dismisses.
	 */
	void deleteCard(CardViewHolder holder) {
		TaskUtils.cancelTask(deleteTask);
		deleteTask = new DeleteCardTask();
		deleteTask.execute(holder);
		showDialog(DIALOG_PROGRESS);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_quality_card_list;
	}

	@Override
	protected void onDataReady() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AccountManager.getInstance().isRegistered()) {
			actionButton.setEnabled(false);
		}
		PhotoManager.getInstance().createTaskToken("QualityCardList");
	}

	/**
	 * Sets the refresh flag so canRefresh, for a registered user, allows the next server load.
	 */
	public static void resetListFlag() {
		Preferences.getInstance().putBoolean("QualityCardList", true);
	}

	@Override
	protected int saveItems(ContentResolver resolver, List<? extends BaseEntity> items) {
		int numSaved = 0;
		for (BaseEntity entity : items) {
			if (entity instanceof com.jalrolor.app.bx.model.WarrantyCard) {
				((com.jalrolor.app.bx.model.WarrantyCard) entity).uid = userId;
			}
			if (entity.saveInDatabase(resolver, null)) {
				numSaved++;
			}
		}

		// After the first successful save the flag is false, so canRefresh stays false until
		// resetListFlag is called.
		if (numSaved > 0 && Preferences.getInstance().getBoolean("QualityCardList", true)) {
			Preferences.getInstance().putBoolean("QualityCardList", false);
		}
		return numSaved;
	}

	@Override
	protected Cursor queryCursor(ContentResolver resolver) {
		return com.jalrolor.app.bx.model.WarrantyCard.queryByUid(resolver, userId);
	}

	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream in, LoadCallback callback) {
		String from;
		try {
			from = StreamUtils.readString(in);
			JSONObject json = new JSONObject(from);
			if (json != null) {
				JSONObject dataObject = json.getJSONObject("Data");
				callback.total = dataObject.getInt("total");
				return com.jalrolor.app.bx.model.WarrantyCard.listFromJson(dataObject.getJSONArray("rows"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<com.jalrolor.app.bx.model.WarrantyCard>();
	}

	@Override
	protected boolean isLoggedIn() {
		return AccountManager.getInstance().isRegistered();
	}

	@Override
	protected boolean checkIntent(Intent i) {
		userId = AccountManager.getInstance().getUid();
		return true;
	}

	@Override
	protected boolean canRefresh() {
		return AccountManager.getInstance().isRegistered() && Preferences.getInstance().getBoolean("QualityCardList", true);
	}

	@Override
	protected com.alnorix.jalrolor.util.AdapterHolder<? extends BaseAdapter> createAdapter() {
		adapter = new CardListAdapter(this, null, true);
		return new com.alnorix.jalrolor.util.AdapterHolder<BaseAdapter>(adapter);
	}

	@Override
	protected HttpRequest buildQuery() {
		HttpRequest request = new HttpRequest();
		try {
			JSONObject queryObject = new JSONObject();
			queryObject.put("uid", userId);
			Logger.logDebug("QualityCardList", "getQuery() queryObject " + queryObject.toString());
			request.url = ApiUrls.buildUrl("para", queryObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return request;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoManager.getInstance().removeToken("QualityCardList");
		TaskUtils.cancelTask(deleteTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CardViewHolder holder = (CardViewHolder) view.getTag();
		QualityCardDetailActivity.launchWithId(context, holder.card.key, holder.card.rowId);
	}

	@Override
	protected void deleteAll() {
		com.jalrolor.app.bx.model.WarrantyCard.deleteAllForUid(getContentResolver(), userId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuPayOrderQuery = menu.add(Menu.NONE, R.string.menu_pay_order_query, 0, R.string.menu_pay_order_query);
		MenuItemCompat.setShowAsAction(menuPayOrderQuery, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem scanItem = menu.add(Menu.NONE, R.string.ic_button_scan, 1, R.string.ic_button_scan);
		MenuItemCompat.setShowAsAction(scanItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.string.ic_button_scan:
			// Scanning needs a positive userId; otherwise the login prompt is shown.
			if (userId > 0) {
				startActivity(new Intent(context, CaptureActivity.class));
			} else {
				MyApplication.getInstance().showLoginRequired(context);
			}
			break;
			
		case R.string.menu_pay_order_query:
			// Unregistered users get no action here, and onPrepareOptionsMenu also hides this item
			// from them.
			if (AccountManager.getInstance().isRegistered()) {
				PayOrderList.start(context);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem payOrderQueryItem = menu.findItem(R.string.menu_pay_order_query);
		payOrderQueryItem.setVisible(AccountManager.getInstance().isRegistered());
		return true;
	}
}
