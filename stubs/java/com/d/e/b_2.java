package com.d.e;

/**
 * Stand-in for the request callback of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.e.b_2; no registry serves it).
 */
public interface b_2 {
	void onComplete(a_2 request, Object result);

	void onFailure(a_2 request, com.d.d.a_2 error);
}
