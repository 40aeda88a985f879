package com.http.request;

import com.http.error.ApiError;

/** Stand-in for the request callback of the RongCloud demo's network library (com.http.request.ApiCallback). */
public interface ApiCallback {
	void onComplete(ApiRequest request, Object result);

	void onFailure(ApiRequest request, ApiError error);
}
