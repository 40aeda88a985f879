/*
 * Builds a WeChat pay request from the order carried in the launching intent, signs it and hands
 * it to the WeChat app, then shows the payment result WeChat sends back. onCreate creates and
 * registers the API, lets it dispatch any WeChat answer in the intent, and sends the request only
 * on a first start with a "WXPay" order. Answers arrive through handleIntent in onCreate or
 * onNewIntent and end in onResp, which records errCode, sets the result and posts a dialog whose
 * dismiss listener is given this activity.
 */
package com.jalrolor.app.bjwarrantycard.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.alnorix.jalrolor.util.CryptoUtil;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.pay.PayArguments;
import com.jalrolor.app.wxpay.utils.MyWXUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay: sends the order to WeChat as a pay request signed with the merchant key (merchant id
 * from the setting "wx_partner_id"; none ships), and is the
 * activity WeChat answers to. payStatus is WeChat's errCode (0 paid); the screen answers RESULT_OK
 * and closes after the result dialog only when paid.
 */
public class WXPayEntryActivity extends BaseActionbarActivity implements IWXAPIEventHandler {
	/**
	 * Holds -1 until onResp stores WeChat's errCode.
	 */
	int payStatus = -1;
	private IWXAPI api;

	/**
	 * Packs the order into the extras with writeToBundle under its pay type, so onCreate can read
	 * it back with fromBundle.
	 */
	public static Intent createIntent(Context context, PayArguments payArguments) {
		Intent intent = new Intent(context, WXPayEntryActivity.class);
		Bundle bundle = new Bundle();
		PayArguments.writeToBundle(bundle, payArguments.getPayType(), payArguments);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		// Accepts every intent, since this screen is opened both with an order and with WeChat's
		// answer.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API must be created and registered before handleIntent here and before onNewIntent
		// uses it.
		api = WXAPIFactory.createWXAPI(this, MyWXUtils.getInstance().getAppId());
		api.registerApp(MyWXUtils.getInstance().getAppId());
		api.handleIntent(getIntent(), this);
		PayArguments payInfo = PayArguments.fromBundle(getIntent().getExtras());
		// savedInstanceState is null only on the first creation, so a screen rebuilt after
		// rotation does not send the same order again; an intent without a WXPay order only waits
		// for WeChat's answer.
		if (savedInstanceState == null && payInfo != null && "WXPay".equals(payInfo.getPayType())) {
			api.sendReq(buildPayRequest(payInfo));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current so later reads see WeChat's answer rather than the launching
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private PayReq buildPayRequest(PayArguments payInfo) {
		PayReq req = new PayReq();
		req.appId = MyWXUtils.getInstance().getAppId();
		req.partnerId = PayArguments.getSetting("wx_partner_id");
		// The order number is used as WeChat's prepay id.
		req.prepayId = payInfo.orderNo;
		req.packageValue = "Sign=WXPay";
		// Hashing the order number with the nanosecond clock gives a nonce that differs per
		// request, even when the same order is paid again.
		req.nonceStr = CryptoUtil.Md5Util.md5(payInfo.orderNo + System.nanoTime());
		// The timestamp is in seconds, so milliseconds are divided by 1000; e.g. 12345678 becomes
		// "12345".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按字母顺序拼接，末尾加商户密钥，MD5后转大写
		String signText = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + MyWXUtils.getInstance().getMchKey();
		// Field names and their order in signText must match what is sent; changing any req field
		// after this line would break the signature.
		req.sign = CryptoUtil.Md5Util.md5(signText).toUpperCase();
		return req;
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Kept in the field so it is still known after the dialog closes.
		payStatus = resp.errCode;
		String text;
		if (payStatus == 0) {
			// Only errCode 0 sets RESULT_OK; -2 gets the cancel message and every other code the
			// failure message, leaving the result unset.
			setResult(RESULT_OK);
			text = "支付成功";
		} else if (payStatus == -2) {
			text = "支付已取消";
		} else {
			text = "支付失败";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).setOnDismissListener(new PayDismissListener(this));
		// The dialog is shown through the application's post, in a later step rather than inside
		// the SDK callback.
		MyApplication.getInstance().post(new ShowDialogRunnable(this, builder));
	}
}
