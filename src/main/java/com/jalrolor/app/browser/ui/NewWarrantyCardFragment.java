/*
 * Form that creates a product card, or a car card when extra_type is model_my_car_card, saving it
 * to the backend and then to the local database. onCreateView fills the fields from a scanned card
 * in the arguments (marked by the "ky" key) and, for cars, from CarInfo. Helper listeners and
 * WarrantyCardHandler receive this fragment and handle the purchase date, the bill photo and model
 * suggestions. save validates the input, builds the card and hands it to SaveCardTask, which
 * completes brand data, posts the card and stores the server's identifiers. The bill photo lives
 * in one cache file, photoFile, shared by camera, gallery and save.
 */
package com.jalrolor.app.browser.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.ApiUrls;
import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.AccountManager;
import com.jalrolor.app.bx.model.AppConstants;
import com.jalrolor.app.bx.model.CarInfo;
import com.jalrolor.app.bx.model.ContactInfo;
import com.jalrolor.app.bx.model.ContactQuery;
import com.jalrolor.app.common.view.FilterAutoCompleteView;
import com.jalrolor.app.warranty.utils.BundleFactory;
import com.alnorix.jalrolor.util.ApiResult;
import com.alnorix.jalrolor.util.BaseAsyncTask;
import com.alnorix.jalrolor.util.BitmapUtils;
import com.alnorix.jalrolor.util.FileUtils;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Form of a new card: type, brand, model (with suggestions), a car's plate, frame and engine
 * numbers, purchase date, warranty years, price and the bill photo. Save sends the card to the backend and keeps it in the database.
 * The arguments carry extra_type (model_my_card, or model_my_car_card for a car), uid and aid,
 * and may carry a scanned card (its writeToBundle keys) to start from.
 */
public class NewWarrantyCardFragment extends BaseFragment implements View.OnClickListener {
	private static final int REQUEST_PICK_PHOTO = 3;

	/**
	 * Holds the chosen purchase date. It starts at the current time, so a card saved without
	 * opening the picker gets today's date.
	 */
	final Calendar purchaseCalendar = Calendar.getInstance();
	TextView purchaseDateView;
	FilterAutoCompleteView modelInput;
	TextView brandInput, categoryInput;
	private EditText warrantyInput, priceInput;
	/** A car's plate, frame and engine numbers (shown for cars only). */
	private EditText plateInput, frameInput, engineInput;
	private ImageView fapiaoImage;
	/**
	 * One fixed cache file for the bill photo. The camera and the gallery copy both end up here,
	 * the preview decodes it, and a successful save copies it.
	 */
	File photoFile;
	/**
	 * A value of 3 makes requestPhoto use REQUEST_PICK_PHOTO; any other value is passed on as the
	 * request code itself.
	 */
	int photoRequestType;
	/**
	 * onActivityResult sends message 0 here once photoFile holds a new photo.
	 */
	final Handler handler = new WarrantyCardHandler(this);
	private Bundle arguments;
	private SaveCardTask saveTask;

	public static NewWarrantyCardFragment newInstance(Bundle args) {
		NewWarrantyCardFragment fragment = new NewWarrantyCardFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to an empty bundle, so later containsKey and getLong calls never see null
		// arguments.
		arguments = getArguments() != null ? getArguments() : new Bundle();
		photoFile = new File(getActivity().getCacheDir(), "new_card_fapiao.jpg");
		// A fresh form starts without a photo. After recreation the file is kept, because it may
		// hold a photo taken before.
		if (savedInstanceState == null) {
			photoFile.delete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_new_warranty_card, container, false);
		categoryInput = (TextView) root.findViewById(R.id.card_category_input);
		brandInput = (TextView) root.findViewById(R.id.card_brand_input);
		modelInput = (FilterAutoCompleteView) root.findViewById(R.id.card_model_input);
		modelInput.setOnItemClickListener(new WarrantyCardItemClickListener(this));
		purchaseDateView = (TextView) root.findViewById(R.id.card_purchase_date);
		purchaseDateView.setOnClickListener(this);
		warrantyInput = (EditText) root.findViewById(R.id.card_warranty_years);
		priceInput = (EditText) root.findViewById(R.id.card_price_input);
		fapiaoImage = (ImageView) root.findViewById(R.id.card_fapiao_image);
		root.findViewById(R.id.button_fapiao_photo).setOnClickListener(this);
		root.findViewById(R.id.button_save).setOnClickListener(this);
		// Only arguments with a "ky" key are read as a scanned card; without it the fields stay
		// empty.
		ContactInfo scanned = arguments.containsKey("ky") ? AppConstants.fromBundle(arguments) : null;
		if (scanned != null) {
			categoryInput.setText(scanned.typeName);
			brandInput.setText(scanned.brandName);
			modelInput.setDisplayText(scanned.modelName);
			warrantyInput.setText(scanned.wy);
			priceInput.setText(scanned.buyPrice);
		}
		plateInput = (EditText) root.findViewById(R.id.car_product_chepai_input);
		frameInput = (EditText) root.findViewById(R.id.car_product_chejia_input);
		engineInput = (EditText) root.findViewById(R.id.car_product_fadongji_input);
		// For a car, the car fields are shown, and brand and model are overwritten from CarInfo,
		// replacing values set from a scanned card above.
		if (BundleFactory.getExtraType(arguments) == R.id.model_my_car_card) {
			CarInfo car = CarInfo.fromBundle(arguments);
			for (EditText input : new EditText[] {plateInput, frameInput, engineInput}) {
				input.setVisibility(View.VISIBLE);
			}
			// A car keeps its brand and model in brand/model.
			brandInput.setText(car.brand);
			modelInput.setDisplayText(car.model);
			plateInput.setText(car.plateNumber);
			frameInput.setText(car.frameNumber);
			engineInput.setText(car.engineNumber);
		}
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_purchase_date:
			new DatePickerDialog(getActivity(), new WarrantyCardDateSetListener(this), purchaseCalendar.get(Calendar.YEAR),
					purchaseCalendar.get(Calendar.MONTH), purchaseCalendar.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.button_fapiao_photo:
			new AlertDialog.Builder(getActivity()).setItems(R.array.card_fapiao_photo_items, new WarrantyCardDialogListener(this)).show();
			break;
		case R.id.button_save:
			save();
			break;
		}
	}

	/** Picks the bill photo from the gallery (photoRequestType 3). */
	void requestPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, photoRequestType == 3 ? REQUEST_PICK_PHOTO : photoRequestType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// A camera photo is already in photoFile, so only the preview needs refreshing.
		if (requestCode == AppConstants.REQUEST_TAKE_PICTURE) {
			handler.sendEmptyMessage(0);
		} else if (requestCode == REQUEST_PICK_PHOTO && data != null && data.getData() != null) {
			// A gallery pick is copied into photoFile first, so every later step deals with one
			// file whatever the source. A failed copy shows no preview, and an exception's message
			// is shown to the user.
			InputStream in = null;
			try {
				in = getActivity().getContentResolver().openInputStream(data.getData());
				if (FileUtils.saveStream(in, photoFile)) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				MyApplication.getInstance().showMessage(MyApplication.getInstance().getErrorMessage(e));
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}

	/** Shows the photo in photoFile, decoded off the main thread. */
	void loadFapiaoFromCameraAsync() {
		new BaseAsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Returns null when no photo has been stored, leaving the preview unchanged.
				return photoFile.exists() ? BitmapUtils.decodeFile(photoFile, 800, 800) : null;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// fapiaoImage is checked because decoding may end after the view has been
				// released.
				if (bitmap != null && fapiaoImage != null) {
					fapiaoImage.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	private void save() {
		// Type, brand and model are required; warranty years, price and the car fields may stay
		// empty.
		if (TextUtils.isEmpty(categoryInput.getText()) || TextUtils.isEmpty(brandInput.getText()) || TextUtils.isEmpty(modelInput.getText())) {
			MyApplication.getInstance().showMessage(R.string.msg_card_input_missing);
			return;
		}
		// Checked after the fields, so an unregistered user with an incomplete form sees the
		// missing-input message first.
		if (!AccountManager.getInstance().isRegistered()) {
			MyApplication.getInstance().showLoginRequired(getActivity());
			return;
		}
		// The extra_type picks the card kind. With a scanned card in the arguments, the object is
		// rebuilt from them, so whatever the scan carried stays unless a typed field below
		// overwrites it.
		ContactInfo card = BundleFactory.getExtraType(arguments) == R.id.model_my_car_card ? new CarInfo() : new AppConstants();
		if (arguments.containsKey("ky")) {
			card = card instanceof CarInfo ? CarInfo.fromBundle(arguments) : AppConstants.fromBundle(arguments);
		}
		// The uid, and for product cards the aid, come from the arguments, falling back to the
		// account's uid and AccountManager.getHomeId(0).
		card.uid = arguments.getLong("uid", AccountManager.getInstance().getUid());
		if (card instanceof AppConstants) {
			((AppConstants) card).aid = arguments.getLong("aid", AccountManager.getInstance().getHomeId(0));
		}
		card.typeName = categoryInput.getText().toString().trim();
		card.category = card.typeName;
		card.brandName = brandInput.getText().toString().trim();
		card.modelName = modelInput.getText().toString().trim();
		if (card instanceof CarInfo) {
			// A car names its brand and model in brand/model (the car list's title).
			card.brand = card.brandName;
			card.model = card.modelName;
			((CarInfo) card).plateNumber = plateInput.getText().toString().trim();
			((CarInfo) card).frameNumber = frameInput.getText().toString().trim();
			((CarInfo) card).engineNumber = engineInput.getText().toString().trim();
		} else {
			// The repair form reads a product card's type, brand and model from productType/brand/xinghao.
			((AppConstants) card).productType = card.typeName;
			card.brand = card.brandName;
			((AppConstants) card).xinghao = card.modelName;
		}
		card.buyDate = String.valueOf(purchaseCalendar.getTimeInMillis());
		card.wy = warrantyInput.getText().toString().trim();
		card.buyPrice = priceInput.getText().toString().trim();
		// The dialog stays until onPostExecute dismisses it, which happens only while the fragment
		// is still added.
		showDialog(DIALOG_PROGRESS);
		saveTask = new SaveCardTask(card);
		saveTask.execute();
	}

	@Override
	public void onDestroy() {
		// Cancels a save still running when the fragment goes away.
		if (saveTask != null) {
			saveTask.cancel(true);
		}
		super.onDestroy();
	}

	private class SaveCardTask extends BaseAsyncTask<Void, Void, ApiResult> {
		private final ContactInfo card;

		SaveCardTask(ContactInfo card) {
			this.card = card;
		}

		@Override
		protected ApiResult doInBackground(Void... params) {
			ApiResult result = new ApiResult();
			InputStream in = null;
			try {
				// The brand's type code (ky) and service phone (TEL) from the brand table.
				ContentResolver cr = MyApplication.getInstance().getContentResolver();
				// ky is looked up by type and brand name only when the card has none. An unknown
				// brand leaves it as an empty string rather than null, so the JSON always carries
				// a ky.
				if (TextUtils.isEmpty(card.ky)) {
					String ky = ContactQuery.queryKy(cr, card.typeName, card.brandName);
					card.ky = ky != null ? ky : "";
				}
				// The service phone is read from the brand table only when it is missing and a ky
				// is known. The cursor is closed right after its first row is read.
				Cursor brand = TextUtils.isEmpty(card.servicePhone) && !TextUtils.isEmpty(card.ky)
						? ContactQuery.query(cr, ContactQuery.PROJECTION[4] + "=?", new String[]{card.ky}, null) : null;
				if (brand != null) {
					if (brand.moveToFirst()) {
						card.servicePhone = brand.getString(6);
					}
					brand.close();
				}
				JSONObject json = new JSONObject();
				json.put("uid", card.uid);
				json.put("key", AccountManager.getInstance().getToken());
				// Car cards send aid -1, since only product cards carry a home id.
				json.put("aid", card instanceof AppConstants ? ((AppConstants) card).aid : -1);
				json.put("ky", card.ky);
				json.put("typename", card.typeName);
				json.put("brandname", card.brandName);
				json.put("modelname", card.modelName);
				json.put("buydate", card.buyDate);
				json.put("wy", card.wy);
				json.put("price", card.buyPrice);
				json.put("car", card instanceof CarInfo);
				if (card instanceof CarInfo) {
					// A car goes to the car list in the keys CarInfo.fromJson reads.
					json.put("brand", card.brand);
					json.put("model", card.model);
					json.put("servicephone", card.servicePhone);
					json.put("platenumber", ((CarInfo) card).plateNumber);
					json.put("framenumber", ((CarInfo) card).frameNumber);
					json.put("enginenumber", ((CarInfo) card).engineNumber);
				}
				in = StreamUtils.openStream(ApiUrls.getCreateCardUrl("para", json.toString()), MyApplication.getInstance().getRequestParams());
				result = ApiResult.parse(StreamUtils.readString(in));
				// The server's id, cardkey and key replace the local values only when present, and
				// a missing bid falls back to the new id. The database row is written after that,
				// so it holds the server's identifiers.
				if (result.isSuccess() && result.data != null) {
					card.id = result.data.optLong("id", card.id);
					card.cardKey = result.data.optString("cardkey", card.cardKey);
					card.key = result.data.optString("key", card.key);
					if (card instanceof AppConstants) {
						((AppConstants) card).bid = result.data.optLong("bid", card.id);
					}
					card.saveInDatabase(cr, null);
					// The bill photo is copied under the card's file name only after a successful
					// save; a form without a photo copies nothing.
					if (photoFile.exists()) {
						FileUtils.copyFile(photoFile, MyApplication.getInstance().getProductImageFile(card.getFileName()));
					}
				}
			} catch (Exception e) {
				// Any failure, including a JSON or database error, becomes code -1 with a readable
				// message, so onPostExecute shows it instead of closing.
				result.code = -1;
				result.message = MyApplication.getInstance().getErrorMessage(e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			// Once the fragment is detached, there is no dialog to dismiss or activity to finish,
			// so the result is dropped even though the card may already be saved.
			if (!isAdded()) {
				return;
			}
			dismissDialog(DIALOG_PROGRESS);
			if (result.isSuccess()) {
				MyApplication.getInstance().showMessage(R.string.msg_card_saved);
				getActivity().finish();
			} else {
				MyApplication.getInstance().showMessage(result.message);
			}
		}
	}
}
