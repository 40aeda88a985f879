/*
 * Shows the URL passed as "extra_url" both as text and as a QR code, and shares the URL when the
 * text is tapped. checkIntent must accept the URL first; onCreate then inflates the layout, binds
 * the views and starts the generator, which delivers its result to a QrGeneratorCallback holding
 * this activity.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.alnorix.jalrolor.util.PhoneUtils;
import com.alnorix.jalrolor.util.QrCodeGenerator;

public class DownloadActivity extends BaseActionbarActivity implements View.OnClickListener{

	ImageView qrImageView;
	private TextView shareTextView;
	private String shareUrl;

	private void initViews() {
		qrImageView = (ImageView) findViewById(R.id.qrImage);
		shareTextView = (TextView) findViewById(R.id.textview);
		shareTextView.setOnClickListener(this);
	}

	public static void start(Context mContext, Bundle args) {
		Intent intent = new Intent(mContext, DownloadActivity.class);
		if (args != null) {
			intent.putExtras(args);
		}
		mContext.startActivity(intent);
	}


	private void showQrCode(){
		//show the text in textview
		shareTextView.setText(shareUrl);

		//generate the dimension
		int padding = (int) (4 * MyApplication.getInstance().displayMetrics.density + 0.5f);
		// Converts dp to pixels and rounds to nearest: at density 2.0, 200 becomes 400.5 and then
		// 400 px square, and padding 4 becomes 8.5 and then 8 px.
		int dimension = (int)(200 * MyApplication.getInstance().displayMetrics.density + 0.5f);

		QrCodeGenerator generator = new QrCodeGenerator(shareUrl);
		// ImageView alpha runs from 0 to 255, so 125 draws the image at about half opacity.
		qrImageView.setAlpha( 125);
		generator.configure(dimension, dimension, padding);
		generator.setCallback(new QrGeneratorCallback(this));
		generator.start();
	}

	@Override
	protected boolean checkIntent(Intent intent) {
		shareUrl = intent.getStringExtra("extra_url");
		// Only a missing extra is rejected; an empty URL is accepted.
		if (shareUrl == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview:
			PhoneUtils.share(mContext, mContext.getString(R.string.menu_share), shareUrl);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {		
			setContentView(R.layout.activity_download);
			initViews();
			showQrCode();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
