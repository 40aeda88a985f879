/*
 * Finds an order's bill image by its bill file name and hands it to an image viewer, and clears
 * empty leftovers before a new download; both methods treat a zero-length file as not downloaded.
 */
package com.jalrolor.app.bx.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalrolor.app.bjwarrantycard.MyApplication;

import java.io.File;

/**
 * Shows the bill (fapiao) image of an order once it is in the product image folder.
 */
public class OrderBillHelper {
	/**
	 * Opens the order's bill image in an image viewer. False for a null order (an order screen
	 * binds null while it has none) or when the image is not there yet.
	 */
	public static boolean bindOrder(Context context, BxOrder order) {
		if (order == null) {
			return false;
		}
		File file = MyApplication.getInstance().getProductImageFile(order.getBillFileName());
		// A zero-length file counts as absent, so a download that created the file but wrote
		// nothing never opens an empty image.
		if (file == null || !file.exists() || file.length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		// NEW_TASK lets a context that is not an activity, such as the application context, start
		// the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** Before the bill is downloaded: removes an empty file a failed download left behind. */
	public static void prepareBill(BxOrder order) {
		File file = MyApplication.getInstance().getProductImageFile(order.getBillFileName());
		// Only an empty file is removed; a bill with content is left in place.
		if (file != null && file.exists() && file.length() == 0) {
			file.delete();
		}
	}
}
