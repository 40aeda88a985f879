/*
 * Shows an alert dialog built from a six-button layout and reports which button was tapped through
 * a listener. onCreate inflates the layout and registers the dialog itself as each button's click
 * handler. onClick forwards the tapped view's id to the ChoiceListener. The listener is read only
 * at click time, so setListener may be called before or after the dialog is shown.
 */
package com.jalrolor.app.remote.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalrolor.app.bjwarrantycard.R;

public class ChoiceDialog extends AlertDialog implements View.OnClickListener {
	private ChoiceListener listener;
	
	/**
	 * Receives the resource id of the tapped view, such as R.id.btn_dialog_3 for the third button.
	 */
	public interface ChoiceListener{
		public void onChoice(int btnId);
	}
	
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;

	public ChoiceDialog(Context context, int theme) {
		super(context,theme);
	}
	
	public void setListener(ChoiceListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped.
		if (listener != null) {
			listener.onChoice(v.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each of the six ids must exist in this layout. Otherwise findViewById returns null and
		// the following setOnClickListener throws.
		setContentView(R.layout.slr_cnt_type);

		button1 = (Button)findViewById(R.id.btn_dialog_1);
		button1.setOnClickListener(this);

		button2 = (Button)findViewById(R.id.btn_dialog_2);
		button2.setOnClickListener(this);

		button3 = (Button)findViewById(R.id.btn_dialog_3);
		button3.setOnClickListener(this);

		button4 = (Button)findViewById(R.id.btn_dialog_4);
		button4.setOnClickListener(this);

		button5 = (Button)findViewById(R.id.btn_dialog_5);
		button5.setOnClickListener(this);

		button6 = (Button)findViewById(R.id.btn_dialog_6);
		button6.setOnClickListener(this);
	}

}
