package com.jalrolor.app.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend (every http://...example/ host and ApiUrls): an HTTP server on a
 * free loopback port. start() makes it the JVM's HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=port), so every http URL the code names reaches it unchanged; it dispatches on
 * host and path to the handlers registered with handle(). State lives in memory (state, and
 * whatever the handlers keep); answers are computed by the handlers from the request.
 */
public class BackendServer {

	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	public static class Request {
		public String method;
		public String host;
		public String path;
		/** Query and form parameters, decoded. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** Header names in lower case. */
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public String body;

		public String param(String name) {
			return params.get(name);
		}

		/** The "para" parameter parsed as JSON ({} when absent). */
		public JSONObject para() throws Exception {
			String para = params.get("para");
			return new JSONObject(para == null || para.isEmpty() ? "{}" : para);
		}
	}

	public static class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response text(int status, String text) {
			try {
				return new Response(status, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The app's answer format (see ApiResult): StatusCode 1 with the data. */
		public static Response ok(Object data) {
			return answer(1, "ok", data);
		}

		public static Response error(int code, String message) {
			return answer(code, message, null);
		}

		public static Response answer(int code, String message, Object data) {
			try {
				JSONObject json = new JSONObject();
				json.put("StatusCode", code);
				json.put("StatusMessage", message);
				json.put("Data", data == null ? JSONObject.NULL : data);
				return new Response(200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static class Route {
		final String host;
		final String pathPrefix;
		final Handler handler;

		Route(String host, String pathPrefix, Handler handler) {
			this.host = host;
			this.pathPrefix = pathPrefix;
			this.handler = handler;
		}
	}

	private final HttpServer server;
	private final List<Route> routes = new CopyOnWriteArrayList<Route>();
	/** Shared in-memory state of the handlers. */
	public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
	/** Every request received, in order. */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** Handlers of the main endpoint (ApiUrls.getApiUrl()) by the "method" of the request's para. */
	private final Map<String, Handler> methods = new ConcurrentHashMap<String, Handler>();
	private final String oldProxyHost;
	private final String oldProxyPort;

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::dispatch);
		server.start();
		oldProxyHost = System.getProperty("http.proxyHost");
		oldProxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	/** Starts on a free loopback port and makes it the JVM's HTTP proxy. */
	public static BackendServer start() throws IOException {
		return new BackendServer();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Routes requests for host (null: any host) whose path starts with pathPrefix. Later
	 * registrations win over earlier ones.
	 */
	public BackendServer handle(String host, String pathPrefix, Handler handler) {
		routes.add(0, new Route(host, pathPrefix, handler));
		return this;
	}

	/**
	 * Routes requests to the main endpoint (/V3/Api.ashx, para={"method":name,"para":"{...}"}) by
	 * their method name. A named method registered here comes before the routes of handle().
	 */
	public BackendServer handleMethod(String method, Handler handler) {
		if (methods.isEmpty()) {
			handle(null, "/V3/Api.ashx", request -> {
				Handler found = methods.get(request.para().optString("method"));
				return found == null ? Response.text(404, "no handler for method " + request.para().optString("method")) : found.handle(request);
			});
		}
		methods.put(method, handler);
		return this;
	}

	/** Stops the server and restores the proxy setting. */
	public void stop() {
		server.stop(0);
		restore("http.proxyHost", oldProxyHost);
		restore("http.proxyPort", oldProxyPort);
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = read(exchange);
			requests.add(request);
			Route route = find(request);
			String name = request.path.startsWith("/V3/Api.ashx") ? methodName(request) : "";
			Handler method = name.isEmpty() ? null : methods.get(name);
			response = method != null ? method.handle(request) : route == null ? Response.text(404, "no handler for " + request.host + request.path)
					: route.handler.handle(request);
		} catch (Exception e) {
			response = Response.text(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	/** The para's method name; "" when there is none (that name only reaches the routes). */
	private static String methodName(Request request) {
		try {
			return request.para().optString("method");
		} catch (Exception e) {
			return "";
		}
	}

	private Route find(Request request) {
		for (Route route : routes) {
			if ((route.host == null || route.host.equalsIgnoreCase(request.host)) && request.path.startsWith(route.pathPrefix)) {
				return route;
			}
		}
		return null;
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		request.method = exchange.getRequestMethod();
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(header.getKey().toLowerCase(), header.getValue().isEmpty() ? "" : header.getValue().get(0));
		}
		String host = uri.getHost() != null ? uri.getHost() : request.headers.get("host");
		if (host != null && host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		request.host = host;
		request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		addParams(request.params, uri.getRawQuery());
		request.body = readBody(exchange.getRequestBody());
		String type = request.headers.get("content-type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			addParams(request.params, request.body);
		}
		return request;
	}

	private static void addParams(Map<String, String> params, String raw) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
