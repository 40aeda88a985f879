/*
 * Resolves one card from the intent extras and shows its details. checkIntent looks the card up
 * through the content resolver, as a car or as a product card, and derives two things from it: the
 * Product used for backend requests and the cardId bundle handed to the bill fragment and other
 * screens. onCreate then wires the buttons, adds the fragment and starts CardViewLoadTask on a
 * background thread behind a progress dialog. Button presses go through onClick to performAction,
 * which starts further background tasks or opens other screens, while showOrderList and bindViews
 * read the orders and policy fields.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.BusinessCard;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.alnorix.jalrolor.util.AppEnv;
import com.alnorix.jalrolor.util.PhoneUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The detail of one of the user's cards (extra_type model_my_card or model_my_car_card; the card
 * by "uid" and "id", or "bid" for a product card): its data, refreshed from the backend, its
 * warranty policy, its orders, customer service, its maintenance tabs, a call to the service line,
 * the same-hobby pages and the bill photo.
 */
public class CardViewActivity extends BaseActionbarActivity implements View.OnClickListener {

    /** What the backend requests of this screen name the card by. */
    static class Product {
        String productKey;
        long productId;
        String brand;
        String bxPhone;
    }

    /**
     * Set only in checkIntent, after a card was found.
     */
    Product product;
    BusinessCard kefu;
    /**
     * Null until assigned; showOrderList treats null and empty alike.
     */
    List<BxOrder> orders;
    boolean policy;
    /**
     * After checkIntent this is either model_my_car_card or model_my_card; any other extra type is
     * coerced to model_my_card.
     */
    int cardType;
    /** The card as the card conversation screen takes it. */
    Bundle cardId;
    private ContactInfo card;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CardViewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean checkIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        cardType = BundleFactory.getExtraType(extras);
        // Both ids have defaults: uid falls back to the logged-in account, and id falls back to
        // -1, which sends a product card to the bid lookup below.
        long uid = extras.getLong("uid", AccountManager.getInstance().getUid());
        long id = extras.getLong("id", -1);
        if (cardType == R.id.model_my_car_card) {
            card = CarInfo.queryCar(getContentResolver(), uid, id);
        } else {
            cardType = R.id.model_my_card;
            if (id > 0) {
                // A positive id looks the card up by owner, home and id; aid defaults to the
                // account's home id.
                card = AppConstants.queryCard(getContentResolver(), uid, extras.getLong("aid", AccountManager.getInstance().getHomeId(0)), id);
            } else {
                // Without an id, the card is found by owner and bid; only the first matching row
                // is used, and the cursor is always closed.
                Cursor cursor = AppConstants.queryAll(getContentResolver(), AppConstants.COLUMNS[1] + "=? and " + AppConstants.COLUMNS[4] + "=?",
                        new String[] { String.valueOf(uid), String.valueOf(extras.getLong("bid", -1)) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        card = AppConstants.fromCursor(cursor);
                    }
                    cursor.close();
                }
            }
        }
        // False means the card could not be resolved; everything below assumes card is non-null.
        if (card == null) {
            return false;
        }
        product = new Product();
        // A non-empty card key wins over the plain key.
        product.productKey = !TextUtils.isEmpty(card.cardKey) ? card.cardKey : card.key;
        // Only a product card with a positive bid uses the bid; a car, or a bid of 0, falls back
        // to the row id. For example, bid 42 with id 7 gives 42, and bid 0 with id 7 gives 7.
        product.productId = card instanceof AppConstants && ((AppConstants) card).bid > 0 ? ((AppConstants) card).bid : card.id;
        product.brand = card instanceof CarInfo ? card.brand : card.brandName;
        product.bxPhone = card.servicePhone;
        // cardId carries the card written by its own writeToBundle plus the type, KY and titles,
        // so the bill fragment can rebuild the card with fromBundle.
        cardId = new Bundle();
        if (card instanceof CarInfo) {
            ((CarInfo) card).writeToBundle(cardId);
        } else {
            ((AppConstants) card).writeToBundle(cardId);
        }
        cardId.putInt("extra_type", cardType);
        cardId.putString("extra_KY", card.ky);
        // A car names its brand and model in brand/model, a product card in brandName/modelName.
        cardId.putString("channel_title", card instanceof CarInfo ? card.brand + " " + card.model : card.brandName + " " + card.modelName);
        cardId.putString("channel_sub_title", card.typeName);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is built once the activity is finishing, since card and cardId may be unset
        // then.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_card_view);
        findViewById(R.id.button_baoxiu_policy).setOnClickListener(this);
        findViewById(R.id.button_view_order).setOnClickListener(this);
        findViewById(R.id.button_kefu).setOnClickListener(this);
        findViewById(R.id.button_call).setOnClickListener(this);
        findViewById(R.id.model_repair).setOnClickListener(this);
        findViewById(R.id.button_same_hobby).setOnClickListener(this);
        // The same-hobby pages take a product card (AppConstants), so the button is hidden for
        // cars.
        findViewById(R.id.button_same_hobby).setVisibility(card instanceof AppConstants ? View.VISIBLE : View.GONE);
        // After a restore, the fragment manager re-adds the existing fragment; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = card instanceof CarInfo ? CarCardViewFragment.newInstance(cardId) : CardViewFragment.newInstance(cardId);
            getSupportFragmentManager().beginTransaction().add(R.id.card_fapiao_container, fragment).commit();
        }
        // Binds what the local row holds now; the progress dialog is shown before the background
        // load starts.
        bindViews();
        showDialog(DIALOG_PROGRESS);
        CardViewLoadTask task = new CardViewLoadTask();
        task.activity = this;
        // A plain thread, not an AsyncTask; the task reaches the activity through its activity
        // field.
        new Thread(task).start();
    }

    void bindViews() {
        ((TextView) findViewById(R.id.card_title)).setText(cardId.getString("channel_title"));
        ((TextView) findViewById(R.id.card_type)).setText(card.typeName);
        // A numeric buyDate is read as epoch milliseconds and formatted as a day. Non-numeric text
        // throws NumberFormatException and is shown as stored, and an empty value stays empty.
        String buyDate = "";
        if (!TextUtils.isEmpty(card.buyDate)) {
            try {
                buyDate = AppEnv.dayFormat.format(new Date(Long.parseLong(card.buyDate)));
            } catch (NumberFormatException e) {
                buyDate = card.buyDate;
            }
        }
        ((TextView) findViewById(R.id.card_buy_date)).setText(getString(R.string.format_card_buy_date, buyDate));
        // Zero or negative remaining days show the warranty-over message instead of a count.
        int days = card.getValidityDays();
        ((TextView) findViewById(R.id.card_warranty)).setText(days > 0 ? getString(R.string.format_card_warranty_days, days) : getString(R.string.msg_card_warranty_over));
        ((TextView) findViewById(R.id.card_service_phone)).setText(getString(R.string.format_card_service_phone, product.bxPhone));
        // policy is false until something sets it, so the policy button starts disabled.
        findViewById(R.id.button_baoxiu_policy).setEnabled(policy);
    }

    /** The orders of the card, newest first, to pick one from. */
    void showOrderList() {
        // Null and an empty list both give the no-orders message rather than an empty picker.
        if (orders == null || orders.isEmpty()) {
            new AlertDialog.Builder(this).setMessage(R.string.msg_card_no_orders).setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        String[] items = new String[orders.size()];
        for (int i = 0; i < items.length; i++) {
            BxOrder order = orders.get(i);
            // Each row shows the order number, type and creation time; row i is order i, so the
            // index given to the click listener maps straight back to orders.
            items[i] = order.orderNo + " " + order.typeName + " " + AppEnv.minuteFormat.format(new Date(order.createTime));
        }
        new AlertDialog.Builder(this).setTitle(R.string.button_view_order).setItems(items, new CardViewOrderClickListener(this)).show();
    }

    void queryKefu() {
        // Shows progress first; CardViewKefuTask then runs off the UI thread.
        showDialog(DIALOG_PROGRESS);
        new Thread(new CardViewKefuTask(this)).start();
    }

    /** Actions of the screen; customer service without the chat connection calls the service line. */
    void performAction(int id, Object arg) {
        // No case here reads arg.
        switch (id) {
            case R.id.button_baoxiu_policy:
                showDialog(DIALOG_PROGRESS);
                new Thread(new CardViewPolicyTask(this)).start();
                break;
            case R.id.button_view_order:
                showDialog(DIALOG_PROGRESS);
                new Thread(new CardViewListTask(this)).start();
                break;
            case R.id.button_kefu:
            // button_kefu shares the dial path, but onClick never routes that button here; it runs
            // queryKefu instead.
            case R.id.button_call:
                // As CardViewCallDialogListener: without a service phone, msg_no_bxphone.
                if (!TextUtils.isEmpty(product.bxPhone)) {
                    PhoneUtils.dial(mContext, product.bxPhone);
                } else {
                    com.jalrolor.app.bjwarrantycard.MyApplication.getInstance().showMessageRes(R.string.msg_no_bxphone);
                }
                break;
            case R.id.model_repair:
                // The maintenance tabs get the same cardId bundle as the fragment.
                TabActivityRepair.start(mContext, cardId);
                break;
            case R.id.button_same_hobby:
                // The cast holds because the button is visible only for AppConstants cards.
                new AlertDialog.Builder(this).setItems(R.array.card_hobby_items, new CardViewHobbyDialogListener(this, (AppConstants) card)).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_kefu) {
            queryKefu();
        } else {
            performAction(v.getId(), null);
        }
    }

    /** Newest order first. */
    class OrderComparator implements Comparator<BxOrder> {
        @Override
        public int compare(BxOrder lhs, BxOrder rhs) {
            // Sorts descending by createTime, so an older lhs returns 1 and sorts after. For
            // createTime 100 against 200 the result is 1, putting the order at 200 first; equal
            // times give 0.
            return lhs.createTime < rhs.createTime ? 1 : lhs.createTime == rhs.createTime ? 0 : -1;
        }
    }
}
