/*
 * Collects a repair booking (product brand, type and xinghao, contact name and phone, an address
 * from a picker, a date and time checked by a BookingTimeRule, an optional photo and a problem
 * text) and posts it as an AddYuYue request. onCreate builds order from the fragment arguments and
 * picks the time rule from the ky prefix, and onCreateView binds and pre-fills the views. onClick
 * dispatches every button, and the save path runs submitClick, then validateInput, then a
 * confirmation dialog. Photos go to the fixed captureFile: onCaptureComplete sets hasCaptureFile,
 * onResume schedules a refresh, and CaptureCompressTask rewrites and displays the file.
 * OrderSubmitTask reads order, homeObject, calendar, repairType, the input views and captureFile
 * on its background thread.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountInfo;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AccountPoints;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.BookingTimeRule;
import com.jalrolor.app.bx.model.BxOrder;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.helper.SpeechRecognizerEngine;
import com.jalrolor.app.common.view.FilterAutoCompleteView;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BaseEntity;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.CryptoUtil;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.Preferences;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * One onClick switch serves every view that onCreateView registers with this fragment as its
 * listener.
 */
public class NewQuickRepairFragment extends ModleBaseFragment implements View.OnClickListener {

    private ScrollView scrollView;
    private EditText nameInput, telInput, problemInput;
    TextView dateView, timeView;
    Calendar calendar;
    ValidatedDatePickerDialog datePicker;
    ValidatedTimePickerDialog timePicker;
    Toast toast;
    private FilterAutoCompleteView typeInput, brandInput;
    private EditText xinghaoInput;
    private TextView buyAddressText;
    private Button speakButton;
    private RadioButton repairRadio;
    private Button saveButton;
    /**
     * Booking type code: submitClick maps T01 to the install confirmation, T02 to repair and any
     * other value to maintenance, and OrderSubmitTask sends it as yylx.
     */
    String repairType = "T02";

    private ImageView captureImage;
    /**
     * Same .capture path in the app directory on every run; OrderSubmitTask uploads it whenever it
     * exists.
     */
    private File captureFile;
    /**
     * Set once a camera capture finishes and cleared by CaptureCompressTask; saved as
     * mHasCaptureFile so a recreated fragment keeps the file instead of deleting it.
     */
    private boolean hasCaptureFile = false;
    private SpeechRecognizerEngine speechEngine;

    private int extraType = -1;
    /**
     * The capture view's bitmap from the layout; the recycle calls skip it, and
     * CaptureCompressTask composites the photo onto it.
     */
    private Bitmap placeholderBitmap;

    /**
     * Built from the arguments; validateInput writes brand, xinghao and possibly ky into it before
     * submit.
     */
    private AppConstants order;
    private HomeObject homeObject;
    /**
     * Model and ky from the last scan or model pick; validateInput reuses savedKy only while the
     * model text still equals savedXinghao.
     */
    private String savedXinghao;
    private String savedKy;
    private AccountInfo contact;

    /**
     * Chosen in onCreate. The picker dialogs enable OK from it, and validateInput rejects the
     * booking unless it accepts the selected date, hour and minute.
     */
    BookingTimeRule timeRule;
    /**
     * Cleared each time the date view is tapped; the time view opens its picker only while this is
     * true.
     */
    boolean dateSelected = false;
    private boolean unusedFlag = false;
    private Bundle arguments;

    /**
     * Held so a new run cancels the previous one and onDestroy can cancel both.
     */
    private CaptureCompressTask captureTask;
    private OrderSubmitTask submitTask;

    private void initState() {
    }

    /**
     * Cancelling first keeps a single task writing captureFile; onPostExecute dismisses the
     * progress dialog shown here.
     */
    void startCompress() {
        TaskUtils.cancelTask(captureTask);
        showDialog(DIALOG_PROGRESS);
        captureTask = new CaptureCompressTask();
        captureTask.execute();
    }

    /**
     * The params reach OrderSubmitTask.doInBackground, which builds the request from fragment
     * fields and not from them; onPostExecute or onCancelled dismisses the dialog.
     */
    void submitOrder(String... params) {
        TaskUtils.cancelTask(submitTask);
        showDialog(DIALOG_PROGRESS);
        submitTask = new OrderSubmitTask();
        submitTask.execute(params);
    }

    /**
     * The prompt is the please-input text followed by the field label, so a label Name becomes
     * that prefix plus Name.
     */
    private void showMissingField(int field) {
        String name = getResources().getString(field);
        String tip = getResources().getString(R.string.input_type_please_input) + name;
        MyApplication.getInstance().showMessage(tip);
    }

    /**
     * Unregistered users get a login tip and are sent to LoginActivity with this fragment's
     * arguments; registered users see the confirmation only after validateInput passes.
     */
    private void submitClick() {
        if (AccountManager.getInstance().isRegistered()) {
            if (validateInput()) {
                new AlertDialog.Builder(getActivity()).setMessage(repairType.equals("T01") ? R.string.sure_install_tips : (repairType.equals("T02") ? R.string.sure_repair_tips : R.string.sure_maintennace_tips)).setPositiveButton(android.R.string.ok, new QuickRepairDialogListener(this)).setNegativeButton(android.R.string.cancel, null).show();
            }
        } else {
            MyApplication.getInstance().showMessage(R.string.login_tip);
            LoginActivity.start(getActivity(), getArguments());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first gap, showing one prompt. Brand and xinghao
     * go into order, and name and tel go into a fresh contact as the checks pass, so a failed run
     * can leave order partly updated. Returns true only when every check passes.
     */
    private boolean validateInput() {
        boolean result = false;
        contact = new AccountInfo();
        order.brand = brandInput.getText().toString().trim();
        if (TextUtils.isEmpty(order.brand)) {
            showMissingField(R.string.product_brand);
            return result;
        }
        if (TextUtils.isEmpty(typeInput.getText().toString().trim())) {
            showMissingField(R.string.product_type);
            return result;
        }
        // xinghao may be empty; it has no check.
        order.xinghao = xinghaoInput.getText().toString().trim();


        contact.name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(contact.name)) {
            showMissingField(R.string.usr_name);
            return result;
        }
        contact.tel = telInput.getText().toString().trim();
        if (TextUtils.isEmpty(contact.tel)) {
            showMissingField(R.string.usr_tel);
            return result;
        }

        // The address comes from homeObject (the account's first home or the picker result), not
        // from a text field.
        if (TextUtils.isEmpty(homeObject.address)) {
            showMissingField(R.string.address);
            return result;
        }

        if (TextUtils.isEmpty(dateView.getText().toString().trim())) {
            showMissingField(R.string.date);
            return result;
        }

        if (TextUtils.isEmpty(timeView.getText().toString().trim())) {
            showMissingField(R.string.time);
            return result;
        }

        // Each rule method gets true as its last argument; a rejection returns false without any
        // prompt from this method.
        if (!timeRule.isSelectedDateAvailable(true)
                || !timeRule.isSelectedHourAvailable(true)
                || !timeRule.isSelectedMinuteAvailable(true)) {
            return result;
        }

        // ky changes only when a scan or pick supplied both saved values. An unchanged model
        // reuses savedKy, and an edited one is looked up from productType and brand. Otherwise
        // order.ky keeps the value from the arguments.
        if (!TextUtils.isEmpty(savedXinghao) && !TextUtils.isEmpty(savedKy)) {
            if (order.xinghao.equals(savedXinghao)) {
                order.ky = savedKy;
            } else {
                order.ky = ContactQuery.queryKy(getActivity().getContentResolver(), order.productType, order.brand);
            }
        }


        result = true;
        return result;
    }

    private void showDatePicker() {
        // Opens at calendar's date; the subclass enables OK only for dates the rule allows.
        datePicker = new ValidatedDatePickerDialog(getActivity(), new QuickRepairDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    private void showTimePicker() {
        // Opens at calendar's hour with minute 0, in 24-hour mode.
        timePicker = new ValidatedTimePickerDialog(getActivity(), new QuickRepairTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY), 0, true);
        timePicker.show();
    }

    @Override
    protected void onCaptureComplete(final int whatNext) {
        // 1 is the request code onClick passes to pickFromCamera; the flag lets onResume process
        // the new file.
        if (1 == whatNext) {
            hasCaptureFile = true;
        }
    }

    /**
     * These load callbacks are empty, so the calls onCreateView makes to two of them change
     * nothing.
     */
    @Override
    public void onBundleLoaded(Bundle bundle) {

    }

    public void onAccountLoaded(AccountInfo accountInfo) {

    }

    public void onHomeObjectLoaded(HomeObject account) {

    }

    @Override
    public void onEntityLoaded(BaseEntity entity) {

    }

    /**
     * Serves both scan results and model picks. It fills the model field and remembers model and
     * ky for validateInput; a non-AppConstants object only shows the not-a-card message.
     */
    public void applyOrderData(BaseEntity scanObject) {
        if (scanObject instanceof AppConstants) {
            AppConstants appConstants = (AppConstants) scanObject;
            xinghaoInput.setText(appConstants.xinghao);
            savedKy = appConstants.ky;
            savedXinghao = appConstants.xinghao;
        } else {
            MyApplication.getInstance().showMessage(R.string.msg_qrcode_not_bx_card);
        }
    }

    @Override
    public BaseEntity getScanObjectAfterScan() {
        // Gives the scanner an empty AppConstants to fill.
        return AppConstants.createEmpty();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only OK results are handled. Request 2 (address picker) returns before the super call;
        // request 4 (model picker) falls through to it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Replaces homeObject wholesale, so submit uses the picked province, city,
                    // district and full address.
                    homeObject = HomeObject.fromBundle(data.getBundleExtra("HomeObject"));

                    buyAddressText.setText(homeObject.getFullAddress());
                    return;
                case 4:
                    // The extras MN, KY and WY map to xinghao, ky and wy.
                    AppConstants pickData = new AppConstants();
                    pickData.price = data.getStringExtra("price");
                    pickData.xinghao = data.getStringExtra("MN");
                    pickData.ky = data.getStringExtra("KY");
                    pickData.wy = data.getStringExtra("WY");
                    applyOrderData(pickData);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_buy_address:
                // The current homeObject goes into the picker intent, and the result comes back as
                // request 2.
                Bundle bundle = new Bundle();
                homeObject.writeToBundle(bundle);
                Intent intent = HomeObjectPickerActivity.createIntent(getActivity(), bundle);
                startActivityForResult(intent, 2);
                break;
            case R.id.button_save:
                submitClick();
                break;
            case R.id.button_scan_qrcode:
                startScan();
                break;
            case R.id.button_capture:
                // The camera writes into captureFile under request 1, which onCaptureComplete
                // checks.
                pickFromCamera(captureFile, 1);
                break;
            case R.id.button_speak:
                speechEngine.startDialog(getActivity());
                break;
            case R.id.date:
                // Reset so the time picker stays blocked until dateSelected is set again.
                dateSelected = false;
                showDatePicker();
                break;
            case com.jalrolor.app.rongimuikit.R.id.time:
                //没有选日期就不能选时间
                if (dateSelected) {
                    showTimePicker();
                } else {
                    MyApplication.getInstance().showMessage(R.string.msg_select_date);
                }
                break;
            case R.id.menu_choose:
                ((NewCardActivity) getActivity()).pager.setCurrentItem(5);
                break;

            case R.id.button_xinghao_search:
                // Model search needs type, then brand; each gap shows its own prompt and stops.
                String productType = typeInput.getText().toString().trim();
                if (TextUtils.isEmpty(productType)) {
                    showMissingField(R.string.product_type);
                    return;
                }
                String productBrand = brandInput.getText().toString().trim();
                if (TextUtils.isEmpty(brandInput.getText().toString().trim())) {
                    showMissingField(R.string.product_brand);
                    return;
                }
                // Passes an empty first argument plus type and brand; the pick comes back as
                // request 4.
                startActivityForResult(XingHaoPickerActivity.createIntent(getActivity(), "", productType, productBrand), 4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.button_malfunction);

        calendar = Calendar.getInstance();
        toast = Toast.makeText(getActivity(), "Test", Toast.LENGTH_SHORT);
        // The path is fixed, so a file left by an earlier booking would be uploaded; the file is
        // deleted here unless the restored flag says a capture is pending.
        captureFile = new File(MyApplication.getInstance().getAppDir(""), ".capture");
        arguments = getArguments();
        if (savedInstanceState != null) {
            hasCaptureFile = savedInstanceState.getBoolean("mHasCaptureFile", false);
        }
        if (!hasCaptureFile && captureFile.exists()) {
            captureFile.delete();
        }
        Logger.logDebug("NewRepairCardFragment", "onCreate() savedInstanceState " + savedInstanceState + ", mBundle=" + arguments);
        // The prefix checks below call startsWith on order.ky directly.
        order = AppConstants.fromBundle(arguments);
        // A ky of 1061234 starts with 106 and gets UpcomingDateTimeValidator on the shared
        // calendar; 2011234 gets QuickRepairDateValidator with this fragment.
        if (order.ky.startsWith("101") || order.ky.startsWith("106")) {
            timeRule = new com.jalrolor.app.car.ui.UpcomingDateTimeValidator(calendar);
        } else {
            timeRule = new QuickRepairDateValidator(this);
        }

        extraType = BundleFactory.getExtraType(arguments);
        // Starts empty; onCreateView replaces it when the account has a home.
        homeObject = new HomeObject();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_repair, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        typeInput = (FilterAutoCompleteView) view.findViewById(R.id.product_type_input);
        brandInput = (FilterAutoCompleteView) view.findViewById(R.id.product_brand_input);
        typeInput.setFilter(1);
        typeInput.setDisplayText(order.productType);
        brandInput.setDisplayText(order.brand);
        // With at least three ky characters, brand suggestions get a condition on
        // ContactQuery.PROJECTION[2]; ky 10612 yields like '106'. Shorter or empty ky uses only
        // filter 2.
        if (TextUtils.isEmpty(order.ky) || order.ky.length() < 3) {
            brandInput.setFilter(2);
        } else {
            brandInput.setFilter(2, ContactQuery.PROJECTION[2] + " like '" + order.ky.substring(0, 3) + "'");
        }

        xinghaoInput = (EditText) view.findViewById(R.id.product_xinghao_input);
        xinghaoInput.setText(order.xinghao);

        // A brand supplied by the arguments is locked: the field takes no focus and shows no
        // cursor.
        if (!TextUtils.isEmpty(order.brand)) {
            brandInput.setFocusable(false);
            brandInput.setFocusableInTouchMode(false);
            brandInput.setCursorVisible(false);
        }
        nameInput = (EditText) view.findViewById(R.id.name_input);
        telInput = (EditText) view.findViewById(R.id.tel_input);

        buyAddressText = (TextView) view.findViewById(R.id.buy_address_text);
        view.findViewById(R.id.button_buy_address).setOnClickListener(this);
        // Pre-fills name and phone from the stored account and uses its first home when homeCount
        // is above zero.
        AccountInfo account = AccountManager.getInstance().getAccount();
        if (account != null) {
            nameInput.setText(account.name);
            telInput.setText(account.tel);
            if (account.homeCount > 0) {
                homeObject = account.homes.get(0);
                buyAddressText.setText(homeObject.getFullAddress());
            }
        }

        problemInput = (EditText) view.findViewById(R.id.product_ask_online_input);
        speakButton = (Button) view.findViewById(R.id.button_speak);
        speakButton.setOnClickListener(this);
        speechEngine = SpeechRecognizerEngine.getInstance(getActivity());
        // Recognised speech goes into problemInput, which is sent as problemDesc.
        speechEngine.setInputField(problemInput);
        saveButton = (Button) view.findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);
        repairRadio = (RadioButton) view.findViewById(R.id.radio_repair);
        RadioGroup radioGroup = ((RadioGroup) view.findViewById(R.id.radioGroup));
        radioGroup.setOnCheckedChangeListener(new QuickRepairRadioListener(this));

        dateView = (TextView) view.findViewById(R.id.date);
        timeView = (TextView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.time);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);

        View button_xinghao_search = view.findViewById(R.id.button_xinghao_search);
        button_xinghao_search.setOnClickListener(this);
        // A known model is locked and the search button is hidden with INVISIBLE, which keeps its
        // layout space.
        if (!TextUtils.isEmpty(order.xinghao)) {
            button_xinghao_search.setVisibility(View.INVISIBLE);
            xinghaoInput.setFocusable(false);
            xinghaoInput.setFocusableInTouchMode(false);
            xinghaoInput.setCursorVisible(false);
            xinghaoInput.setText(order.xinghao);
        } else {
            button_xinghao_search.setVisibility(View.VISIBLE);
        }


        captureImage = (ImageView) view.findViewById(R.id.button_capture);
        captureImage.setOnClickListener(this);
        // The cast expects the layout to give the capture view a BitmapDrawable.
        placeholderBitmap = ((BitmapDrawable) captureImage.getDrawable()).getBitmap();
        initState();

        onHomeObjectLoaded(HomeObject.fromBundle(arguments));
        onAccountLoaded(AccountManager.getInstance().getAccount());
        return view;

    }

    @Override
    public void onDestroy() {
        // Cancels both tasks, then detaches and recycles the shown photo, skipping the layout's
        // placeholder bitmap.
        super.onDestroy();
        TaskUtils.cancelTask(captureTask);
        TaskUtils.cancelTask(submitTask);
        Drawable drawable = captureImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            captureImage.setImageBitmap(null);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != placeholderBitmap) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while a finished capture is pending and the file exists;
        // QuickRepairRefreshRunnable is posted 100 ms later rather than run at once.
        if (hasCaptureFile && captureFile.exists()) {
            MyApplication.getInstance().postDelayed(new QuickRepairRefreshRunnable(this), 100);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate keep captureFile across recreation.
        outState.putBoolean("mHasCaptureFile", hasCaptureFile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void setScanObjectAfterScan(BaseEntity entity) {
        AppConstants appConstants = (AppConstants) entity;
    }

    /**
     * OK stays enabled only while the rule accepts the hour and then the minute; a rejected hour
     * disables OK without checking the minute.
     */
    class ValidatedTimePickerDialog extends TimePickerDialog {

        public ValidatedTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            super.onTimeChanged(view, hourOfDay, minute);
            boolean hourValid = timeRule.isHourAvailable(hourOfDay, true);
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(hourValid);
            if (hourValid) {
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(timeRule.isMinuteAvailable(minute, true));
            }
        }

        @Override
        public void show() {
            super.show();
            // Below Lollipop, the state on opening comes from the rule's selected-hour check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                boolean timeValid = timeRule.isSelectedHourAvailable(true);
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(timeValid);
            }
        }
    }

    class ValidatedDatePickerDialog extends DatePickerDialog {

        public ValidatedDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            super.onDateChanged(view, year, monthOfYear, dayOfMonth);
            // OK follows the rule for each date the user scrolls to.
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(timeRule.isDateAvailable(year, monthOfYear, dayOfMonth, true));
        }

        @Override
        public void show() {
            super.show();
            // Below Lollipop OK is set from the rule; from Lollipop on, the minimum date becomes
            // calendar's time, so earlier days can't be picked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(timeRule.isSelectedDateAvailable(true));
            } else {
                getDatePicker().setMinDate(calendar.getTimeInMillis());
            }
        }
    }

    /**
     * Runs on a background thread, so the file is decoded and recompressed off the UI thread.
     */
    private class CaptureCompressTask extends BaseAsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            Logger.logDebug("NewRepairCardFragment", "SetErrorImageTask mCaptureFile.size=" + captureFile.length());
            // Decodes with 720 and 1080 as size arguments and rewrites the file at quality 80; the
            // rewritten file is what OrderSubmitTask encodes.
            Bitmap bitmap = BitmapUtils.decodeFile(captureFile, 720, 1080);
            boolean ret = BitmapUtils.saveBitmap(bitmap, captureFile, 80);
            Logger.logDebug("NewRepairCardFragment", "SetErrorImageTask bitmapToFile mCaptureFile.size=" + captureFile.length());
            if (!ret) {
                Logger.logError("NewRepairCardFragment", "SetErrorImageTask bitmapToFile failed");
            }
            // The decoded bitmap is recycled only if composite returned a different object, so a
            // bitmap that is returned is never freed.
            Bitmap compositeBitmap = BitmapUtils.composite(placeholderBitmap, bitmap);
            if (compositeBitmap != bitmap) {
                bitmap.recycle();
            }
            return compositeBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog(DIALOG_PROGRESS);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            dismissDialog(DIALOG_PROGRESS);
            // Clearing the flag stops onResume from scheduling another refresh for the same file.
            hasCaptureFile = false;
            // The old photo is detached and recycled before the new one is set; the placeholder is
            // kept.
            Drawable drawable = captureImage.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                captureImage.setImageBitmap(null);
                Bitmap bitmap1 = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap1 != placeholderBitmap) {
                    bitmap1.recycle();
                }
            }
            captureImage.setImageBitmap(bitmap);

        }
    }

    private class OrderSubmitTask extends AsyncTask<String, Void, ApiResult> {


        @Override
        protected ApiResult doInBackground(String... params) {
            InputStream inputStream = null;
            ApiResult apiResult = new ApiResult();
            try {
                JSONObject json = new JSONObject();

                AccountInfo accountInfo = AccountManager.getInstance().getAccount();
                json.put("uid", accountInfo.uid);
                // key is the MD5 of tel followed by password; tel 123 and password abc hash the
                // string 123abc.
                json.put("key", CryptoUtil.Md5Util.md5(accountInfo.tel + accountInfo.password));
                json.put("reqDate", calendar.getTimeInMillis());
                // Seconds, not milliseconds: 5250 ms since the epoch becomes 5.
                json.put("timeSpan", new Date().getTime() / 1000);//时间戳,客户端
                json.put("yylx", repairType);
                json.put("ky", order.ky);
                // bid is sent as a number only when positive, otherwise as an empty string.
                json.put("bid", order.bid > 0 ? order.bid : "");
                json.put("xh", order.xinghao);
                json.put("pinpai", brandInput.getText().toString().trim());
                json.put("lx", typeInput.getText().toString().trim());
                // admin_code is looked up from the province, city and district ids of the chosen
                // address.
                json.put("admin_code", HomeObject.queryAdminCode(MyApplication.getInstance().getContentResolver(), homeObject.provinceId, homeObject.cityId, homeObject.districtId));
                json.put("detailaddress", homeObject.getFullAddress());
                json.put("problemDesc", problemInput.getText().toString().trim());
                // The photo is sent as Base64 when the file exists, otherwise as an empty string.
                if (captureFile.exists()) {
                    String encodedString = BitmapUtils.encodeFileBase64(captureFile);
                    json.put("imgstr", encodedString);
                } else {
                    json.put("imgstr", "");
                }

                // Posts form field para with the JSON wrapped by buildRequestParam for AddYuYue,
                // plus the app's common request parameters.
                inputStream = StreamUtils.openPostStream(ApiUrls.getApiUrl(), "para",
                        MyApplication.getInstance().buildRequestParam(json.toString(), "AddYuYue"),
                        MyApplication.getInstance().getRequestParams());
                apiResult = ApiResult.parse(StreamUtils.readString(inputStream));
                // On success, any jifen object updates the stored account points, and the returned
                // order is saved into the local database.
                if (apiResult.isSuccess()) {
                    if (apiResult.data != null) {
                        JSONObject jifenJson = apiResult.data.optJSONObject("jifen");
                        if (jifenJson != null) {
                            AccountPoints accountPoints = AccountPoints.fromJson(jifenJson);
                            accountPoints.saveToAccount();
                        }


                        // This local order shadows the fragment's order field. If saving it
                        // locally fails, the orders list is told to fetch it.
                        BxOrder order = BxOrder.fromJson(apiResult.data.getJSONObject("order"));
                        if (!order.saveInDatabase(MyApplication.getInstance().getContentResolver(), null)) {
                            //保存订单失败
                            BXOrdersListActivity.notifyDataChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The result keeps the fresh or parsed ApiResult, with its message replaced by the
                // app's error text for that exception.
                apiResult.message = MyApplication.getInstance().getErrorMessage(e);
            } finally {
                // Runs whether the request succeeded or threw, so the stream is closed either way.
                StreamUtils.closeQuietly(inputStream);
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(ApiResult apiResult) {
            super.onPostExecute(apiResult);
            dismissDialog(DIALOG_PROGRESS);
            if (apiResult.isSuccess()) {
                MyApplication.getInstance().showMessage(apiResult.message);
                getActivity().finish();
                Preferences.getInstance().putBoolean("OrdersListActivity", true);
            } else {
                DialogHelper.showMessageDialog(getActivity(), apiResult.message);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog(DIALOG_PROGRESS);
        }
    }
}
