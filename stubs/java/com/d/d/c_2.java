package com.d.d;

/**
 * Stand-in for an exception of the RongCloud IM SDK's bundled network library (obfuscated name
 * com.d.d.c_2; no registry serves it), which its parsers may throw.
 */
public class c_2 extends a_2 {
}
