/*
 * Lets the user buy a quantity of a stored product: checkIntent loads the product record,
 * initViews fills the form, and the quantity field keeps the total, quantity times unit price, up
 * to date. Pressing pay validates the form and runs OrderTask, which creates the order on the
 * server and keeps it in the shared order field. A successful result opens the payment activity
 * with request code 2; onActivityResult then saves the paid order locally and opens the order
 * list, or clears order when payment is not OK. Request code 1 brings back an address chosen in
 * the picker.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolor.app.alipay.AliPayActivity;
import com.jalrolor.app.alipay.AlipayOrderInfo;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.model.PayOrder;
import com.jalrolor.app.bx.model.WarrantyCard;
import com.jalrolor.app.bx.service.PhotoManager;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends BaseActionbarActivity implements View.OnClickListener {
	private TextView pinpaiText, dealerText, priceText;
	private EditText numberInput, nameInput, telInput;
	private TextView addressText;
	/**
	 * 购买金额
	 */
	private TextView totalText;

	/**
	 * Only one order request is kept; startOrderTask cancels the previous one and onDestroy
	 * cancels the last.
	 */
	private OrderTask orderTask;

	private ImageView minusButton, plusButton;

	/**
	 * 单独价格
	 */
	private float unitPrice = 0;

	/**
	 * 商品的唯一标识KEY
	 */
	private String productKey = "";

	/**
	 * Built in the background by OrderTask, then read by onTaskFinished and by onActivityResult
	 * for request code 2; set to null when payment returns a non-OK result.
	 */
	private PayOrder order;

	private ListView listView;
	private PayMethodAdapter payMethodAdapter;
	/**
	 * Address sent to the picker and replaced by its result; starts as the account's first home,
	 * or an empty object when the account has none.
	 */
	private HomeObject homeObject;
	/**
	 * Looked up in checkIntent; stays null when the account uid is not positive.
	 */
	private WarrantyCard product;
	/**
	 * Parallel arrays: index i of payNames labels the icon at index i of payIcons, and getCount
	 * uses the length of payNames, so payIcons needs at least as many entries.
	 */
	private static final int[] payNames = new int[]{R.string.buy_pay_alipay};
	private static final int[] payIcons = new int[]{R.drawable.buy_pay_alipay};

	private void setNumber(int number) {
		numberInput.setText(String.valueOf(number));
	}

	/**
	 * The product is found by id when it is positive, otherwise by key.
	 */
	public static void start(Context context, String productKey, long productId) {
		Intent intent = new Intent(context, BuyActivity.class);
		intent.putExtra("key", productKey);
		intent.putExtra("id", productId);
		context.startActivity(intent);
	}

	private void initViews() {
		ImageView avatarView = (ImageView) findViewById(R.id.product_avator);
		PhotoManager.getInstance().displayLocalPhoto("BuyActivity", avatarView,
				product.imagePath, null, PhotoManager.PhotoType.PinpaiImage);

		pinpaiText = (TextView) findViewById(R.id.pinpai);
		pinpaiText.setText(product.brandName);
		dealerText = (TextView) findViewById(R.id.dealer);
		dealerText.setText(product.dealerName);
		priceText = (TextView) findViewById(R.id.price);
		// Cuts the price at the currency unit: "35.5" followed by the unit gives 35.5. Without the
		// unit, or with the unit at index 0, the whole string is parsed.
		int i = product.price.indexOf(getString(R.string.unit_yuan));
		if (i > 0) {
			unitPrice = Float.valueOf(product.price.subSequence(0, i)
					.toString());
			priceText.setText(String.valueOf(unitPrice));
		} else {
			unitPrice = Float.valueOf(product.price);
			priceText.setText(String.valueOf(unitPrice));
		}

		numberInput = (EditText) findViewById(R.id.number_input);
		totalText = (TextView) findViewById(R.id.buy_total_pay_text);
		// Every edit, including those made by setNumber and the plus and minus buttons, recomputes
		// the total.
		numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateTotal();
			}
		});
		// Runs after the watcher and totalText are set up, so the first total is computed from a
		// quantity of 1.
		setNumber(1);

		nameInput = (EditText) findViewById(R.id.buy_name_input);
		telInput = (EditText) findViewById(R.id.buy_tel_input);
		addressText = (TextView) findViewById(R.id.buy_address_text);
		AccountInfo accountInfo = AccountManager.getInstance().getAccount();
		nameInput.setText(accountInfo.name);
		telInput.setText(accountInfo.tel);
		// Prefills the address with the first saved home when the account has any.
		if (accountInfo.homeCount > 0) {
			homeObject = accountInfo.homes.get(0);
			addressText.setText(homeObject.getFullAddress());
		} else {
			homeObject = new HomeObject();
		}
		findViewById(R.id.button_buy_address).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		payMethodAdapter = new PayMethodAdapter();
		listView.setAdapter(payMethodAdapter);
		listView.setOnItemClickListener(payMethodAdapter);

		findViewById(R.id.button_pay).setOnClickListener(this);

		minusButton = (ImageView) findViewById(R.id.button_minus);
		plusButton = (ImageView) findViewById(R.id.button_plus);

		minusButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
	}

	private int getNumber() {
		String str = numberInput.getText().toString().trim();
		// An empty field counts as 0, which validateAndSubmit rejects.
		if (TextUtils.isEmpty(str)) {
			return 0;
		} else {
			return Integer.valueOf(str);
		}
	}

	final void updateTotal() {
		// Float product of quantity and unit price: 3 items at 35.5 show 106.5.
		totalText.setText(String.valueOf(getNumber() * unitPrice));
	}

	private void validateAndSubmit() {
		// Checks quantity, address, name and phone in that order; only the first failure is shown
		// and nothing is sent.
		if (getNumber() == 0) {
			MyApplication.getInstance().showMessage(R.string.msg_empty_buy_count);
		} else if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
			MyApplication.getInstance().showMessage(R.string.msg_empty_post_address);
		} else if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			MyApplication.getInstance().showMessage(R.string.msg_empty_post_name);
		} else if (TextUtils.isEmpty(telInput.getText().toString().trim())) {
			MyApplication.getInstance().showMessage(R.string.msg_empty_post_tel);
		} else {
			startOrderTask();
		}
	}

	private void startOrderTask() {
		// Cancels any earlier task before replacing it; the progress dialog shown here is
		// dismissed in onTaskFinished or onTaskCancelled.
		TaskUtils.cancelTask(orderTask);
		orderTask = new OrderTask();
		orderTask.execute();
		showDialog(DIALOG_PROGRESS);
	}

	private class OrderTask extends BaseAsyncTask<Void, Void, ApiResult> {

		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult apiResult = new ApiResult();
			InputStream is = null;
			try {
				// The order object is filled first and assigned to the outer field, so
				// onTaskFinished and the payment result read the same order; the JSON then mirrors
				// its fields plus the contact form.
				JSONObject json = new JSONObject();
				// 得到需要的参数，生成订单对象
				order = new PayOrder();
				order.buyCount = getNumber();
				order.productKey = productKey;
				order.price = String.valueOf(unitPrice);
				order.uid = AccountManager.getInstance().getUid();
				order.brand = product.brandName;
				order.seller = product.dealerName;
				order.sellerPhone = product.dealerPhone;
				order.imageAddress = product.imagePath;

				// 构建提交服务器的数据
				json.put("key", order.productKey);
				json.put("name", nameInput.getText().toString().trim());
				json.put("cell", telInput.getText().toString().trim());
				json.put("place", addressText.getText().toString().trim());
				json.put("uid", String.valueOf(order.uid));
				// total_fee comes from getTotalPrice, the same call that supplies the payment
				// amount in onTaskFinished.
				json.put("total_fee", order.getTotalPrice());
				json.put("price", order.price);
				json.put("buycount", order.buyCount);
				json.put("subject", order.brand);
				json.put("body", buildPayBody());
				json.put("shangjia", order.seller);
				json.put("shangjiaphone", order.sellerPhone);
				json.put("pinpai", order.brand);

				Map<String, String> params1 = new HashMap<String, String>();
				// The whole order travels as one JSON string in the para form field.
				params1.put("para", json.toString());
				is = StreamUtils.openPostStream(ApiUrls.getCreateOrderUrl(), params1,
						MyApplication.getInstance().getRequestParams());
				apiResult = ApiResult.parse(StreamUtils.readString(is));
				// orderno and aliid are read only when the response has data; missing values
				// default to an empty string and -1.
				if (apiResult.data != null) {
					order.orderNo = apiResult.data.optString("orderno", "");
					order.aliId = apiResult.data.optLong("aliid", -1L);
				}
				// An empty order number forces code 0 with its own message, since onTaskFinished
				// hands orderNo to payment.
				if (TextUtils.isEmpty(order.orderNo)) {
					apiResult.code = 0;
					apiResult.message = mContext
							.getString(R.string.msg_empty_orderno);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Network failures get the app's generic network message; JSON errors keep their
				// own message.
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (IOException e) {
				e.printStackTrace();
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				apiResult.message = e.getMessage();
			} finally {
				// Closes the response stream on every path, success or failure.
				StreamUtils.closeQuietly(is);
			}

			return apiResult;
		}

		@Override
		protected void onTaskCancelled() {
			super.onTaskCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onTaskFinished(ApiResult result) {
			super.onTaskFinished(result);
			dismissDialog(DIALOG_PROGRESS);
			// On success, payment starts with the order number, the same body text and total, and
			// request code 2, which onActivityResult handles.
			if (result.isSuccess()) {
				AlipayOrderInfo alipayParam = new AlipayOrderInfo();
				alipayParam.orderNo = order.orderNo;
				alipayParam.notifyUrl = "http://www.warranty-shop.example/alipay/alipayback.ashx";
				alipayParam.body = buildPayBody();
				alipayParam.totalFee = order.getTotalPrice();
				alipayParam.subject = product.brandName;
				alipayParam.showUrl = "http://m.alipay.com";

				startActivityForResult(AliPayActivity.createIntent(mContext, alipayParam),
						2);
			} else {
				MyApplication.getInstance().showMessage(result.message);
			}
		}
	}

	/**
	 * 构建body描述信息
	 * 
	 * @return
	 */
	private String buildPayBody() {
		// Format arguments are brand, dealer, the raw price string and the quantity as read at
		// call time.
		return mContext.getString(R.string.format_pay_body, product.brandName,
				product.dealerName, product.price, getNumber());
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		productKey = intent.getStringExtra("key");
		long id = intent.getLongExtra("id", -1L);
		long accountID = AccountManager.getInstance().getUid();
		// A positive id takes precedence over the key; without a positive uid no lookup is made.
		if (id > 0 && accountID > 0) {
			product = WarrantyCard.findByUidAndId(getContentResolver(),
					accountID, id);
		} else if (accountID > 0) {
			product = WarrantyCard.findByUidAndKey(getContentResolver(), accountID, productKey);
		}
		// Acceptance depends only on a non-empty key.
		return !TextUtils.isEmpty(productKey);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 1: the address picker returns a HomeObject bundle under the HomeObject
			// extra.
			case 1:
				homeObject = HomeObject
						.fromBundle(data.getBundleExtra("HomeObject"));
				addressText.setText(homeObject.getFullAddress());
				break;
			case 2:
				// 支付成功后，保存数据库
				order.lrTime = new Date().getTime();
				// Entry and pay times share one timestamp in epoch milliseconds.
				order.payTime = order.lrTime;
				order.orderStatus = 0;
				// 返回成功，将订单保存到数据库中
				if (order.saveInDatabase(getContentResolver(), null)) {
					// 更新成功
					PayOrderList.start(mContext);
				} else {
					// 更新失败
					PayOrderList.resetListFlag();
					// The list opens either way; after a failed save its list flag is reset first.
					PayOrderList.start(mContext);
				}
				break;
			default:
				break;
			}
		} else {
			// 支付取消后，order对象清除
			if (requestCode == 2) {
				// Only a non-OK payment result drops the order; a non-OK address pick keeps the
				// current address.
				order = null;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_minus:
			int count = getNumber();
			// Minus stops at 1; plus has no upper bound.
			if (count > 1) {
				setNumber(--count);
			}
			break;
		case R.id.button_plus:
			setNumber(getNumber() + 1);
			break;
		case R.id.button_buy_address:
			Bundle args = new Bundle();
			// The current address goes to the picker so it can start from it.
			homeObject.writeToBundle(args);
			startActivityForResult(
					HomeObjectPickerActivity.createIntent(mContext, args),
					1);
			break;
		case R.id.button_pay:
			validateAndSubmit();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The token is registered before initViews, which loads the product photo under the same
		// BuyActivity tag; onDestroy removes it.
		PhotoManager.getInstance().createTaskToken("BuyActivity");
		setContentView(R.layout.activity_buy);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoManager.getInstance().removeToken("BuyActivity");
		TaskUtils.cancelTask(orderTask);
	}

	private class ViewHolder {
		private ImageView avatar, checkBox;
		private TextView title;
	}


	/**
	 * Single-choice list of pay methods; selectedPosition starts at 0, so the first method is
	 * checked by default.
	 */
	class PayMethodAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private int selectedPosition = 0;

		@Override
		public int getCount() {
			return payNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once, and its child views are cached in a ViewHolder tag for
			// reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pay_method_list_item, parent, false);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avator);
				holder.checkBox = (ImageView) convertView
						.findViewById(com.jalrolor.app.rongimuikit.R.id.checkbox);
				holder.title = (TextView) convertView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.avatar.setImageResource(payIcons[position]);
			holder.title.setText(payNames[position]);
			if (selectedPosition == position) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the checkbox's space, so rows stay aligned whether checked or
				// not.
				holder.checkBox.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (selectedPosition == -1) {
				// 什么都没有选择
				selectedPosition = position;
			} else {
				// Tapping the checked row does nothing; any other row moves the check and redraws
				// the list.
				if (position == selectedPosition) {
					// 什么都不做
					return;
				}
				selectedPosition = position;
			}
			notifyDataSetChanged();
		}

	}
}
