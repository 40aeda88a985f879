/*
 * The constructor fixes the id, name and portrait URI for the object's life. The three public
 * fields are written by callers after construction.
 */
package io.rong.app.model;

import android.net.Uri;

/**
 * A chat user as the group screens show it: id, name and portrait, with the member's company,
 * phone and whether they may speak in the group (0 = muted).
 */
public class UserInfoV2 {
	private String userId;
	private String name;
	private Uri portraitUri;

	public String mCompany;
	/**
	 * Starts at 1, so a member counts as allowed to speak until a caller sets 0.
	 */
	public int mCanSpeak = 1;
	public String mPhone;

	public UserInfoV2(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
