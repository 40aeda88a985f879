/*
 * Mirrors the invoice ViewPager's page in InvoiceActivity's two-option selector: page 0 picks the
 * panerence option and page 1 the car option.
 */
package com.jalrolor.app.browser.ui;

import android.support.v4.view.ViewPager;

import com.jalrolor.app.bjwarrantycard.R;

final class InvoicePageChangeListener implements ViewPager.OnPageChangeListener {
	final InvoiceActivity activity;

	InvoicePageChangeListener(InvoiceActivity invoiceActivity) {
		activity = invoiceActivity;
	}

	@Override
	public void onPageSelected(int position) {
		// Each case sets carSelected, puts placeholderBitmap on the chosen option's image while
		// clearing the other, and colors the chosen label text_green and the other blk; any other
		// page index changes nothing.
		switch (position) {
		case 0:
			activity.carSelected = false;
			activity.carImage.setImageBitmap(null);
			activity.panerenceImage.setImageBitmap(activity.placeholderBitmap);
			
			activity.carText.setTextColor(activity.getResources().getColor(R.color.blk));
			activity.panerenceText.setTextColor(activity.getResources().getColor(R.color.text_green));
			
			break;

		case 1:
			activity.carSelected = true;
			activity.panerenceImage.setImageBitmap(null);
			activity.carImage.setImageBitmap(activity.placeholderBitmap);
			
			activity.carText.setTextColor(activity.getResources().getColor(R.color.text_green));
			activity.panerenceText.setTextColor(activity.getResources().getColor(R.color.blk));
			
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
