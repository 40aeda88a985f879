/*
 * Shows the settings page by inflating the rong_setting layout, ignores the URI given to
 * initFragment, and reports page start and end on resume and pause.
 */
package io.rong.app.ui.fragment.setting;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.rongimuikit.R;

import io.rong.app.utils.ComRongCloudUtils;
import io.rong.imkit.fragment.DispatchResultFragment;

/**
 * Setting页面。
 * @see RongSettingFragment
 */

public class RongSettingFragment extends DispatchResultFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is returned rather than attached, because the fragment manager places
		// it in the container.
		return inflater.inflate(R.layout.rong_setting, container, false);
	}

	@Override
	protected void initFragment(Uri uri) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// This end report pairs with the start report in onResume, so each visible period is
		// bracketed.
		ComRongCloudUtils.getInstance().onPageEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ComRongCloudUtils.getInstance().onPageStart(this);
	}


}
