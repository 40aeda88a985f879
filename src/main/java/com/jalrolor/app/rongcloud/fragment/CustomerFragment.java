/*
 * Shows the service contacts from the customers API as a list, plus one pinned service row
 * (kefuView) that sits outside the list. The base list fragment sends buildRequest. parseResponse
 * saves the raw body to cacheFile, parses it, moves the pinned entry into kefuView's holder and
 * returns the rest. saveItems stores that list in customers. loadCursor rebuilds customers from
 * the cache and turns it into a MatrixCursor, which KefuAdapter maps back to cards through
 * fromCursor and bindItemView. Both parse paths read the ViewHolder that onCreateView sets on
 * kefuView. onClick uses the same holder tags to start a chat or dial a number.
 */
package com.jalrolor.app.rongcloud.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BusinessCard;
import com.jalrolor.app.browser.ui.BaseListFragment;
import com.jalrolor.app.rongcloud.DemoContext;
import com.jalrolor.app.rongcloud.RongCloudUtils;
import com.d.f.i;
import com.alnorix.jalrolor.util.AdapterHolder;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.HttpRequest;
import com.alnorix.jalrolor.util.LoadCallback;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends BaseListFragment implements View.OnClickListener {
	/**
	 * Raw response body written by parseResponse and re-read by loadCursor; set in onCreate.
	 * Whether it exists drives hasCacheFile and isForceRefreshNeeded.
	 */
	private File cacheFile;
	/**
	 * Cards for the list rows only; the pinned service entry is never kept here. Replaced whole by
	 * saveItems and loadCursor.
	 */
	private List<BusinessCard> customers = new ArrayList<BusinessCard>();
	/**
	 * Row outside the list whose tag is a ViewHolder, filled in onCreateView.
	 */
	View kefuView;
	/**
	 * Guards the swap of customers in saveItems against the cursor being built from it in
	 * loadCursor.
	 */
	private Object lock = new Object();

	/**
	 * The position of each column must match the indexes read in fromCursor and the row array
	 * built in loadCursor. CursorAdapter needs the "_id" column.
	 */
	private static final String[] columnNames = new String[]{
			"_id",
			"uid",
			"name",
			"title",
			"org",
			"address",
			"avator",
			"labels",
			"cell",
			"suid"
	};

	/**
	 * Reads by column position, not by name. For example, index 9 ("suid") goes to uid and index 1
	 * ("uid") goes to userId.
	 */
	private BusinessCard fromCursor(Cursor cursor) {
		BusinessCard bC = new BusinessCard();
		bC.userId = cursor.getString(1);
		bC.username = cursor.getString(2);
		bC.title = cursor.getString(3);
		bC.organization = cursor.getString(4);

		bC.workAddress = cursor.getString(5);
		bC.imageUrl = cursor.getString(6);
		bC.tag = cursor.getString(7);
		bC.rowId = cursor.getLong(0);
		bC.cellPhone = cursor.getString(8);

		bC.uid = cursor.getString(9);
		return bC;
	}

	private class KefuAdapter extends CursorAdapter {

		public KefuAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((ViewHolder) view.getTag()).customer = fromCursor(cursor);
			bindItemView(view);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.kefu_list_item, parent, false);
			view.setTag(holder);

			holder.nameView = (TextView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
			holder.skillView = (TextView) view.findViewById(R.id.skill_input);
			holder.avatorView = (AsyncImageView) view.findViewById(R.id.avator);
			holder.customer = fromCursor(cursor);

			// Both buttons carry the row's holder as their tag, so onClick can find the card
			// without knowing the row position.
			Button button = (Button) view.findViewById(R.id.button_message);
			button.setTag(holder);
			button.setOnClickListener(CustomerFragment.this);

			Button button1 = (Button) view.findViewById(R.id.button_call);
			button1.setTag(holder);
			button1.setOnClickListener(CustomerFragment.this);
			return view;
		}
	}

	/**
	 * Same split as parseResponse, used when reading the cache. An entry whose uid isXYKefuUid
	 * replaces the pinned row's card and is left out of the returned list.
	 */
	private List<BusinessCard> parseCustomers(JSONArray customers) {
		int size = customers.length();
		List<BusinessCard> tempData = new ArrayList<BusinessCard>(size);
		for (int i = 0; i < size; i++) {
			try {
				BusinessCard bC = BusinessCard.fromJson(customers.getJSONObject(i));
				if (DemoContext.getInstance().isXYKefuUid(bC.uid)) {
					ViewHolder holder = (ViewHolder) kefuView.getTag();
					holder.customer = bC;
					if (TextUtils.isEmpty(bC.imageUrl)) {
						// An empty image URL becomes the marker that bindItemView shows as the
						// built-in avatar.
						holder.customer.imageUrl = "xygj";
					}
					// The rebind of kefuView is handed to MyApplication.post instead of being done
					// inline during parsing.
					MyApplication.getInstance().post(new Runnable() {
						@Override
						public void run() {
							bindItemView(kefuView);
						}
					});
				} else {
					tempData.add(bC);
				}
			} catch (JSONException e) {
				// A malformed element is skipped and the remaining ones are still parsed.
				e.printStackTrace();
			}
		}
		return tempData;
	}

	@Override
	protected int saveItems(ContentResolver contentResolver, List<? extends BaseEntity> data) {
		synchronized (lock) {
			// Assumes the list came from parseResponse, so every element is a BusinessCard.
			// Returns how many list rows were stored.
			customers = (List<BusinessCard>) data;
			return customers.size();
		}
	}

	@Override
	protected Cursor loadCursor(ContentResolver contentResolver) {
		// When the cache exists and is non-empty it is parsed again and replaces the list that
		// saveItems stored. Otherwise the current list is used as is.
		if (cacheFile.exists()) {
			try {
				String jsonString = StreamUtils.readString(new FileInputStream(cacheFile));
				if (!TextUtils.isEmpty(jsonString)) {
					ApiResult apiResult = ApiResult.parse(jsonString);
					customers = parseCustomers(apiResult.jsonArray);

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		MatrixCursor list = new MatrixCursor(columnNames);
		synchronized (lock) {
			// _id is a 1-based running count, not the card's rowId. Three cards get _id 1, 2 and
			// 3.
			int count = 0;
			for (BusinessCard card : customers) {
				count++;
				list.addRow(new String[]{
						String.valueOf(count),
						card.userId,
						card.username,
						card.title,
						card.organization,//company
						card.workAddress,
						card.imageUrl,
						card.tag,
						card.cellPhone,
						card.uid,
				});
			}
			return list;
		}
	}

	@Override
	protected List<? extends BaseEntity> parseResponse(InputStream inputStream, LoadCallback callback) {
		// The body is saved to the cache first and then read back from the file, so the cache and
		// the returned list come from the same bytes.
		if (inputStream != null && FileUtils.saveStream(inputStream, cacheFile)) {
			try {
				String jsonString = StreamUtils.readString(new FileInputStream(cacheFile));
				ApiResult apiResult = ApiResult.parse(jsonString);
				// A failed result deletes the cache, so hasCacheFile becomes false and the next
				// isForceRefreshNeeded returns true. The server message is rethrown.
				if (!apiResult.isSuccess()) {
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
					throw new RuntimeException(apiResult.message);
				}
				int size = apiResult.jsonArray.length();
				List<BusinessCard> tempData = new ArrayList<BusinessCard>(size);
				for (int i = 0; i < size; i++) {
					try {
						BusinessCard bC = BusinessCard.fromJson(apiResult.jsonArray.getJSONObject(i));
						if (DemoContext.getInstance().isXYKefuUid(bC.uid)) {
							ViewHolder holder = (ViewHolder) kefuView.getTag();
							holder.customer = bC;
							if (TextUtils.isEmpty(bC.imageUrl)) {
								holder.customer.imageUrl = "xygj";
							}
							MyApplication.getInstance().post(new Runnable() {
								@Override
								public void run() {
									bindItemView(kefuView);
								}
							});
						} else {
							tempData.add(bC);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return tempData;
			} catch (FileNotFoundException e) {
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		// Reached when the stream is null or saving it failed. The cache is also removed here.
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		throw new RuntimeException("inputStream == null");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.customer_fragment;
	}

	@Override
	protected boolean isForceRefreshNeeded() {
		// Without a registered account a refresh is never forced.
		if (!AccountManager.getInstance().isRegistered()) {
			return false;
		}
		Preferences pref = Preferences.getInstance();
		// The flag key is this class's simple name and defaults to true, so the first load with a
		// cache still refreshes.
		boolean should = pref.getBoolean(CustomerFragment.class.getSimpleName(), true);
		// Without a cache always refresh; otherwise follow the stored flag
		if (cacheFile.exists()) {
			return should;
		}
		return true;
	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	protected void onRefreshDone() {
		Preferences pref = Preferences.getInstance();
		// Clears the flag, so later opens that already have a cache do not force a refresh.
		pref.putBoolean(CustomerFragment.class.getSimpleName(), false);
	}

	@Override
	protected AdapterHolder<? extends BaseAdapter> createAdapter() {
		// The adapter starts with no cursor.
		return new AdapterHolder(new KefuAdapter(getActivity(), null, true));
	}

	@Override
	protected boolean hasCacheFile() {
		return cacheFile.exists();
	}

	/**
	 * Binds the name, the labels and the avatar from the holder's card. Labels "a|b|c" become "a
	 * b  c", with two spaces only between labels.
	 */
	private void bindItemView(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.nameView.setText(holder.customer.username);
		if (!TextUtils.isEmpty(holder.customer.tag)) {
			// labels are separated by '|'
			String[] skills = holder.customer.tag.split("\\|");
			int totalsize = skills.length;
			int currindex = 0;
			StringBuilder builder = new StringBuilder();
			for (String skill : skills) {
				builder.append(skill);
				currindex++;
				if (currindex < totalsize) {
					builder.append("  ");
				}
			}
			holder.skillView.setText(builder.toString());
		} else {
			holder.skillView.setText("");
		}
		if (!TextUtils.isEmpty(holder.customer.imageUrl)) {
			// "xygj" marks the built-in service avatar
			if ("xygj".equals(holder.customer.imageUrl)) {
				holder.avatorView.setImageResource(R.drawable.professor_xygj_avator);
			} else {
				holder.avatorView.setResource(new i(holder.customer.imageUrl));
			}
		} else {
			// With no image URL the row falls back to the drawable loaded in onCreate.
			holder.avatorView.setDefaultDrawable(defaultAvatar);
		}
	}

	@Override
	protected HttpRequest buildRequest() {
		JSONObject data = new JSONObject();
		HttpRequest request = new HttpRequest();
		request.url = ApiUrls.getCustomersUrl();
		return request;
	}

	@Override
	public void onClick(View view) {
		// Works for list rows and the pinned row alike, because both tag their buttons with a
		// ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();
		switch (view.getId()) {
			case R.id.button_message:
				if (RongIM.getInstance() != null && RongCloudUtils.getInstance().isConnected()) {
					// Service uids open a customer-service chat with the id mapped by getKefuId.
					// Any other uid opens a private chat with that uid.
					if (DemoContext.getInstance().isXYKefuUid(holder.customer.uid)) {
						RongIM.getInstance().startCustomerServiceChat(getActivity(), DemoContext.getInstance().getKefuId(holder.customer.uid), "在线客服");
					} else {
						RongIM.getInstance().startPrivateChat(getActivity(), holder.customer.uid, "在线客服");
					}
				} else {
					// If the IM client is missing or not connected, the tap is only logged.
					Logger.logError(CustomerFragment.class.getSimpleName(), "button_message onClick ignore");
				}
				break;
			case R.id.button_call:
				PhoneUtils.dial(getActivity(), holder.customer.cellPhone);
				break;
		}
	}

	private Drawable defaultAvatar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any load, since every cache method dereferences cacheFile.
		cacheFile = MyApplication.getInstance().getFileInDirectory("im", "customer.cache");
		Resources res = getResources();
		defaultAvatar = res.getDrawable(R.drawable.baoxiuka_avator_default_scan);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The pinned row starts with a card built from resources. A parsed service entry later
		// replaces holder.customer.
		kefuView = view.findViewById(R.id.xykefu);

		ViewHolder holder = new ViewHolder();


		holder.nameView = (TextView) kefuView.findViewById(com.jalrolor.app.rongimuikit.R.id.name);
		holder.skillView = (TextView) kefuView.findViewById(R.id.skill_input);
		holder.avatorView = (AsyncImageView) kefuView.findViewById(R.id.avator);
		holder.customer = new BusinessCard();
		holder.customer.username = getString(R.string.professor_xygj_name);
		holder.customer.tag = getString(R.string.professor_xygj_labels);
		holder.customer.imageUrl = "xygj";
		holder.customer.uid = "598997";
		holder.customer.cellPhone = getString(R.string.xy_bxphone);

		Button button = (Button) kefuView.findViewById(R.id.button_message);
		button.setTag(holder);
		button.setOnClickListener(this);

		Button button1 = (Button) kefuView.findViewById(R.id.button_call);
		button1.setTag(holder);
		button1.setOnClickListener(this);

		// The parse methods and bindItemView look up this tag. Without it they would get no holder
		// for the pinned row.
		kefuView.setTag(holder);

		bindItemView(kefuView);
		return view;
	}

	/**
	 * Shared by list rows and the pinned row; the buttons carry the same instance as the row.
	 */
	public static class ViewHolder {
		private TextView nameView;
		private TextView skillView;

		private BusinessCard customer;
		private AsyncImageView avatorView;
	}
}
