/*
 * Collects a booking request for product service and posts it to the car booking endpoint as one
 * JSON payload. onCreate reads the fragment arguments into repairInfo and carServiceInfo and picks
 * a date/time validator. onCreateView binds the form and prefills it from those arguments and the
 * logged-in account. onClick routes taps to scanning, the camera, the pickers, the address and
 * xinghao picker activities, and submission. Results come back through onActivityResult (code 2
 * for the address, 4 for xinghao) and onCaptureComplete (code 1). The shared calendar seeds both
 * pickers and is sent as reqDate, and captureFile links the camera, CaptureImageTask and the
 * upload.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.bx.model.HomeObject;
import com.jalrolor.app.bx.order.BXOrdersListActivity;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.browser.ui.HomeObjectPickerActivity;
import com.jalrolor.app.browser.ui.LoginActivity;
import com.jalrolor.app.browser.ui.ModleBaseFragment;
import com.jalrolor.app.browser.ui.NewCardActivity;
import com.jalrolor.app.browser.ui.XingHaoPickerActivity;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.car.data.PreferredStore;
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

public class NewQuickRepairFragmentForCar extends ModleBaseFragment implements View.OnClickListener {
  private AccountInfo userInfo;
  private HomeObject homeObject;
  private CarInfo repairInfo;
  private EditText nameInput;
  private EditText telInput;
  private EditText xinghaoInput;
  /**
   * Created in onCreate and passed to UpcomingDateTimeValidator. It gives the pickers their
   * starting date and hour and the date picker its minimum date, and its millis are sent as
   * reqDate.
   */
  Calendar calendar;
  private File captureFile;
  private SubmitOrderTask submitTask;
  private CaptureImageTask captureTask;
  /**
   * Set only when camera request 1 completes and cleared when CaptureImageTask finishes. It
   * survives recreation under "mHasCaptureFile" and decides whether onCreate keeps or deletes the
   * capture file.
   */
  private boolean hasCaptureFile = false;
  TextView dateText, timeText;
  private TextView addressText;
  private FilterAutoCompleteView brandInput, typeInput;
  private Button submitButton;
  private ImageView imageView;
  private Bitmap defaultBitmap;
  private PreferredStore carServiceInfo;
  private ScrollView scrollView;
  private RadioButton repairRadio;
  private SpeechRecognizerEngine speechHelper;
  private Button speakButton;
  Toast toast;

  private EditText problemInput;
  private Bundle arguments;
  private int requestType = -1;
  /**
   * The time field opens its picker only while this is true, and every tap on the date field
   * clears it. Changing the date therefore blocks the time picker until the date gate is reopened.
   */
  boolean dateChosen = false;

  /**
   * Sent as "yylx" and used to choose the confirmation text. It starts as "T02" and the radio
   * group's RepairTypeListener is attached to it.
   */
  String orderType = "T02";
  RepairDatePickerDialog dateDialog;
  /**
   * Chosen once in onCreate from the ky prefix and consulted by both picker dialogs and by
   * validateInput, so all three apply the same booking rules.
   */
  BookingTimeRule dateTimeValidator;
  RepairTimePickerDialog timeDialog;
  /**
   * Remembered by fillFromScannedCard so validateInput can reuse the scanned ky while the xinghao
   * text still matches.
   */
  private String lastScanXinghao, lastScanKy;

  /**
   * Code 1 is the request code that onClick passes to pickFromCamera; any other code leaves the
   * flag untouched.
   */
  @Override
  protected void onCaptureComplete(int requestCode) {
    if (1 == requestCode) {
      hasCaptureFile = true;
    }
  }

  void processCaptureImage() {
    // Any earlier decode is cancelled first, so only one task writes to captureFile and the image
    // view at a time.
    TaskUtils.cancelTask(captureTask);
    showDialog(DIALOG_PROGRESS);
    captureTask = new CaptureImageTask();
    captureTask.execute();
  }

  void submitRepairOrder(String... params) {
    // Cancelling the previous task keeps a second tap from sending a parallel request; params are
    // handed through to sendOrderRequest.
    TaskUtils.cancelTask(submitTask);
    showDialog(DIALOG_PROGRESS);
    submitTask = new SubmitOrderTask();
    submitTask.execute(params);
  }

  private void resetForm() {

  }

  @Override
  public void onBundleLoaded(Bundle bundle) {}

  private void showMissingFieldToast(int inputHint) {
    // The toast text is the "please input" string followed by the field's label, for example the
    // prompt plus the tel label when the phone field is empty.
    String input = NewQuickRepairFragmentForCar.this.getResources().getString(inputHint);
    MyApplication.getInstance().showMessage(NewQuickRepairFragmentForCar.this.getResources().getString(R.string.input_type_please_input) + input);
  }

  private void confirmSubmit() {
    // An unregistered user is sent to login with this fragment's arguments, and nothing is
    // validated.
    if (AccountManager.getInstance().isRegistered()) {
      if (validateInput()) {
        // The dialog appears only after validation passes. T01 and T02 select their own messages
        // and any other orderType gets the third one; cancel just closes the dialog.
        new AlertDialog.Builder(getActivity())
            .setMessage(orderType.equals("T01") ? R.string.sure_install_tips : (orderType.equals("T02") ? R.string.sure_repair_tips : R.string.sure_maintennace_tips))
            .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
            .setNegativeButton(android.R.string.cancel, null).show();
      }
    } else {
      MyApplication.getInstance().showMessage(R.string.login_tip);
      LoginActivity.start(getActivity(), getArguments());
    }
  }

  /**
   * Fields are checked in a fixed order and the first failure shows one toast and returns false.
   * Values read before that point stay stored, so a filled brand with an empty type still updates
   * repairInfo.brand. userInfo is rebuilt on every call.
   */
  private boolean validateInput() {
    boolean validate = false;
    userInfo = new AccountInfo();
    repairInfo.brand = brandInput.getText().toString().trim();
    if (TextUtils.isEmpty(repairInfo.brand)) {
      showMissingFieldToast(R.string.product_brand);
    } else if (TextUtils.isEmpty(typeInput.getText().toString().trim())) {
      showMissingFieldToast(R.string.product_type);
    } else {
      repairInfo.xinghao = xinghaoInput.getText().toString().trim();
      userInfo.name = nameInput.getText().toString().trim();
      if (TextUtils.isEmpty(userInfo.name)) {
        showMissingFieldToast(R.string.usr_name);
      } else {
        userInfo.tel = telInput.getText().toString().trim();
        if (TextUtils.isEmpty(userInfo.tel)) {
          showMissingFieldToast(R.string.usr_tel);
        } else if (TextUtils.isEmpty(homeObject.detail)) {
          showMissingFieldToast(R.string.address);
        } else if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
          showMissingFieldToast(R.string.date);
        } else if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
          showMissingFieldToast(R.string.time);
        } else if (dateTimeValidator.isSelectedDateAvailable(true) && dateTimeValidator.isSelectedHourAvailable(true) && dateTimeValidator.isSelectedMinuteAvailable(true)) {
          // ky changes only after a scan or picker result has stored both remembered values. An
          // unchanged xinghao reuses the remembered ky; an edited one looks it up from
          // repairInfo.type and the brand.
          if (!TextUtils.isEmpty(lastScanXinghao) && !TextUtils.isEmpty(lastScanKy)) {
            if (repairInfo.xinghao.equals(lastScanXinghao)) {
              //经过扫描后没有更改型号，那么只需要再次使用本地的ky
              repairInfo.ky = lastScanKy;
            } else {
              repairInfo.ky = ContactQuery.queryKy(getActivity().getContentResolver(), repairInfo.type, repairInfo.brand);
            }
          }
          validate = true;
        }
      }
    }
    return validate;
  }

  private void showDatePicker() {
    // The picker opens at the calendar's date, and RepairDatePickerDialog gates its OK button
    // through the validator.
    dateDialog = new RepairDatePickerDialog(getActivity(), new DateSetListener(this), calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    dateDialog.show();
  }

  private void showTimePicker() {
    // The picker opens at the calendar's hour with minute 0, in 24-hour mode.
    timeDialog = new RepairTimePickerDialog(getActivity(), new TimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
        0, true);
    timeDialog.show();
  }

  @Override
  public void onEntityLoaded(BaseEntity object) {

  }

  public void onUserInfoLoaded(AccountInfo userInfo) {
  }
  
  public void onAddressSelected(HomeObject address) {
  }

  /**
   * Both the scanner result and picker request 4 arrive here. Only an AppConstants fills the
   * xinghao field and records the xinghao and ky pair; any other entity only shows a message.
   */
  public void fillFromScannedCard(BaseEntity object) {
    if (object instanceof AppConstants) {
      AppConstants appConstants = (AppConstants) object;
      xinghaoInput.setText(appConstants.xinghao);
      lastScanKy = appConstants.ky;
      lastScanXinghao = appConstants.xinghao;
    } else {
      MyApplication.getInstance().showMessage(R.string.msg_qrcode_not_bx_card);
    }
  }

  @Override
  public BaseEntity getScanObjectAfterScan() {
    // Gives the scanner an empty AppConstants as the object it fills.
    return AppConstants.createEmpty();
  }

  @Override
  public void setScanObjectAfterScan(BaseEntity object) {
    // The cast throws ClassCastException if the scanner returns any other entity type.
    AppConstants appConstants = (AppConstants) object;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results skip both branches and go straight to super.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 2) {
        // The address result replaces homeObject completely and returns early, so super is not
        // called for request 2.
        homeObject = HomeObject.fromBundle(data.getBundleExtra("HomeObject"));
        addressText.setText(homeObject.getFullAddress());
        return;
      } else if (4 == requestCode) {
        //XingHaoPicker选择产品的型号
        BaseEntity scanObject = new AppConstants();
        ((AppConstants) scanObject).price = data.getStringExtra("price");
        ((AppConstants) scanObject).xinghao = data.getStringExtra("MN");
        ((AppConstants) scanObject).ky = data.getStringExtra("KY");
        ((AppConstants) scanObject).wy = data.getStringExtra("WY");
        // The extras are repacked as an AppConstants so the picker result takes the same path as a
        // scan.
        fillFromScannedCard(scanObject);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    // Each case matches a view whose listener was set in onCreateView or in the layout.
    switch (view.getId()) {
      case R.id.button_scan_qrcode:
        startScan();
        break;
      case R.id.button_capture:
        pickFromCamera(captureFile, 1);
        break;
      case R.id.menu_choose:
        ((NewCardActivity) getActivity()).pager.setCurrentItem(5);
        break;
      case R.id.button_save:
        confirmSubmit();
        break;
      case R.id.date:
        // Clearing the gate here forces a new time selection after every date change.
        dateChosen= false;
        showDatePicker();
        break;
      case R.id.time:
        if (dateChosen) {
          showTimePicker();
        } else {
          MyApplication.getInstance().showMessage(R.string.msg_select_date);
        }
        break;

      case R.id.button_speak:
        speechHelper.startDialog(getActivity());

        break;
      case R.id.button_buy_address:
        // The current homeObject is passed so the picker opens with it; the choice returns through
        // request code 2.
        Bundle address = new Bundle();
        homeObject.writeToBundle(address);
        startActivityForResult(HomeObjectPickerActivity.createIntent(getActivity(), address), 2);
        break;
      case R.id.button_xinghao_search:
        String productTypeS = typeInput.getText().toString().trim();
        // Type is checked before brand, the same order validateInput uses, and the picker always
        // receives an empty xinghao.
        if (TextUtils.isEmpty(productTypeS)) {
          showMissingFieldToast(R.string.product_type);
        } else {
          String productXinghao = "";
          String productBrand = brandInput.getText().toString().trim();
          if (TextUtils.isEmpty(brandInput.getText().toString().trim())) {
            showMissingFieldToast(R.string.product_brand);
          } else {
            startActivityForResult(XingHaoPickerActivity.createIntent(getActivity(), productXinghao, productTypeS, productBrand), 4);
          }
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    getActivity().setTitle(R.string.button_malfunction);
    calendar = Calendar.getInstance();
    // One Toast is created up front and kept in the toast field.
    toast = Toast.makeText(getActivity(), "Test", Toast.LENGTH_SHORT);
    // The capture always uses one fixed hidden file in the app directory, so a new photo
    // overwrites the last.
    captureFile = new File(MyApplication.getInstance().getAppDir(""), ".capture");
    arguments = getArguments();
    if (savedInstanceState != null) {
      hasCaptureFile = savedInstanceState.getBoolean("mHasCaptureFile", false);
    }
    // sendOrderRequest attaches captureFile whenever it exists. Deleting it when no capture is
    // pending keeps an old photo from being uploaded with a new booking.
    if (!hasCaptureFile) {
      if (captureFile.exists()) {
        captureFile.delete();
      }
    }
    Logger.logDebug("NewRepairCardFragment", "onCreate() savedInstanceState " + savedInstanceState + ", mBundle=" + arguments);
    repairInfo = CarInfo.fromBundle(arguments);
    // An empty product type from the arguments falls back to a fixed string resource.
    if(TextUtils.isEmpty(repairInfo.type)) {
      repairInfo.type = getActivity().getString(R.string.xzcp_17);
    }
    // ky must be non-null here. Its prefix chooses UpcomingDateTimeValidator, built on the shared
    // calendar; any other value gets ServiceHoursValidator, built on this fragment.
    if (repairInfo.ky.startsWith("101") || repairInfo.ky.startsWith("106")) {
      dateTimeValidator = new UpcomingDateTimeValidator(calendar);
    } else {
      dateTimeValidator = new ServiceHoursValidator(this);
    }
    requestType = BundleFactory.getExtraType(arguments);


    // The address starts empty and stays that way unless the account has a home or the address
    // picker returns one.
    homeObject = new HomeObject();
    carServiceInfo = PreferredStore.fromBundle(arguments);

    // The host must be a BaseActionbarActivity; the store name is shown as the subtitle only when
    // an action bar exists.
    BaseActionbarActivity actionbarActivity = (BaseActionbarActivity) getActivity();
    if (null != actionbarActivity.getSupportActionBar()) {
      actionbarActivity.getSupportActionBar().setSubtitle(carServiceInfo.storeName);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_quick_repair, container, false);
    scrollView = (ScrollView) view.findViewById(R.id.scrollview);
    typeInput = (FilterAutoCompleteView) view.findViewById(R.id.product_type_input);
    brandInput = (FilterAutoCompleteView) view.findViewById(R.id.product_brand_input);
    typeInput.setFilter(1);
    typeInput.setDisplayText(repairInfo.type);
    brandInput.setDisplayText(repairInfo.brand);
    // With a ky of at least three characters, the brand list is filtered by its first three. For
    // example, "abc1234" adds the condition like 'abc' on the third projection column, with no
    // wildcard.
    if (TextUtils.isEmpty(repairInfo.ky) || repairInfo.ky.length() < 3) {
      brandInput.setFilter(2);
    } else {
      brandInput.setFilter(2, ContactQuery.PROJECTION[2]+" like '"+repairInfo.ky.substring(0, 3)+"'");
    }
    xinghaoInput = (EditText) view.findViewById(R.id.product_xinghao_input);
    xinghaoInput.setText(repairInfo.xinghao);
    //当产品品牌已经被设置，那就使其不可编辑
    if (!TextUtils.isEmpty(repairInfo.brand)) {
      brandInput.setFocusable(false);
      brandInput.setFocusableInTouchMode(false);
      brandInput.setCursorVisible(false);
    }
    nameInput = (EditText) view.findViewById(R.id.name_input);
    telInput = (EditText) view.findViewById(R.id.tel_input);
    addressText = (TextView) view.findViewById(R.id.buy_address_text);
    view.findViewById(R.id.button_buy_address).setOnClickListener(this);

    // A logged-in account prefills name and tel, and its first home becomes the address when
    // homeCount is above zero.
    AccountInfo accountInfo = AccountManager.getInstance().getAccount();
    if (accountInfo != null) {
      nameInput.setText(accountInfo.name);
      telInput.setText(accountInfo.tel);
      if (accountInfo.homeCount > 0) {
        homeObject = accountInfo.homes.get(0);
        addressText.setText(homeObject.getFullAddress());
      }
    }
    problemInput = (EditText) view.findViewById(R.id.product_ask_online_input);
    speakButton = (Button) view.findViewById(R.id.button_speak);
    speakButton.setOnClickListener(this);
    // The recognizer writes its text into the problem description field, which is sent as
    // problemDesc.
    speechHelper = SpeechRecognizerEngine.getInstance(getActivity());
    speechHelper.setInputField(problemInput);

    submitButton = (Button) view.findViewById(R.id.button_save);
    submitButton.setOnClickListener(this);
    repairRadio = (RadioButton) view.findViewById(R.id.radio_repair);
    RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
    // The install option is hidden, so the group offers only the repair and maintenance buttons.
    view.findViewById(R.id.radio_install).setVisibility(View.GONE);
    view.findViewById(R.id.radio_maintenance).setVisibility(View.VISIBLE);
    radioGroup.setOnCheckedChangeListener(new RepairTypeListener(this));
    dateText = (TextView) view.findViewById(R.id.date);
    timeText = (TextView) view.findViewById(R.id.time);
    dateText.setOnClickListener(this);
    timeText.setOnClickListener(this);
    View buttonXinghaoSearch = view.findViewById(R.id.button_xinghao_search);
    buttonXinghaoSearch.setOnClickListener(this);
    // A preset xinghao locks the field and hides the search button, so validateInput sends that
    // value.
    if (!TextUtils.isEmpty(repairInfo.xinghao)) {
      //当型号不为空时，则不提供搜索功能
      buttonXinghaoSearch.setVisibility(View.INVISIBLE);
      xinghaoInput.setFocusable(false);
      xinghaoInput.setFocusableInTouchMode(false);
      xinghaoInput.setCursorVisible(false);
      xinghaoInput.setText(repairInfo.xinghao);
    } else {
      buttonXinghaoSearch.setVisibility(View.VISIBLE);
    }

    imageView = (ImageView) view.findViewById(R.id.button_capture);
    imageView.setOnClickListener(this);
    // The layout's original bitmap is used as the background for composites and is never recycled.
    // The drawable must be a BitmapDrawable, or this cast throws.
    defaultBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    resetForm();
    onAddressSelected(HomeObject.fromBundle(arguments));
    onUserInfoLoaded(AccountManager.getInstance().getAccount());
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    TaskUtils.cancelTask(captureTask);
    TaskUtils.cancelTask(submitTask);
    Drawable drawable = imageView.getDrawable();
    if (drawable instanceof BitmapDrawable) {
      imageView.setImageBitmap(null);
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      // Only a bitmap made by CaptureImageTask is recycled, because defaultBitmap still belongs to
      // the layout drawable.
      if (bitmap != defaultBitmap) {
        bitmap.recycle();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The reload runs 100 ms later, and only when a capture is pending and its file actually
    // exists.
    if (hasCaptureFile && captureFile.exists()) {
      MyApplication.getInstance().postDelayed(new ReloadTask(this), 100L);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // This key must match the one read in onCreate, or a photo taken before recreation is deleted.
    outState.putBoolean("mHasCaptureFile", hasCaptureFile);
  }

  /**
   * On every date change, the OK button is enabled only when the validator accepts the new year,
   * month and day.
   */
  class RepairDatePickerDialog extends DatePickerDialog {

    public RepairDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
        int dayOfMonth) {
      super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
      super.onDateChanged(view, year, month, day);
      getButton(BUTTON_POSITIVE).setEnabled(dateTimeValidator.isDateAvailable(year, month, day, true));
    }

    @Override
    public void show() {
      super.show();
      // Before Lollipop the first date is checked once at show time; from Lollipop on, dates
      // before the calendar's time cannot be picked at all.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        final boolean positiveEnable = dateTimeValidator.isSelectedDateAvailable(true);
        getButton(BUTTON_POSITIVE).setEnabled(positiveEnable);
      } else {
        getDatePicker().setMinDate(calendar.getTimeInMillis());
      }
    }
  }

  /**
   * OK is enabled only when both the hour and the minute pass the validator.
   */
  class RepairTimePickerDialog extends TimePickerDialog {

    public RepairTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
        boolean is24HourView) {
      super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
      super.onTimeChanged(view, hourOfDay, minute);
      final boolean positiveEnable = dateTimeValidator.isHourAvailable(hourOfDay, true);
      getButton(BUTTON_POSITIVE).setEnabled(positiveEnable);
      // The minute is checked only after the hour passes. A rejected hour keeps the button
      // disabled whatever the minute is.
      if (positiveEnable) {
        getButton(BUTTON_POSITIVE).setEnabled(dateTimeValidator.isMinuteAvailable(minute, true));
      }
    }

    @Override
    public void show() {
      super.show();
      // Before Lollipop the starting hour is checked once when the dialog opens.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        final boolean positiveEnable = dateTimeValidator.isSelectedHourAvailable(true);
        getButton(BUTTON_POSITIVE).setEnabled(positiveEnable);
      }
    }
  }

  /**
   * Shrinks the captured photo, rewrites the same file and shows it composited over the default
   * image.
   */
  private class CaptureImageTask extends BaseAsyncTask<Void, Void, Bitmap> {
    @Override
    protected void onPrepare() {
      super.onPrepare();
      // The progress dialog from processCaptureImage is dismissed here, before the decode starts.
      dismissDialog(DIALOG_PROGRESS);
    }

    @Override
    protected Bitmap runInBackground(Void... params) {
      Logger.logDebug("NewRepairCardFragment", "SetErrorImageTask mCaptureFile.size=" + captureFile.length());
      // The photo is decoded within 720 by 1080 and written back to captureFile at quality 80, so
      // the upload sends the smaller file.
      Bitmap newBitmap = BitmapUtils.decodeFile(captureFile.getAbsolutePath(), 720, 1080);
      boolean bitmapToFile = BitmapUtils.bitmapToFile(newBitmap, captureFile, 80, 720, 1080);
      Logger.logDebug("NewRepairCardFragment", "SetErrorImageTask bitmapToFile mCaptureFile.size=" + captureFile.length());
      // A failed rewrite is only logged, and the file keeps its earlier contents, which are still
      // uploaded.
      if (!bitmapToFile) {
        Logger.logError("NewRepairCardFragment", "SetErrorImageTask bitmapToFile failed");
      }
      Bitmap defaultImage = defaultBitmap;
      Bitmap result = BitmapUtils.composite(defaultImage, newBitmap);
      // The decoded bitmap is recycled after compositing, because only the composite is shown.
      newBitmap.recycle();
      return result;
    }

    @Override
    protected void onTaskFinished(Bitmap bitmap) {
      super.onTaskFinished(bitmap);
      dismissDialog(DIALOG_PROGRESS);
      // Clearing the flag stops onResume from processing the same photo again.
      hasCaptureFile = false;
      Drawable drawable = imageView.getDrawable();
      if (drawable instanceof BitmapDrawable) {
        imageView.setImageBitmap(null);
        Bitmap imageBitmap = ((BitmapDrawable) drawable).getBitmap();
        // The old composite is recycled before the new one is shown, but defaultBitmap is kept.
        if (imageBitmap != defaultBitmap) {
          imageBitmap.recycle();
        }
      }
      imageView.setImageBitmap(bitmap);
    }

  }
  /**
   * Runs sendOrderRequest in the background and passes its ApiResult to onOrderResult on the main
   * thread. Cancelling it only dismisses the progress dialog.
   */
  private class SubmitOrderTask extends AsyncTask<String, Void, ApiResult> {
    @Override
    protected ApiResult doInBackground(String... params) {
      return sendOrderRequest(params);
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      dismissDialog(DIALOG_PROGRESS);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
      onOrderResult(result);
    }

    /**
     * Builds the booking JSON from the account, repairInfo, the form fields, homeObject, the store
     * and the photo, and posts it as "para". Any exception, including a null account or a missing
     * "order" object, turns the result into code -1 with a readable message.
     */
    protected ApiResult sendOrderRequest(String... params) {
      InputStream stream = null;
      ApiResult result = new ApiResult();
      try {
        JSONObject status = new JSONObject();
        AccountInfo info = AccountManager.getInstance().getAccount();
        status.put("uid", info.uid);
        // key is the MD5 of the account's tel followed by its password; timeSpan is the current
        // time in whole seconds.
        status.put("key", CryptoUtil.Md5Util.md5(info.tel + info.password));
        status.put("reqDate", calendar.getTimeInMillis());
        status.put("timeSpan", new Date().getTime() / 1000);
        status.put("yylx", orderType);
        status.put("ky", repairInfo.ky);
        status.put("bid", !TextUtils.isEmpty(repairInfo.bid) ? repairInfo.bid : "");
        status.put("xh", repairInfo.xinghao);
        status.put("pinpai", brandInput.getText().toString().trim());
        status.put("lx", typeInput.getText().toString().trim());
        // admin_code is looked up from the province, city and district of the chosen address.
        status.put("admin_code", HomeObject.queryAdminCode(MyApplication.getInstance().getContentResolver(), homeObject.province,
            homeObject.city, homeObject.district));
        status.put("detailaddress", homeObject.getFullAddress());
        status.put("problemDesc", problemInput.getText().toString().trim());
        status.put("wufushangid", carServiceInfo.storeId);
        // The photo is sent as Base64 whenever the file exists, and as an empty string otherwise.
        if (captureFile.exists()) {
          status.put("imgstr", BitmapUtils.encodeFileBase64(captureFile));
        } else {
          status.put("imgstr", "");
        }

        stream = StreamUtils.openPostStream(ApiUrls.getCarBookingUrl(), "para", MyApplication.getInstance().buildRequestParam(status.toString(), "CarYuYue"), MyApplication.getInstance().getRequestParams());
        result = ApiResult.parse(StreamUtils.readString(stream));
        // Points and the order are stored locally only when the call succeeds and returns data.
        if (result.isSuccess() && result.data != null) {
          JSONObject jifenJSON = result.data.optJSONObject("jifen");
          if (jifenJSON != null) {
            AccountPoints ap = AccountPoints.fromJson(jifenJSON);
            ap.saveToAccount();
          }
          // getJSONObject throws when "order" is absent, so a success response without it ends in
          // the catch block as code -1.
          BxOrder bxOrder = BxOrder.fromJson(result.data.getJSONObject("order"));
          if (bxOrder.saveInDatabase(MyApplication.getInstance().getContentResolver(), null)) {

          } else {
            //预约内容没有添加成功
            BXOrdersListActivity.notifyDataChanged();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        result.code = -1;
        result.message = MyApplication.getInstance().getErrorMessage(e);
      } finally {
        // The stream is closed on every path, including after an exception.
        StreamUtils.closeQuietly(stream);
      }
      return result;
    }

    protected void onOrderResult(ApiResult result) {
      super.onPostExecute(result);
      dismissDialog(DIALOG_PROGRESS);
      // On success the message is shown, the activity finishes and the "OrdersListActivity" flag
      // is set. A failure keeps the form open and shows the message in a dialog.
      if (result.isSuccess()) {
        MyApplication.getInstance().showMessage(result.message);
        getActivity().finish();
        Preferences.getInstance().putBoolean("OrdersListActivity", true);
      } else {
        DialogHelper.showMessageDialog(getActivity(), result.message);
      }
    }
  }
}
