/*
 * Finishes the short link request. It first dismisses the progress dialog, then branches on the
 * result. On success it builds the share text from the place title, a space, the address and a
 * formatted string holding the short link. It offers that text through a chooser titled with the
 * share string. On failure it shows the result message instead.
 */
package com.alnorix.jalrolor.bjnote.mylife;

import android.content.Intent;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.ApiResult;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

class MapShareResultRunnable implements Runnable {
	final MapLinkFetcher fetcher;
	final ApiResult result;
	MapShareResultRunnable(MapLinkFetcher f, ApiResult result){
		this.fetcher = f;
		this.result = result;
	}
	@Override
	public void run() {
	    fetcher.menuListener.activity.dismissDialog(BaseActionbarActivity.DIALOG_PROGRESS);
	    if(result.isSuccess()){
    		Intent i = new Intent();
    		StringBuilder b = new StringBuilder(fetcher.menuListener.menu.place.title);
    		b.append(" ").append(fetcher.menuListener.menu.place.address);
    		// The formatted string is appended straight after the address with no separator, so
    		// any spacing must come from the string resource itself.
    		b.append(fetcher.menuListener.activity.context.getString(R.string.format_menu_share_location_content, result.returnData));
    		i.setAction(Intent.ACTION_SEND);
    		i.setType("text/*");
    		i.putExtra(Intent.EXTRA_TEXT, b.toString());
    		fetcher.menuListener.activity.startActivity(Intent.createChooser(i, fetcher.menuListener.activity.context.getString(R.string.menu_share)));
	    }else{
	        MyApplication.getInstance().showMessage(result.message);
	    }
	}
};
