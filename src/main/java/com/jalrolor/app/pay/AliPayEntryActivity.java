/*
 * Hosts the AliPay payment screen. createIntent packs PayArguments into the intent extras, and
 * onCreate puts a PayFragment built from those extras into R.id.content. This happens only when
 * "extra_pay_type" equals "AliPay"; any other value leaves the activity with no content view.
 * onNewIntent only replaces the stored intent and does not rebuild the fragment.
 */
package com.jalrolor.app.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrolor.app.alipay.PayFragment;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;

public class AliPayEntryActivity extends BaseActionbarActivity {
    public static Intent createIntent(Context context, PayArguments payArgument) {
        Intent intent = new Intent(context, AliPayEntryActivity.class);
        Bundle bundle = new Bundle();
        PayArguments.writeToBundle(bundle, payArgument.getPayType(), payArgument);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        // The comparison is null-safe, so a missing pay type simply shows nothing.
        String paymethod = arguments.getString("extra_pay_type");
        if("AliPay".equals(paymethod)) {
            setContentView(R.layout.pay_main);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, PayFragment.newInstance(arguments), "AlipayPayFragment").commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
