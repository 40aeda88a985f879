package com.d.e;

/**
 * Stand-in for the response type of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.e.p; no registry serves it). The app's parsers only take it as a parameter.
 */
public class p<T> {
}
