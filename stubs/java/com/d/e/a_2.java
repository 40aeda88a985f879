package com.d.e;

/**
 * Stand-in for the request type of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.e.a_2; no registry serves it). The app's files only pass it on to their callbacks.
 */
public class a_2 {
}
