/*
 * Shows the appliance-cleaning price list in a grid and builds a booking from the picked items.
 * onCreateView posts a YuyueOrderItem on EventBus. onEventBackgroundThread then fetches and parses
 * the list off the main thread and posts the resulting list, which onEventMainThread loads into
 * the adapter. Tapping a cell adds or removes a YuyueItemLayout row in itemList, tracked in
 * selectedLayouts by item index. updateTotal sums the rows, and the commit button serializes them
 * into an orderinfo JSON and relaunches ActivityApplianceYuyue.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.CleaningItem;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.CheckableGridHelper;
import com.jalrolor.app.cleaning.appliance.WashPriceApi;
import com.jalrolor.app.cleaning.appliance.activity.ActivityApplianceYuyue;
import com.jalrolor.app.cleaning.appliance.widget.YuyueItemLayout;
import com.jalrolor.app.cleaning.yuyue.YuyueOrderItem;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.StreamUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取家电清洗的服务列表
 */
public class ApplianceCleaningChooseItemFragment extends BaseFragment implements View.OnClickListener, YuyueItemLayout.OnCountChangedListener{
	private int sourceId = -1;
	
	/**
	 * Package-visible so ApplianceItemClickListener can look up tapped items.
	 */
	ItemAdapter adapter;
	private Bundle arguments;
	/**
	 * Shared CheckableGridHelper instance attached to this grid. The adapter paints checked
	 * positions with selectedBackground.
	 */
	private CheckableGridHelper selectionManager;
	private Drawable selectedBackground;

	private GridView gridView;
	/**
	 * Holds one row per selected item, in the order picked. Commit reads the rows back in that
	 * order.
	 */
	LinearLayout itemList;
	/**
	 * 记录已经在列表中添加的项目，key为item的index
	 */
	HashMap<Integer, YuyueItemLayout > selectedLayouts = new HashMap<Integer, YuyueItemLayout>();

	private TextView totalView;
	private TextView noteInput;
	private View itemListLayout;
	
	/**
	 * Written on the background thread from the server message and shown later in noteInput.
	 */
	private String title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must come before requestItems posts its event, or the background handler
		// would never run.
		EventBus.getDefault().register(this);
		// Image loads are grouped under this token, which onDestroy removes.
		PhotoManager.getInstance().createTaskToken("ApplianceCleaningChooseItemFragment");
		arguments = getArguments();
		sourceId = BundleFactory.getExtraType(arguments);
		selectedLayouts.clear();
		
		selectedBackground = getResources().getDrawable(R.drawable.cleaning_gridview_selected_item_background);
		// The adapter starts with no list, so the grid shows zero cells until results arrive.
		adapter = new ItemAdapter(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appliance_cleaning_choose_item_fragment,
				container, false);
		gridView = (GridView) view.findViewById(R.id.gridview);

		gridView.setAdapter(adapter);
		selectionManager = CheckableGridHelper.getInstance();
		selectionManager.attachGridView(gridView);

		gridView.setOnItemClickListener(new ApplianceItemClickListener(this));
		view.findViewById(R.id.button_commit).setOnClickListener(this);
		itemListLayout = view.findViewById(R.id.item_list_layout);
		// Hidden until updateTotal finds at least one selected item.
		itemListLayout.setVisibility(View.GONE);
		itemList = (LinearLayout) view.findViewById(R.id.item_list);
		totalView = (TextView) view.findViewById(R.id.total);
		noteInput = (TextView) view.findViewById(R.id.note_input);
		// Must be set before any updateTotal call, which first happens when results arrive.
		sumFormat = getString(R.string.format_sum_fee);
		
		// Runs after the views are found, because the result handler writes to noteInput and
		// itemListLayout.
		requestItems();
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		PhotoManager.getInstance().removeToken("ApplianceCleaningChooseItemFragment");
	}

	private void requestItems() {
		// The posted YuyueOrderItem only serves as the trigger for onEventBackgroundThread. The
		// progress dialog stays up until onEventMainThread.
		EventBus.getDefault().post(new YuyueOrderItem());
		showDialog(DIALOG_PROGRESS);
	}
	
	/**
	 * Get items from server
	 */
	public void onEventBackgroundThread(YuyueOrderItem event) {
		// An IOException or a non-success result leaves the list empty. The list is still posted,
		// so the main-thread handler dismisses the progress dialog.
		InputStream is = null;
		List<ApplianceItem> items = new ArrayList<ApplianceItem>();
		try {
			is = StreamUtils.openStream(WashPriceApi.getUrl(), MyApplication.getInstance().getRequestParams());
			ApiResult apiResult = ApiResult.parse(StreamUtils.readString(is));
			if (apiResult.isSuccess()) {
				title = apiResult.message;
				int len = apiResult.jsonArray.length();
				items = new ArrayList<ApplianceItem>(len);
				int count = 0;
				for(int i=0; i<len; i++) {
					try {
						ApplianceItem item = ApplianceItem.fromJson(apiResult.jsonArray.getJSONObject(i));
						// Items with count 0 are dropped, and index counts only kept items, so it
						// equals the grid position. For counts [2, 0, 5], the first and third
						// items get indexes 0 and 1.
						if (item.count != 0) {
							item.index = count++;
							items.add(item);
						}
					} catch (JSONException e) {
						// A malformed entry is skipped on its own; the rest of the list still
						// loads.
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			StreamUtils.closeQuietly(is);
		}
		// Delivered to onEventMainThread on the UI thread.
		EventBus.getDefault().post(items);
	}
	
	public void onEventMainThread(List<ApplianceItem> items) {
		dismissDialog(DIALOG_PROGRESS);
		adapter.setItems(items);
		if (!TextUtils.isEmpty(title)) {
			noteInput.setText(title);
		}
		// This also hides the selection panel while nothing is selected.
		updateTotal();
	}
	
	/**
	 * Caches a cell's child views so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		private ImageView iconView;
		private TextView priceView;
		private TextView oldPriceView;
		private TextView titleView;
	}
	
	class ItemAdapter extends BaseAdapter {
		private List<ApplianceItem> items;

		public ItemAdapter(List<ApplianceItem> items) {
			this.items = items;
		}
		private void setItems(List<ApplianceItem> data) {
			this.items = data;
			notifyDataSetChanged();
		}

		/**
		 * Returns null when no list has loaded. Otherwise the position must be in range.
		 */
		public ApplianceItem getApplianceItem(int position) {
			return this.items != null ? items.get(position) : null;
		}

		/**
		 * The background follows selectionManager's checked state, so it is refreshed on every
		 * bind.
		 */
		public void updateSelection(int position, View view) {
			boolean isCurrentSelected = selectionManager.isItemChecked(position);
			if (isCurrentSelected) {
				view.setBackgroundDrawable(selectedBackground);
			} else {
				view.setBackgroundDrawable(null);
			}
		}

		@Override
		public int getCount() {
			return this.items != null ? this.items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getApplianceItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.appliance_clean_list_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
				holder.priceView = (TextView) convertView.findViewById(R.id.pricelabel);
				holder.oldPriceView = (TextView) convertView.findViewById(R.id.oldpricelabel);
				holder.iconView =(ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on each bind because a recycled cell keeps its old paint flags.
			holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			ApplianceItem item = getApplianceItem(position);
			holder.titleView.setText(item.name);
			holder.oldPriceView.setText(item.oldPrice);
			holder.priceView.setText(item.showPrice);
			
			TextPaint paint = holder.priceView.getPaint();
			// Flags are cleared first so a recycled cell loses the previous item's bold, strike or
			// underline. Style 1 is bold, 3 is strikethrough and 4 is underline.
			paint.setFlags(0);
			paint.setAntiAlias(true);
			paint.setFakeBoldText(item.style == 1);//如果样式等于1，表示加粗
			if (item.style == 3) {
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			}
			if (item.style == 4) {
				paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			
			
			// parseColor throws on a string it can't parse, such as an empty one.
			holder.priceView.setTextColor(Color.parseColor(item.color));
			if (!TextUtils.isEmpty(item.imageUrl)) {
				// The image is cached in a file named after its URL. The cache key joins the URL
				// and that file path, and the load runs under this fragment's token.
				String imageUrl = MyApplication.buildFileName(item.imageUrl);
				String fileName  = imageUrl;
				File saveFile = MyApplication.getInstance().getFileInDirectory(null, fileName);
				String joinCacheKey = PhotoManager.joinCacheKey(item.imageUrl, saveFile.getAbsolutePath());
				PhotoManager.getInstance().displayPhoto("ApplianceCleaningChooseItemFragment", holder.iconView, joinCacheKey, null, PhotoManager.PhotoType.IMAGE);
			} else {
				// Clears a recycled cell's old image.
				holder.iconView.setImageBitmap(null);
			}
			updateSelection(position, holder.iconView);
			return convertView;
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.title_appliance_cleaning);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.button_commit) {
			// Unregistered users are sent to login with the same arguments and no order is built.
			if (!AccountManager.getInstance().isRegistered()) {
				MyApplication.getInstance().showMessage(R.string.login_tip);
				LoginActivity.start(getActivity(), getArguments());
			} else {
				if (itemList.getChildCount() == 0) {
					MyApplication.getInstance().showMessage(R.string.msg_choose_cleaning_item);
				} else {
					try {
						//生成一个Orderinfo的json数组
						int count = itemList.getChildCount();
						JSONArray orderInfoArray = new JSONArray();
						for(int i=0; i<count; i++) {
							YuyueItemLayout layout = (YuyueItemLayout) itemList.getChildAt(i);
							orderInfoArray.put(layout.getYuyueObject().toJson());
						}
						CleaningItem.OrderInfoParser parser = new CleaningItem.OrderInfoParser();
						// The fragment's own arguments bundle receives orderinfo and the new
						// className, and is then passed on.
						Bundle extras = getArguments();
						parser.setItems(orderInfoArray);
						extras.putString("orderinfo", parser.toJson().toString());
						//继续发起预约订单的修改
						ApplianceCleaningModifyOrderFragment.putClassName(extras);
						ActivityApplianceYuyue.start(getActivity(), extras);
					} catch (JSONException e) {
						e.printStackTrace();
						MyApplication.getInstance().showMessage(MyApplication.getInstance().getErrorMessage(e));
					}
				}
			}
		}
	}
	
	void addItem(ApplianceItem item) {
		//根据选择的item数量动态添加显示
		boolean changed = false;
		synchronized (selectedLayouts) {
			if (!selectedLayouts.containsKey(item.index)) {
				changed = true;
				YuyueItemLayout layout = (YuyueItemLayout) LayoutInflater.from(getActivity()).inflate(R.layout.yuyue_item_layout, itemList, false);
				YuyueOrderItem orderItem = new YuyueOrderItem();
				orderItem.category = item.name;
				orderItem.priceString = item.showPrice;
				orderItem.price = item.price;
				orderItem.yuyueType = getString(R.string.yuyue_type_cleaning);
				orderItem.enableUseCoupon = item.canUseCoupon;
				// A new row starts at quantity 1, capped at the item's count, which is at most 99.
				orderItem.yuyueCount = 1;
				orderItem.maxCount = item.count;
				orderItem.index = item.index;
				// The row id is the item index, that is, the grid position, so onCountChanged can
				// uncheck the matching cell.
				layout.setId(item.index);
				layout.setYuyueObject(orderItem);
				layout.setOnCountChangedCallback(this);
				itemList.addView(layout, itemList.getChildCount());
				selectedLayouts.put(item.index, layout);
			}
		}
		
		if (changed) {
			updateTotal();
		}
	}
	
	private String sumFormat;

	/**
	 * The total is the sum of each row's getTotalPrice. Rows of 30.0 and 45.5 show 75.5 through
	 * sumFormat.
	 */
	final void updateTotal() {
		//只有列表有数据且已选择了项目时，才显示选定信息
		itemListLayout.setVisibility(adapter.getCount() > 0 && selectedLayouts.size() > 0 ? View.VISIBLE : View.GONE);
		if (itemListLayout.getVisibility() == View.VISIBLE) {
			double totalPriceSum = 0;
			for(YuyueItemLayout layout : selectedLayouts.values()) {
				totalPriceSum += layout.getTotalPrice();
			}
			totalView.setText(String.format(sumFormat, totalPriceSum));
		}
	}
	
	/**
	 * YuyueItemLayout中的数量减为0时，将其从已选记录中移除，并取消网格中对应位置(即layout的id)的选中状态
	 */
	@Override
	public void onCountChanged(YuyueItemLayout layout, int count) {
		synchronized (selectedLayouts) {
			//数量减为0，将其移出已选区域
			if (count == 0 && selectedLayouts.containsKey(layout.getId())) {
				selectedLayouts.remove(layout.getId());
				selectionManager.setItemChecked(layout.getId(), false);
			}
		}
		// Runs on every count change, so the total follows quantity edits even when no row is
		// removed.
		updateTotal();
	}

	/**
	 * fromJson requires every key. A missing key throws JSONException, and the caller then skips
	 * that entry.
	 */
	static class ApplianceItem {
		private String name = "";
		private String showPrice = "";
		private String imageUrl = "";
		private String color = "#2467a7";
		private String oldPrice = "";
		private int style = 0;
		private double price = 0.0;
		private boolean canUseCoupon = false;
		int index = 0;
		private int count = 0;
		
		private ApplianceItem() {
		}

		public static ApplianceItem fromJson(JSONObject jsonObject) throws JSONException {
			ApplianceItem item = new ApplianceItem();
			item.name = jsonObject.getString("name");
			item.showPrice = jsonObject.getString("showprice");
			item.imageUrl = jsonObject.getString("imgurl");
			item.color = jsonObject.getString("color");
			item.style = jsonObject.getInt("style");
			item.price = jsonObject.getDouble("price");
			item.canUseCoupon = jsonObject.getBoolean("canUseCoupon");
			item.oldPrice = jsonObject.getString("oldprice");
			item.count = jsonObject.getInt("count");
			// -1 and values above 99 become 99. For example, 150 becomes 99, while 0 stays 0 and
			// is later dropped.
			if (item.count == -1 || item.count > 99) {
				item.count = 99;
			}
			return item;
		}
	}
	
	/**
	 * Makes ActivityApplianceYuyue show this chooser fragment.
	 */
	public static void putClassName(Bundle extras) {
		extras.putString("className",ApplianceCleaningChooseItemFragment.class.getName());
	}

}
