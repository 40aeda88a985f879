/*
 * Every file path here comes from context.getCacheDir, so init must run before any file method, or
 * they throw NullPointerException. An update checks isWeatherExpired, passes the response stream
 * to saveWeather, and then always calls finishUpdate; parseForecast turns the JSON array into the
 * model classes. getWeatherIcon looks in three places in turn: the in-memory map, a cache file,
 * and the network. The map is guarded by its own lock, because icons are read from the main thread
 * and from other threads.
 */
package com.jalrolor.app.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home page's weather: the last forecast the server sent, kept in a cache file that counts as
 * expired three hours after it was written, and the forecast's icons.
 * <p>
 * A forecast is a JSON array of days:
 * {"dayTitle", "icon" (image URL), "low", "high", "detail", "tags": [{"type", "title", "content"}]}.
 */
public class WeatherCache {

	/**
	 * One labelled item of a day, such as a line of advice; its type chooses the home page view
	 * that shows it.
	 */
	public static class WeatherTag {
		/** 1, 2, 3, 4 or 6; the home page shows each type in its own view. */
		public int type;
		public String title;
		public String content;
	}

	/**
	 * One day of the forecast. Fields missing from the JSON are "", never null.
	 */
	public static class WeatherDay {
		public String dayTitle;
		public String icon;
		public String low;
		public String high;
		public String detail;
		/**
		 * Starts empty, so a day without tags has an empty list rather than null.
		 */
		public List<WeatherTag> tags = new ArrayList<WeatherTag>();
	}

	public static class WeatherForecast {
		public List<WeatherDay> days = new ArrayList<WeatherDay>();
	}

	private static final WeatherCache INSTANCE = new WeatherCache();
	/** The home page refreshes the weather every three hours. */
	private static final long EXPIRE_TIME = 3 * 60 * 60 * 1000L;

	private Context context;
	/**
	 * Entries are never removed, so the map holds one bitmap per distinct icon URL for as long as
	 * the process lives.
	 */
	private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	private WeatherCache() {
	}

	public static WeatherCache getInstance() {
		return INSTANCE;
	}

	public void init(Context c) {
		context = c;
	}

	public File getCachedWeatherFile() {
		// The age of the cache is this file's last modification time, and saveWeather sets it by
		// renaming a freshly written file into place.
		return new File(context.getCacheDir(), "weather.json");
	}

	private File getUpdateFile() {
		// Kept in the same folder as the cache file, so renameTo only moves the file within one
		// directory.
		return new File(context.getCacheDir(), "weather.json.tmp");
	}

	public boolean isWeatherExpired() {
		File file = getCachedWeatherFile();
		// A missing file counts as expired. A file written 10,800,001 ms ago is expired; one
		// written exactly 10,800,000 ms ago is not, because the comparison is strict.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > EXPIRE_TIME;
	}

	/**
	 * Writes the stream to a separate file first, so a broken download leaves the cached forecast
	 * as it was. Returns false when nothing was saved.
	 */
	public boolean saveWeather(InputStream in) {
		if (in == null) {
			return false;
		}
		File updateFile = getUpdateFile();
		OutputStream out = null;
		try {
			out = new FileOutputStream(updateFile);
			copy(in, out);
			// Closed before the rename so every byte is flushed to the file first.
			out.close();
			// Cleared so that finally does not close the stream a second time.
			out = null;
			// The result is the rename's: when it fails, the .tmp file stays behind until
			// finishUpdate deletes it.
			return updateFile.renameTo(getCachedWeatherFile());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ends an update, successful or not: drops what a failed saveWeather left behind.
	 */
	public void finishUpdate() {
		// After a successful save the .tmp file has already been renamed away, so this delete
		// finds nothing and returns false.
		getUpdateFile().delete();
	}

	public WeatherForecast parseForecast(JSONArray array) {
		WeatherForecast forecast = new WeatherForecast();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (object == null) {
				continue;
			}
			WeatherDay day = new WeatherDay();
			day.dayTitle = object.optString("dayTitle", "");
			day.icon = object.optString("icon", "");
			day.low = object.optString("low", "");
			day.high = object.optString("high", "");
			day.detail = object.optString("detail", "");
			JSONArray tags = object.optJSONArray("tags");
			if (tags != null) {
				for (int j = 0; j < tags.length(); j++) {
					JSONObject tagObject = tags.optJSONObject(j);
					if (tagObject == null) {
						continue;
					}
					WeatherTag tag = new WeatherTag();
					// optInt gives 0 when the type is missing or not a number, and 0 is not one of
					// the types the home page shows.
					tag.type = tagObject.optInt("type");
					tag.title = tagObject.optString("title", "");
					tag.content = tagObject.optString("content", "");
					day.tags.add(tag);
				}
			}
			forecast.days.add(day);
		}
		return forecast;
	}

	/**
	 * The icon from memory, else from its cache file, else downloaded into that file. Off the
	 * main thread only, since the main thread may not use the network; there it is null when not
	 * loaded before.
	 */
	public Bitmap getWeatherIcon(String icon) {
		if (TextUtils.isEmpty(icon)) {
			return null;
		}
		synchronized (icons) {
			Bitmap bitmap = icons.get(icon);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// The file name comes from the URL's hashCode in hex, so the same URL always maps to the
		// same file across runs.
		File iconFile = new File(context.getCacheDir(), "weather_" + Integer.toHexString(icon.hashCode()) + ".png");
		// Downloads only when the file is missing and the call is off the main thread.
		if (!iconFile.exists() && Looper.myLooper() != Looper.getMainLooper()) {
			downloadIcon(icon, iconFile);
		}
		// When the file can't be decoded the result is null and nothing is kept in memory, so the
		// next call reads the file again.
		Bitmap bitmap = iconFile.exists() ? BitmapFactory.decodeFile(iconFile.getPath()) : null;
		if (bitmap != null) {
			synchronized (icons) {
				icons.put(icon, bitmap);
			}
		}
		return bitmap;
	}

	private void downloadIcon(String iconUrl, File iconFile) {
		// A sibling .tmp file, so a broken download never leaves a partial icon under the real
		// name.
		File updateFile = new File(iconFile.getPath() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(iconUrl).openConnection();
			// Any status other than 200 writes nothing, so the next call off the main thread tries
			// the download again.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
				out = new FileOutputStream(updateFile);
				copy(in, out);
				out.close();
				out = null;
				// Renamed only after the whole body has been copied and the stream closed.
				updateFile.renameTo(iconFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Runs in every case; after a successful rename the .tmp file no longer exists, and
			// after a failure this removes the partial data.
			updateFile.delete();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		// read returns -1 only at the end of the stream, so a read of 0 bytes does not stop the
		// copy.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
