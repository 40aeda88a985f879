/*
 * Checks StreamUtils against a BackendServer that echoes three things for each request: its HTTP
 * method, the method field of its para JSON and its uid header. The tests cover GET, POST with one
 * field or with a map, raw unescaped query text, a 500 reply and a 404 from getHttpResponse.
 * config supplies uid and token, and the echo shows that uid reached the server as a header.
 */
package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;

import com.jalrolor.app.backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamUtilsTest {
	private BackendServer server;
	/**
	 * Params.put returns the builder, so the chained calls fill one object.
	 */
	private final CryptoUtil.Params config = CryptoUtil.Params.create().put("uid", "42").put("token", "t0k");

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		// Echoes what arrived: method, the para's method name, and the uid header.
		server.handle("api.warranty.example", "/V3/", request -> {
			JSONObject data = new JSONObject();
			data.put("method", request.method);
			data.put("action", request.para().optString("method"));
			data.put("uid", request.headers.get("uid"));
			return BackendServer.Response.ok(data);
		});
		// Requests to the longer path /V3/broken get a plain-text 500 reply.
		server.handle("api.warranty.example", "/V3/broken", request -> BackendServer.Response.text(500, "boom"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getReachesTheBackendThroughTheProxySetting() throws Exception {
		// The para value is URL-encoded JSON, and the echoed action is read from its method field.
		InputStream in = StreamUtils.openStream("http://api.warranty.example/V3/Api.ashx?para=%7B%22method%22%3A%22test%22%7D", config);
		ApiResult result = ApiResult.parse(StreamUtils.readString(in));
		StreamUtils.closeQuietly(in);
		assertTrue(result.isSuccess());
		assertEquals("GET", result.data.getString("method"));
		assertEquals("test", result.data.getString("action"));
		assertEquals("42", result.data.getString("uid"));
		// The server must record the host exactly as the URL names it.
		assertEquals("api.warranty.example", server.requests.get(0).host);

		// Raw JSON and non-ASCII text in the query, as some callers append it, still arrive.
		in = StreamUtils.openStream("http://api.warranty.example/V3/Api.ashx?para={\"method\":\"\u67e5 x\"}", null);
		// Null params are accepted here; the echoed action must match the original text, space and
		// non-ASCII character included.
		result = ApiResult.parse(StreamUtils.readString(in));
		assertEquals("\u67e5 x", result.data.getString("action"));
	}

	@Test
	public void postSendsTheForm() throws Exception {
		// The single-field form takes the field name, then its value, then the params.
		InputStream in = StreamUtils.openPostStream("http://api.warranty.example/V3/Api.ashx", "para", "{\"method\":\"AddYuYue\"}", config);
		ApiResult result = ApiResult.parse(StreamUtils.readString(in));
		assertEquals("POST", result.data.getString("method"));
		assertEquals("AddYuYue", result.data.getString("action"));

		Map<String, String> form = new HashMap<String, String>();
		form.put("para", "{\"method\":\"order\"}");
		// The map form is called with null params; with a single field, the map's order does not
		// matter.
		result = ApiResult.parse(StreamUtils.readString(StreamUtils.openPostStream("http://api.warranty.example/V3/Api.ashx", form, null)));
		assertEquals("order", result.data.getString("action"));
	}

	@Test
	public void errorStatus() throws Exception {
		// For a 500 reply openStream throws IOException, and the message names the status.
		try {
			StreamUtils.openStream("http://api.warranty.example/V3/broken", config);
			fail("500 must throw");
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("500"));
		}
		// getHttpResponse does not throw on an error status, so the caller reads the 404 from the
		// status line; setUp registers no handler for this host.
		HttpResponse response = StreamUtils.getHttpResponse("http://img.warranty.example/none.png", config);
		assertEquals(404, response.getStatusLine().getStatusCode());
	}
}
