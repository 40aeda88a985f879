/*
 * Runs two repeating timers for CouponListFragment on the thread that created it: message 10
 * rebinds the list every 60 seconds and message 11 forces a server refresh every 10 minutes. Each
 * handled message posts itself again with the same delay, so both loops run until onDestroy
 * removes them.
 */
package com.jalrolor.app.coupon.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    static final int WHAT_LISTVIEW_REFRESH_DELAY = 10;
    static final  long WHAT_LISTVIEW_REFRESH_DELAY_TIME = 60 * 1000;
    static final int WHAT_REFRESH_TIME_DELAY = 11;
    static final long WHAT_REFRESH_TIME_DELAY_TIME = 10 * 60 * 1000;
    final CouponListFragment owner;

    RefreshHandler(CouponListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case WHAT_LISTVIEW_REFRESH_DELAY://ListView刷新
                owner.adapter.notifyDataSetChanged();
                owner.handler.sendEmptyMessageDelayed(WHAT_LISTVIEW_REFRESH_DELAY, WHAT_LISTVIEW_REFRESH_DELAY_TIME);
                break;
            case WHAT_REFRESH_TIME_DELAY://重新刷新优惠券信息
                owner.forceRefresh();
                owner.handler.sendEmptyMessageDelayed(WHAT_REFRESH_TIME_DELAY, WHAT_REFRESH_TIME_DELAY_TIME);
                break;
        }
    }
}
