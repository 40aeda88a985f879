package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's SearchResult: the outcome of a search.
 */
public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    /**
     * The SDK's ERRORNO has many more values than these three, such as KEY_ERROR and
     * PERMISSION_UNFINISHED.
     */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR
    }
}
