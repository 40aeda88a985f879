/*
 * Tests of the WeatherCache singleton on Robolectric's application. setUp deletes the cached file,
 * so each test starts empty and expired even though the instance is shared. One test saves and
 * parses a forecast and checks how missing fields fall back. Others check that freshness follows
 * the file's modification time, and that a failed download leaves the saved file alone. The icon
 * test stands up a local HttpServer as the HTTP proxy. It checks that icons are fetched only off
 * the main thread and afterwards come from memory.
 */
package com.jalrolor.app.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jalrolor.app.common.helper.WeatherCache.WeatherDay;
import com.jalrolor.app.common.helper.WeatherCache.WeatherForecast;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherCacheTest {
	/**
	 * Three entries, the middle one a bare string that parseForecast leaves out, giving two days.
	 * The second tag has no content, and the second day has no tags, icon or temperatures.
	 */
	private static final String FORECAST = "[{\"dayTitle\":\"Today\",\"icon\":\"http://weather.example/sun.png\",\"low\":\"3\",\"high\":\"12\","
			+ "\"detail\":\"Sunny\",\"tags\":[{\"type\":6,\"title\":\"Wind\",\"content\":\"Gale warning\"},{\"type\":3,\"title\":\"2\"}]},"
			+ "\"not a day\",{\"dayTitle\":\"Tomorrow\",\"detail\":\"Rain\"}]";

	private WeatherCache cache;

	@Before
	public void setUp() {
		// getInstance returns one shared object, which is why setUp deletes the file instead of
		// relying on a new cache.
		cache = WeatherCache.getInstance();
		cache.init(RuntimeEnvironment.getApplication());
		cache.getCachedWeatherFile().delete();
	}

	@Test
	public void savedForecastIsFreshAndParsesIntoDaysWithTags() throws Exception {
		// With no file there is nothing fresh, so the cache reports expired.
		assertTrue(cache.isWeatherExpired());
		assertTrue(cache.saveWeather(new ByteArrayInputStream(FORECAST.getBytes(StandardCharsets.UTF_8))));
		cache.finishUpdate();
		assertFalse(cache.isWeatherExpired());

		String saved = new String(Files.readAllBytes(cache.getCachedWeatherFile().toPath()), StandardCharsets.UTF_8);
		// Parses what was written to disk, so the check covers the save-and-read round trip, not
		// just the parser.
		WeatherForecast forecast = cache.parseForecast(new JSONArray(saved));
		assertEquals(2, forecast.days.size());
		WeatherDay today = forecast.days.get(0);
		assertEquals("Today", today.dayTitle);
		assertEquals("http://weather.example/sun.png", today.icon);
		assertEquals("3", today.low);
		assertEquals("12", today.high);
		assertEquals(2, today.tags.size());
		assertEquals(6, today.tags.get(0).type);
		assertEquals("Gale warning", today.tags.get(0).content);
		assertEquals(3, today.tags.get(1).type);
		// A missing content comes back as an empty string, not null.
		assertEquals("", today.tags.get(1).content);
		assertEquals("Rain", forecast.days.get(1).detail);
		// A day without tags gets an empty list, not null.
		assertTrue(forecast.days.get(1).tags.isEmpty());
	}

	@Test
	public void forecastExpiresThreeHoursAfterSaving() {
		assertTrue(cache.saveWeather(new ByteArrayInputStream(FORECAST.getBytes(StandardCharsets.UTF_8))));
		File file = cache.getCachedWeatherFile();
		// 2 × 60 × 60 × 1000 = 7,200,000 ms, two hours old, which is still fresh.
		file.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
		assertFalse(cache.isWeatherExpired());
		// 3 h + 1 min = 10,860,000 ms old, which is expired; the cutoff lies between the two ages.
		file.setLastModified(System.currentTimeMillis() - 3 * 60 * 60 * 1000L - 60 * 1000L);
		assertTrue(cache.isWeatherExpired());
	}

	@Test
	public void brokenDownloadKeepsTheCachedForecast() throws Exception {
		assertTrue(cache.saveWeather(new ByteArrayInputStream(FORECAST.getBytes(StandardCharsets.UTF_8))));
		// Yields ten '[' bytes and then throws, a download cut off partway.
		InputStream broken = new InputStream() {
			int sent = 0;

			@Override
			public int read() throws IOException {
				if (sent++ < 10) {
					return '[';
				}
				throw new IOException("connection reset");
			}
		};
		assertFalse(cache.saveWeather(broken));
		// A null stream is reported as false rather than thrown.
		assertFalse(cache.saveWeather(null));
		cache.finishUpdate();

		String kept = new String(Files.readAllBytes(cache.getCachedWeatherFile().toPath()), StandardCharsets.UTF_8);
		assertEquals(FORECAST, kept);
		// Only one file with this prefix remains, so the failed saves left no partial file beside
		// the forecast.
		assertEquals(1, cache.getCachedWeatherFile().getParentFile().listFiles((dir, name) -> name.startsWith("weather.json")).length);
	}

	@Test
	public void iconIsDownloadedOffTheMainThreadOnlyAndThenServedFromCache() throws Exception {
		// A 4×4 bitmap encoded as PNG is the body every request returns.
		Bitmap png = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		final byte[] body = bytes.toByteArray();
		final AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, bound to loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The request counter shows whether the cache went to the network at all.
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Requests that follow the standard proxy properties go to the local server, so the
		// example host is never resolved.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// The test runs on the main thread: no request there.
			assertNull(cache.getWeatherIcon("http://weather.example/icons/cloud.png"));
			assertEquals(0, requests.get());

			final Bitmap[] loaded = new Bitmap[1];
			// A separate thread counts as off the main thread; join waits for its result before
			// the checks.
			Thread worker = new Thread(() -> loaded[0] = cache.getWeatherIcon("http://weather.example/icons/cloud.png"));
			worker.start();
			worker.join();
			assertNotNull(loaded[0]);
			assertEquals(1, requests.get());

			// The same Bitmap instance comes back with no new request, so the second read is
			// served from memory.
			assertSame(loaded[0], cache.getWeatherIcon("http://weather.example/icons/cloud.png"));
			assertEquals(1, requests.get());
		} finally {
			// In finally, so the proxy properties and server never outlive the test, even when an
			// assertion fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
