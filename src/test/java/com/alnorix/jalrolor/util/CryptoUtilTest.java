/*
 * Compares Md5Util.md5 with well-known MD5 digests, written as 32 lowercase hex digits, for empty,
 * ASCII and non-ASCII input.
 */
package com.alnorix.jalrolor.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptoUtilTest {
	@Test
	public void md5KnownDigests() {
		// Even empty input must hash to the full digest.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtil.Md5Util.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.Md5Util.md5("abc"));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", CryptoUtil.Md5Util.md5("The quick brown fox jumps over the lazy dog"));
		// UTF-8 bytes of a non-ASCII text
		assertEquals("7eca689f0d3389d9dea66ae112e5cfd7", CryptoUtil.Md5Util.md5("\u4f60\u597d"));
	}
}
