/*
 * A Thread that encodes its text as a QR code with ZXing's QRCodeWriter and turns the module
 * matrix into an opaque black-and-white ARGB bitmap. Callers construct it with the text, call
 * configure and setCallback, then start it; the callback runs on this worker thread, not on the
 * caller's.
 */
package com.alnorix.jalrolor.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code of a text on a background thread and hands the bitmap to its callback
 * (null when the text can't be encoded).
 */
public class QrCodeGenerator extends Thread {
	public interface Callback {
		void onQRGeneratorFinish(Bitmap bitmap);
	}

	private final String content;
	private int width;
	private int height;
	private int padding;
	private Callback callback;

	public QrCodeGenerator(String content) {
		this.content = content;
	}

	public void configure(int width, int height, int padding) {
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// For QR codes ZXing counts MARGIN in modules, so padding sets the quiet zone in
			// modules, not in pixels.
			hints.put(EncodeHintType.MARGIN, padding);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The matrix can be larger than the requested size when the code needs more modules
			// than fit, so the bitmap takes the matrix size, not width and height.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major layout: pixel (x, y) sits at y * w + x, e.g. in a 200-wide matrix
					// (3, 2) is index 403; set modules become opaque black and the rest opaque
					// white.
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Logger.logDebug("QrCodeGenerator", "encode failed " + e);
		}
		// The callback field is read only after encoding, so setCallback has to come before start
		// for the bitmap to reach it.
		if (callback != null) {
			callback.onQRGeneratorFinish(bitmap);
		}
	}
}
