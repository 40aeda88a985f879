package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit's conversation setting item (io.rong.imkit.fragment.BaseSettingFragment),
 * which cannot be had: one row with the subclass's title and an optional switch, for the conversation
 * named by the host's URI (its last path segment the type, ?targetId=ID the target). A tap on the row goes to
 * {@link #onSettingItemClick(View)}, a flip of the switch to {@link #toggleSwitch(boolean)}.
 */
public abstract class BaseSettingFragment extends DispatchResultFragment implements Handler.Callback {

	private Conversation.ConversationType mConversationType;
	private String mTargetId;

	@Override
	protected void initFragment(Uri uri) {
		if (uri != null) {
			mConversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
			mTargetId = uri.getQueryParameter("targetId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout row = new LinearLayout(inflater.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(inflater.getContext());
		title.setText(setTitle());
		row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Switch switchButton = new Switch(inflater.getContext());
		switchButton.setVisibility(setSwitchBtnVisibility());
		switchButton.setEnabled(setSwitchButtonEnabled());
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleSwitch(isChecked);
			}
		});
		row.addView(switchButton);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSettingItemClick(v);
			}
		});
		return row;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	protected Conversation.ConversationType getConversationType() {
		return mConversationType;
	}

	protected String getTargetId() {
		return mTargetId;
	}

	protected abstract String setTitle();

	/** @return View.VISIBLE, INVISIBLE or GONE for the switch */
	protected abstract int setSwitchBtnVisibility();

	protected abstract void toggleSwitch(boolean isOn);

	protected abstract boolean setSwitchButtonEnabled();

	protected abstract void initData();

	protected abstract void onSettingItemClick(View v);
}
