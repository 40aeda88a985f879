/*
 * Hosts Nearest4SMaintenancePointFragment, built from the caller's extras, and sets the title from
 * "extra_title" when that is non-empty. When the activity is launched through createPickIntent,
 * onCreate sees the ".ACTION_PICK" action and routes row clicks to onItemClick. onItemClick packs
 * the tapped point into a PreferredStore bundle, sets it as RESULT_OK data and finishes. Launched
 * through start, the fragment gets no click listener from here.
 */
package com.jalrolor.app.car.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.car.data.PreferredStore;

public class CarNearbySosPickerActivity extends BaseActionbarActivity implements AdapterView.OnItemClickListener {
	private Bundle extras;
	private CarInfo carInfo;

	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, CarNearbySosPickerActivity.class);
		if (extras != null)
			intent.putExtras(extras);
		context.startActivity(intent);
	}
	
	/**
	 * The action must equal the exact literal onCreate compares against; any other action leaves
	 * pick mode off.
	 */
	public static Intent createPickIntent(Context context, Bundle extras) {
		Intent intent = new Intent(context, CarNearbySosPickerActivity.class);
		intent.setAction(".ACTION_PICK");
		if (extras != null)
			intent.putExtras(extras);
		return intent;
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		if (extras == null) {
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		carInfo = CarInfo.fromBundle(extras);
		
		setContentView(R.layout.content_frame);
		String title = extras.getString("extra_title");
		if(!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Nearest4SMaintenancePointFragment fragment = Nearest4SMaintenancePointFragment.newInstance(extras); 
		if(".ACTION_PICK".equals(getIntent().getAction())) {
			fragment.setItemClickListener(this);
		}
		fragmentTransaction.replace(R.id.content_frame, fragment, "Nearest4SMaintenancePointFragment").commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Relies on each row view's tag being the fragment's PointViewHolder. The id, name, phone
		// and address of its point become the PreferredStore fields.
		Nearest4SMaintenancePointFragment.PointViewHolder viewHolder = (Nearest4SMaintenancePointFragment.PointViewHolder) view.getTag();
		PreferredStore preferredStore = new PreferredStore();
		preferredStore.storeId = viewHolder.point.id;
		preferredStore.storeName = viewHolder.point.getName();
		preferredStore.storePhone = viewHolder.point.getPhone();
		preferredStore.storeAddress = viewHolder.point.getAddress();
		
		Intent data = new Intent();
		// A new local Bundle, separate from the extras field, holds only the picked store.
		Bundle extras = new Bundle();
		preferredStore.toBundle(extras);
		data.putExtras(extras);
		setResult(RESULT_OK, data);
		finish();
	}

	

}
