/*
 * Shows a salesman's name and phone, kept in the private "salesman" preferences under keys that
 * start with the card key, and refreshes them from a scanned code. setCard must come first,
 * because it sets the card key, fragment and request code that later scans and preference writes
 * use. setScanResult stores the code and calls reload, which passes it to DownloadManager with a
 * SalesmanInfoCallback. ScanResultTask then writes the parsed name and phone and shows them. A tap
 * opens either a scan prompt or an action list, and the dialog field holds that dialog so the
 * finished task can dismiss it.
 */
package com.jalrolor.app.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.common.qrcode.content.QrScanResult;
import com.jalrolor.app.warranty.utils.DownloadManager;

/**
 * The salesman of a warranty card: his business card is scanned (a vcard code), downloaded and
 * kept with the card. A tap offers to scan (again) or to download the card again.
 */
public class BaoxiuCardSalemanInfoView extends LinearLayout implements View.OnClickListener {
	Fragment fragment;
	int requestCode;
	/**
	 * The dialog last opened by onClick; ScanResultTask dismisses it through DismissDialogTask
	 * once the card details are stored.
	 */
	Dialog dialog;
	/**
	 * While true, reload returns without starting another download.
	 */
	boolean downloading;
	private String cardKey;
	private String qrcode;
	private final TextView nameView, phoneView;

	public BaoxiuCardSalemanInfoView(Context context) {
		this(context, null);
	}

	public BaoxiuCardSalemanInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		nameView = new TextView(context);
		phoneView = new TextView(context);
		addView(nameView);
		addView(phoneView);
		setOnClickListener(this);
	}

	/** Binds the view to the card cardKey; scans go out from fragment under requestCode. */
	public void setCard(Fragment fragment, int requestCode, String cardKey) {
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.cardKey = cardKey;
		SharedPreferences prefs = getPreferences();
		// Every key is cardKey plus a suffix, so each warranty card keeps its own salesman. With
		// no stored code, qrcode stays null and a tap offers the scan prompt.
		qrcode = prefs.getString(cardKey + ".qrcode", null);
		show(prefs.getString(cardKey + ".name", null), prefs.getString(cardKey + ".phone", null));
	}

	/** The scanned code of the salesman's card (the extra_id the scan screen returns). */
	public void setScanResult(String qrcode) {
		this.qrcode = qrcode;
		// apply writes in the background; the code is already in memory, so reload does not wait
		// for the write.
		getPreferences().edit().putString(cardKey + ".qrcode", qrcode).apply();
		reload();
	}

	void reload() {
		// A null or empty code gives nothing to fetch, and the downloading flag stops a second
		// call from starting a parallel download.
		if (downloading || TextUtils.isEmpty(qrcode)) {
			return;
		}
		DownloadManager.getInstance().startTask(qrcode, false, new SalesmanInfoCallback(this), DownloadManager.PreviewMode.PREVIEW);
	}

	@Override
	public void onClick(View v) {
		// With no code yet, the only offer is to scan; once a code exists, the salesman_actions
		// list is shown instead.
		if (TextUtils.isEmpty(qrcode)) {
			dialog = new AlertDialog.Builder(getContext()).setMessage(R.string.msg_salesman_scan_tip)
					.setPositiveButton(android.R.string.ok, new ScanClickListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			dialog = new AlertDialog.Builder(getContext()).setItems(R.array.salesman_actions, new DialogClickListener(this)).show();
		}
	}

	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences("salesman", Context.MODE_PRIVATE);
	}

	private void show(String name, String phone) {
		// With no stored name the view shows the "none" message rather than a blank line; the
		// phone line may stay empty.
		nameView.setText(TextUtils.isEmpty(name) ? getContext().getString(R.string.msg_salesman_none) : name);
		phoneView.setText(phone);
	}

	/** Keeps the downloaded card with the warranty card and shows it. */
	class ScanResultTask extends AsyncTask<Void, Void, String[]> {
		private final QrScanResult info;

		ScanResultTask(QrScanResult info) {
			this.info = info;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Only the first name and the first phone number of the card are kept; a null array
			// leaves the value null.
			String name = info.getNames() != null ? info.getNames()[0] : null;
			String phone = info.getPhoneNumbers() != null ? info.getPhoneNumbers()[0] : null;
			// commit runs synchronously, which is fine off the main thread, and the values are
			// stored before onPostExecute shows them.
			getPreferences().edit().putString(cardKey + ".name", name).putString(cardKey + ".phone", phone).commit();
			return new String[] { name, phone };
		}

		@Override
		protected void onPostExecute(String[] result) {
			show(result[0], result[1]);
			if (dialog != null) {
				// Posting defers the dismissal to the view's message queue, after the text has
				// been updated.
				post(new DismissDialogTask(BaoxiuCardSalemanInfoView.this));
			}
		}
	}
}
