/*
 * Hosts the remote-matching screen as a fragment chosen from the "device" extra. A device of type
 * 6, the air-conditioner remote, gets the air pager fragment; every other type gets the general
 * pager fragment. The intent's whole extras bundle becomes the fragment's arguments, and the
 * fragment is added to new_frame.
 */
package com.jalrolor.app.remote.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.remote.RemoteDeviceInfo;

public class MatchRemoteNewActivity extends BaseActionbarActivity implements View.OnClickListener {
	private BaseFragment fragment;
	
	@Override
	protected boolean checkIntent(Intent intent) {
		return true;
	}
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, MatchRemoteNewActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}


	private void initViews() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_new_match_remote);
		initViews();
		Bundle bundle = getIntent().getExtras();
		RemoteDeviceInfo deviceInfo = (RemoteDeviceInfo) bundle.getSerializable("device");
		
		if (deviceInfo.getType() == 6) {
			//空调遥控器
			fragment = new NewMutchViewAIRPagerFragment();
			
		}else {
			//选择不同的布局
			fragment = new NewMutchViewPagerFragment();
		}
		
		// The fragment gets the same bundle, so it can read "device" and any other extras itself.
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.new_frame, fragment).commit();
	}

	@Override
	public void onClick(View v) {

	}
}
