/*
 * Shows an order's subject, body and price, with the price formatted through the format_yuan
 * string. setPayOrder must be called before the view is created, because onCreateView reads
 * payOrder's fields without a null check.
 */
package com.jalrolor.app.alipay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PayInfoFragment extends android.support.v4.app.Fragment
{

    private PayOrder payOrder;


    public void setPayOrder(PayOrder payOrder)
    {
        this.payOrder = payOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle)
    {
        View localView = inflater.inflate(AlipayResources.LayoutRes.pay_external, container, false);
        ((TextView) localView.findViewById(AlipayResources.IdRes.subject)).setText(this.payOrder.subject);
        ((TextView) localView.findViewById(AlipayResources.IdRes.body)).setText(this.payOrder.body);
        ((TextView) localView.findViewById(AlipayResources.IdRes.price)).setText(getActivity().getString(AlipayResources.StringRes.format_yuan, new Object[]{this.payOrder.price}));
        return localView;
    }
}
