/*
 * Drives the result screen for a scanned warranty card: it maps the shown buttons onto a fixed set
 * of actions, and each action either restarts the scan, opens a detail screen chosen by the card
 * type, or runs a background task. Two inner tasks do the network work: CardQueryTask looks the
 * card up and, in return mode, hands the parsed card back to the calling activity, while
 * ProductValidateTask sends a typed secret key with the product code and shows the server's
 * message. Both tasks share one ProgressDialog, which is shown before a task starts and dismissed
 * when it finishes or is cancelled. The cancel listeners reach the running task through the
 * package-visible queryTask and validateTask fields.
 */
package com.jalrolor.app.common.qrcode.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.browser.ui.BxCarCardDetailActivity;
import com.jalrolor.app.browser.ui.BxCardDetailActivity;
import com.jalrolor.app.browser.ui.QualityCardDetailActivity;
import com.jalrolor.app.common.helper.DialogHelper;
import com.jalrolor.app.common.qrcode.content.QrParseResult.CardType;
import com.jalrolor.app.common.qrcode.content.QrParseResult.QrResultParser;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.NetworkMonitor;
import com.alnorix.jalrolor.util.StreamUtils;
import com.alnorix.jalrolor.util.TaskUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a scanned warranty card barcode: rescan, product validation and card lookup.
 */

public final class BarcodeResultHandler extends ResultHandler {

  /**
   * Texts are indexed by source index: 0 rescan, 1 validate product, 2 finish and return result;
   * performAction switches on the same indexes.
   */
  private static final int[] buttonTexts = { 
      R.string.button_rescan,
      R.string.button_validate_product, 
      R.string.button_scan_finish_return_result
  };



  /**
   * Created on first use by startQuery or startValidate and reused afterwards; both tasks dismiss
   * it in their finish and cancel callbacks.
   */
  private ProgressDialog progressDialog;
  /**
   * Package-visible so the cancel listeners can cancel the running task.
   */
  CardQueryTask queryTask;
  ProductValidateTask validateTask;
  /**
   * Set through setReturnResult; while false, the finish button opens a detail screen instead of
   * querying and returning the card.
   */
  private boolean returnResult = false;
  private final boolean[] enabled;
  private int enabledCount;
  private QrParseResult result;

  public BarcodeResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
    this.result = (QrParseResult) getResult();
    // Which of the possible buttons are shown
    enabled = new boolean[5];
    // Only entries 0 and 2 are true, so the loop below counts enabledCount = 2 and two buttons are
    // shown: rescan and finish.
    enabled[0] = true;
    enabled[1] = false;
    enabled[2] = true;
    enabledCount = 0;
    for (int i = 0; i < 5; i++) {
      if (enabled[i]) {
        enabledCount++;
      }
    }
  }

  @Override
  public int getButtonCount() {
    return enabledCount;
  }

  /** Maps the index of a shown button to the index of its button text. */
  private int toSourceIndex(int buttonIndex) {
    // Counts the true flags until the count reaches the shown index. For example, with flags
    // true,false,true, shown index 1 returns source index 2; an index at or beyond enabledCount
    // gives -1.
    if (buttonIndex < enabledCount) {
      int enabledIndex = -1;
      for (int i = 0; i < 5; i++) {
        if (enabled[i]) {
          enabledIndex++;
        }
        if (enabledIndex == buttonIndex) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public int getButtonText(int index) {
    int s = toSourceIndex(index);
    return buttonTexts[s];
  }

  public void startQuery(QrParseResult result) {
    // Cancels any query still running so that only one result reaches onTaskFinished.
    TaskUtils.cancelTask(queryTask);
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(mActivity);
      progressDialog.setMessage(mActivity.getResources().getString(R.string.msg_progressdialog_wait));
      // Back or an outside touch cannot close it, so the dialog closes only through the task
      // callbacks or its cancel button.
      progressDialog.setCancelable(false);
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(android.R.string.cancel), new CancelQueryListener(this));
    }
    progressDialog.show();
    queryTask = new CardQueryTask(result);
    queryTask.execute(new Void[0]);
  }

  public void startValidate(String code) {
    // Cancels any validation still running before a new one starts.
    TaskUtils.cancelTask(validateTask);
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(mActivity);
      progressDialog.setCancelable(false);
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(android.R.string.cancel), new CancelValidateListener(this));
    }
    // The message is set on every call, including when startQuery built the dialog first.
    progressDialog.setMessage(mActivity.getResources().getString(R.string.msg_progressdialog_wait));
    progressDialog.show();
    validateTask = new ProductValidateTask();
    validateTask.execute(new String[] { code });
  }

  /**
   * Whether a found card is returned to the calling activity instead of
   * opening its detail screen.
   * 
   * @param returnResult
   */
  public void setReturnResult(boolean returnResult) {
    this.returnResult = returnResult;
  }

  @Override
  public void performAction(int index) {
    int s = toSourceIndex(index);
    switch (s) {
    case 0:
      restartScan();
      break;
    case 1:
      // Validation needs the network; the input dialog's OK button passes the trimmed text to
      // startValidate through ProductCodeInputListener.
      if (NetworkMonitor.getInstance().isConnected()) {
        final EditText editCardNumber = new EditText(mActivity);
        DialogHelper.showInputDialog(mActivity,
            mActivity.getString(R.string.tip_validate_product_input), 
            "", 
            editCardNumber, 
            mActivity.getString(android.R.string.ok), 
            mActivity.getString(android.R.string.cancel),
            new ProductCodeInputListener(this, editCardNumber));
      }
      else {
        MyApplication.getInstance().showMessage(R.string.msg_scan_finish_return_result_no_network);
      }
      break;
    case 2:
      if (NetworkMonitor.getInstance().isConnected()) {
        // In return mode the card is queried here and sent back to the caller; otherwise a detail
        // screen chosen by card type is opened, and card types not listed below do nothing.
        if (returnResult) {
          startQuery(result);
        } else {
          if (result.getCardType() == CardType.Quality) {
            // The card number is the oid with its fixed prefix removed; an oid without that prefix
            // passes through unchanged.
            String qualitycardno = this.result.getOid().replace("z.cards.example/", "");
            QualityCardDetailActivity.launch(mActivity, qualitycardno);
          } else if (result.getCardType() == CardType.Haier || result.getCardType() == CardType.General || result.getCardType() == CardType.NX) {
            BxCardDetailActivity.start(mActivity, this.result.toBundle());
          } else if (result.getCardType() == CardType.CAR_FOR_FOTON) {
            BxCarCardDetailActivity.launch(mActivity, this.result.toBundle());
          }
        }
      } else {
        MyApplication.getInstance().showMessage(R.string.msg_scan_finish_return_result_no_network);
      }

      break;

    default:
      break;
    }

  }

  @Override
  public int getDisplayTitle() {
    // Quality, NX and CAR_FOR_FOTON have their own titles; every other card type, such as Haier
    // and General, gets result_baoxiucard_barcode.
    return result.getCardType() == CardType.Quality ? R.string.result_quality_card_barcode : result.getCardType() == CardType.NX ? R.string.result_nx_barcode : result.getCardType() == CardType.CAR_FOR_FOTON ? R.string.result_foton_barcode
        : R.string.result_baoxiucard_barcode;
  }

  /**
   * Runs the product check off the UI thread; params[0] is the secret key the user typed.
   */
  class ProductValidateTask extends BaseAsyncTask<String, Void, ApiResult> {

    private ProductValidateTask() {}

    @Override
    protected ApiResult runInBackground(String... params) {
      ApiResult result = new ApiResult();
      try {
        JSONObject jsonObject = new JSONObject();
        // The product code is the scanned oid with its prefix stripped; it is sent with the key as
        // one JSON string, passed to getValidateProductUrl under the name para.
        jsonObject.put("productCode", BarcodeResultHandler.this.result.getOid().replace("c.cards.example/", ""));
        jsonObject.put("secretkey", params[0]);
        String response = StreamUtils.readString(StreamUtils.openStream(ApiUrls.getValidateProductUrl("para", jsonObject.toString()),
            MyApplication.getInstance().getRequestParams()));
        // On success the parsed ApiResult replaces the empty one; on a caught exception the empty
        // one is returned with the error text in message.
        result = ApiResult.parse(response);
      } catch (ClientProtocolException e) {
        e.printStackTrace();
        result.message = e.getMessage();
      } catch (IOException e) {
        e.printStackTrace();
        // I/O failures are prefixed with the app's network error text.
        result.message = MyApplication.getInstance().getNetworkErrorMessage() + ", " + e.getMessage();
      } catch (JSONException e) {
        e.printStackTrace();
        result.message = e.getMessage();
      }
      return result;
    }

    @Override
    protected void onTaskCancelled() {
      super.onTaskCancelled();
      progressDialog.dismiss();
    }

    @Override
    protected void onTaskFinished(ApiResult result) {
      super.onTaskFinished(result);
      progressDialog.dismiss();
      // The server's message is shown whether validation passed or failed; a cancelled task shows
      // nothing.
      if (!isCancelled()) {
        MyApplication.getInstance().showMessage(result.message);
      }
    }
  }

  /**
   * Looks up the card for one QrParseResult. runInBackground reports success as a Boolean and
   * leaves the parsed card in cardObject and any failure text in errorMessage for onTaskFinished.
   */
  class CardQueryTask extends BaseAsyncTask<Void, Void, Boolean> {

    private String errorMessage;
    private QrParseResult result;
    private ContactInfo cardObject;

    public CardQueryTask(QrParseResult result) {
      this.result = result;
    }

    @Override
    protected Boolean runInBackground(Void... params) {
      InputStream is = null;
      try {
        // Each card type opens its own endpoint; Haier switches to a second URL when the barcode
        // was CODE_128.
        if ( result.getCardType() == CardType.Haier) {
          String api = "http://www.cards.example/V2/TransCode.ashx?oid=";
          if (result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.CODE_128) {
            api = "http://www.cards.example/app/transone.ashx?oid=";
          }
          is = StreamUtils.openStream(api, result.getOid(),
              MyApplication.getInstance().getRequestParams());
        } else if (result.getCardType() == CardType.General) {
          is = StreamUtils.openStream(ApiUrls.getGeneralCardQueryUrl(), result.getOid(),
              MyApplication.getInstance().getRequestParams());
        } else if (result.getCardType() == CardType.NX) {
          is = StreamUtils.openStream(this.result.getDisplayText(), MyApplication.getInstance().getRequestParams());
          // For NX the display text is itself a URL. Its page is downloaded and closed here
          // because is is reused for the second request.
          String str = StreamUtils.readString(is);
          StreamUtils.closeQuietly(is);

          Logger.logDebug("parseRecordNum", str);

          // The record number is taken from the JSON embedded in the page
          String recordNum = null;
          if (str.length() > 0) {
            // Group 1 must hold a JSON object; if the page is empty or nothing matches, recordNum
            // stays null, and putting a null value leaves NXid out of the request JSON.
            Matcher m = QrPatterns.recordNumPattern.matcher(str);
            if (m.find()) {
              Logger.logDebug("parseRecordNum", m.group(1));
              JSONObject jsonData = new JSONObject(m.group(1));
              // A missing recordNum field throws JSONException, which the outer catch turns into
              // errorMessage.
              recordNum = jsonData.getString("recordNum");
              Logger.logDebug("parseRecordNum", recordNum);
            }
          }

          JSONObject jsonObject = new JSONObject();
          jsonObject.put("NXid", recordNum);

          is = StreamUtils.openStream(
              ApiUrls.getNxCardQueryUrl("para", jsonObject.toString()),
              MyApplication.getInstance().getRequestParams());

        } else if (result.getCardType() == CardType.CAR_FOR_FOTON) {
          is = StreamUtils.openStream(ApiUrls.getFotonCardQueryUrl(result.getOid()),
              MyApplication.getInstance().getRequestParams());
        }
        // Null also covers a card type with no branch above, so such cards end with the network
        // error message.
        if (is == null) {
          errorMessage = mActivity.getResources().getString(R.string.msg_can_not_access_network);
          return false;
        }
        if (result.getCardType() == CardType.CAR_FOR_FOTON) {
          cardObject = new CarInfo();
          errorMessage = QrResultParser.parse(is, (CarInfo) cardObject);
          if (errorMessage != null) {
            return false;
          }
        } else {
          // Non-Foton cards whose oid begins with 7 are parsed as CarInfo, all others as
          // AppConstants; parse returns null on success or an error text on failure.
          if (this.result.getOid().startsWith("7")) {
            this.cardObject = new CarInfo();
          } else {
            this.cardObject = new AppConstants();
          }

          errorMessage = QrResultParser.parse(is, cardObject);
          if (errorMessage != null) {
            return false;
          }
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        errorMessage = MyApplication.getInstance().getErrorMessage(e);
      } finally {
        // Closes the last opened stream on every path, including after exceptions.
        StreamUtils.closeQuietly(is);
      }
      // Reached only after an exception.
      return false;
    }

    @Override
    protected void onTaskCancelled() {
      super.onTaskCancelled();
      progressDialog.dismiss();
    }

    @Override
    protected void onTaskFinished(Boolean result) {
      super.onTaskFinished(result);
      progressDialog.dismiss();
      if (!isCancelled()) {
        // Beyond the log line, a successful lookup has a visible effect only when returnResult is
        // set.
        if (result) {
          Logger.logDebug("HaierResultHandler",
              "QueryDeviceInfoFromService find BXCard ky=" + cardObject.cardKey + ", _baoxiuCardObject=" + cardObject);
          if (returnResult) {
            // The result Intent carries no extras; the card is handed over through
            // ContactInfo.setScannedCard, and setResult comes before finish so that the caller
            // receives RESULT_OK.
            Intent data = new Intent();
            mActivity.setResult(Activity.RESULT_OK, data);
            ContactInfo.setScannedCard(cardObject);
            mActivity.finish();
          }
        }
        else {
          MyApplication.getInstance().showMessage(errorMessage);
        }
      }
    }

  }
}
