/*
 * Shows the library ConversationFragment with this module's rc_fr_conversation layout, and reports
 * page start and end on resume and pause.
 */
package io.rong.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolor.app.rongimuikit.R;

import io.rong.app.utils.ComRongCloudUtils;
import io.rong.imkit.fragment.ConversationFragment;

/**
 * 自定义的实名认证回话
 * @see SupportTrueNameConversationFragment
 *
 */
public class SupportTrueNameConversationFragment extends ConversationFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.rc_fr_conversation, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		ComRongCloudUtils.getInstance().onPageEnd(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ComRongCloudUtils.getInstance().onPageStart(this);
	}


}
