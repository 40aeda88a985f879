package com.d.e.c;

import com.d.e.p;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Stand-in for the response-body parser interface of the RongCloud IM SDK's bundled network library
 * (obfuscated name com.d.e.c.a_2; no registry serves it): turns an HTTP body, plain or gzip, into a T,
 * and is shown the response headers.
 */
public interface a_2<T> {
	T parse(HttpEntity entity, p<?> response) throws IOException, com.d.d.e, com.d.d.c_2;

	T parseGzip(HttpEntity entity, p<?> response) throws IOException, com.d.d.e, com.d.d.c_2;

	void onHeaderParsed(Header[] headers);
}
