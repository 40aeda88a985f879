/*
 * Lets the user pick a pay method from a single-choice list and returns it to the caller. onCreate
 * adds AliPay, then WeChat Pay unless the channel favor value is 1, then cash unless the
 * "include_cashpay" extra is false, and checks the first row. The adapter draws each row's icon,
 * name and check mark from the ListView's checked state. Item clicks only refresh the adapter. The
 * commit button writes the checked method's PayArguments into the result bundle and finishes with
 * RESULT_OK.
 */
package com.jalrolor.app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.alipay.AliPayMethod;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.common.helper.OrderTextManager;
import com.jalrolor.app.wxpay.WxPayMethod;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayMethodActivity extends BaseActionbarActivity implements View.OnClickListener{
    private ListView listView;
    /**
     * Package-private so PayMethodItemClickListener can call notifyDataSetChanged on it.
     */
    PayMethodAdapter adapter;
    /**
     * List index equals ListView position, so the adapter and the commit handler both read
     * payMethods by the checked position.
     */
    private List<PayArguments> payMethods = new ArrayList<PayArguments>();

    /**
     * With null params the intent has no extras, and cash pay is then included by default.
     */
    public static Intent createIntent(Context context, Bundle params) {
        Intent intent = new Intent(context, ChoosePayMethodActivity.class);
        if(params != null) {
            intent.putExtras(params);
        }
        return intent;
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        return true;
    }

    /**
     * Caches each row's views in the row's tag so recycled rows skip findViewById.
     */
    private class PayMethodViewHolder {
        private ImageView iconView, checkIconView;
        private TextView titleView;
    }

    class PayMethodAdapter extends BaseAdapter {
        private PayMethodAdapter() {}

        public PayArguments getPayMethod(int position) {
            return payMethods.get(position);
        }

        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int position) {
            return getPayMethod(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayMethodViewHolder holder = null;
            if(convertView == null) {
                // Inflates a new row only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_type, parent, false);
                holder = new PayMethodViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                // Title and checkbox ids come from a different R class than the layout and icon
                // ids.
                holder.titleView = (TextView)convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
                holder.checkIconView = (ImageView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (PayMethodViewHolder) convertView.getTag();
            }

            PayArguments payMethod = getPayMethod(position);
            if(payMethod instanceof AliPayMethod) {
                holder.iconView.setImageResource(R.drawable.ic_alpay_icon);
            } else if(payMethod instanceof WxPayMethod) {
                holder.iconView.setImageResource(R.drawable.ic_wxpay_icon);
            } else if(payMethod instanceof CashPayMethod) {
                // Clears the icon so a recycled row does not keep an AliPay or WeChat icon on the
                // cash row.
                holder.iconView.setImageDrawable(null);
            }
            holder.titleView.setText(OrderTextManager.getInstance().getPayMethodName(payMethod.getPayType()));
            // The check icon follows the ListView's checked position. A click changes that
            // position, and the item click listener then redraws every row.
            if(listView.isItemChecked(position)) {
                holder.checkIconView.setImageDrawable(checkedDrawable);
            } else {
                holder.checkIconView.setImageDrawable(uncheckedDrawable);
            }
            return convertView;
        }
    }

    private Drawable checkedDrawable, uncheckedDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the adapter is created, so getView never sees null drawables.
        checkedDrawable = getResources().getDrawable(R.drawable.pay_check_on);
        uncheckedDrawable = getResources().getDrawable(R.drawable.pay_check_off);

        //加入支付宝支付方式
        AliPayMethod aliPay = new AliPayMethod();
        // Sets the server notify and return addresses on the AliPay arguments before they are
        // listed.
        aliPay.notifyUrl = "http://www.warranty.example/V3/PayOrderBack.ashx";
        aliPay.returnUrl = "http://m.alipay.com";
        payMethods.add(aliPay);
        // WeChat Pay is not offered for channel favor value 1
        if(ProductFavors.getInstance().getFavorValueByChannel() != 1) {
            // Added only when the channel favor value is not 1. In that case cash, if included,
            // sits at position 1 instead of 2.
            WxPayMethod wxPay = new WxPayMethod();
            wxPay.notifyUrl = "http://www.warranty.example/V3/wxResultNotify.ashx";
            payMethods.add(wxPay);
        }

        // Defaults to true, so callers must pass false explicitly to hide cash pay.
        boolean include_cashpay = getIntent().getBooleanExtra("include_cashpay", true);
        if(include_cashpay) {
            CashPayMethod cashPay = new CashPayMethod();
            payMethods.add(cashPay);
        }

        setContentView(R.layout.activity_choose_pay_method);
        adapter = new PayMethodAdapter();
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Single choice mode is what makes getCheckedItemPosition meaningful in onClick.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new PayMethodItemClickListener(this));
        // Preselects AliPay, so commit normally has a checked row.
        listView.setItemChecked(0, true);

        findViewById(R.id.button_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_commit:
                int checkedPosition = listView.getCheckedItemPosition();
                // -1 means no row is checked, and the button then does nothing.
                if(checkedPosition != -1) {
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    PayArguments payArgument = payMethods.get(checkedPosition);
                    PayArguments.writeToBundle(bundle, payArgument.getPayType(), payArgument);
                    data.putExtras(bundle);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            break;
        }
    }
}
