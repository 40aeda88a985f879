/*
 * Network and stream plumbing: every request goes through connect, which escapes the URL, sets the
 * timeouts and copies the config's params as headers; request then adds an optional form-encoded
 * POST body and turns a status of 400 or more into an IOException, while getHttpResponse wraps any
 * status into an Apache response. Callers own the returned streams and finish with readString and
 * closeQuietly.
 */
package com.alnorix.jalrolor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * HTTP requests to the backend and stream reading. The request parameters (uid, token) go with
 * every request as headers. All requests go through HttpURLConnection, which honours the JVM's
 * proxy setting (http.proxyHost/http.proxyPort).
 */
public class StreamUtils {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a stalled server fails
	 * after 15 s at either stage with a SocketTimeoutException.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET; an error status throws an IOException.
	 */
	public static InputStream openStream(String url, CryptoUtil.Params config) throws IOException {
		return request(url, null, config);
	}

	/**
	 * GET of the url followed by the query text.
	 */
	public static InputStream openStream(String url, String query, CryptoUtil.Params config) throws IOException {
		// query is appended unchanged, so it must bring its own "?" or "&": "…/Api.ashx" and
		// "?para=x" make "…/Api.ashx?para=x"; a null query appends the text "null".
		return request(url + query, null, config);
	}

	/**
	 * POST of one form field.
	 */
	public static InputStream openPostStream(String url, String name, String value, CryptoUtil.Params config) throws IOException {
		// singletonMap lets one field reuse the map overload; a null value there is sent as an
		// empty value.
		return openPostStream(url, Collections.singletonMap(name, value), config);
	}

	public static InputStream openPostStream(String url, Map<String, String> form, CryptoUtil.Params config) throws IOException {
		StringBuilder body = new StringBuilder();
		// Fields are joined with "&" in the map's iteration order; e.g. a="1 2" and b="x&y" give
		// "a=1+2&b=x%26y", since URLEncoder writes spaces as "+" as form bodies expect.
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		// Even an empty form gives a non-null body, so the request is still a POST, only with no
		// content.
		return request(url, body.toString(), config);
	}

	/**
	 * GET whose answer comes back whatever its status, as an Apache HttpResponse; the caller reads
	 * the status and the entity.
	 */
	public static HttpResponse getHttpResponse(String url, CryptoUtil.Params config) throws IOException {
		// Unlike request, this never throws for an HTTP error status; only connection and I/O
		// failures throw.
		HttpURLConnection connection = connect(url, config);
		int status = connection.getResponseCode();
		// For a status of 400 or more getInputStream would throw, so the error stream is read
		// instead; it is null when the server sent no body, which becomes an empty stream below.
		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, status, connection.getResponseMessage()));
		// getContentLengthLong gives -1 when the length is unknown, and InputStreamEntity takes a
		// negative length as unknown.
		InputStreamEntity entity = new InputStreamEntity(body == null ? new ByteArrayInputStream(new byte[0]) : body, connection.getContentLengthLong());
		entity.setContentType(connection.getContentType());
		response.setEntity(entity);
		return response;
	}

	private static HttpURLConnection connect(String url, CryptoUtil.Params config) throws IOException {
		// openConnection does not connect yet; the timeouts and headers set here apply when
		// getResponseCode or getOutputStream sends the request, so all setup has to happen first.
		HttpURLConnection connection = (HttpURLConnection) new URL(toValidUrl(url)).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (config != null) {
			for (Map.Entry<String, String> entry : config.params.entrySet()) {
				// A null header value is sent as empty text instead of being handed to
				// setRequestProperty.
				connection.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return connection;
	}

	private static InputStream request(String url, String postBody, CryptoUtil.Params config) throws IOException {
		HttpURLConnection connection = connect(url, config);
		// A null postBody means GET; setDoOutput must precede getOutputStream, and the body must
		// be written before getResponseCode sends the request.
		if (postBody != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// The output stream is closed even when the write fails, and that failure then reaches
			// the caller as an IOException.
			try {
				out.write(postBody.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		}
		// getResponseCode sends the request and reads the status line; an unreachable server or an
		// expired timeout throws here.
		int status = connection.getResponseCode();
		if (status >= 400) {
			// The connection is dropped on error, and the message carries status and URL, e.g.
			// "HTTP 404 …/Api.ashx".
			connection.disconnect();
			throw new IOException("HTTP " + status + " " + url);
		}
		// The caller owns this stream and has to close it.
		return connection.getInputStream();
	}

	/**
	 * Percent-encodes the characters a URL may not hold (spaces, quotes, braces, non-ASCII), as
	 * Android's HttpURLConnection does; the rest stays as it is.
	 */
	private static String toValidUrl(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url.length());
		int c = 0;
		// The loop walks code points, not chars, so a character outside the Basic Multilingual
		// Plane is encoded as one four-byte UTF-8 sequence instead of two broken surrogate halves;
		// i moves on by the width of the current code point.
		for (int i = 0; i < url.length(); i += Character.charCount(c)) {
			c = url.codePointAt(i);
			// Printable ASCII except the listed characters passes through, which keeps "%", "?",
			// "&", "=" and "#", so an already encoded query is not encoded twice.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				// URLEncoder writes a space as "+", which in a path is not a space, so it becomes
				// "%20": "a b" gives "a%20b" and "é" gives "%C3%A9"; a literal "+" in the URL is
				// ASCII and stays as it is.
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8").replace("+", "%20"));
			}
		}
		return sb.toString();
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		// A null key or value is sent as empty text, so a null value gives "name=" in the body.
		return URLEncoder.encode(text == null ? "" : text, "UTF-8");
	}

	/**
	 * Reads the stream as UTF-8 text; a null stream or a failed read gives "".
	 */
	public static String readString(InputStream in) {
		if (in == null) {
			return "";
		}
		// The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
		// character split across two reads still decodes whole.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The stream is left open here; the caller still owns it.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Bytes read before the failure are dropped, so the result is "" and never partial
			// text.
			Logger.logWarn("StreamUtils", "readString " + e);
			return "";
		}
	}

	public static void closeQuietly(Closeable closeable) {
		// Null is accepted so finally blocks, such as those in FileUtils and TaskExecutor, can
		// pass a stream that was never opened.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// A close failure is only logged, so it never replaces an exception already thrown
				// in the caller's try.
				Logger.logWarn("StreamUtils", "closeQuietly " + e);
			}
		}
	}
}
