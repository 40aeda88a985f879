/*
 * Shows the account's jf total and a coupon list fragment, and offers links to the usage rule and
 * price reference pages. Adding a coupon opens an options dialog, and scanning launches a capture
 * screen. A scan result with request code 99 goes to redeemCoupon, which runs RedeemCouponTask in
 * the background; the task sends the code with the user's uid and token and stores any returned
 * coupon. The redeemTask field holds the one running redemption, which is cancelled before a new
 * one starts and when the activity is destroyed. When launched with the pick-coupon action,
 * tapping a usable coupon returns it to the caller as the activity result.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.qrcode.CaptureActivity;
import com.jalrolor.app.coupon.model.CouponObject;
import com.jalrolor.app.coupon.ui.CouponListFragment;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONObject;

public class WalletActivity extends BaseActionbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView pointsView;
    /**
     * Intent extras captured in checkIntent and handed unchanged to CouponListFragment.newInstance
     * in onCreate.
     */
    private Bundle extras;
    /**
     * The single tracked redemption; it is replaced on each redeemCoupon call and cancelled in
     * onDestroy.
     */
    private RedeemCouponTask redeemTask;

    /**
     * Plain launch without the pick action, so tapping a coupon in onItemClick does nothing.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, WalletActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Cancelling the earlier task first keeps only one redemption in flight; the progress dialog
     * shown here is removed by the task's finished or cancelled callback.
     */
    final void redeemCoupon(String code) {
        TaskUtils.cancelTask(redeemTask);
        redeemTask = new RedeemCouponTask();
        redeemTask.execute(code);
        showDialog(DIALOG_PROGRESS);
    }

    /**
     * The action set here is compared in onItemClick; a caller using startActivityForResult
     * receives the chosen coupon in the result extras written by CouponObject.putToBundle.
     */
    public static Intent createPickCouponIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.setAction("com.jalrolor.app.bx.ui.ACTION_PICK_COUPON");
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void scanCoupon() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        intent.putExtra("extra_scan_task", true);
        // Request code 99 is the value onActivityResult checks before redeeming.
        startActivityForResult(intent, 99);
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        extras = intent.getExtras();
        // Every intent is accepted; its extras are simply kept.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logDebug("WalletActivity", "onActivityResult() requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only a successful result for request 99 starts a redemption, and the scanned value in
        // extra_id becomes the code sent to the server.
        if (resultCode == RESULT_OK) {
            if (99 == requestCode) {
                String id = intent.getStringExtra("extra_id");
                redeemCoupon(id);
            }
        }
        // Super runs for every result, so request codes not handled here still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_usage_rule:
                BrowserActivity.start(mContext, ApiUrls.getUsageRuleUrl(), getString(R.string.title_usage_rule));
                break;
            case R.id.button_add_coupon:
                // The choices come from coupon_options, and WalletDialogClickListener receives
                // this activity to act on the selection.
                new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setItems(R.array.coupon_options, new WalletDialogClickListener(this))
                        .setTitle(R.string.button_add_coupon)
                        .show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        pointsView = (TextView)findViewById(R.id.jf);
        AccountManager account = AccountManager.getInstance();
        // The total is read once at creation; nothing in this class refreshes it after a
        // redemption.
        pointsView.setText(String.valueOf(account.getJfTotal()));

        CouponListFragment couponFragment = CouponListFragment.newInstance(extras);
        couponFragment.setOnItemClickListener(this);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content_frame , couponFragment , "CouponListFragment").commit();
        findViewById(R.id.button_usage_rule).setOnClickListener(this);
        findViewById(R.id.button_add_coupon).setOnClickListener(this);

        if ("com.jalrolor.app.bx.ui.ACTION_PICK_COUPON".equals(getIntent().getAction())) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        SubMenu subMenu = menu.addSubMenu(R.string.menu_price_guide);
        // Show-as-action 2 is SHOW_AS_ACTION_ALWAYS. The item ids reuse string resource ids, so
        // onOptionsItemSelected can switch on R.string values.
        MenuItemCompat.setShowAsAction(subMenu.getItem(), 2);
        MenuItemCompat.setShowAsAction(subMenu.add(0, R.string.xzcp_13, 1, R.string.xzcp_13), 2);
        MenuItemCompat.setShowAsAction(subMenu.add(0, R.string.xzcp_14, 2, R.string.xzcp_14), 2);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending redemption so its callbacks do not touch the dialog of a finished
        // activity.
        TaskUtils.cancelTask(redeemTask);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside pick mode, item clicks are ignored.
        if ("com.jalrolor.app.bx.ui.ACTION_PICK_COUPON".equals(getIntent().getAction())) {
            CouponListFragment.ViewHolder holder = (CouponListFragment.ViewHolder) view.getTag();
            CouponObject couponInfoObject = holder.cardView.coupon;
            // An unusable coupon keeps the activity open and only shows a message; a usable one
            // ends it with RESULT_OK.
            if (couponInfoObject.isUsable()) {
                Intent data = new Intent();
                Bundle _extras = new Bundle();
                CouponObject.putToBundle(_extras, couponInfoObject);
                data.putExtras(_extras);
                setResult(RESULT_OK, data);
                finish();
            } else {
                DialogHelper.showMessageDialog(mContext, getString(R.string.msg_coupon_choose_available));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than the two price guide entries go to super, which decides their result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.string.xzcp_13:
                BrowserActivity.start(mContext, ApiUrls.getPriceReferenceUrl("101"), mContext.getString(R.string.title_maintanence_price_reference));
                break;
            case R.string.xzcp_14:
                BrowserActivity.start(mContext, ApiUrls.getPriceReferenceUrl("106"), mContext.getString(R.string.title_maintanence_price_reference));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Builds and sends the redemption request in runInBackground, then removes the progress dialog
     * in onTaskFinished or onTaskCancelled.
     */
    private class RedeemCouponTask extends BaseAsyncTask<String, Void, ApiResult> {
        @Override
        protected ApiResult runInBackground(String... params) {
            InputStream inputStream = null;
            ApiResult result = new ApiResult();
            try {
                JSONObject json = new JSONObject();
                json.put("uid", AccountManager.getInstance().getUid());
                json.put("youhuicode", params[0]);
                json.put("key", AccountManager.getInstance().getToken());
                // The timestamp is in whole seconds: for example, 5250 ms integer-divides to 5.
                json.put("timeSpan", (new Date().getTime()) / 1000);
                // The whole JSON object is serialized and passed under the para parameter name.
                String _url = ApiUrls.getRedeemCouponUrl("para", json.toString());
                inputStream = StreamUtils.openStream(_url, MyApplication.getInstance().getRequestParams());
                result = ApiResult.parse(StreamUtils.readString(inputStream));
                // The coupon is saved only when the server reports success and
                // CouponObject.fromJson returns a non-null object.
                if (result.isSuccess()) {
                    CouponObject object = CouponObject.fromJson(result.data);
                    if (object != null) {
                        object.saveInDatabase(MyApplication.getInstance().getContentResolver(), null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes code -1 with a readable message, so onTaskFinished always
                // has text to show.
                result.code = -1;
                result.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                // The stream is closed on both the success and the failure path.
                StreamUtils.closeQuietly(inputStream);
            }
            return result;
        }

        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            removeDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onTaskFinished(ApiResult result) {
            super.onTaskFinished(result);
            removeDialog(DIALOG_PROGRESS);
            // The same call shows either the server's message or the error text, so success and
            // failure are both reported to the user.
            MyApplication.getInstance().showMessage(result.message);
        }
    }
}
