package com.d.f;

import android.net.Uri;

/**
 * Stand-in for the image resource of the RongCloud IM SDK's bundled network/image library
 * (obfuscated name com.d.f.i; no registry serves it): the URI of an image that AsyncImageView loads.
 */
public class i {
	private final Uri uri;

	public i(Uri uri) {
		this.uri = uri;
	}

	/** @param url the image's address; null or empty gives no image */
	public i(String url) {
		this(url == null || url.length() == 0 ? null : Uri.parse(url));
	}

	public Uri getUri() {
		return uri;
	}
}
