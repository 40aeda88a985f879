/*
 * Pay screen for one AlipayOrderInfo passed as a Serializable extra: checkIntent accepts only that
 * type, and onCreate copies the order into an AliPayMethod, fills the subject, body and price
 * views and wires the two buttons. Pressing pay builds the order text, signs it, appends the
 * URL-encoded signature and the sign type, and passes the whole text to ActivityPayRunnable on a
 * new thread; handler, a PayResultHandler bound to this activity, is created in onCreate.
 */
package com.jalrolor.app.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalrolor.app.browser.ui.BaseActionbarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pays a shop order (AlipayOrderInfo) with Alipay: shows what is bought, signs the order on "pay"
 * and hands it to PayTask in a thread; PayResultHandler answers RESULT_OK when paid.
 */
public class AliPayActivity extends BaseActionbarActivity implements View.OnClickListener {
	Handler handler;
	private AliPayMethod payInfo;

	public static Intent createIntent(Context context, AlipayOrderInfo orderInfo) {
		Intent intent = new Intent(context, AliPayActivity.class);
		intent.putExtra("extra_order", orderInfo);
		return intent;
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		return intent.getSerializableExtra("extra_order") instanceof AlipayOrderInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate may already have finished the activity; returning here keeps the order
		// from being read and the views from being set up for a screen that is closing.
		if (isFinishing()) {
			return;
		}
		AlipayOrderInfo orderInfo = (AlipayOrderInfo) getIntent().getSerializableExtra("extra_order");
		payInfo = new AliPayMethod();
		payInfo.orderNo = orderInfo.orderNo;
		payInfo.subject = orderInfo.subject;
		payInfo.body = orderInfo.body;
		// totalFee becomes the price as text and showUrl becomes the return URL; the other fields
		// keep their names.
		payInfo.price = orderInfo.totalFee;
		payInfo.notifyUrl = orderInfo.notifyUrl;
		payInfo.returnUrl = orderInfo.showUrl;
		handler = new PayResultHandler(this);

		setContentView(AlipayResources.LayoutRes.pay_external);
		((TextView) findViewById(AlipayResources.IdRes.subject)).setText(payInfo.subject);
		((TextView) findViewById(AlipayResources.IdRes.body)).setText(payInfo.body);
		((TextView) findViewById(AlipayResources.IdRes.price)).setText(getString(AlipayResources.StringRes.format_yuan, payInfo.price));
		findViewById(AlipayResources.IdRes.pay).setOnClickListener(this);
		findViewById(AlipayResources.IdRes.button_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AlipayResources.IdRes.pay) {
			pay();
		} else if (id == AlipayResources.IdRes.button_back) {
			finish();
		}
	}

	private void pay() {
		// The order text is signed exactly as built, so it must reach the final text unchanged, or
		// the signature no longer matches it.
		String orderInfo = payInfo.getOrderInfo();
		String sign = RsaSigner.sign(orderInfo, payInfo.getPrivateKey());
		try {
			// The signature is URL-encoded because it sits inside the quoted sign field of the
			// order text; a null signature becomes an empty one.
			sign = URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Final text: the order text, then &sign="<encoded signature>", then "&" and getSignType's
		// text, e.g. …&return_url="…"&sign="…"&<sign type>.
		new Thread(new ActivityPayRunnable(this, orderInfo + "&sign=\"" + sign + "\"&" + payInfo.getSignType())).start();
	}
}
