/*
 * Singleton image loader: resolveImageUri prefers an existing local copy over the network URL, and
 * loadImage shows the default bitmap, decodes the chosen URI in a BaseAsyncTask's runInBackground
 * and applies the result in onTaskFinished.
 */
package com.alnorix.jalrolor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Loads an image from a file:// or http:// URI into an ImageView on a background thread.
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * The local copy's file URI when it exists, otherwise the URL.
	 */
	public static String resolveImageUri(String url, String localPath) {
		if (localPath != null && new File(localPath).isFile()) {
			return "file://" + localPath;
		}
		return url;
	}

	/**
	 * Shows defaultBitmap at once, then the loaded image (the default stays when loading fails).
	 * The listener, if any, is told either way.
	 */
	public void loadImage(final ImageView view, final String uri, final AsyncImageLoader.LoadingListener listener, Bitmap defaultBitmap) {
		view.setImageBitmap(defaultBitmap);
		new BaseAsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap runInBackground(Void... params) {
				if (uri == null) {
					return null;
				}
				// The scheme is stripped and the path decoded straight from disk; an unreadable or
				// undecodable file makes decodeFile return null without reaching the catch below.
				if (uri.startsWith("file://")) {
					return BitmapFactory.decodeFile(uri.substring("file://".length()));
				}
				InputStream in = null;
				// Anything else is fetched with no request headers; an HTTP error status throws
				// from openStream and a body that is not an image makes decodeStream return null,
				// so both end as null.
				try {
					in = StreamUtils.openStream(uri, null);
					return BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					Logger.logWarn("ImageLoader", "loadImage " + uri + " " + e);
					return null;
				} finally {
					StreamUtils.closeQuietly(in);
				}
			}

			@Override
			protected void onTaskFinished(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
				if (listener != null) {
					listener.onLoadingComplete(uri, view, bitmap);
				}
			}
		}.execute();
	}
}
