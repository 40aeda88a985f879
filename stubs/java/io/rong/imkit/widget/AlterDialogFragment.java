package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the RongCloud IM kit's confirm dialog (io.rong.imkit.widget.AlterDialogFragment),
 * which cannot be had: a title, a message and two buttons that go to the listener.
 */
public class AlterDialogFragment extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_CANCEL = "cancel";
	private static final String ARG_OK = "ok";

	private AlterDialogBtnListener mListener;

	public static AlterDialogFragment newInstance(String title, String message, String cancel, String ok) {
		AlterDialogFragment fragment = new AlterDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_CANCEL, cancel);
		args.putString(ARG_OK, ok);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnAlterDialogBtnListener(AlterDialogBtnListener listener) {
		mListener = listener;
	}

	public void show(FragmentManager manager) {
		show(manager, "AlterDialogFragment");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setMessage(args.getString(ARG_MESSAGE))
				.setPositiveButton(args.getString(ARG_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDialogPositiveClick(AlterDialogFragment.this);
						}
					}
				})
				.setNegativeButton(args.getString(ARG_CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDialogNegativeClick(AlterDialogFragment.this);
						}
					}
				})
				.create();
	}

	public interface AlterDialogBtnListener {
		void onDialogPositiveClick(AlterDialogFragment dialog);

		void onDialogNegativeClick(AlterDialogFragment dialog);
	}
}
