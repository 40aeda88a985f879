/*
 * Shows the repair tab for a warranty card: onCreate picks the card kind from the "extra_type"
 * argument, builds the matching card info from the arguments and loads the stored preferred
 * station. onCreateView then fills in usage time, warranty status, station name and service phone
 * from that state, so onCreate must run first. Every click goes through one onClick switch, which
 * starts the policy fetch on a new thread, opens a station picker, dials the service phone or
 * opens the repair form. A picker result with request code 1 is saved to preferences and shown in
 * the station field.
 */
package com.jalrolor.app.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.browser.ui.BaseFragment;
import com.jalrolor.app.browser.ui.RepairActivity;
import com.jalrolor.app.warranty.utils.BrandName;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.jalrolor.app.warranty.utils.PhoneFormatter;
import com.jalrolor.app.car.data.PreferredStore;
import com.jalrolor.app.common.helper.DialogHelper;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.Logger;

public class FragmentFactoryStuffForCar extends BaseFragment implements OnClickListener{
  /**
   * Holds one of the two card ids read in onCreate, and selects how cardInfo is built and which
   * repair bundle openRepairForm sends; -1 until onCreate runs.
   */
  private int cardType = -1;
  ContactInfo cardInfo;
  private Button phoneButton;
  private TextView warrantyStatusView;
  private TextView usedTimeView;
  private PreferredStore selectedCar;
  private TextView stationNameInput;

  public static FragmentFactoryStuffForCar newInstance(Bundle arguments) {
    FragmentFactoryStuffForCar fragmentFactoryOfCar = new FragmentFactoryStuffForCar();
    fragmentFactoryOfCar.setArguments(arguments);
    return fragmentFactoryOfCar;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cardType = getArguments().getInt("extra_type");
    // Only the two card ids assign cardInfo; any other value leaves it null.
    switch(cardType) {
      case R.id.model_my_card:
        cardInfo = AppConstants.fromBundle(getArguments());
        break;
      case R.id.model_my_car_card:
        cardInfo = CarInfo.fromBundle(getArguments());
        break;
    }

    selectedCar = PreferredStore.loadFromPreferences();
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.repair_factory_stuff_tab, container, false);

    Button warranyPolicyButton = (Button) view.findViewById(R.id.button_warranty_policy);
    stationNameInput = (TextView) view.findViewById(R.id.yuyue_4s_name_input);
    // Calling equals on the singleton's name means a null card brand gives false rather than an
    // exception.
    if (BrandName.getInstance().brandName.equals(cardInfo.brand)) {
      //特定品牌使用单独的保修政策按钮和服务站提示，否则继续使用普通流程
      warranyPolicyButton.setText(R.string.button_baoxiu_policy_for_foton);
      stationNameInput.setHint(R.string.hint_factory_staff_for_car_service_station_need);
    }
    warranyPolicyButton.setOnClickListener(this);

    usedTimeView = (TextView) view.findViewById(R.id.repair_text_used_input);
    warrantyStatusView = (TextView) view.findViewById(R.id.repair_text_warranty_input);
    int[] usedDatAndWarrantyDay = ContactInfo.getUsedAndWarrantyDays(cardInfo);
    int used = usedDatAndWarrantyDay[0];
    // Years are whole blocks of 365 days with no leap days, e.g. used = 400 gives year 1 and
    // dayTmp 35.
    int year = used / 365;
    int dayTmp = used % 365;
    
    usedTimeView.setText(getActivity().getString(R.string.format_repair_text_used, year, dayTmp));
    int warratyDay = usedDatAndWarrantyDay[1];
    // Only a positive remaining-day count shows as in date; zero or less shows as out of date.
    if (warratyDay > 0) {
      warrantyStatusView.setText(R.string.repair_text_warranty_statu_in_date);
    } else {
      warrantyStatusView.setText(R.string.repair_text_warranty_statu_out_of_date);
    }
    
    //处理保修申请的实现
    view.findViewById(R.id.button_customer_service_self_yue).setOnClickListener(this);
    
    //选择厂家服务site的位置
    view.findViewById(R.id.choose_4s_layout).setVisibility(View.VISIBLE);
    view.findViewById(R.id.button_choose_4s).setOnClickListener(this);
    // Shows the station loaded from preferences in onCreate; onActivityResult replaces it after a
    // pick.
    stationNameInput.setText(selectedCar.storeName);
    
    //相关的电话处理按钮
    phoneButton = (Button) view.findViewById(R.id.button_customer_service_phone);
    phoneButton.setOnClickListener(this);
    // With no service phone the button is disabled, so its onClick case never dials an empty
    // number.
    if (!TextUtils.isEmpty(cardInfo.servicePhone)) {
      phoneButton.setEnabled(true);
      phoneButton.setText(PhoneFormatter.formatPhone(cardInfo.servicePhone));
    } else {
      phoneButton.setEnabled(false);
    }
    return view;
  }
  
  private void queryWarrantyPolicy() {
    // Without a ky value the click only logs and returns, so no progress dialog is left open.
    if (TextUtils.isEmpty(cardInfo.ky)) {
      Logger.logDebug("FragmentFactoryStuffForCar", "no find ky when click policy");
      return;
    }
    showDialog(DIALOG_PROGRESS);
    new Thread(new PolicyFetchTask(this)).start();
  }
  
  private boolean stationPicked = false;
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 matches the station picker started in onClick; all other results go to the
    // base class.
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      PreferredStore preferredStore = PreferredStore.fromBundle(data.getExtras());
      // A null store leaves the previous selection and stored preference unchanged.
      if (preferredStore != null) {
        preferredStore.saveToPreferences();
        selectedCar = preferredStore;
        stationNameInput.setText(selectedCar.storeName);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  
  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.button_warranty_policy:
        queryWarrantyPolicy();
        break;
      case R.id.button_customer_service_self_yue:
        openRepairForm();
        break;
        
      case R.id.button_choose_4s:
        //选择4s服务点
        Bundle searchLocation = new Bundle(getArguments());
        searchLocation.putBoolean("showYuyue", false);
        searchLocation.putString("extra_title", getString(R.string.button_nearby_staff_for_service_station));
        startActivityForResult(CarNearbySosPickerActivity.createPickIntent(getActivity(),searchLocation), 1);
        break;
        
      case R.id.button_customer_service_phone:
        PhoneUtils.dial(getActivity(), cardInfo.servicePhone);
        break;
      
    }
  }

  private void openRepairForm() {
    // A repair form needs a station name; text of only whitespace counts as empty and shows a hint
    // dialog instead.
    if (TextUtils.isEmpty(stationNameInput.getText().toString().trim())) {
      DialogHelper.showMessageDialog(getActivity(), getActivity().getString(R.string.hint_factory_staff_for_car_4s_need));
    } else if (cardType == R.id.model_my_card) {
      Bundle repairInfo = BundleFactory.createRepairApplianceBundle(getActivity());
      ((AppConstants)cardInfo).writeToBundle(repairInfo);
      RepairActivity.start(getActivity(), repairInfo);
    } else if (cardType == R.id.model_my_car_card) {
      Bundle repairInfo = new Bundle(getArguments());
      selectedCar.toBundle(repairInfo);
      RepairActivity.start(getActivity(), repairInfo);
    }
  }
}
