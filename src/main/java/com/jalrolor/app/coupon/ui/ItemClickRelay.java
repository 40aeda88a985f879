/*
 * Forwards list clicks from CouponListFragment's list to the fragment's outside listener, ignoring
 * them while the fragment is refreshing or when no listener is set.
 */
package com.jalrolor.app.coupon.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickRelay implements AdapterView.OnItemClickListener {
    final CouponListFragment owner;

    ItemClickRelay(CouponListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.isRefreshing) {
            return;
        }
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(parent, view, position, id);
        }

    }
}
