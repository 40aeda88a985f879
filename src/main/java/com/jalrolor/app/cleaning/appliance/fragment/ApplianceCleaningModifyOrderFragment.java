/*
 * Turns order items passed in the fragment arguments into an order form with line items and
 * totals. The user picks an address, a date, a time, a coupon and a payment method, and the order
 * is then posted to the server. After that the order is either saved locally (cash) or handed to a
 * payment activity. Background work goes through EventBus: loadOrderItems posts a YuyueOrderItem
 * that is parsed off the main thread and answered with OrderItemsLoadedEvent, and fetchTimeSlots
 * posts a LocationMarker whose handler downloads dates and posts a LocationBatch for the date
 * grid. SubmitOrderTask stores the returned order in bxOrder, and both pay and SaveOrderTask read
 * that field, so they only make sense after a submission has returned. The coupon, payMethod,
 * totalAmount and calendar fields are shared between the form, the tasks and the result handlers,
 * and the totals sent come from the last refreshTotals call.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bjwarrantycard.wxapi.WXPayEntryActivity;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AccountPoints;
import com.jalrolor.app.bx.model.BookingTimeRule;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.CleaningItem;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.HomeObjectPickerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.WalletActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.helper.OrderTextManager;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.cleaning.yuyue.YuyueOrderItem;
import com.jalrolor.app.event.LocationBatch;
import com.jalrolor.app.event.LocationMarker;
import com.jalrolor.app.pay.AliPayEntryActivity;
import com.jalrolor.app.pay.CashPayArguments;
import com.jalrolor.app.pay.ChoosePayMethodActivity;
import com.jalrolor.app.pay.PayArguments;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceCleaningModifyOrderFragment extends BaseFragment implements View.OnClickListener {


    private boolean dateSelected = false;
    private boolean timeSelected = false;
    /**
     * Writes this class's fully qualified name into the given bundle under the key "className";
     * the bundle is changed in place and nothing is returned.
     */
    public static void putClassName(Bundle bundle) {
        bundle.putString("className", ApplianceCleaningModifyOrderFragment.class.getName());
    }

    private Bundle arguments;
    private LinearLayout itemList;
    private TextView totalItemText;
    private TextView couponDiscountText;
    private TextView totalPayText;
    TextView dateText;

    private TextView noteInput;
    private EditText buyNameInput;
    private EditText buyTelInput;
    private HomeObject homeObject;
    private TextView buyAddressText;

    /**
     * The four request codes run 1 to 4 so every onActivityResult branch can tell its result
     * apart; any new code must stay distinct from these.
     */
    private static final int REQUEST_POST_ADDRESS_PICKER = 1;
    private static final int REQUEST_PAY = REQUEST_POST_ADDRESS_PICKER + 1;
    private static final int REQUEST_CHOOSE_PAY_METHOD = REQUEST_PAY +1;
    private static final int REQUEST_CHOOSE_COUPON = REQUEST_CHOOSE_PAY_METHOD + 1;

    /**订单数量*/
    private int washCount = 0;
    /**现金券优惠*/
    private CouponObject coupon;
    /**提交后返回的订单，用于支付*/
    BxOrder bxOrder;
    /**
     * Stays -1 until onCreate reads it from the arguments; compared with R.id.model_yuyue_cleaning
     * both to pick the service type and to decide which item class each parsed JSON entry becomes.
     */
    private int modelId = -1;

    private BookingTimeRule timeRules;

    /**
     * View holder kept as the tag of each date-grid cell, holding the cell's label and the sample
     * it currently shows so a recycled cell can be rebound without looking up its view again.
     */
    class OrderEntryHolder {
        private TextView label;
        LocationBatch.Sample entry;

        private OrderEntryHolder() {
        }
    }

    /**
     * Parsed from the "orderinfo" argument on the background thread and later sent back as a
     * string in the submission request, so it must be loaded before a submit.
     */
    private JSONObject orderInfo;

    /**
     * Appended to on the EventBus background thread and read on the main thread only after
     * OrderItemsLoadedEvent; nothing clears it, so loading the items a second time would add every
     * item again.
     */
    private List<CleaningItem> orderItems = new ArrayList<CleaningItem>();


    /**
     * These three format strings are read in onCreate and used only by refreshTotals to render the
     * item count, coupon discount and payable amount.
     */
    private String totalItemFormat;
    private String couponPriceFormat;
    private String totalPayFormat;
    /**总计*/
    private double totalAmount;
    /**应附总款*/
    private double payableAmount;

    /**
     * Null until the payment-method picker returns; whether it is a CashPayArguments decides
     * between saving the order locally and launching online payment, and it also blocks coupons.
     */
    private PayArguments payMethod;

    /**
     * Created in onCreate with the current time; its millis are sent as reqDate and its hour seeds
     * the time picker.
     */
    Calendar calendar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.title_write_order);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_POST_ADDRESS_PICKER) {
                // The picked address replaces homeObject; its full address fills the text that
                // validateForm checks and the submission sends as detailaddress, and its adminCode
                // is used both for the order and for the date lookup.
                homeObject = HomeObject.fromBundle(data.getBundleExtra("HomeObject"));
                buyAddressText.setText(homeObject.getFullAddress());
            } else if (requestCode == REQUEST_PAY) {
                Logger.logDebug("ApplianceCleaningModifyOrderFragment", "pay success mBxOrderObject=" + bxOrder);
                if (bxOrder != null) {
                    // A finished payment marks the order with state 7, and saveLocalOrder then
                    // writes that state together with the discount, pay type and amount into the
                    // local record.
                    bxOrder.state = 7;
                    saveLocalOrder(true);
                }
            } else if (requestCode == REQUEST_CHOOSE_PAY_METHOD) {
                payMethod = PayArguments.fromBundle(data.getExtras());
                // Coupons are refused for cash payment, so choosing cash drops any applied coupon
                // and recomputes the totals; confirmOrder then follows right away, which makes
                // picking a method the step that leads to the confirmation dialog.
                if (payMethod instanceof CashPayArguments) {
                    if (coupon !=  null) {
                        coupon = null;
                        refreshTotals();
                    }
                }
                confirmOrder();
            } else if (requestCode == REQUEST_CHOOSE_COUPON) {
                CouponObject co = CouponObject.fromBundle(data.getExtras());
                if (co != null) {
                    // The coupon must be strictly smaller than the order total: with totalAmount
                    // 100, a coupon worth 100 is rejected with a message, while one worth 99.99 is
                    // kept and leaves 0.01 payable.
                    if (co.realCoinValue < totalAmount) {
                        coupon = co;
                        refreshTotals();
                    } else {
                        DialogHelper.showMessageDialog(getActivity(), getActivity().getString(R.string.msg_cant_use_coupon_for_price));
                    }

                }
            }
        } else {
            // Cancelled address, coupon or method pickers are ignored; only an unfinished non-cash
            // payment prompts the user to go and pay, through a confirm dialog whose listener
            // receives this fragment.
            if (requestCode == REQUEST_PAY) {
                if (!(payMethod instanceof CashPayArguments)) {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.msg_bx_order_pay_failed_30m, 5), getString(R.string.button_go_to_pay), getString(android.R.string.cancel), new OrderDetailDialogListener(this));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the form, wires the click handlers, pre-fills the name and phone from the
        // logged-in account and then starts loading the order items.
        View v = inflater.inflate(R.layout.appliance_cleaning_modify_order_fragment, container, false);
        v.findViewById(R.id.button_commit).setOnClickListener(this);
        v.findViewById(R.id.button_coupon).setOnClickListener(this);
        itemList = (LinearLayout) v.findViewById(R.id.item_list);
        // Clears whatever children the layout already holds so the list contains only the rows
        // that renderOrderItems appends.
        itemList.removeAllViews();
        totalItemText = (TextView) v.findViewById(R.id.total_item_and_price);
        couponDiscountText = (TextView) v.findViewById(R.id.total_coupon_discount);
        totalPayText = (TextView) v.findViewById(R.id.total_pay_price);
        noteInput = (TextView) v.findViewById(R.id.note_input);

        buyNameInput = (EditText) v.findViewById(R.id.buy_name_input);
        buyTelInput = (EditText) v.findViewById(R.id.buy_tel_input);
        buyAddressText = (TextView) v.findViewById(R.id.buy_address_text);

        AccountInfo info = AccountManager.getInstance().getAccount();
        buyNameInput.setText(info.name);
        buyTelInput.setText(info.tel);
        // With at least one saved home, the first one becomes the address; otherwise an empty
        // HomeObject leaves the address text blank, and validateForm blocks submission until one
        // is picked.
        if (info.homeCount > 0) {
            homeObject = info.homes.get(0);
            buyAddressText.setText(homeObject.getFullAddress());
        } else {
            homeObject = new HomeObject();
        }

        v.findViewById(R.id.button_buy_address).setOnClickListener(this);

        dateText = (TextView) v.findViewById(R.id.date);
        timeText = (TextView) v.findViewById(com.jalrolor.app.rongimuikit.R.id.time);

        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);

        // Loading starts only after every view is bound, because the loaded-event handler writes
        // into itemList and the total text views.
        loadOrderItems();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the onEvent methods below receive posts until onDestroy
        // unregisters; any event posted before this line would not reach the fragment.
        EventBus.getDefault().register(this);
        calendar = Calendar.getInstance();
        arguments = getArguments();
        modelId = BundleFactory.getExtraType(arguments);
        // serviceType otherwise keeps its default "T02"; the chosen code sets the yylx request
        // field and selects the confirmation text.
        if (modelId == R.id.model_yuyue_cleaning) {
            serviceType = "T03";
        }
        // Reset here and then replaced in onCreateView by the account's first saved home when
        // there is one.
        homeObject = new HomeObject();
        totalItemFormat = getString(R.string.format_order_total_item_and_price);
        couponPriceFormat = getString(R.string.format_order_use_coupon_price);
        totalPayFormat = getString(R.string.format_order_total_pay_price);
        // Built with this fragment and consulted by validateForm and the time picker for date,
        // hour and minute availability.
        timeRules = new ServiceTimeValidator(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the submission keeps its onPostExecute from touching a fragment that is gone.
        TaskUtils.cancelTask(submitTask);
    }

    private void loadOrderItems() {
        // Because the fragment is registered, this post reaches
        // onEventBackgroundThread(YuyueOrderItem), which parses the items off the main thread; the
        // progress dialog shown here is closed when OrderItemsLoadedEvent comes back.
        EventBus.getDefault().post(new YuyueOrderItem());
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * Runs on an EventBus background thread, splits the "orderinfo" argument into orderInfo and an
     * item array, and turns each JSON entry into a CleaningItem added to orderItems.
     */
    public void onEventBackgroundThread(YuyueOrderItem yuyueOrderItem) {
        try {
            CleaningItem.OrderInfoParser orderInfoParser = CleaningItem.OrderInfoParser.parse(arguments.getString("orderinfo"));
            orderInfo = orderInfoParser.getOrderInfo();
            JSONArray items = orderInfoParser.getItems();
            int len = items.length();
            CleaningItem item = null;
            for (int i = 0; i < len; i++) {
                JSONObject obj = items.getJSONObject(i);
                // A new object is created for each entry, so every element of orderItems is a
                // separate item.
                if (modelId == R.id.model_yuyue_cleaning) {
                    item = new YuyueOrderItem();
                }

                item.fromJson(obj);

                orderItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new OrderItemsLoadedEvent());
    }

    /**
     * Marker event posted only by this fragment to hop from the parsing thread back to the main
     * thread.
     */
    private class OrderItemsLoadedEvent {
    }

    /**
     * Closes the progress dialog, builds one row per item and then computes the totals, which need
     * orderItems to be fully populated.
     */
    public void onEventMainThread(OrderItemsLoadedEvent orderItemsLoadedEvent) {
        dismissDialog(DIALOG_PROGRESS);
        renderOrderItems();
        refreshTotals();
    }

    private void renderOrderItems() {
        for (CleaningItem item : orderItems) {
            addOrderItemView(item);
        }
    }

    /**
     * Inflates a row without attaching it, stores the item as the row's tag, fills category, type
     * and price, and appends the row at the end; a count of 3 shows as "x 3".
     */
    private void addOrderItemView(CleaningItem item) {
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.order_info_list_item, itemList, false);
        itemView.setTag(item);
        TextView titleText = (TextView) itemView.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
        titleText.setText(item.category);

        TextView typeText = (TextView) itemView.findViewById(R.id.type);
        typeText.setText(item.yuyueType);

        TextView priceText = (TextView) itemView.findViewById(R.id.pricelabel);
        priceText.setText(item.priceString);

        TextView countText = (TextView) itemView.findViewById(R.id.countlabel);
        countText.setText("x " + item.yuyueCount);
        itemList.addView(itemView, itemList.getChildCount());
    }

    private SubmitOrderTask submitTask;
    private SaveOrderTask saveTask;

    /**@param showResult 保存完成后是否显示查看订单对话框 <br>*/
    private void saveLocalOrder(boolean showResult) {
        // Any earlier save still running is cancelled so only the latest one writes the record;
        // both callers pass true, so the view-order dialog appears when the save finishes.
        TaskUtils.cancelTask(saveTask);
        saveTask = new SaveOrderTask(showResult);
        saveTask.execute();
        showDialog(DIALOG_PROGRESS);
    }
    /**
     * Writes the submitted order's create time, discount, state and payment fields into the local
     * record and marks an applied coupon as used; it never reports failure.
     */
    class SaveOrderTask extends BaseAsyncTask<Void, Void, ApiResult> {
        final ApplianceCleaningModifyOrderFragment fragment = ApplianceCleaningModifyOrderFragment.this;

        private boolean showResult = false;
        private SaveOrderTask(boolean showResult) {
            this.showResult = showResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected ApiResult doInBackground(Void... params) {
            ApiResult result = new ApiResult();
            // The create time is reset to the moment of saving, overwriting whatever the server
            // returned.
            bxOrder.createTime = new Date().getTime();
            // With no coupon the discount is 0; otherwise it is the coupon's realCoinValue.
            bxOrder.discount = coupon == null ? 0 : coupon.realCoinValue;
            ContentValues values = new ContentValues();
            // Each index picks a column name from BxOrder.PROJECTION and must keep matching the
            // field whose value is stored under it.
            values.put(BxOrder.PROJECTION[24], bxOrder.discount);
            values.put(BxOrder.PROJECTION[11], bxOrder.createTime);
            values.put(BxOrder.PROJECTION[2], bxOrder.state);
            values.put(BxOrder.PROJECTION[44], payMethod.getPayType());
            values.put(BxOrder.PROJECTION[45], payMethod.getPayAmount());

            // The record is matched by the account uid and the order number; when update returns
            // false, the order list screen is notified.
            boolean updateResult = BxOrder.update(MyApplication.getInstance().getContentResolver(), values, AccountManager.getInstance().getUid(), bxOrder.orderNo);
            if (!updateResult) {
                BXOrdersListActivity.notifyDataChanged();
            }
            // The used coupon is saved with status 2 and the field is cleared, so a later
            // refreshTotals or pay no longer applies it.
            if (coupon != null) {
                coupon.status = 2;
                coupon.saveInDatabase(MyApplication.getInstance().getContentResolver(), null);
                coupon = null;
            }
            // The code is always set to 1, so onPostExecute's branch depends only on how isSuccess
            // reads that code.
            result.code = 1;
            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            // Nothing is shown when isSuccess is false; the dialog appears only on success and
            // only when showResult was requested.
            if (result.isSuccess()) {
                if (showResult) {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.button_view_order),
                            getString(R.string.menu_done), getString(android.R.string.ok), new OrderDetailDismissListener(this));
                }
            }
        }
    }

    void submitOrder(String... params) {
        // Clearing bxOrder first means that pay and the saves can only see an order returned by
        // this submission, never an older one.
        bxOrder = null;
        TaskUtils.cancelTask(submitTask);
        showDialog(DIALOG_PROGRESS);
        submitTask = new SubmitOrderTask();
        submitTask.execute(params);
    }

    private class SubmitOrderTask extends AsyncTask<String, Void, ApiResult> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected ApiResult doInBackground(String... params) {
            ApiResult result = new ApiResult();
            InputStream is = null;
            JSONObject requestJson;
            try {
                requestJson = new JSONObject();
                requestJson.put("uid", AccountManager.getInstance().getAccount().uid);
                requestJson.put("key", AccountManager.getInstance().getToken());

                /**预约的日期*/
                requestJson.put("reqDate", calendar.getTimeInMillis());
                /**时间戳*/
                requestJson.put("timeSpan", new Date().getTime()/1000);
                requestJson.put("yylx", serviceType);

                requestJson.put("username", buyNameInput.getText().toString().trim());
                requestJson.put("usercell", buyTelInput.getText().toString().trim());
                requestJson.put("admin_code", homeObject.adminCode);
                requestJson.put("detailaddress", buyAddressText.getText().toString().trim());
                requestJson.put("orderinfo", orderInfo.toString());
                requestJson.put("washcount", washCount);
                // The total is formatted to two decimals, for example 123.456 is sent as "123.46";
                // couponid below is sent as an empty string when no coupon is applied.
                requestJson.put("totalPrice", String.format("%.2f", totalAmount));
                requestJson.put("note", noteInput.getText().toString().trim());
                requestJson.put("chanpinlb", "");
                requestJson.put("payType", payMethod.getPayType());
                requestJson.put("couponid", coupon == null ? "" : coupon.number);

                is = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para", MyApplication.buildRequestParam(requestJson.toString(), "AddQingXi"), MyApplication.getInstance().getRequestParams());
                // On success the optional "jifen" object updates the account points and the
                // "order" object becomes bxOrder; a missing "order" throws, is caught below, and
                // leaves bxOrder null.
                result = ApiResult.parse(StreamUtils.readString(is));
                if (result.isSuccess()) {
                    if (result.data != null) {
                        JSONObject jifenObject = result.data.optJSONObject("jifen");
                        if (jifenObject != null) {
                            AccountPoints.fromJson(jifenObject).saveToAccount();
                        }

                        bxOrder = BxOrder.fromJson(result.data.getJSONObject("order"));
                        boolean insertResult = bxOrder.saveInDatabase(MyApplication.getInstance().getContentResolver(), null);
                        if (!insertResult) {
                            BXOrdersListActivity.notifyDataChanged();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only the message is replaced by the error text; the code keeps whatever value
                // the result had when the exception was thrown.
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                // The response stream is closed whether or not parsing succeeded.
                StreamUtils.closeQuietly(is);
            }

            return result;
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            super.onPostExecute(result);
            dismissDialog(DIALOG_PROGRESS);
            // On success, cash orders get state 0 and are saved locally with the view-order
            // dialog, while every other payment method goes on to pay; failures show the server or
            // error message.
            if (result.isSuccess()) {
                MyApplication.getInstance().showMessage(result.message);
                if (payMethod instanceof CashPayArguments) {
                    if (bxOrder != null) {
                        bxOrder.state = 0;
                        saveLocalOrder(true);
                    }
                } else {
                    pay();
                }
            } else {
                DialogHelper.showMessageDialog(getActivity(), result.message);
            }
        }
    }

    /**
     * Recomputes totals from orderItems and the coupon: items 2 x 30 and 1 x 50 give totalAmount
     * 110 and washCount 3, and a coupon worth 20 makes payableAmount 90.
     */
    private void refreshTotals() {
        double couponPrice;
        if (coupon != null) {
            couponDiscountText.setVisibility(View.VISIBLE);
            couponPrice = coupon.realCoinValue;
            couponDiscountText.setText(String.format(couponPriceFormat, couponPrice));
        } else {
            couponDiscountText.setVisibility(View.GONE);
            couponPrice = 0;
        }
        totalAmount = 0;
        washCount = 0;
        for (CleaningItem item : orderItems) {
            totalAmount+=(item.yuyueCount * item.price);
            washCount+=item.yuyueCount;
        }
        // washCount is cast to float to fit the format string, and both sums are rebuilt from zero
        // on every call.
        totalItemText.setText(String.format(totalItemFormat, (float)washCount, totalAmount));
        payableAmount = totalAmount - couponPrice;
        totalPayText.setText(String.format(totalPayFormat, payableAmount));
    }
    private void showInputHint(int resId) {
        // Shows the shared "please input" prefix followed by the named field's label.
        String pleaseInput = getResources().getString(resId);
        MyApplication.getInstance().showMessage(getResources().getString(R.string.input_type_please_input) + pleaseInput);
    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.button_commit) {
        	// A submitted order with a number blocks a second commit; bxOrder keeps that order
        	// after success, and only a new submitOrder clears it.
        	if (bxOrder != null && !TextUtils.isEmpty(bxOrder.orderNo)) {
        		//已提交过订单，不能重复提交
        		DialogHelper.showMessageDialog(getActivity(), getActivity().getString(R.string.msg_yuyue_has_commited_not_repeat));
        	} else {
        		goToPayment();
        	}
        } else if (vid == R.id.button_buy_address) {
            Bundle args = new Bundle();
            homeObject.writeToBundle(args);
            startActivityForResult(HomeObjectPickerActivity.createIntent(getActivity(), args), REQUEST_POST_ADDRESS_PICKER);
        }
        else if (vid == R.id.date) {
            // Tapping the date resets dateSelected and fetches the available dates, which open in
            // the grid dialog once they arrive.
            dateSelected = false;
            fetchTimeSlots();
        } else if (vid == com.jalrolor.app.rongimuikit.R.id.time) {
            showTimePicker();
        } else if (vid == R.id.button_coupon) {
            if (validateCoupon()) {
                Bundle bundle = new Bundle();
                // The coupon list is always filtered by the server type code for "T03", whatever
                // serviceType holds.
                String selection = CouponObject.selectionByCategory(OrderTextManager.getInstance().getServerTypeCode("T03"));
                bundle.putString("filter", selection);
                startActivityForResult(WalletActivity.createPickCouponIntent(getActivity(), bundle), REQUEST_CHOOSE_COUPON);
            }
        }
    }

    /**下单前判断优惠券是否可以使用*/
    private boolean validateCoupon() {
        if (payMethod == null || !(payMethod instanceof CashPayArguments)) {
            if (orderItems != null && orderItems.size() > 0) {
                for (CleaningItem item: orderItems) {
                    if (item.enableUseCoupon) {
                        return true;
                    }
                }
            }
        } else {
            DialogHelper.showMessageDialog(getActivity(), getActivity().getString(R.string.msg_cant_use_coupon_for_cash_pay));
            return false;
        }
        DialogHelper.showMessageDialog(getActivity(), getActivity().getString(R.string.msg_cant_use_coupon));
        return false;
    }

    private void goToPayment() {
        // Unregistered users are sent to login with the same arguments; otherwise, once the form
        // passes, the method picker opens and onActivityResult continues with confirmOrder.
        if (AccountManager.getInstance().isRegistered()) {
            if (validateForm()) {
                startActivityForResult(ChoosePayMethodActivity.createIntent(getActivity(), null), REQUEST_CHOOSE_PAY_METHOD);
            }
        } else {
            MyApplication.getInstance().showMessage(R.string.login_tip);
            LoginActivity.start(getActivity(), getArguments());
        }
    }

    /**选择支付方式后，确认提交订单*/
    private void confirmOrder() {
        // Login and the form are checked again because confirmOrder runs after the method picker
        // returns; the OK button's listener receives this fragment.
        if (AccountManager.getInstance().isRegistered()) {
            if (validateForm()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getConfirmTips(serviceType))
                        .setPositiveButton(android.R.string.ok, new PermissionRetryListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        } else {
            MyApplication.getInstance().showMessage(R.string.login_tip);
            LoginActivity.start(getActivity(), getArguments());
        }
    }

    /**根据服务类型返回确认提示*/
    private String getConfirmTips(String type) {
        // "T01", "T02", "T15" and "T03" each pick their own confirmation string, and any other
        // code falls back to the generic booking text.
        return "T01".equals(type) ? getActivity().getString(R.string.sure_install_tips)
                : "T02".equals(type) ? getActivity().getString(R.string.sure_repair_tips)
                : "T15".equals(type) ? getActivity().getString(R.string.sure_maintennace_tips)
                : "T03".equals(type) ? getActivity().getString(R.string.sure_cleaning_tips)
                : getActivity().getString(R.string.sure_yuyue_tips);
    }

	/**服务类型*/
	private String serviceType = "T02";

    /**
     * Checks address, name, phone, shown date text and finally the time rules, in that order; the
     * first failing check shows its message and returns false, and only when all of them pass does
     * formPass become true.
     */
    private boolean validateForm() {
        boolean formPass = false;
        if (TextUtils.isEmpty(buyAddressText.getText().toString().trim())) {
            MyApplication.getInstance().showMessage(R.string.msg_empty_post_address);
        } else if (TextUtils.isEmpty(buyNameInput.getText().toString().trim())) {
            MyApplication.getInstance().showMessage(R.string.msg_empty_post_name);
        } else if (TextUtils.isEmpty(buyTelInput.getText().toString().trim())) {
            MyApplication.getInstance().showMessage(R.string.msg_empty_post_tel);
        }
        else if(TextUtils.isEmpty(dateText.getText().toString().trim())){
        	showInputHint(R.string.date);
        }
        else if (timeRules.isSelectedDateAvailable(true)) {
            formPass = true;
        }
        return formPass;
    }

    TextView timeText;
    TimeSlotPickerDialog timePicker;
    private void showTimePicker() {
        // The picker opens in 24-hour mode at the calendar's hour with minute 0, and its set
        // listener receives this fragment.
        timePicker = new TimeSlotPickerDialog(getActivity(), new ServiceTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY), 0, true);
        timePicker.show();
    }
    /**
     * Time picker whose OK button is enabled only while the chosen hour and minute are allowed by
     * timeRules.
     */
    class TimeSlotPickerDialog extends TimePickerDialog {

        public TimeSlotPickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // The minute is checked only once the hour is valid; an invalid hour leaves the button
            // disabled whatever the minute is.
            boolean valid = timeRules.isHourAvailable(hourOfDay, true);
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
            if (valid) {
                valid = timeRules.isMinuteAvailable(minute, true);
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
            }
        }

        @Override
        public void show() {
            // super.show runs first because an AlertDialog's buttons exist only once it is shown;
            // after that the button state reflects the preselected hour.
            super.show();
            boolean valid = timeRules.isSelectedHourAvailable(true);
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(valid);
        }
    }

    private GridView timeGrid;
    private TimeSlotAdapter timeAdapter;
    private View timeView;
    AlertDialog timeDialog;
    private String pendingTag = null;

    private void fetchTimeSlots() {
        // The progress dialog stays up until the LocationBatch answer reaches the main-thread
        // handler.
        showDialog(DIALOG_PROGRESS);
        EventBus.getDefault().post(new LocationMarker());
    }

    /**
     * Feeds the date grid with one cell per sample; a cell is enabled only when its accuracy is
     * above 0, which the loader sets to 1 for dates that are not full.
     */
    private class TimeSlotAdapter extends BaseAdapter {
        public List<LocationBatch.Sample> entries = null;

        public LocationBatch.Sample getEntry(int position) {
            return entries.get(position);
        }

        public void setEntries(List<LocationBatch.Sample> list) {
            entries = list;
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getEntry(position).accuracy > 0;
        }

        @Override
        public int getCount() {
            // Reports 0 cells until setEntries has supplied a list.
            return entries == null ? 0 : entries.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            OrderEntryHolder holder;
            if (convertView == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.qingxi_yuyue_time_item, parent, false);
                holder = new OrderEntryHolder();
                holder.label = (TextView) v;
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (OrderEntryHolder) v.getTag();
            }
            holder.entry = getEntry(position);
            // Each cell shows only the day of the month, for example "15", in one text colour for
            // selectable dates and another for full ones.
            holder.label.setText(String.valueOf(holder.entry.time.get(Calendar.DAY_OF_MONTH)));
            holder.label.setTextColor(isEnabled(position) ? Color.parseColor("#ff5a5a5a") : Color.parseColor("#FFB3B1B1"));
            return v;
        }
    }

    /**
     * Runs on an EventBus background thread and asks the server for bookable dates for the chosen
     * address's adminCode; each entry becomes a sample holding its "nowdate" millis (-1 when
     * absent) and a full flag. Errors set status -1 with the error text, and the batch is always
     * posted.
     */
    public void onEventBackgroundThread(LocationMarker point) {
        InputStream inputStream = null;
        LocationBatch sampleBatch = new LocationBatch(7);
        JSONObject requestJson;
        try {
            requestJson = new JSONObject();
            requestJson.put("admin_code", homeObject.adminCode);
            requestJson.put("uid", AccountManager.getInstance().getUidString());
            requestJson.put("key", AccountManager.getInstance().getToken());
            requestJson.put("timeSpan", new Date().getTime()/1000);

            // The request JSON goes in the "para" parameter of a URL opened with openStream,
            // unlike the submission, which uses openPostStream.
            String url = ApiUrls.buildUrl("para", requestJson.toString());
            inputStream = StreamUtils.openStream(url, null);
            ApiResult result = ApiResult.parse(StreamUtils.readString(inputStream));
            sampleBatch.status = result.code;
            sampleBatch.tag = result.message;
            if (sampleBatch.isValid()) {
                int rangeCount = result.jsonArray.length();
                boolean allDisabled = true;
                for (int i = 0; i < rangeCount; i++) {
                    LocationBatch.Sample entry = new LocationBatch.Sample();
                    JSONObject json = result.jsonArray.getJSONObject(i);
                    entry.time = Calendar.getInstance();
                    long nowdate = json.optLong("nowdate", -1);
                    entry.time.setTimeInMillis(nowdate);
                    //已约满的日期不可选
                    entry.accuracy = json.optBoolean("full", false) ? 0 : 1;
                    if (entry.accuracy > 0) {
                        allDisabled = false;
                    }
                    sampleBatch.addLocation(entry);
                }
                // When every returned date is full, status -2 still lets the main-thread handler
                // open the grid, with the status banner visible.
                if (allDisabled) {
                    //所有日期都已约满
                    sampleBatch.status = -2;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
             sampleBatch.status = -1;
             sampleBatch.tag = MyApplication.getInstance().getErrorMessage(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        EventBus.getDefault().post(sampleBatch);
    }

    /**
     * Maps Calendar constants (SUNDAY 1 to SATURDAY 7) to short weekday names; 0 also means
     * Saturday because callers pass values modulo 7, where 7 becomes 0, and any other value
     * returns "-1".
     */
    private String getWeekdayName(int dayOfWeek) {
        String dayOfWeekName = "-1";
        if (Calendar.SUNDAY == dayOfWeek) {
            dayOfWeekName = "周日";
        } else if (Calendar.MONDAY == dayOfWeek) {
            dayOfWeekName = "周一";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            dayOfWeekName = "周二";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            dayOfWeekName = "周三";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            dayOfWeekName = "周四";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            dayOfWeekName = "周五";
        } else if (Calendar.SATURDAY == dayOfWeek || dayOfWeek == 0) {
            dayOfWeekName = "周六";
        }
        return dayOfWeekName;
    }

    public void onEventMainThread(LocationBatch sampleBatch) {
        // Valid batches and all-full batches (status -2) open the date grid; anything else shows
        // the batch's message.
        dismissDialog(DIALOG_PROGRESS);
        if (sampleBatch.isValid() || sampleBatch.status == -2) {
            final LocationBatch.Sample startSample = sampleBatch.getFirstLocation();
            // The grid view, adapter and dialog are built once and reused, so later calls only
            // refresh the banner, the headers and the entries.
            if (timeView == null) {
                timeView = LayoutInflater.from(getActivity()).inflate(R.layout.qingxi_yuyue_time_choose_layout, null);
                timeGrid = (GridView) timeView.findViewById(R.id.gridview);
                timeAdapter = new TimeSlotAdapter();
                timeGrid.setAdapter(timeAdapter);
                timeGrid.setOnItemClickListener(new DateItemClickListener(this));
                timeView.findViewById(R.id.button_call).setOnClickListener(new CallServiceClickListener(this));
            }

            if (timeDialog == null) {
                timeDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(true)
                        .setView(timeView)
                        .create();
            }
            if (sampleBatch.status == -2) {
                timeView.findViewById(R.id.status_view).setVisibility(View.VISIBLE);
            } else {
                timeView.findViewById(R.id.status_view).setVisibility(View.GONE);
            }

            //表头从第一个可选日期的星期开始，0 表示周六
            TextView dayView = (TextView) timeView.findViewById(R.id.day1);
            // The headers start at the first sample's weekday: starting on Thursday (5) gives Thu,
            // Fri, Sat (7 % 7 = 0), Sun (8 % 7 = 1), Mon, Tue and Wed.
            int sampleDayOfWeek = startSample.time.get(Calendar.DAY_OF_WEEK);
            dayView.setText(getWeekdayName(sampleDayOfWeek % 7));
            dayView = (TextView) timeView.findViewById(R.id.day2);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 1) % 7));
            dayView = (TextView) timeView.findViewById(R.id.day3);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 2) % 7));
            dayView = (TextView) timeView.findViewById(R.id.day4);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 3) % 7));
            dayView = (TextView) timeView.findViewById(R.id.day5);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 4) % 7));
            dayView = (TextView) timeView.findViewById(R.id.day6);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 5) % 7));
            dayView = (TextView) timeView.findViewById(R.id.day7);
            dayView.setText(getWeekdayName((sampleDayOfWeek + 6) % 7));

            // Replacing the entries makes the grid redraw with the new dates before the dialog is
            // shown.
            timeAdapter.setEntries(sampleBatch.locations);
            timeDialog.show();
        } else {
            DialogHelper.showMessageDialog(getActivity(), sampleBatch.tag);
        }
    }

    /**
     * Needs the bxOrder returned by the submission; the amount is totalPrice minus discount to two
     * decimals, so 110 with a discount of 20 becomes "90.00", and the order and coupon numbers go
     * into payMethod.
     */
    private void pay() {
        payMethod.orderNo = bxOrder.orderNo;
        String amountString = String.format("%.2f", bxOrder.totalPrice-bxOrder.discount);
        FragmentActivity activity = getActivity();
        String bodyString;
        if (coupon != null) {
            payMethod.couponNo = coupon.number;
            // With a coupon the payment body also names the coupon number and value; otherwise the
            // no-discount format is used.
            bodyString = getActivity().getString(R.string.format_bx_order_pay_body,
                    bxOrder.orderNo, OrderTextManager.getInstance().getServerTypeName(bxOrder.categoryCode),
                    bxOrder.totalPrice, amountString, coupon.number, coupon.realCoinValue);
        } else {
            bodyString = getActivity().getString(R.string.format_bx_order_pay_body_no_discount,
                    bxOrder.orderNo, OrderTextManager.getInstance().getServerTypeName(bxOrder.categoryCode),
                    bxOrder.totalPrice, amountString);
        }

        payMethod.body = bodyString;
        payMethod.price = amountString;
        payMethod.subject = getString(R.string.msg_bx_order_pay_detail);

        // Only "AliPay" and "WXPay" start a payment activity, and both report back under
        // REQUEST_PAY; any other pay type starts nothing here.
        if ("AliPay".equals(payMethod.getPayType())) {
            startActivityForResult(AliPayEntryActivity.createIntent(activity, payMethod), REQUEST_PAY);
        } else if ("WXPay".equals(payMethod.getPayType())) {
            startActivityForResult(WXPayEntryActivity.createIntent(activity, payMethod), REQUEST_PAY);
        }

    }
}
