package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's request base (WeChat can't be had here). */
public class BaseReq {
}
