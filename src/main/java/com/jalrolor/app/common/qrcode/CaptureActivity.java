/*
 * Builds its view in code: a title, a selectable text and a column of action buttons. It decodes
 * still pictures, not a camera feed. A picture Uri goes through decodeImage, which loads a Bitmap
 * and runs decode. A code that is found goes to handleDecode, which parses it with QrParseResult.
 * For a card, handleDecode fills the buttons from a BarcodeResultHandler kept in resultHandler.
 * Button taps reach that handler by index through onClick, and restartScan clears the result
 * state.
 */
package com.jalrolor.app.common.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.browser.ui.BaseActionbarActivity;
import com.jalrolor.app.common.qrcode.content.BarcodeResultHandler;
import com.jalrolor.app.common.qrcode.content.QrParseResult;
import com.jalrolor.app.common.qrcode.content.ResultHandler;
import com.alnorix.jalrolor.util.Logger;
import com.alnorix.jalrolor.util.StreamUtils;

import java.io.InputStream;

/**
 * The scan screen. The picture to decode comes from the gallery (menu) or from the intent's data
 * Uri; a decoded card code is shown with the actions of its BarcodeResultHandler. With
 * extra_scan_task the screen answers its caller: a card is looked up and handed back through
 * ContactInfo.setScannedCard, any other code is returned as extra_id.
 */
public class CaptureActivity extends BaseActionbarActivity implements View.OnClickListener {

	/**
	 * Set in checkIntent from extra_scan_task; it decides whether a scan is returned to the caller
	 * or only shown.
	 */
	private boolean scanTask;
	private TextView titleView, contentView;
	private LinearLayout buttonLayout;
	private ResultHandler resultHandler;

	@Override
	protected boolean checkIntent(Intent intent) {
		scanTask = intent.getBooleanExtra("extra_scan_task", false);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 density-independent pixels to device pixels, for example 32 at density 2.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		titleView = new TextView(this);
		titleView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		contentView = new TextView(this);
		contentView.setTextIsSelectable(true);
		buttonLayout = new LinearLayout(this);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView);
		root.addView(contentView);
		root.addView(buttonLayout);
		setContentView(root);
		// Sets the waiting text first, so a picture from the intent, if there is one, replaces it
		// when decoded.
		restartScan();
		if (getIntent().getData() != null) {
			decodeImage(getIntent().getData());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string resource id doubles as the menu item id, which onOptionsItemSelected matches.
		menu.add(0, R.string.button_scan_from_gallery, 0, R.string.button_scan_from_gallery).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.string.button_scan_from_gallery) {
			pickFromGallery(CurrentPictureGalleryRequest);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPickFromGalleryFinish(Uri uri, int requestCode) {
		decodeImage(uri);
	}

	/** Decodes the barcode in the picture at uri; a picture without one shows the scan tip. */
	public void decodeImage(Uri uri) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Logger.logError("CaptureActivity", "decodeImage " + uri + " " + e);
		} finally {
			StreamUtils.closeQuietly(in);
		}
		Result result = bitmap != null ? decode(bitmap) : null;
		if (result == null) {
			contentView.setText(R.string.msg_scan_no_code);
			return;
		}
		handleDecode(result);
	}

	static Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Needs one int per pixel, so a 1000 by 800 picture needs 800,000 entries.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** Shows a decoded code and the actions its handler offers. */
	public void handleDecode(Result rawResult) {
		QrParseResult parsed = QrParseResult.parse(rawResult.getText(), rawResult.getBarcodeFormat());
		if (parsed == null) {
			// A code that is not a card still answers a scan task, with its raw text as extra_id.
			if (scanTask) {
				Intent data = new Intent();
				data.putExtra("extra_id", rawResult.getText());
				setResult(RESULT_OK, data);
				finish();
				return;
			}
			titleView.setText(R.string.result_text);
			contentView.setText(rawResult.getText());
			return;
		}
		BarcodeResultHandler handler = new BarcodeResultHandler(this, parsed);
		handler.setReturnResult(scanTask);
		resultHandler = handler;
		titleView.setText(handler.getDisplayTitle());
		contentView.setText(parsed.getDisplayText());
		// Cleared first so a new result never keeps the buttons of the one before.
		buttonLayout.removeAllViews();
		for (int i = 0; i < handler.getButtonCount(); i++) {
			Button button = new Button(this);
			button.setText(handler.getButtonText(i));
			// The tag holds the button's index, which onClick passes to performAction.
			button.setTag(i);
			button.setOnClickListener(this);
			buttonLayout.addView(button);
		}
	}

	@Override
	public void onClick(View v) {
		if (resultHandler != null) {
			resultHandler.performAction((Integer) v.getTag());
		}
	}

	/** Clears the shown result and waits for the next picture. */
	public void restartScan() {
		// Reset before the views, so onClick ignores taps until handleDecode sets a new handler.
		resultHandler = null;
		buttonLayout.removeAllViews();
		titleView.setText(R.string.msg_scan_waiting);
		contentView.setText(null);
	}
}
