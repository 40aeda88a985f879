/*
 * Shows a grid of device types and either returns the tapped type to the caller or opens a
 * valuation dialog for it. onCreate maps each visible grid position to an index into the parallel
 * type arrays, leaving out codes named in an extra, and ValuationAdapter reads that map to fill
 * each cell. Each cell's ViewHolder keeps its type code and label resource, so onItemClick can act
 * on the tapped cell. The launching intent's action decides which of the two click flows runs.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.warranty.utils.BundleFactory;

import java.util.HashMap;

public class ActivityValuation extends BaseActionbarActivity implements AdapterView.OnItemClickListener {

	
	/**
	 * 设备类型编码，与图标、名称数组按下标对应
	 */
	private static final String[] typeCodes = new String[]{
		"202",
		"205",
		"204",
		"201",
		"206",
		"207",
		"401",
		"402",
		"403",
		"",
		"405",
		"208",
		"101",
		"106",
		"102",
		"",
		"701",
		"801",
		"901"
	};
	private static final int[] iconResIds = new int[] {
		
	};
	private static final int[] labelResIds = new int[] {
		
	};
	private int deviceType = -1;
	private String action;
	private Bundle extras;
	/**
	 * Uses an explicit intent that carries no action, so a screen opened this way runs the
	 * valuation flow, not the choose-type flow.
	 */
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, ActivityValuation.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Kept for onCreate, which reads the device type and the remove list from it; with null
		// extras no type is removed.
		extras = intent.getExtras();
		return true;
	}

	public static class ChooseTypeIntents {
		/**
		 * The action set here is the one onItemClick compares against, so a screen opened with
		 * this intent returns the chosen type instead of showing the dialog.
		 */
		public static Intent create(Context context) {
			Intent intent = new Intent("com.jalrolor.app.bjwarrantycard.ACTION_CHOOSE_TYPE");
			return intent;
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.jalrolor.app.bjwarrantycard.R.layout.activity_valuation);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		deviceType = BundleFactory.getExtraType(extras);
		action = getIntent().getAction();
		ValuationAdapter valuationAdapter = new ValuationAdapter(this);
		String remove_ids = extras != null ? extras.getString("ActivityPickDeviceType_remove_xid") : null;
		String[] removeArray = new String[]{};
		if (!TextUtils.isEmpty(remove_ids)) {
			// The pipe is escaped because split takes a regex, where a bare | would match the
			// empty string between every character.
			removeArray = remove_ids.split("\\|");
		}
		int index = 0, j = 0;
		// Maps grid position to array index and skips removed codes. With the remove list 205|401,
		// indexes 1 and 6 are skipped, 17 cells remain, and position 5 maps to index 7.
		for(String code : typeCodes) {
			boolean add = true;
			if (removeArray.length > 0) {
				for(String removeid : removeArray) {
					if (code.equals(removeid)) {
						add = false;
						break;
					}
				}
			}
			if (add) {
				positionIndex.put(j++, index);
			}
			index++;
		}
		
		gridview.setAdapter(valuationAdapter);
	}
	
	class ViewHolder {
		private ImageView avatarView;
		private TextView titleView;
		private int titleRes;
		String typeCode;
	}

	/**
	 * Filled in onCreate before the adapter is attached; its size is the cell count and its values
	 * index typeCodes and the two resource arrays.
	 */
	private HashMap<Integer, Integer> positionIndex = new HashMap<Integer, Integer>();
	
	private class ValuationAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private ValuationAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return positionIndex.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.valuation_gridview_item, parent, false);
				holder = new ViewHolder();
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avator);
				holder.titleView = (TextView)convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
				view = convertView;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Turns the grid position into the array index, so the icon, label and code all come
			// from one entry even when types were removed.
			int index = positionIndex.get(position);
			holder.avatarView.setImageResource(iconResIds[index]);
			// Kept on the holder because onItemClick only receives the view, and reads the label
			// and code back from its tag.
			holder.titleRes = labelResIds[index];
			holder.titleView.setText(holder.titleRes);
			holder.typeCode = typeCodes[index];
			
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// Choose-type flow: returns the code and its label text to the caller with RESULT_OK, then
		// closes.
		if ("com.jalrolor.app.bjwarrantycard.ACTION_CHOOSE_TYPE".equals(action)) {
			//选择设备类型流程
			
			Intent data = new Intent();
			data.putExtra("ActivityPickDeviceType_xid", holder.typeCode);
			data.putExtra("ActivityPickDeviceType_xname", getString(holder.titleRes));
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
		
		//标准流程，显示估价选项
		new AlertDialog.Builder(mContext)
		.setItems(R.array.price_valuation, new ValuationDialogClickListener(this, holder))
		.show();
		
		
	}
}
