package com.jalrolor.app.browser.ui;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;

/**
 * Up-button handler following the support-library NavUtils pattern.
 */
class SameHobbyUpListener implements View.OnClickListener {
	final SameHobbyBrowserActivity activity;
	
	SameHobbyUpListener(SameHobbyBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent upIntent = NavUtils.getParentActivityIntent(activity);
		// With no parent declared for this activity, up simply closes the screen.
		if (upIntent == null) {
			activity.finish();
		} else if(NavUtils.shouldUpRecreateTask(activity, upIntent)) {
		    // This activity is NOT part of this app's task, so create a new task
		    // when navigating up, with a synthesized back stack.
		    TaskStackBuilder.create(activity)
		            // Add all of this activity's parents to the back stack
		            .addNextIntentWithParentStack(upIntent)
		        // Navigate up to the closest parent
		        .startActivities();
		} else {
		    // This activity is part of this app's task, so simply
		    // navigate up to the logical parent activity.
			NavUtils.navigateUpTo(activity, upIntent);
		}
		
	}
}
