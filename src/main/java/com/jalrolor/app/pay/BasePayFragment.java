package com.jalrolor.app.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolor.app.alipay.AlipayResources;

/**
 * Base for payment fragments. onCreate calls the subclass's initPayInfo, which must set payInfo
 * before onCreateView reads its subject, body and price. In the shared layout, the pay button runs
 * the subclass's pay and the back button finishes the host activity.
 */
public abstract class BasePayFragment extends Fragment implements View.OnClickListener {
    protected PayArguments payInfo;

    public abstract void initPayInfo();

    public void closeScreen() {
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Compares ids with if/else against the AlipayResources ids, and ignores any other clicked
        // view.
        int id = view.getId();
        if (id == AlipayResources.IdRes.pay) {
            pay();
        } else if (id == AlipayResources.IdRes.button_back) {
            closeScreen();
        }
    }

    public abstract void pay();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPayInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AlipayResources.LayoutRes.pay_external, container, false);
        ((TextView) view.findViewById(AlipayResources.IdRes.subject)).setText(payInfo.subject);
        ((TextView) view.findViewById(AlipayResources.IdRes.body)).setText(payInfo.body);
        ((TextView) view.findViewById(AlipayResources.IdRes.price)).setText(getActivity().getString(AlipayResources.StringRes.format_yuan, payInfo.price));
        view.findViewById(AlipayResources.IdRes.pay).setOnClickListener(this);
        view.findViewById(AlipayResources.IdRes.button_back).setOnClickListener(this);
        return view;
    }

}
