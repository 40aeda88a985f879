/*
 * Shows a grid of device types built from three parallel arrays of icons, titles and type codes.
 * Each cell's view holder keeps its type code. Tapping a cell puts that code into a remote bundle
 * as "ky" with the user id and a filter, opens the device picker, and closes this screen.
 */
package com.jalrolor.app.remote.ui;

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

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.DevicesPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;

public class MyChooseDeviceTypeActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Indexed together with titleIds and typeCodes; getCount uses this array's length, so the
	 * other two need at least as many entries.
	 */
	private static final int[] imageIds = {
		R.drawable.xzcp_04,
		R.drawable.xzcp_20,
		R.drawable.xzcp_02,
		R.drawable.xzcp_21,
		R.drawable.xzcp_22,
		R.drawable.xzcp_20,
		R.drawable.xzcp_26,
		R.drawable.xzcp_25,
		R.drawable.xzcp_27
	};
	private static final int[] titleIds = new int[] {
		R.string.xzcp_04,
		R.string.xzcp_20,
		R.string.xzcp_02,
		R.string.xzcp_21,
		R.string.xzcp_22,
		R.string.xzcp_24,
		R.string.xzcp_26,
		R.string.xzcp_25,
		R.string.xzcp_27
	};
	// device type codes, matched by index to imageIds and titleIds
	private static final String[] typeCodes = new String[] {
		"201",
		"308",
		"205",
		"304",
		"501",
		"303",
		"306",
		"E01",
		"60D",
	};

	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context,
				MyChooseDeviceTypeActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Accepts any intent, with or without extras.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_activity_device_choose_type);
		setTitle(getResources().getString(R.string.title_r_select_type));

		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new TypeAdapter(this));
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getView writes typeCode for the cell's position, so the tag holds the code shown in that
		// cell.
		TypeViewHolder holder = (TypeViewHolder) view.getTag();
		String typecode = holder.typeCode;
		// An empty code, "10B" or "301" only shows a message and opens nothing.
		if (TextUtils.isEmpty(typecode) || typecode.equals("10B") || typecode.equals("301")) {
			MyApplication.getInstance().showMessage("not support");
		}else {
			// "ky" is the key that MyChooseDeviceBrandActivity.checkIntent requires; aid is set to
			// -1 and uid comes from the current account.
			Bundle bundle = BundleFactory.createRemoteBundle(mContext);
			bundle.putLong("aid", -1L);
			bundle.putLong("uid", AccountManager.getInstance().getUid());
			bundle.putString("ky", typecode);
			// Restricts the picker to rows whose column 30 of AppConstants.COLUMNS equals 0.
			bundle.putString("extra_filter",
					AppConstants.COLUMNS[30] + "=0");
			
			DevicesPickerActivity.start(mContext, bundle);
			// Closing this screen means back from the picker does not return to the type grid.
			finish();
		}
	}

	class TypeViewHolder{
		private ImageView icon;
		private TextView title;
		private String typeCode;
	}


	private class TypeAdapter extends BaseAdapter{

		LayoutInflater inflater;

		private TypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Item and id are both the position, which indexes all three arrays.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			TypeViewHolder holder = null;
			// A recycled cell keeps its holder in the tag, so only a new cell is inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.valuation_gridview_item, container, false);
				holder = new TypeViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.avator);
				holder.title = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
				convertView.setTag(holder);
			}else {
				holder = (TypeViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(imageIds[position]);
			holder.title.setText(titleIds[position]);
			// Example: position 2 stores "205", which onItemClick later sends as "ky".
			holder.typeCode = typeCodes[position];
			return convertView;
		}
	}
}
