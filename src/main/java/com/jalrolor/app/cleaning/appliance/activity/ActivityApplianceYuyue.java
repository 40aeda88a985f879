/*
 * Hosts one fragment chosen by name. start() passes extras along, checkIntent reads the className
 * extra and falls back to the item chooser, and onCreate instantiates that class by reflection. It
 * hands the fragment the same extras as its arguments and places it in content_frame. onCreate
 * relies on className having been set by checkIntent.
 */
package com.jalrolor.app.cleaning.appliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.cleaning.appliance.fragment.ApplianceCleaningChooseItemFragment;

/**
 * @Description: 预约页面的Activity, 根据extras中的className显示对应的Fragment
 */
public class ActivityApplianceYuyue extends BaseActionbarActivity{
	private Bundle extras;
	private String className;
	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, ActivityApplianceYuyue.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Starting an activity from a context that is not an Activity, such as the application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected boolean checkIntent(Intent intent) {
		//通过调用的Bundle里的className key, 用反射创建对应的Fragment, 默认为家电清洗项目选择
		extras = intent.getExtras();
		if (extras != null) {
			className = extras.getString("className");
		}
		if (TextUtils.isEmpty(className)) {
			className = ApplianceCleaningChooseItemFragment.class.getName();
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing, no layout or fragment is created.
		if (!isFinishing()) {
			setContentView(R.layout.content_frame);
			Object obj = null;
			// If the class is missing or has no accessible no-arg constructor, obj stays null and
			// the frame stays empty.
			try {
				obj = Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// A class that is not a support Fragment is dropped the same way.
			if (obj instanceof Fragment) {
				Fragment fragment = (Fragment) obj;
				fragment.setArguments(extras);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		}
	}


}
