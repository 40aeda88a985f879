/*
 * Declares only the callback an image load reports to, with the URI, target view and decoded
 * bitmap.
 */
package com.alnorix.jalrolor.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading callbacks.
 */
public class AsyncImageLoader {
	public abstract static class LoadingListener {
		/**
		 * On the main thread once the image is there; bitmap is null when loading failed.
		 */
		public abstract void onLoadingComplete(String imageUri, ImageView view, Bitmap bitmap);
	}
}
