/*
 * Base for parsers that read a JSON HTTP body through a Gson JsonReader as UTF-8 and hand that
 * reader to the subclass's jsonParse. The plain-entity, stream and gzip entry points differ in
 * source and cleanup: the entity versions release the entity with consumeContent, and the stream
 * version closes the stream. Parse failures are rewrapped as com.d.d.e so callers catch one
 * checked type, while other IOExceptions and c_2 pass through. The two overrides taking a p<?>
 * ignore it and delegate to the entity versions.
 */
package com.jalrolor.app.rongcloud.parser;

import com.google.gson.stream.MalformedJsonException;
import com.google.gson.JsonParseException;
import com.d.d.c_2;
import com.d.e.c.a_2;
import com.d.e.p;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;

public abstract class JsonObjectParser<T> implements a_2<T> {

	public JsonObjectParser() {
	}

	/**
	 * Must implement.
	 * 
	 * @param reader
	 * @return
	 * @throws MalformedJsonException
	 * @throws JSONException
	 * @throws IOException
	 * @throws c_2
	 */
	public abstract T jsonParse(com.google.gson.stream.JsonReader reader) throws MalformedJsonException, JSONException,
			IOException, com.d.d.e, c_2;

	public final T parse(HttpEntity entity) throws IOException,
			com.d.d.e, c_2 {
		com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(
				new InputStreamReader(entity.getContent(), "UTF-8"));
		T result;
		try {
			result = jsonParse(reader);
		} catch (MalformedJsonException e) {
			throw new com.d.d.e(e);
		} catch (JSONException e) {
			throw new com.d.d.e(e);
		} catch (IllegalStateException e) {
			throw new com.d.d.e(e);
		} finally {
			// Runs even when parsing throws, so the response body is always released back to the
			// connection.
			entity.consumeContent();
		}
		return result;
	}

	/**
	 * Same as the entity version, but this one closes the given stream itself, so the caller must
	 * not read it afterwards. It also wraps JsonParseException.
	 */
	public final T parse(InputStream is) throws IOException, com.d.d.e,
			c_2 {
		com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(
				new InputStreamReader(is, "UTF-8"));
		T result = null;
		try {
			result = jsonParse(reader);
		} catch (MalformedJsonException e) {
			throw new com.d.d.e(e);
		} catch (JSONException e) {
			throw new com.d.d.e(e);
		} catch (IllegalStateException e) {
			throw new com.d.d.e(e);
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new com.d.d.e(e);
		} finally {
			is.close();
		}
		return result;
	}

	/**
	 * gzip解压缩处理
	 * 
	 * @param entity
	 * @return
	 * @throws IOException
	 * @throws com.d.d.e
	 * @throws c_2
	 */
	public final T parseGzip(HttpEntity entity) throws IOException,
			com.d.d.e, c_2 {
		GZIPInputStream gzin = null;
		// Decompresses the raw entity stream before the reader sees it. Here only JSONException is
		// rewrapped, so Gson's IllegalStateException or MalformedJsonException leave this method
		// unwrapped.
		gzin = new GZIPInputStream(entity.getContent());
		com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(
				new InputStreamReader(gzin, "UTF-8"));
		T result;
		try {
			result = jsonParse(reader);
		} catch (JSONException e) {
			throw new com.d.d.e(e);
		} finally {
			entity.consumeContent();
		}
		return result;
	}

	@Override
	public final T parse(HttpEntity entity, p<?> response)
			throws IOException, com.d.d.e, c_2 {
		return parse(entity);
	}

	@Override
	public final T parseGzip(HttpEntity entity, p<?> response)
			throws IOException, com.d.d.e, c_2 {
		return parseGzip(entity);
	}

}
