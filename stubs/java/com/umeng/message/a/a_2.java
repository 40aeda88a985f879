package com.umeng.message.a;

import java.util.Map;

/**
 * Stand-in for the Umeng push SDK's message (obfuscated name a_2): s is the custom payload,
 * u the extra key/value pairs. Nothing delivers such messages here.
 */
public class a_2 {
    public String s;
    public Map<String, String> u;
}
