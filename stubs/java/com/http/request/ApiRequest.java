package com.http.request;

/**
 * Stand-in for the request type of the RongCloud demo's network library (com.http.request.ApiRequest;
 * no registry serves it). The app's files only pass it on to their callbacks.
 */
public class ApiRequest {
}
