/*
 * Holds the MD5 hex helper used for request signing and file names, and the ordered name/value map
 * that every request carries, which UpdateSource wraps by reference.
 */
package com.alnorix.jalrolor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Digest helpers and the request parameters that go with every request.
 */
public class CryptoUtil {

	public static class Md5Util {
		/**
		 * Lower-case hex MD5 of the UTF-8 bytes of text; null text is taken as "".
		 */
		public static String md5(String text) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder(bytes.length * 2);
				for (byte b : bytes) {
					// Each byte gives two hex digits, high nibble first, so 0x0a prints as "0a"
					// and the 16-byte digest becomes 32 characters.
					sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
				}
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				// MD5 and UTF-8 are both required on every Java platform, so these only wrap
				// checked exceptions.
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Name/value pairs sent with each request (the account's uid and token).
	 */
	public static class Params {
		/**
		 * LinkedHashMap keeps insertion order, so parameters come out in the order they were put.
		 */
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		public static Params create() {
			return new Params();
		}

		public Params put(String name, String value) {
			params.put(name, value);
			return this;
		}
	}

	/**
	 * What an update check is sent with: the request parameters of the current account.
	 */
	public static class UpdateSource {
		public final Params params;

		public UpdateSource(Params params) {
			this.params = params;
		}
	}
}
