/*
 * Shows one repair order's details, loading it either from the local database or by waiting on a
 * server request that is tracked on a progress screen. It also lets the user view the order's bill
 * and post an evaluation. checkIntent supplies the order number and onCreate picks the load path;
 * both paths end in refreshViews, which fills and toggles the views from the shared order field.
 * An evaluation goes through postEvaluate to PostEvaluateTask, which writes the accepted text into
 * the order and the local table before the UI is updated. onDestroy releases the photo token,
 * handler, task and location client acquired along the way.
 */
package com.jalrolor.app.bx.order;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.database.AccountTable;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.OrderBillHelper;
import com.jalrolor.app.bx.service.PhotoManager;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.helper.LocationManager;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.HandlerManager;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的详细信息展示界面，轨迹显示除外
 *
 */
public class OrderDetailActivity extends BaseActionbarActivity implements View.OnClickListener{
	/**
	 * Used as the PhotoManager task token, so createTaskToken, displayPhotoOrDownload and
	 * removeToken all refer to the same string.
	 */
	private static final String TAG = OrderDetailActivity.class.getName();
	private TextView typeText, brandText, modelText, buyDateText, repairDateText, evaluateText, noteText;
	private Button acceptButton, finishButton, evaluateButton;
	private ImageView billImage;
	private OrderTrackFragment trackFragment;
	/**
	 * Holds the evaluation request in flight, so that a new post or onDestroy can cancel it.
	 */
	private PostEvaluateTask evaluateTask;
	/**
	 * Null until the local lookup in onCreate succeeds; every view refresh and button action reads
	 * from it.
	 */
	BxOrder order;
	Bundle arguments;
    /**
     * Starts empty and is set from the "extra_id" extra; the title is shown only when it is
     * non-empty.
     */
    String orderNo = "";
    Handler handler;
    Button billButton;
    
	/**
	 * Swaps the progress layout for the content layout once the order is available.
	 */
	void showOrderContent(){
			if (order == null) {
				Logger.logError("OrderDetailActivity", "onCreate() finish activity due to mBaoxiuCardOrderObject == null for orderno " + orderNo);
				finish();
			}
			
			findViewById(R.id.progress_layout).setVisibility(View.GONE);
			findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
			refreshViews();
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an Activity.
	 */
	public static void start(Context context, Bundle extras){
		Intent intent = new Intent(context, OrderDetailActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Sends an evaluation in the background; args are expected as uid, order number, evaluation
	 * text.
	 */
	class PostEvaluateTask extends AsyncTask<String, ApiResult, ApiResult>{
		final OrderDetailActivity activity = OrderDetailActivity.this;
		String[] args = null;

		private PostEvaluateTask() {}

		@Override
		protected ApiResult doInBackground(String... args) {
			return requestEvaluate(args);
		}
		protected ApiResult requestEvaluate(String... args){
			// Kept so that a retry can resend the same three values.
			this.args = args;
			ApiResult apiResult = new ApiResult();
			InputStream stream = null;
			try {
				JSONObject queryJson = new JSONObject();
				queryJson.put("uid", args[0]);
				queryJson.put("pjcontent", args[2]);
				queryJson.put("orderno", args[1]);
				Logger.logDebug("OrderDetailActivity", "PostEvaluateTask queryJson " + queryJson.toString());
				stream = StreamUtils.openStream(ApiUrls.getPostEvaluateUrl("para", queryJson.toString()), MyApplication.getInstance().getRequestParams());
				apiResult = ApiResult.parse(StreamUtils.readString(stream));
				// The order and its stored row change only after the server accepts the
				// evaluation, so a failed post leaves the local state untouched.
				if (apiResult.isSuccess()) {
					ContentValues values = new ContentValues();
					order.evaluation = args[2];
					// Column 20 of BxOrder.PROJECTION is the one this update writes the evaluation
					// into.
					values.put(BxOrder.PROJECTION[20], order.evaluation);
					boolean updated = BxOrder.update(getContentResolver(), values, order.uid, order.orderNo);
					Logger.logDebug("OrderDetailActivity", "PostEvaluateTask update orderno=" + args[1] + ", updated " + updated);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Code 2 marks failures worth retrying; onEvaluateResult offers a retry dialog for
				// this code.
				apiResult.code = 2;
				apiResult.message = e.getMessage();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
				apiResult.code = 2;
			} catch (IOException e) {
				e.printStackTrace();
				apiResult.message = MyApplication.getInstance().getNetworkErrorMessage();
				apiResult.code = 2;
			} finally {
				// Runs on every path, including failures before the stream was opened, when it is
				// still null.
				StreamUtils.closeQuietly(stream);
			}
			return apiResult;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog(DIALOG_PROGRESS);
		}
		@Override
		protected void onPostExecute(ApiResult result) {
			onEvaluateResult(result);
		}

		/**
		 * A success hides the evaluate button and shows the saved text, then reports the server
		 * message. A code 2 result instead opens the retry dialog and returns without a message.
		 * Any other result only shows the message.
		 */
		protected void onEvaluateResult(ApiResult result){
			super.onPostExecute(result);
			dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				evaluateButton.setVisibility(View.GONE);
				evaluateText.setText(order.evaluation);
			}else if (result.code == 2) {
				DialogHelper.showConfirmDialog(mContext, getString(R.string.msg_post_evaluate_failed), getString(android.R.string.ok), getString(android.R.string.cancel), new RetryEvaluateListener(this));
				return;
			}
			MyApplication.getInstance().showMessage(result.message);
		}
	}

	
	/**
	 * Cancels any earlier evaluation first, so at most one request updates the order at a time.
	 */
	void postEvaluate(String... args) {
		TaskUtils.cancelTask(evaluateTask);
		showDialog(DIALOG_PROGRESS);
		evaluateTask = new PostEvaluateTask();
		evaluateTask.execute(args);
	}
	
	/**
	 * Shows the order number in the status text and hands the status view and bar to
	 * StatusUpdateThread while the server request runs.
	 */
	final void showLoading(){
		findViewById(R.id.content_layout).setVisibility(View.GONE);
		View requestLayout = findViewById(R.id.progress_layout);
		requestLayout.setVisibility(View.VISIBLE);
		TextView requestStatus = (TextView)requestLayout.findViewById(R.id.progress_status);
		requestStatus.setText(getString(R.string.format_bx_order_request, orderNo));
		ProgressBar bar = (ProgressBar) requestLayout.findViewById(R.id.progress);
		bar.setVisibility(View.VISIBLE);
		showDialog(DIALOG_PROGRESS);
		StatusUpdateThread statusUpdateThread = new StatusUpdateThread(this, requestStatus, bar);
		statusUpdateThread.start();
	}
	
	/**
	 * The view lookups and listeners are set up only on the first call, which is guarded by
	 * typeText being null; later calls only refresh the content.
	 */
	private void refreshViews() {
		if (typeText == null) {
			typeText = (TextView) findViewById(R.id.leixing_input);
			brandText = (TextView) findViewById(R.id.pinpai_input);
			modelText = (TextView) findViewById(R.id.xinghao_input);
			buyDateText = (TextView) findViewById(R.id.buydate_input);
			repairDateText = (TextView) findViewById(R.id.baoxiu_date_input);
			evaluateText = (TextView) findViewById(R.id.user_evaluate_input);
			noteText = (TextView) findViewById(R.id.note_input);
			
			billButton = (Button) findViewById(R.id.button_bill);
			acceptButton = (Button) findViewById(R.id.button_order_accept);
			finishButton = (Button) findViewById(R.id.button_order_finish);
			evaluateButton = (Button) findViewById(R.id.button_order_evaluate);
			
			billButton.setOnClickListener(this);
			acceptButton.setOnClickListener(this);
			finishButton.setOnClickListener(this);
			evaluateButton.setOnClickListener(this);
			findViewById(R.id.order_track_close).setOnClickListener(this);
			findViewById(R.id.order_track_open).setOnClickListener(this);
		}
		
		if (order != null) {
			typeText.setText(order.typeName);
			brandText.setText(order.brandName);
			modelText.setText(order.modelName);
			// Both timestamps are passed to java.util.Date, so they are milliseconds since the
			// epoch, formatted to the minute.
			buyDateText.setText(AppEnv.minuteFormat.format(new java.util.Date(order.createTime)));
			repairDateText.setText(AppEnv.minuteFormat.format(new java.util.Date(order.yuyueTime)));
			if (order.isEvaluated()) {
				evaluateText.setText(order.evaluation);
			}
			// An empty note hides its view; otherwise the note is shown with a leading ">".
			if (TextUtils.isEmpty(order.note)) {
				noteText.setVisibility(View.GONE);
			}else {
				noteText.setVisibility(View.VISIBLE);
				noteText.setText(">"+order.note);
			}
			
			if (order.hasBill()) {
				billButton.setVisibility(View.VISIBLE);
			}else {
				billButton.setVisibility(View.GONE);
			}
			// Accept and finish are never offered on this screen.
			acceptButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			// Evaluation is offered only for an order in state 3 that has not been evaluated; for
			// example, state 3 without an evaluation shows the button, and state 2 hides it.
			evaluateButton.setVisibility(order.isEvaluated()? View.GONE : (order.state == 3? View.VISIBLE : View.GONE));
		}else {
			// Covers the first call from onCreate, which runs before any order is loaded.
			evaluateButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		arguments = intent.getExtras();
		// The order number comes from the "extra_id" extra and drives the lookup and the title.
		orderNo = arguments.getString("extra_id");
		//if extra_id is empty, can not goes to the UI, finish immediately
		return !TextUtils.isEmpty(orderNo);
	}
	
	
	@Override
	public void onBackPressed() {
		// When the track overlay is open, back closes it instead of leaving the screen.
		if (findViewById(R.id.order_track_layout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.order_track_layout).setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_track_open:
			findViewById(R.id.order_track_layout).setVisibility(View.VISIBLE);
			if (trackFragment == null) {
				trackFragment = OrderTrackFragment.newInstance(order.orderNo);
				getSupportFragmentManager().beginTransaction().replace(R.id.order_track_layout_content,
						OrderTrackFragment.newInstance(order.orderNo)).commit();
			}
			break;
		case R.id.order_track_close:
			findViewById(R.id.order_track_layout).setVisibility(View.GONE);
			break;
		case R.id.button_bill:
			// A bill image already stored on disk is bound at once. Otherwise the handler is
			// registered and an off-screen ImageView is used as the download target for
			// PhotoManager.
			if (MyApplication.getInstance().getProductImageFile(order.getBillFileName()).exists()) {
				OrderBillHelper.bindOrder(mContext, order);
			}else {
				HandlerManager.getInstance().registerHandler(handler);
				this.showDialog(DIALOG_PROGRESS);
				if (billImage == null) {
					billImage = new ImageView(mContext);
				}
				// Progress is shown before the download starts, and the registered handler is what
				// receives the download's outcome.
				OrderBillHelper.prepareBill(order);
				PhotoManager.getInstance().displayPhotoOrDownload(TAG, billImage, order.getBillUrl(), null, PhotoManager.PhotoType.FaPiao, true);
			}
			break;
		case R.id.button_order_evaluate:
			if (order == null) {
				Logger.logDebug("OrderDetailActivity", "button_order_evaluate onClick mBaoxiuCardOrderObject == null");
				return;
			}
			// The EditText is given to EvaluateDialogListener, which reads the typed evaluation
			// from it.
			EditText input = new EditText(mContext);
			DialogHelper.showInputDialog(mContext, getString(R.string.title_evaluate), null, input, getString(R.string.button_commit), getString(android.R.string.cancel), new EvaluateDialogListener(this, input));
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops here when the activity is already finishing, so no layout, handler or photo token
		// is created.
		if (isFinishing()) {
			return;
		}
		
		// After recreation, the extras are taken from the bundle stored under the
		// "OrderDetailActivity" key.
		if (savedInstanceState != null) {
			arguments = savedInstanceState.getBundle("OrderDetailActivity");
			Logger.logDebug("OrderDetailActivity", "onCreate() restore from savedInstanceState mBundle="+arguments);
		}
		
		setContentView(R.layout.activity_order_detail);
		refreshViews();
		
		handler = new OrderHandler(this);
		OrderBillHelper.bindOrder(mContext, null);
		PhotoManager.getInstance().createTaskToken(TAG);
		
		// 1: order is read locally, 2: order is requested from the server
		if (arguments.getInt("extra_type") == 1) {
			// With type 1, a missing order leads showOrderContent to finish the activity. A type
			// other than 1 or 2 leaves the screen as the layout defines it.
			order = BxOrder.findOrder(AccountManager.getInstance().getUid(), orderNo);
			showOrderContent();
		}else if (arguments.getInt("extra_type") == 2) {
			showLoading();
		}
		
		if (!TextUtils.isEmpty(orderNo)) {
			setTitle(getString(R.string.format_bx_order, orderNo));	
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the setup from onCreate and onClick: releases the photo token, unregisters the
		// handler, cancels any pending evaluation and stops the location client.
		PhotoManager.getInstance().removeToken(TAG);
		HandlerManager.getInstance().unregisterHandler(handler);
		TaskUtils.cancelTask(evaluateTask);
		LocationManager.getInstance().locationClient.stop();
	}
}
