/*
 * Gathers bitmap helpers: sampled decoding that sizes the sample from a bounds-only pass, and
 * saving in the format the file extension picks, optionally scaled down. Others centre a photo
 * inside a frame, encode a file as Base64 and build camera and gallery intents. Almost all are
 * static; the singleton only keeps the application context given to init.
 */
package com.alnorix.jalrolor.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
	private static final BitmapUtils instance = new BitmapUtils();
	private Context context;

	public static BitmapUtils getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The application context is stored, so the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static Bitmap decodeFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static Bitmap decodeFile(File file, int width, int height) {
		return decodeFile(file.getAbsolutePath(), width, height);
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers width x height; null when
	 * the file is not an image.
	 */
	public static Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; the second
		// decodes with the sample size derived from them.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Resources resources, int resId) {
		return BitmapFactory.decodeResource(resources, resId);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
		int inSampleSize = 1;
		if (options.outHeight > height || options.outWidth > width) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			// Doubles while the halved image still covers the target: 4000x3000 for 1000x750 tests
			// 2000x1500, then 1000x750, so it grows to 4 and stops there, decoding at 1000x750.
			while (halfHeight / inSampleSize >= height && halfWidth / inSampleSize >= width) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Writes the bitmap (PNG for a .png file, JPEG otherwise); false for a null bitmap or a failed
	 * write.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
		if (bitmap == null) {
			return false;
		}
		// The extension test ignores case, so .PNG also saves as PNG, where quality has no effect.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			Logger.logWarn("BitmapUtils", "saveBitmap " + file + " " + e);
			return false;
		} finally {
			StreamUtils.closeQuietly(out);
		}
	}

	/**
	 * Saves the bitmap shrunk, keeping its proportions, to fit within maxWidth x maxHeight.
	 */
	public static boolean bitmapToFile(Bitmap bitmap, File file, int quality, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return false;
		}
		// Capped at 1 so a small bitmap is never enlarged: 2000x1000 into 800x800 gives min(0.4,
		// 0.8) = 0.4, so 800x400.
		float ratio = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
		Bitmap scaled = ratio < 1f ? scale(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio)) : bitmap;
		boolean saved = saveBitmap(scaled, file, quality);
		// Only the scaled copy is recycled; the caller's bitmap stays usable.
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return saved;
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The photo drawn centred over the frame, shrunk to fit inside it; without a frame (or
	 * photo) the other one is returned as it is.
	 */
	public static Bitmap composite(Bitmap frame, Bitmap photo) {
		if (frame == null || photo == null) {
			return frame == null ? photo : frame;
		}
		// A mutable copy is drawn on, leaving frame itself unchanged.
		Bitmap result = frame.copy(Bitmap.Config.ARGB_8888, true);
		// Fits the photo inside the frame, enlarging as well as shrinking: a 400x300 frame and an
		// 800x400 photo give ratio 0.5, so a 400x200 area at left 0, top 50.
		float ratio = Math.min(frame.getWidth() / (float) photo.getWidth(), frame.getHeight() / (float) photo.getHeight());
		int w = Math.round(photo.getWidth() * ratio);
		int h = Math.round(photo.getHeight() * ratio);
		int left = (frame.getWidth() - w) / 2;
		int top = (frame.getHeight() - h) / 2;
		new Canvas(result).drawBitmap(photo, null, new Rect(left, top, left + w, top + h), null);
		return result;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * The file's bytes in Base64 (no line breaks); null when it can't be read.
	 */
	public static String encodeFileBase64(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Sized from the file's length; the loop reads until the buffer is full or the stream
			// ends, and only the bytes read are encoded.
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			int n;
			while (offset < bytes.length && (n = in.read(bytes, offset, bytes.length - offset)) != -1) {
				offset += n;
			}
			return Base64.encodeToString(bytes, 0, offset, Base64.NO_WRAP);
		} catch (IOException e) {
			Logger.logWarn("BitmapUtils", "encodeFileBase64 " + file + " " + e);
			return null;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	public static Intent createCaptureIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes its photo to this URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	public static Intent createGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}
}
