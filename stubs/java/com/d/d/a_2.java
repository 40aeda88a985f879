package com.d.d;

/**
 * Stand-in for the base exception of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.d.a_2; no registry serves it): a request that failed.
 */
public class a_2 extends Exception {

	public a_2() {
	}

	public a_2(Throwable cause) {
		super(cause);
	}
}
