/*
 * Handles the choice list of a valuation dialog by opening a web page in BrowserActivity. The page
 * URL is built from the holder's typeCode and comes with a title string from resources.
 */
package com.jalrolor.app.browser.ui;

import android.content.DialogInterface;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.R;

class ValuationDialogClickListener implements DialogInterface.OnClickListener {
	final ActivityValuation valuation;
	final ActivityValuation.ViewHolder holder;
	ValuationDialogClickListener(ActivityValuation valuation, ActivityValuation.ViewHolder holder) {
		this.valuation = valuation;
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 opens the self-detection page and item 1 the maintenance price reference page.
		// Other indices do nothing.
		switch(which) {
		case 0:
			//self-check
			BrowserActivity.start(valuation.mContext, ApiUrls.getSelfDetectionUrl(holder.typeCode), valuation.mContext.getString(R.string.menu_self_detection));//自助检测
			break;
		case 1:
			//估算维修价格参考
			BrowserActivity.start(valuation.mContext, ApiUrls.getMaintenancePriceReferenceUrl(holder.typeCode), valuation.mContext.getString(R.string.title_maintanence_price_reference));
			break;
		}
		
	}
}
