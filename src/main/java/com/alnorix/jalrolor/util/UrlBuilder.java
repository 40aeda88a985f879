/*
 * Thin wrapper over a StringBuilder whose append returns this for chaining; new
 * UrlBuilder("a?").append("x=").append(5) gives "a?x=5", and a null value appends "null".
 */
package com.alnorix.jalrolor.util;

/**
 * Builds a URL text piece by piece; values are appended as given.
 */
public class UrlBuilder {
	private final StringBuilder builder;

	public UrlBuilder() {
		builder = new StringBuilder();
	}

	public UrlBuilder(String start) {
		builder = new StringBuilder(start);
	}

	public UrlBuilder append(Object value) {
		builder.append(value);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
