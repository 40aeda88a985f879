/*
 * Shows one service order for the signed-in account and drives the actions on it: paying a fee,
 * cancelling, rating and viewing the bill or fault images. The order comes either from the local
 * store by the number in the intent extras or, when opened from a push, through AcceptOrderTask
 * behind a progress screen; bindOrderViews then fills the screen and shows or hides sections by
 * orderType, state, repairFee and payAmount. Paying runs as a chain of steps: fee dialog, then
 * coupon question, then optional coupon picker, then pay-method picker, then QueryPayTask, then
 * pay(), then PayConfirmTask. The shared fields bxOrder, coupon and payInfo carry state between
 * these steps. Each background task is cancelled before it is replaced and again in onDestroy.
 */
package com.jalrolor.app.bx.order;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bjwarrantycard.wxapi.WXPayEntryActivity;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.CleaningItem;
import com.jalrolor.app.bx.model.OrderBillHelper;
import com.jalrolor.app.bx.model.OrderProgress;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.browser.ui.ActivityViewLocation;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.BrowserActivity;
import com.jalrolor.app.browser.ui.WalletActivity;
import com.jalrolor.app.warranty.utils.ProductFavors;
import com.jalrolor.app.cleaning.yuyue.YuyueOrderItem;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.helper.LocationManager;
import com.jalrolor.app.common.helper.OrderTextManager;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.pay.AliPayEntryActivity;
import com.jalrolor.app.pay.ChoosePayMethodActivity;
import com.jalrolor.app.pay.PayArguments;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.HandlerManager;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BXOrderDetailActivity extends BaseActionbarActivity implements OnClickListener{
	/**
	 * Serves as the PhotoManager task token key: it is created in onCreate, used for bill
	 * downloads and removed in onDestroy.
	 */
	private static final String TAG = BXOrderDetailActivity.class.getName();
	/**
	 * Set by checkIntent from the "extra_id" extra and used for the title, the local lookup and
	 * the progress message.
	 */
	String orderNo = "";

	private TextView yuyue4sNameInput;
	private TextView yuyue4sTelInput;
	private TextView yuyue4sAddressInput;
	private View yuyue4sInfoLayout;
	private TextView fuwubingNameInput;
	private TextView fuwubingTelInput;
	private View fuwubingLayout;
	private Button locationButton;
	private TextView yuyueUsrNameInput;
	private TextView yuyueUsrTelInput;
	private TextView yuyueUsrAddressInput;
	private View yuyueUsrInfoLayout;
	
	
	
	/**
	 * Stays null until the cleaning-item stub is inflated; once it is set, bindOrderViews skips
	 * both the stub lookup and the item parsing, so the list is built only once.
	 */
	private LinearLayout itemListLayout;
	/**
	 * Stays null when no cleaning items were parsed; hasUsableCoupon treats null as "coupon
	 * allowed".
	 */
	private List<CleaningItem> cleaningItems;
	/**
	 * Holds the coupon chosen for this payment. It is set from the picker result and cleared by
	 * "no coupon", by the coupon picker button and after PayConfirmTask marks it used;
	 * QueryPayTask and pay() read it.
	 */
	private CouponObject coupon;
	
	private RelativeLayout payLayout;
	private View addressLayout;
	private View progressInfoView;
	
	/**
	 * Looked up only while itemListLayout is null, because a ViewStub can be inflated only once.
	 */
	private ViewStub infoLayoutStub;
	
	private TextView statusView;
	
	private TextView usrNameInput;
	private TextView usrTelInput;
	private TextView addressInput;
	private TextView kuaidiNameInput;
	private TextView kuaidiNoInput;
	private TextView payMethodView;
	private TextView repairFeeInput;
	private TextView repairFeeNoticeInput;
	private TextView typeInput;
	private TextView brandInput;
	private TextView modelInput;
	
	private TextView faultDescInput;
	private Button faultImageButton;
	private TextView createTimeInput;
	private TextView yuyueTimeInput;
	private TextView lastModifiedTimeInput;
	
	private TextView userEvaluateInput;
	private TextView ratingDescInput;
	
	private TextView noteInput;
	
	Button billButton;
	private Button acceptButton;
	private Button finishButton;
	private Button evaluateButton;
	/**
	 * Stays null if the local lookup finds nothing; EvaluateTask replaces it with the order parsed
	 * from the server reply.
	 */
	BxOrder bxOrder;
	
	
	/**
	 * Holds the intent extras, or the bundle saved by onSaveInstanceState after recreation;
	 * "extra_type" chooses the loading path in loadOrder.
	 */
	Bundle extras;
	
	/**
	 * Parsed from bxOrder.progressJson on each bind; a failed parse leaves the previously parsed
	 * value in place.
	 */
	private OrderProgress orderProgress;
	private RatingBar ratingBar;
	/**
	 * Star descriptions indexed by rating - 1, so a rating of 1 reads index 0.
	 */
	private String[] ratingDescs;
	private View ratingBarLayout;
	

	
	private OrderTrackFragment trackFragment;
    /**
     * Both dialogs are kept so that onClick can dismiss whichever one sent the click before
     * opening the next step.
     */
    private AlertDialog payConfirmDialog;
    private AlertDialog couponDialog;

	/**
	 * bindOrderViews runs first so the view fields are looked up even while bxOrder is still null.
	 * Type 1 reads the order from the local store, and type 2 (push) shows the progress layout and
	 * starts AcceptOrderTask. Any other type only binds and sets the title.
	 */
	private void loadOrder() {
		bindOrderViews();
		if (extras.getInt("extra_type") == 1) {
			// Looks the order up by the current account uid and order number.
			bxOrder = BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo);
			// 从本地获取详细信息
			bindOrderErrorCheck();
		} else if (extras.getInt("extra_type") == 2) {
			// 有推送消息过来，优先显示进度
			showRequestProgress(); 
		}
		if (!TextUtils.isEmpty(orderNo)) {
			setTitle(getString(R.string.format_bx_order, orderNo));
		}
	}
	
	/**
	 * Handles the case of no order and then reverses the layout switch made by
	 * showRequestProgress: it hides the progress layout, shows the content and binds again.
	 */
	void bindOrderErrorCheck() {
		if (bxOrder == null) {
            Logger.logError("BXOrderDetailActoivity", "onCreate() finish activity due to mBxOrderObject == null for orderno " + orderNo);
			finish();
		}
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        bindOrderViews();
	}

	/**
	 * Always adds FLAG_ACTIVITY_NEW_TASK, so callers may pass any Context, including the push
	 * handler's; a null bundle starts the activity with no extras.
	 */
	public static void start(Context context, Bundle bundle) {
		Intent intent = new Intent(context, BXOrderDetailActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// 从非Activity的Context启动Activity需要设置FLAG_ACTIVITY_NEW_TASK标志
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Parses every JSON entry into a YuyueOrderItem before inflating any rows. If a JSONException
	 * occurs partway, cleaningItems keeps the items parsed so far and no rows are added. The rows
	 * go into itemListLayout, not into rootContainer.
	 */
	private void addCleaningItems(LinearLayout rootContainer, JSONArray cleaningArray) {
		try {
			int count = cleaningArray.length();
			cleaningItems = new ArrayList<CleaningItem>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = cleaningArray.getJSONObject(i);
				CleaningItem cleaningItem = new YuyueOrderItem();
				cleaningItem.fromJson(jsonObject);
				cleaningItems.add(cleaningItem);
			}
			
			for(CleaningItem cleaningItem : cleaningItems) {
				addCleaningItem(cleaningItem) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Inflates with attachToRoot false so the row can be added explicitly at the end; the row's
	 * tag holds its item, and a count of 2 is shown as "x 2".
	 */
	private void addCleaningItem(CleaningItem item) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.order_info_list_item, itemListLayout, false);
		view.setTag(item);
		
		TextView titleView = (TextView)view.findViewById(com.jalrolor.app.rongimuikit.R.id.title);
		titleView.setText(item.category);
		
		TextView typeView = (TextView)view.findViewById(R.id.type);
		typeView.setText(item.yuyueType);
		
		TextView priecView = (TextView)view.findViewById(R.id.pricelabel);
		priecView.setText(item.priceString);
		
		TextView countView = (TextView)view.findViewById(R.id.countlabel);
		countView.setText("x "+item.yuyueCount);
		
		itemListLayout.addView(view, itemListLayout.getChildCount());
	}
	
	/**
	 * Refreshes extras and orderNo as a side effect and returns false for a missing or empty order
	 * number; onNewIntent relies on this to reload.
	 */
	@Override
	protected boolean checkIntent(Intent intent) {
		extras = intent.getExtras();
		orderNo = extras.getString("extra_id");
		return !TextUtils.isEmpty(orderNo);
	}
	
	/**
	 * While the order-track overlay is visible, back only hides it; otherwise back leaves the
	 * screen as usual.
	 */
	@Override
	public void onBackPressed() {
		View v =  findViewById(R.id.order_track_layout);
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
    private final static int REQUEST_PRICE_PAY = 1;//选择优惠券，并且确定标准价是否可以优惠
    /**
     * Used for both the Alipay and the WeChat pay screens, since pay() starts either with this
     * code.
     */
    private final static int REQUEST_ALIPAY = 2;//如果微信支付或者支付宝支付成功，修改一下本地数据库的订单
    private final static int REQUEST_PAYMETHOD = 3;//选择支付方式，用户确认支付
    private final static int REQUEST_EVALUATE = 4;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; every other result passes straight to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PRICE_PAY) {//用户的优惠券返回来了，检查是否可用
				CouponObject resultCoupon = CouponObject.fromBundle(data.getExtras());
				if (resultCoupon != null) {
					// The coupon is accepted only when its value is strictly below the fee. For a
					// fee of 100, a coupon worth 30 is kept and leads to the pay-method picker,
					// while a coupon worth 100 shows the "can't use" message.
					if (resultCoupon.realCoinValue < bxOrder.repairFee) {
						coupon = resultCoupon;//使用优惠券，但是必须选择支付方式
						choosePayMethod();
						return;
					}
					DialogHelper.showMessageDialog(mContext, mContext.getString(R.string.msg_cant_use_coupon_for_price));
				}
				// Returns here, so super.onActivityResult is not called for this request code.
				return;
			} else if (requestCode == REQUEST_ALIPAY) {//支付返回来了，修改一下数据
				// A payment screen returned OK, so the paid state is written locally and the
				// screen is rebound.
				confirmPay(true);
			} else if (requestCode == REQUEST_PAYMETHOD) {//用户选择了支付方式，保存好支付信息
				// payInfo must be set here before queryPayInfo, because both pay() and
				// PayConfirmTask read it later.
				payInfo = PayArguments.fromBundle(data.getExtras());
				queryPayInfo();
			} else if (requestCode == REQUEST_EVALUATE) {
				data.getExtras();
				try {
					// The evaluation web page returns a JSON string in "resultValue" and a
					// callback name in "callback"; only "evaluate_success" changes anything.
					JSONObject resultJson = new JSONObject(data.getStringExtra("resultValue"));
					String callback = data.getStringExtra("callback");
					if ("evaluate_success".equals(callback)) {
						String orderno = resultJson.getString("orderno");
						String pingjia = resultJson.getString("pingjia");
						int rating = resultJson.getInt("rating");
						//更新本地
						ContentValues values = new ContentValues();
						// The in-memory order is updated first so that bindOrderViews shows the
						// rating at once; state 5 is written both here and in the store.
						bxOrder.rating = rating;
						bxOrder.evaluation = pingjia;
						bxOrder.state = 5;
						// The rating, evaluation and state go into the columns at PROJECTION
						// indices 46, 20 and 2; other tasks also write state through index 2.
						values.put(BxOrder.PROJECTION[46], rating);
						values.put(BxOrder.PROJECTION[20], pingjia);
						values.put(BxOrder.PROJECTION[2], 5);
						// When update returns false, the order list screen is told to reload its
						// data.
						boolean result = BxOrder.update(mContext.getContentResolver(), values, AccountManager.getInstance().getUid(), orderno);
						if (result) {
		                    Logger.logDebug("BXOrderDetailActoivity", "REQUEST_EVALUATE onActivityResult update " + result);
		                } else {
		                	BXOrdersListActivity.notifyDataChanged();
		                }
						bindOrderViews();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Hides the content and shows a spinner with a status line naming the order; AcceptOrderTask
	 * receives that text view and progress bar.
	 */
	final void showRequestProgress() {
		findViewById(R.id.content_layout).setVisibility(View.GONE);
		View progressView = findViewById(R.id.progress_layout);
		progressView.setVisibility(View.VISIBLE);
        TextView statusView = (TextView)progressView.findViewById(R.id.progress_status);
        statusView.setText(getString(R.string.format_bx_order_request, orderNo));
        ProgressBar progressBar = (ProgressBar)progressView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        new AcceptOrderTask(this, statusView, progressBar).start();
	}

	/**
	 * Dispatches by view id. showCouponDialog rewrites the dialog buttons' ids, so this one
	 * handler can tell the coupon choice apart from the fee confirmation even though both come
	 * from the same layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.button_coupon_use_no://不使用优惠券
		        if (couponDialog != null && couponDialog.isShowing()) {
		            couponDialog.dismiss();
		        }
		        // Choosing no coupon clears any earlier pick, so QueryPayTask sends an empty
		        // coupon number.
		        coupon = null;
                choosePayMethod();
		    	break;
		    case R.id.button_coupon_use_yes:
                if (couponDialog != null && couponDialog.isShowing()) {
                    couponDialog.dismiss();
                }
                // The coupon is reset before the picker opens, so backing out of the picker leaves
                // no coupon chosen. The picker is filtered by the server type code of the order's
                // category.
                if (hasUsableCoupon()) {
                    coupon = null;
                    Bundle b=new Bundle();
                    b.putString("filter", CouponObject.selectionByCategory(OrderTextManager.getInstance().getServerTypeCode(bxOrder.categoryCode)));
                    startActivityForResult(WalletActivity.createPickCouponIntent(mContext, b), REQUEST_PRICE_PAY);
                } else {
                    DialogHelper.showMessageDialog(mContext, mContext.getString(R.string.msg_cant_use_coupon));
                }
		    	break;
		    case R.id.fault_image:
		        openFaultImage();
		        break;
	        case R.id.button_pay_cancel://取消订单
	            if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
	                payConfirmDialog.dismiss();
	            }
	            // The same EditText instance is placed in the dialog and handed to its listener.
	            final EditText reasonInput = new EditText(mContext);
	            DialogHelper.showInputDialog(mContext,
	                    getString(R.string.title_cancel_bx_order_confirm),
	                    getString(R.string.msg_cancel_bx_order_confirm), 
	                    reasonInput,
	                    getString(android.R.string.ok),
	                    getString(android.R.string.cancel),
	                    new TextInputDialogListener(this, reasonInput));
	            break;
		    case R.id.button_pay_confirm:
		        if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
		            payConfirmDialog.dismiss();
		        }
		        //询问用户是否使用优惠券
		        showCouponDialog();
		    	break;
		    case R.id.button_location:
                Bundle b=new Bundle();
                // The location screen receives only the order number.
                b.putString("orderno", bxOrder.orderNo);
                ActivityViewLocation.start(mContext, b);
                break;
		    case R.id.order_track_open:
		        // The overlay is shown on every tap, but the fragment is added only on the first
		        // tap, guarded by trackFragment.
		        findViewById(R.id.order_track_layout).setVisibility(View.VISIBLE);
		        if (trackFragment == null) {
		            trackFragment = OrderTrackFragment.newInstance(bxOrder.orderNo);
		            getSupportFragmentManager().beginTransaction().replace(R.id.order_track_layout_content, OrderTrackFragment.newInstance(bxOrder.orderNo)).commit();
		        }
	            break;
	        case R.id.order_track_close:
	            findViewById(R.id.order_track_layout).setVisibility(View.GONE);
	            break;
	        case R.id.button_contact_xy:
	            PhoneUtils.dial(mContext, getString(R.string.xy_bxphone));
	            break;
	        case R.id.button_bill:
	            // If the bill image is already stored locally it is bound directly. Otherwise
	            // refreshHandler is registered, a progress dialog is shown and PhotoManager
	            // downloads the bill into an off-screen ImageView under the TAG token.
	            if (MyApplication.getInstance().getProductImageFile(bxOrder.getBillFileName()).exists()) {
	                OrderBillHelper.bindOrder(mContext, bxOrder);
	            } else {
	                HandlerManager.getInstance().registerHandler(refreshHandler);
	                showDialog(DIALOG_PROGRESS);
	                if (billImageView == null) {
	                    billImageView = new ImageView(mContext);
	                }
	                OrderBillHelper.prepareBill(bxOrder);
	                PhotoManager.getInstance().displayPhotoOrDownload(TAG, billImageView, bxOrder.getBillUrl(), null, PhotoManager.PhotoType.FaPiao, true);
	            }
	            break;
	        case R.id.button_order_evaluate:
	            if (bxOrder == null) {
	                Logger.logDebug("BXOrderDetailActoivity", "button_order_evaluate onClick mBxOrderObject == null");
	            } else {
	                // The evaluation page URL carries the uid, order number, token, callback URL,
	                // callback name and product type as query parameters; the page reports back
	                // through REQUEST_EVALUATE.
	                StringBuilder urlBuilder = new StringBuilder(ApiUrls.getEvaluatePageUrl());
	                urlBuilder.append("from=app").append("&uid=").append(bxOrder.uid)
	                .append("&orderno=").append(bxOrder.orderNo).append("&key=").append(AccountManager.getInstance().getToken()).append("&url=").append(ApiUrls.getEvaluateCallbackUrl())
	                .append("&callback=evaluate").append("&producttype=").append(ProductFavors.getInstance().loadFavorValue());
	                
	                // The brand name or the product code prefix switches the page's suggestion
	                // field on; all other orders get "off".
	                if ("福田".equals(bxOrder.brandName) || bxOrder.productCode.startsWith("7013K")) {
	                    urlBuilder.append("&suggestenable=on");
	                } else {
	                    urlBuilder.append("&suggestenable=off");
	                }
	                
	                startActivityForResult(BrowserActivity.createIntent(mContext, urlBuilder.toString(), getString(R.string.title_evaluate)),
	                        REQUEST_EVALUATE);
	            }
	            break;
		}
	}

	/**
	 * 弹起显示费用信息和支付方式对话框
	 */
	private void showRepairFeeDialog() {
		View dialogView = LayoutInflater.from(BXOrderDetailActivity.this).inflate(R.layout.agree_and_pay_for_repair, null);
		payConfirmDialog = new AlertDialog.Builder(BXOrderDetailActivity.this)
		.setView(dialogView).create();
		
		dialogView.findViewById(R.id.button_pay_cancel).setOnClickListener(this);
		dialogView.findViewById(R.id.button_pay_confirm).setOnClickListener(this);
		TextView repairFeeInput = (TextView)dialogView.findViewById(R.id.repair_fee_input);
		
		StringBuilder repairFeeBuilder = new StringBuilder();
		if (bxOrder.repairFee > 0) {
			repairFeeBuilder.append(getString(R.string.format_repair_fee, bxOrder.repairFee));
		}
		repairFeeInput.setText(repairFeeBuilder.toString());
		
		TextView repairFeeNoticeInput = (TextView)dialogView.findViewById(R.id.repair_fee_notice_input);
		repairFeeNoticeInput.setText(bxOrder.repairFeeNotice);

		payConfirmDialog.show();
	}

    /**
     * Reuses the fee dialog layout and renames the buttons to the coupon ids, so onClick treats
     * them as "no coupon" and "use coupon". It hides both notice views and shows the coupon
     * question at 14sp.
     */
    private void showCouponDialog() {
        View dialogView = LayoutInflater.from(BXOrderDetailActivity.this).inflate(R.layout.agree_and_pay_for_repair, null);
        
        Button cancelBtn = (Button)dialogView.findViewById(R.id.button_pay_cancel);
        cancelBtn.setId(R.id.button_coupon_use_no);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setText(R.string.button_coupon_use_no);
        
        Button confirmBtn = (Button)dialogView.findViewById(R.id.button_pay_confirm);
        confirmBtn.setId(R.id.button_coupon_use_yes);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setText(R.string.button_coupon_use_yes);
        
        TextView repairFeeNoticeInput = (TextView)dialogView.findViewById(R.id.repair_fee_notice_input);
        repairFeeNoticeInput.setVisibility(View.GONE);
        
        TextView messageInput = (TextView)dialogView.findViewById(R.id.repair_fee_input);
        messageInput.setText(R.string.title_use_coupon_confirm);
        messageInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        View repairFeeNoticeLayout = dialogView.findViewById(R.id.repair_fee_notice);
        repairFeeNoticeLayout.setVisibility(View.GONE);
        
        couponDialog = new AlertDialog.Builder(BXOrderDetailActivity.this)
        .setView(dialogView).show();
    }
	
	/**
	 * On the first call (typeInput still null) the views are looked up and the listeners wired;
	 * later calls only refresh their content. With no order, the only change is hiding the
	 * evaluate button.
	 */
	private void bindOrderViews() {
		if (typeInput == null) {
			statusView = (TextView)findViewById(R.id.bx_order_status);
			typeInput = (TextView)findViewById(R.id.leixing_input);
			brandInput = (TextView)findViewById(R.id.pinpai_input);
			modelInput = (TextView)findViewById(R.id.xinghao_input);
			faultDescInput = (TextView)findViewById(R.id.fault_desc);

			faultImageButton = (Button)findViewById(R.id.fault_image);
			faultImageButton.setVisibility(View.GONE);
			
			createTimeInput = (TextView)findViewById(R.id.create_time_input);
			yuyueTimeInput = (TextView)findViewById(R.id.yuyue_time_input);
			lastModifiedTimeInput = (TextView)findViewById(R.id.lastmodified_time_input);
			
			ratingBarLayout = findViewById(R.id.ratingBar_layout);
			ratingDescInput = (TextView)findViewById(R.id.user_evaluate_rating_desc_input);
			userEvaluateInput = (TextView)findViewById(R.id.user_evaluate_input);
			ratingBar = (RatingBar)findViewById(R.id.ratingBar);
			
			noteInput = (TextView)findViewById(R.id.note_input);
			
			billButton = (Button)findViewById(R.id.button_bill);
			acceptButton = (Button)findViewById(R.id.button_order_accept);
			finishButton = (Button)findViewById(R.id.button_order_finish);
			evaluateButton = (Button)findViewById(R.id.button_order_evaluate);
			
			billButton.setOnClickListener(this);
			acceptButton.setOnClickListener(this);
			finishButton.setOnClickListener(this);
			evaluateButton.setOnClickListener(this);
			faultImageButton.setOnClickListener(this);
			
			findViewById(R.id.order_track_close).setOnClickListener(this);
			findViewById(R.id.order_track_open).setOnClickListener(this);
			
			View contactXYButton = findViewById(R.id.button_contact_xy);
	        contactXYButton.setOnClickListener(this);
	        // A favor value of 1 hides the contact button.
	        if (ProductFavors.getInstance().loadFavorValue() == 1) {
	        	contactXYButton.setVisibility(View.GONE);
	        }
	        
	        
			addressLayout = findViewById(R.id.address_layout);
			addressLayout.setVisibility(View.GONE);
			addressInput = (TextView)addressLayout.findViewById(R.id.address_input);
			usrNameInput = (TextView)addressLayout.findViewById(R.id.usr_name_input);
			usrTelInput = (TextView)addressLayout.findViewById(R.id.usr_tel_input);
			
			kuaidiNameInput = (TextView)addressLayout.findViewById(R.id.kuaidi_name_input);
			kuaidiNoInput = (TextView)addressLayout.findViewById(R.id.kuaidi_no_input);
			
			payLayout = (RelativeLayout)findViewById(R.id.pay_layout);
			payLayout.setVisibility(View.GONE);
			payMethodView = (TextView)payLayout.findViewById(R.id.pay_method);
			repairFeeInput = (TextView)payLayout.findViewById(R.id.repair_fee_input);
			repairFeeNoticeInput = (TextView)payLayout.findViewById(R.id.repair_fee_notice_input);
			// The pay-layout buttons share their ids with the fee dialog's buttons, so both lead
			// to the same onClick cases.
			findViewById(R.id.button_pay_confirm).setOnClickListener(this);
			findViewById(R.id.button_pay_cancel).setOnClickListener(this);
			
			yuyue4sInfoLayout = findViewById(R.id.yuyue_4s_info_layout);
			yuyue4sInfoLayout.setVisibility(View.GONE);
			
			yuyue4sNameInput = (TextView)findViewById(R.id.yuyue_4s_name_input);
			yuyue4sTelInput = (TextView)findViewById(R.id.yuyue_4s_tel_input);
			yuyue4sAddressInput = (TextView)findViewById(R.id.yuyue_4s_address_input);
			
			
			fuwubingLayout = findViewById(R.id.fuwubing_layout);
			fuwubingLayout.setVisibility(View.GONE);
			fuwubingNameInput = (TextView)findViewById(R.id.fuwubing_name_input);
			fuwubingTelInput = (TextView)findViewById(R.id.fuwubing_tel_input);
			
			locationButton = (Button)findViewById(R.id.button_location);
			locationButton.setOnClickListener(this);
			
			yuyueUsrInfoLayout = findViewById(R.id.yuyue_usr_info_layout);
			yuyueUsrInfoLayout.setVisibility(View.GONE);
			yuyueUsrNameInput = (TextView)findViewById(R.id.yuyue_usr_name_input);
			yuyueUsrTelInput = (TextView)findViewById(R.id.yuyue_usr_tel_input);
			yuyueUsrAddressInput = (TextView)findViewById(R.id.yuyue_usr_address_input);
			
			if (itemListLayout == null) {
				infoLayoutStub = (ViewStub)findViewById(R.id.order_info_layout);
			}
		}
		
		if (bxOrder != null) {
			// The location button is hidden on every bind; showProgressInfo shows it again when
			// the progress calls for it.
			locationButton.setVisibility(View.GONE);
			statusView.setText(mContext.getString(R.string.bx_order_status)+ OrderTextManager.getInstance().getStatusText(bxOrder));
			if (!TextUtils.isEmpty(bxOrder.progressJson)) {
				//这里可能会抛异常
				try {
					orderProgress = OrderProgress.parse(new JSONArray(bxOrder.progressJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			//下单信息
			typeInput.setText(bxOrder.typeName);
			brandInput.setText(bxOrder.brandName);
			modelInput.setText(bxOrder.modelName);
			
			faultDescInput.setText(bxOrder.faultDesc);
			
			// Timestamps are epoch milliseconds formatted with AppEnv.minuteFormat.
			createTimeInput.setText(getString(R.string.format_order_create_time,
					AppEnv.minuteFormat.format(new Date(bxOrder.createTime))));
			yuyueTimeInput.setText(getString(R.string.format_order_yuyue_time,
					AppEnv.minuteFormat.format(new Date(bxOrder.yuyueTime))));
			lastModifiedTimeInput.setText(getString(R.string.format_order_modify_time,
					AppEnv.minuteFormat.format(new Date(bxOrder.lastModifiedTime))));

			ratingBarLayout.setVisibility(View.GONE);
			ratingDescInput.setText("");
			
			if (!TextUtils.isEmpty(bxOrder.yuyueUserTel)) {
				yuyueUsrInfoLayout.setVisibility(View.VISIBLE);
				yuyueUsrNameInput.setText(bxOrder.yuyueUserName);
				yuyueUsrTelInput.setText(bxOrder.yuyueUserTel);
				yuyueUsrAddressInput.setText(bxOrder.yuyueUserAddress);
			} else {
				yuyueUsrInfoLayout.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(bxOrder.faultImage)) {
			    //有故障图片
			    faultImageButton.setVisibility(View.VISIBLE);
			}
			
			// The progress panel appears only for category "T03" orders that have parsed progress
			// and are not in state 6.
			if (orderProgress != null && bxOrder.state != 6 && "T03".equals(bxOrder.categoryCode)) {
			    showProgressInfo();
			}
			// For order types 2, 3 and 4 the appointment time and the service contact block (when
			// contactName is set) are shown; every other type shows the address block and hides
			// the appointment time.
			if (bxOrder.orderType != 2 && bxOrder.orderType != 3 && bxOrder.orderType != 4) {
				createTimeInput.setVisibility(View.VISIBLE);
				yuyueTimeInput.setVisibility(View.GONE);
				addressLayout.setVisibility(View.VISIBLE);
			} else {
				createTimeInput.setVisibility(View.VISIBLE);
				yuyueTimeInput.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(bxOrder.contactName)) {
					fuwubingNameInput.setText(bxOrder.contactName);
					fuwubingTelInput.setText(bxOrder.contactTel);
					fuwubingLayout.setVisibility(View.VISIBLE);
				} else {
					fuwubingLayout.setVisibility(View.GONE);
				}
			}
			// The modified time is shown only when it is later than the creation time.
			lastModifiedTimeInput.setVisibility(bxOrder.lastModifiedTime > bxOrder.createTime ? View.VISIBLE : View.GONE);
			
			if (bxOrder.isEvaluated()) {
				//评价完成了
				userEvaluateInput.setText(bxOrder.evaluation);
				ratingBar.setRating(bxOrder.rating);
				ratingBarLayout.setVisibility(View.VISIBLE);
				// Depends on the rating being 1 or more, because it indexes ratingDescs at rating
				// - 1.
				ratingDescInput.setText(ratingDescs[bxOrder.rating - 1]);
			}
			if (TextUtils.isEmpty(bxOrder.note)) {
				noteInput.setVisibility(View.GONE);
			} else {
				noteInput.setVisibility(View.VISIBLE);
				noteInput.setText(">"+bxOrder.note);
			}
			
			if (bxOrder.hasBill()) {
				billButton.setVisibility(View.VISIBLE);
			} else {
				billButton.setVisibility(View.GONE);
			}
			acceptButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			// Rating is offered only in state 4, the state PayConfirmTask writes after payment.
			evaluateButton.setVisibility(bxOrder.state == 4 ? View.VISIBLE : View.GONE);
			
			
			// Type 1 fills the address and courier details; type 3 fills the shop details.
			if (bxOrder.orderType == 1) {
				addressLayout.setVisibility(View.VISIBLE);
				addressInput.setText(bxOrder.address);
				usrNameInput.setText(bxOrder.contactName);
				usrTelInput.setText(bxOrder.contactTel);
				kuaidiNameInput.setText(bxOrder.kuaidiName);
				kuaidiNoInput.setText(bxOrder.kuaidiNo);
			} else if (bxOrder.orderType == 3) {
				//4s店下单
				yuyue4sInfoLayout.setVisibility(View.VISIBLE);
				yuyue4sNameInput.setText(bxOrder.shopName);
				yuyue4sTelInput.setText(bxOrder.shopTel);
				yuyue4sAddressInput.setText(bxOrder.shopAddress);
			}
			if (bxOrder.repairFee > 0) {
				//有费用
				payLayout.setVisibility(View.VISIBLE);
				// The pay method is shown once a payment amount exists or when the method is cash.
				if (!TextUtils.isEmpty(bxOrder.payAmount) || "CashPay".equals(bxOrder.payMethod)) {
					payMethodView.setText(OrderTextManager.getInstance().getPayMethodName(bxOrder.payMethod));
				}
				
				StringBuilder repairFeeBuilder = new StringBuilder();
				if (bxOrder.repairFee > 0) {
					repairFeeBuilder.append(getString(R.string.format_repair_fee, bxOrder.repairFee));
				}
				
				// When paid, the fee text gets a discount part and a paid part separated by four
				// spaces. For example, fee 100, couponPrice 20 and payAmount "80" produce the fee,
				// discount 20 and paid "80.00", the amount parsed as a double and shown with two
				// decimals.
				if (!TextUtils.isEmpty(bxOrder.payAmount)) {
                    if (bxOrder.couponPrice > 0) {
                        repairFeeBuilder.append("    ").append(getString(R.string.format_repair_fee_discount, bxOrder.couponPrice));
                    }
                    
                    repairFeeBuilder.append("    ").append(getString(R.string.format_repair_pay, String.format("%.2f", Double.parseDouble(bxOrder.payAmount))));
                }
				
				repairFeeInput.setText(repairFeeBuilder.toString());
				repairFeeNoticeInput.setText(bxOrder.repairFeeNotice);
				
				// The pay actions are hidden for cash, cancelled or already paid orders. Otherwise
				// they are shown, and in state 3 the fee dialog opens by itself on every bind.
				if ("CashPay".equals(bxOrder.payMethod) || bxOrder.isCanceled() || !TextUtils.isEmpty(bxOrder.payAmount)) {
                    //现金支付、已取消或者已经支付了，隐藏按钮
                    findViewById(R.id.point3).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.point3).setVisibility(View.VISIBLE);
                    if (bxOrder.state == 3) {
                        showRepairFeeDialog();
                    }
                }
			}
			//取消原因的显示
			TextView cancelReasonInput = (TextView)findViewById(R.id.cancel_reason_input);
			if (bxOrder.isCanceled()) {
				cancelReasonInput.setVisibility(View.VISIBLE);
				cancelReasonInput.setText(bxOrder.cancelReason);
			} else {
				cancelReasonInput.setVisibility(View.GONE);
			}
			
			
			// Items are parsed only while no list exists. Only category "T03" inflates the
			// cleaning layout, and it hides the brand block when it does; other categories leave
			// the stub uninflated.
			if (!TextUtils.isEmpty(bxOrder.orderInfo) && itemListLayout == null) {
			    try {
                    JSONArray itemsJsonArray = CleaningItem.OrderInfoParser.parse(bxOrder.orderInfo).getItems();
                    if (itemsJsonArray != null) {
                        if ("T03".equals(bxOrder.categoryCode)) {//清洗，显示列表
                            findViewById(R.id.top_pinpai_layout).setVisibility(View.GONE);
                            infoLayoutStub.setLayoutResource(R.layout.yuyue_cleaning_info_layout);
                            View rootLayout = infoLayoutStub.inflate();
                            itemListLayout = (LinearLayout)rootLayout.findViewById(R.id.item_list);
                            itemListLayout.removeAllViews();
                            addCleaningItems(itemListLayout, itemsJsonArray);
                        } 
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
			
		} else {
			evaluateButton.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 选择支付方式，不包括现金支付
	 */
	private void choosePayMethod() {
	    Bundle bundle = new Bundle();
	    // Cash payment is always excluded from the method picker here.
	    final boolean isCashPay = false;
	    bundle.putBoolean("include_cashpay", isCashPay);
		startActivityForResult(ChoosePayMethodActivity.createIntent(mContext, bundle), REQUEST_PAYMETHOD);
	}
	
	/**
	 * 没有清洗项目时可以使用优惠券，否则至少要有一个项目允许使用优惠券
	 */
	private boolean hasUsableCoupon() {
		if (cleaningItems == null) {
			return true;
		}
		for (CleaningItem item : cleaningItems) {
			if (item.enableUseCoupon) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 显示清洗订单的进度，状态为"d"的进度不计入
	 */
	private void showProgressInfo() {
		if (progressInfoView == null) {
			ViewStub progressStub = (ViewStub)findViewById(R.id.progress_info_layout);
			if (progressStub != null) {
				progressStub.setLayoutResource(R.layout.qingxi_yuyue_progress_info_layout);
				progressInfoView = progressStub.inflate();
			}
		}
		if (bxOrder.state == 6) {
			progressInfoView.setVisibility(View.GONE);
		} else {
			progressInfoView.setVisibility(View.VISIBLE);
			if (orderProgress != null && orderProgress.isValid()) {
				progressInfoView.setVisibility(View.VISIBLE);
				OrderLocationClickListener locationClickListener = new OrderLocationClickListener(this);
				Button stepAButton = (Button)progressInfoView.findViewById(io.rong.imkit.R.id.button1);
				// Every step button is first disabled and stripped of its listener, so a rebind
				// does not keep the state from an earlier progress list.
				stepAButton.setEnabled(false);
				stepAButton.setOnClickListener(null);
				Button stepBButton = (Button)progressInfoView.findViewById(R.id.button2);
				stepBButton.setEnabled(false);
				stepBButton.setOnClickListener(null);
				Button stepCButton = (Button)progressInfoView.findViewById(R.id.button3);
				stepCButton.setEnabled(false);
				stepCButton.setOnClickListener(null);
				Button stepEButton = (Button)progressInfoView.findViewById(R.id.button5);
				stepEButton.setEnabled(false);
				stepEButton.setOnClickListener(null);
				boolean stepE = false;
				boolean stepB = false;
				boolean stepC = false;
				boolean stepA = false;
				for (OrderProgress.Step step : orderProgress.steps) {
					if (!"d".equals(step.status)) {
						if ("c".equals(step.status)) {
							stepC = true;
						} else if ("b".equals(step.status)) {
							stepB = true;
						} else if ("e".equals(step.status)) {
							stepE = true;
						} else if ("a".equals(step.status)) {
							stepA = true;
						}
					}
				}
				stepAButton.setEnabled(stepA);
				stepBButton.setEnabled(stepB);
				stepCButton.setEnabled(stepC);
				stepEButton.setEnabled(stepE);
				// Steps a, b and c make button 3 open the location and show the location button;
				// once step e is also present, neither happens.
				if (!stepE && stepC) {
					stepCButton.setOnClickListener(locationClickListener);
					locationButton.setVisibility(View.VISIBLE);
				}
			} else {
				progressInfoView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Any earlier query is cancelled before the new one starts, so only one payment query runs at
	 * a time.
	 */
	private void queryPayInfo() {
		TaskUtils.cancelTask(queryPayTask);
		queryPayTask = new QueryPayTask();
		queryPayTask.execute();
        showDialog(DIALOG_PROGRESS);
	}
	
	private void openFaultImage() {
		// A locally stored fault image opens directly; otherwise FapiaoDownloadTask fetches it
		// into the same file while a progress dialog shows.
		if (!TextUtils.isEmpty(bxOrder.faultImage)) {
		    File imageFile = MyApplication.getInstance().getFaultFile(bxOrder.faultImage);
		    if (imageFile.exists()) {
                PhoneUtils.openFile(mContext, imageFile);
            } else {
                showDialog(DIALOG_PROGRESS);
                new FapiaoDownloadTask(this, imageFile).start();
            }
		}
	}
	
	/**
	 * Sends the uid, token, coupon number (empty when there is none), order number and a timestamp
	 * as JSON in the "para" parameter. Any exception becomes code 2 with a readable message. On
	 * success, returnData is handed to pay() as the amount to charge.
	 */
	private class QueryPayTask extends BaseAsyncTask<Void, Void, ApiResult> {
		@Override
		protected ApiResult runInBackground(Void... params) {
			InputStream in = null;
			ApiResult result = new ApiResult();
			try {
				JSONObject payQueryJsonObject = new JSONObject();
				payQueryJsonObject.put("uid", AccountManager.getInstance().getUid());
				payQueryJsonObject.put("key", AccountManager.getInstance().getToken());
				payQueryJsonObject.put("number", coupon != null ? coupon.number : "");
				payQueryJsonObject.put("orderno", bxOrder.orderNo);
				// The timestamp is in seconds, not milliseconds.
				payQueryJsonObject.put("timeSpan", (new Date().getTime())/1000);
				String apiUrl = ApiUrls.buildQueryPayUrl("para", payQueryJsonObject.toString());
				in = StreamUtils.openStream(apiUrl, MyApplication.getInstance().getRequestParams());
				String string = StreamUtils.readString(in);
				result = ApiResult.parse(string);
			} catch (Exception e) {
				e.printStackTrace();
				result.code = 2;
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				// The stream is closed in finally whether the request succeeds or fails.
				StreamUtils.closeQuietly(in);
			}
			return result;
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
			if (result.isSuccess()) {
				pay(result.returnData);
			} else {
				DialogHelper.showMessageDialog(mContext, result.message);
			}
		}

	}
	
	private PayArguments payInfo;
	/**
	 * command is the amount the server returned; it becomes the price and is built into the body,
	 * whose format depends on whether a coupon is used. Only "AliPay" and "WXPay" start a payment
	 * screen, and both report back under REQUEST_ALIPAY; any other type does nothing.
	 */
	private void pay(String command) {
		payInfo.orderNo = bxOrder.orderNo;
		String body;
		if (coupon != null) {
			payInfo.couponNo = coupon.number;
			body = mContext.getString(R.string.format_bx_order_pay_body, bxOrder.orderNo, OrderTextManager.getInstance().getServerTypeName(bxOrder.categoryCode), bxOrder.repairFee, command, coupon.number, coupon.realCoinValue);
		} else {
			body = mContext.getString(R.string.format_bx_order_pay_body_no_discount, bxOrder.orderNo, OrderTextManager.getInstance().getServerTypeName(bxOrder.categoryCode), bxOrder.repairFee, command);
		}
		payInfo.body = body;
		payInfo.price = command;
		payInfo.subject = getString(R.string.msg_bx_order_pay_detail);
		if ("AliPay".equals(payInfo.getPayType())) {
			startActivityForResult(AliPayEntryActivity.createIntent(mContext, payInfo), REQUEST_ALIPAY);
		} else if("WXPay".equals(payInfo.getPayType())){
			startActivityForResult(WXPayEntryActivity.createIntent(mContext, payInfo), REQUEST_ALIPAY);
		}
	}
	
	/**
	 * Only the first reason string is sent; the progress dialog opens after the task has been
	 * started.
	 */
	void cancelOrder(String... reason) {
		TaskUtils.cancelTask(cancelOrderTask);
		cancelOrderTask = new CancelOrderTask();
		cancelOrderTask.execute(reason);
        showDialog(DIALOG_PROGRESS);
	}
	/**
	 * On server success it updates the state to 6, the modified time and the cancel reason in
	 * memory and in the local store from the background thread. The server message is shown on the
	 * main thread whatever the outcome, and the screen is rebound only on success.
	 */
	private class CancelOrderTask extends BaseAsyncTask<String, Void, ApiResult> {

		@Override
		protected ApiResult runInBackground(String... params) {
			InputStream in = null;
			ApiResult result = new ApiResult();
			try {
				JSONObject cancelJsonObject = new JSONObject();
				cancelJsonObject.put("uid", AccountManager.getInstance().getUid());
				cancelJsonObject.put("key", AccountManager.getInstance().getToken());
				cancelJsonObject.put("cancel_note", params[0]);
				cancelJsonObject.put("orderno", bxOrder.orderNo);
				cancelJsonObject.put("timeSpan", (new Date().getTime())/1000);
				String apiUrl = ApiUrls.buildCancelOrderUrl("para", cancelJsonObject.toString());
				in = StreamUtils.openStream(apiUrl, MyApplication.getInstance().getRequestParams());
				String string = StreamUtils.readString(in);
				result = ApiResult.parse(string);
				if (result.isSuccess()) {
					bxOrder.state = 6;
					bxOrder.lastModifiedTime = new Date().getTime() ;
					
					bxOrder.cancelReason = params[0];
					
					ContentValues values = new ContentValues();
					// The reason, time and state go into the columns at PROJECTION indices 26, 11
					// and 2.
					values.put(BxOrder.PROJECTION[26], bxOrder.cancelReason);
					values.put(BxOrder.PROJECTION[11], bxOrder.lastModifiedTime);
					values.put(BxOrder.PROJECTION[2], bxOrder.state);
					
					boolean updated = BxOrder.update(MyApplication.getInstance().getContentResolver(), values, AccountManager.getInstance().getUid(), bxOrder.orderNo);
					
					if (!updated) {
						BXOrdersListActivity.notifyDataChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.code = 2;
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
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
			DialogHelper.showMessageDialog(mContext, result.message);
			if (result.isSuccess()) {
				bindOrderViews();
			}
		}
	}
	/**
	 * 支付返回后更新本地订单的支付状态
	 * @param refreshOnSuccess 成功后是否刷新显示
	 */
	private void confirmPay(boolean refreshOnSuccess) {
		TaskUtils.cancelTask(payConfirmTask);
		payConfirmTask = new PayConfirmTask(refreshOnSuccess);
		payConfirmTask.execute();
        showDialog(DIALOG_PROGRESS);
	}
	/**
	 * Makes no network call: it writes the paid state (state 4), the time, the coupon value, and
	 * the pay amount and type from payInfo, both in memory and in the local store. It always
	 * reports success with code 1, so payInfo must have been set by the pay-method result first.
	 */
	private class PayConfirmTask extends BaseAsyncTask<Void, Void, ApiResult> {
		
		private boolean refreshOnSuccess = false;
		
		/**
		 * @param refreshOnSuccess 如果成功了，是否需要刷新显示
		 */
		private PayConfirmTask(boolean refreshOnSuccess) {
			this.refreshOnSuccess = refreshOnSuccess;
		}
		@Override
		protected ApiResult runInBackground(Void... params) {
			ApiResult result = new ApiResult();
            // 只更新本地数据库
            bxOrder.state = 4;
            bxOrder.lastModifiedTime = new Date().getTime() ;
    
            // With no coupon the discount is recorded as 0, which keeps the discount part out of
            // the fee text in bindOrderViews.
            bxOrder.couponPrice = coupon == null ? 0 : coupon.realCoinValue;
            bxOrder.payAmount =  payInfo.getPayAmount();
            bxOrder.payMethod =  payInfo.getPayType();
            
            ContentValues values = new ContentValues();
            values.put(BxOrder.PROJECTION[24], bxOrder.couponPrice);
            values.put(BxOrder.PROJECTION[11], bxOrder.lastModifiedTime);
            values.put(BxOrder.PROJECTION[2], bxOrder.state);
            values.put(BxOrder.PROJECTION[44], payInfo.getPayType());
            values.put(BxOrder.PROJECTION[45], payInfo.getPayAmount());
            
            boolean updated = BxOrder.update(MyApplication.getInstance().getContentResolver(), values, AccountManager.getInstance().getUid(), bxOrder.orderNo);
            if (!updated) {
                BXOrdersListActivity.notifyDataChanged();
            }
            // 使用了优惠券，标记为已使用
            if (coupon != null) {
                // A used coupon is saved with status 2 and then cleared, so the next payment
                // starts without one.
                coupon.status = 2;
                coupon.saveInDatabase(MyApplication.getInstance().getContentResolver(), null);
                coupon = null;
            }
			result.code = 1;
			return result;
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
			if (result.isSuccess()) {
				if (refreshOnSuccess) {
					bindOrderViews();
				}
			}
		}
	}
	
	/**
	 * The progress dialog opens before the task runs, and the first parameter is sent as the
	 * evaluation text.
	 */
	void postEvaluate(String...params) {
		TaskUtils.cancelTask(evaluateTask);
		showDialog(DIALOG_PROGRESS);
		evaluateTask = new EvaluateTask();
		evaluateTask.execute(params);
	}
	/**
	 * Built on plain AsyncTask rather than BaseAsyncTask, so completion goes through onPostExecute
	 * into handleResult.
	 */
	class EvaluateTask extends AsyncTask<String, Void, ApiResult>{
		final BXOrderDetailActivity activity = BXOrderDetailActivity.this;
		String[] evaluateArgs = null;

		private EvaluateTask() {}

		@Override
		protected ApiResult doInBackground(String... params) {
			return requestEvaluate(params);
		}

		protected ApiResult requestEvaluate(String... params) {
			InputStream in = null;
			// The arguments are kept on the task instance, which is the object handed to the retry
			// dialog's listener.
			evaluateArgs = params;
			ApiResult result = new ApiResult();
			try {
				JSONObject queryJson = new JSONObject();
				queryJson.put("uid", AccountManager.getInstance().getUid());
				queryJson.put("key", AccountManager.getInstance().getToken());
				queryJson.put("pingjia", params[0]);
				queryJson.put("orderno", bxOrder.orderNo);
				Logger.logDebug("BXOrderDetailActoivity", "PostEvaluateTask orderno " + bxOrder.orderNo);
				String apiUrl = ApiUrls.getPostEvaluateUrl("para", queryJson.toString());
				in = StreamUtils.openStream(apiUrl, MyApplication.getInstance().getRequestParams());
				String string = StreamUtils.readString(in);
				result = ApiResult.parse(string);
				if (result.isSuccess()){
					// On success the local order is replaced by the order parsed from the server
					// data and saved; when the save reports false, the list screen is told to
					// reload.
					bxOrder = BxOrder.fromJson(result.data);
					boolean dbResult = bxOrder.saveInDatabase(getContentResolver(), null);
					if (!dbResult) {
						BXOrdersListActivity.notifyDataChanged();
					}
					Logger.logDebug("BXOrderDetailActoivity", "PostEvaluateTask update orderno=" +bxOrder.orderNo + ", updated " + dbResult);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.code = 2;
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ApiResult result) {
			super.onPostExecute(result);
			handleResult(result);
		}
		
		/**
		 * Success rebinds and then shows the message. Code 2 (an exception during the request)
		 * offers a retry dialog and returns without a toast. Any other failure shows the message
		 * only.
		 */
		protected void handleResult(ApiResult result) {
			dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				bindOrderViews();
			} else if (result.code == 2){
				DialogHelper.showConfirmDialog(mContext, result.message, getString(R.string.button_retry),
                        getString(android.R.string.cancel),
                        new ConfirmDialogListener(this));
				return;
			}
			MyApplication.getInstance().showMessage(result.message);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}
	}
	
	Handler refreshHandler;
	/**
	 * Stops early if the base class already started finishing. extras is restored from the saved
	 * bundle under the same key used in onSaveInstanceState. ratingDescs, the layout, the handler
	 * and the photo token must all be ready before loadOrder binds the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		if (savedInstanceState != null) {
			extras = savedInstanceState.getBundle("BXOrderDetailActoivity");
			Logger.logDebug("BXOrderDetailActoivity", "onCreate() restore from savedInstanceState mBundle="+extras);
		}
		ratingDescs = getResources().getStringArray(R.array.valuate_star_desc);
		
		setContentView(R.layout.activity_bxorder_detail);
		refreshHandler = new FapiaoHandler(this);
		// Passing null to the bill helper before any order is loaded gives a fresh start for this
		// screen.
		OrderBillHelper.bindOrder(mContext, null);
		PhotoManager.getInstance().createTaskToken(TAG);
		loadOrder();
	}

	
	private PayConfirmTask payConfirmTask;
	private QueryPayTask queryPayTask;
	private CancelOrderTask cancelOrderTask;
	private EvaluateTask evaluateTask;
	private ImageView billImageView;
	/**
	 * Removes the photo token, unregisters the bill handler, stops the location client and cancels
	 * every task this screen may have started.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoManager.getInstance().removeToken(TAG);
		HandlerManager.getInstance().unregisterHandler(refreshHandler);
		
		TaskUtils.cancelTask(evaluateTask);
		LocationManager.getInstance().locationClient.stop();
		TaskUtils.cancelTask(cancelOrderTask);
		TaskUtils.cancelTask(queryPayTask);
		TaskUtils.cancelTask(payConfirmTask);
	};
	/**
	 * 处理推送消息，需要打开订单详情时启动本界面
	 * @param context
	 * @param msg
	 * @return 是否已处理
	 */
	public static boolean handlePush(Context context, com.umeng.message.a.a_2 msg) {
	    if (AccountManager.getInstance().isRegistered() && !TextUtils.isEmpty(msg.s)
	            && "com.jalrolor.app.bx.order.BXOrderDetailActivity".equals(msg.s) && msg.u != null) {
	        String extraType = msg.u.get("type");
	        if (!TextUtils.isEmpty(extraType) && Integer.valueOf(extraType) == 2) {
	            String orderNo = msg.u.get("orderno");
	            if (!TextUtils.isEmpty(orderNo)) {
	                Bundle bundle = new Bundle();
	                bundle.putString("extra_id", orderNo);
	                bundle.putInt("extra_type", 2);
	                start(context, bundle);
	                return true;
	            }
	        }
	    }
	    return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.logDebug("BXOrderDetailActoivity", "onNewIntent " + intent);
		/**
		 * 这里复位一下getIntent()，否则会显示旧的通知
		 */
		setIntent(intent);
		if (!checkIntent(intent)) {
			finish();
		}
		loadOrder();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("BXOrderDetailActoivity", extras);
	};

}
