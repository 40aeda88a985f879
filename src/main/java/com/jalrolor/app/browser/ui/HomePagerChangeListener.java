/*
 * Keeps the home page's ad carousel in step with its ViewPager: a page change swaps the dot
 * images, records the new index and shows that ad's title, while dragging marks the fragment as
 * paused.
 */
package com.jalrolor.app.browser.ui;

import android.support.v4.view.ViewPager;

class HomePagerChangeListener implements ViewPager.OnPageChangeListener {
	private final FavorHomePageFragmentImpl fragment;

	HomePagerChangeListener(FavorHomePageFragmentImpl homePageFragmentImpl) {
		fragment = homePageFragmentImpl;
	}

	@Override
	public void onPageSelected(int position) {
		// Reselecting the page that is already current is ignored, so nothing is redrawn.
		if (fragment.currentAdIndex != position) {
			if (fragment.dotViews != null) {
				// dotDrawables[0] is the unselected image and [1] the selected one; e.g. moving
				// from page 0 to 2 dims dot 0 and lights dot 2.
				fragment.dotViews[fragment.currentAdIndex].setImageDrawable(fragment.dotDrawables[0]);
				fragment.dotViews[position].setImageDrawable(fragment.dotDrawables[1]);
			}
			fragment.currentAdIndex = position;
			//更新TextView的内容
			FavorHomePageFragmentImpl.AdPagerAdapter adapter = (FavorHomePageFragmentImpl.AdPagerAdapter) fragment.adsViewPager.getAdapter();
			if (fragment.adsTitleView != null) {
				fragment.adsTitleView.setText(adapter.getAdItem(position).name);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 1 is ViewPager.SCROLL_STATE_DRAGGING; idle or settling clears paused.
		fragment.paused = state == 1;
	}
}
