package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult. PoiSearch here makes no detail searches.
 */
public class PoiDetailResult extends SearchResult {
}
