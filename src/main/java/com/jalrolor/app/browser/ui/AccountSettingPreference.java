/*
 * Holds an account name, an avatar bitmap and a logged-in flag, and draws them into a custom
 * preference row. onCreateView looks up the title, the avatar and the two state layouts once, and
 * sends avatar taps to onClick, which passes them on to the listener set through setClickListener.
 * onBindView then copies the stored values into those views, so onCreateView must run before any
 * bind. setAvatar and setAccountName call notifyChanged only when the value really differs, which
 * makes the list rebind the row.
 */
package com.jalrolor.app.browser.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolor.app.bjwarrantycard.R;

public class AccountSettingPreference extends Preference implements
		View.OnClickListener {
	private String accountName= "";
	private boolean loggedIn;
	private Bitmap avatar;

	private View.OnClickListener clickListener;

	private TextView titleView;
	private ImageView avatarView;

	private View unloginLayout, loginLayout;

	public AccountSettingPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AccountSettingPreference(Context context) {
		super(context);
		init();
	}

	public void init() {
	}

	public void setAvatar(Bitmap avatar) {
		// A change is judged with equals, not identity, and passing null while a bitmap is set
		// also counts as a change.
		if ((avatar == null && this.avatar != null)
				|| (avatar != null && !avatar.equals(this.avatar))) {
			this.avatar = avatar;
			notifyChanged();
		}
	}

	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
	}

	public void setAccountName(String accountName) {
		if ((accountName == null && this.accountName != null)
				|| (accountName != null && ! accountName.equals(this.accountName))) {
			this.accountName = accountName;
			notifyChanged();
		}
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getAccountName() {
		return accountName;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		titleView.setText(getAccountName());
		// Exactly one of the two layouts is visible: loginLayout when loggedIn is true,
		// unloginLayout otherwise.
		unloginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		loginLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

		avatarView.setImageBitmap(avatar);
	}

	@Override
	public void onClick(View v) {
		// The outside listener runs first, for any view that was clicked, before the switch on the
		// view id.
		if (clickListener != null)
			clickListener.onClick(v);

		switch (v.getId()) {
		case R.id.avator: // 头像

			break;
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		unloginLayout = view.findViewById(R.id.unloginLayout);
		loginLayout = view.findViewById(R.id.loginLayout);
		avatarView = (ImageView) view.findViewById(R.id.avator);
		titleView = (TextView) view.findViewById(com.jalrolor.app.rongimuikit.R.id.title);

		avatarView.setOnClickListener(this);

		return view;
	}

}
