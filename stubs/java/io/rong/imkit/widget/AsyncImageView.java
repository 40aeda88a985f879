package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.d.f.i;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the RongCloud IM kit's image view (io.rong.imkit.widget.AsyncImageView), which cannot
 * be had. Shows the default drawable, loads the resource's image (http(s) through the JVM's proxy
 * setting, file and content URIs through the resolver) off the main thread, and shows it if the
 * view still holds that resource.
 */
public class AsyncImageView extends ImageView {

	private static final String TAG = "AsyncImageView";

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Drawable mDefaultDrawable;
	private i mResource;
	private boolean mLoaded;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDefaultDrawable(Drawable drawable) {
		mDefaultDrawable = drawable;
		if (!mLoaded) {
			setImageDrawable(drawable);
		}
	}

	/** @param resource the image to show; null shows the default drawable */
	public void setResource(final i resource) {
		mResource = resource;
		mLoaded = false;
		setImageDrawable(mDefaultDrawable);
		if (resource == null || resource.getUri() == null) {
			return;
		}
		final Context context = getContext().getApplicationContext();
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(context, resource.getUri());
				if (bitmap != null) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (mResource == resource) {
								mLoaded = true;
								setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap load(Context context, Uri uri) {
		InputStream in = null;
		try {
			String scheme = uri.getScheme();
			if ("http".equals(scheme) || "https".equals(scheme)) {
				in = new URL(uri.toString()).openStream();
			} else if (scheme == null) {
				in = new FileInputStream(uri.getPath());
			} else {
				in = context.getContentResolver().openInputStream(uri);
			}
			return BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "cannot load " + uri + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to read
				}
			}
		}
	}
}
