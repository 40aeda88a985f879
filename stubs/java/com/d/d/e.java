package com.d.d;

/**
 * Stand-in for the parse exception of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.d.e; no registry serves it): an answer that could not be parsed.
 */
public class e extends a_2 {

	public e(Throwable cause) {
		super(cause);
	}
}
