package com.http.error;

/** Stand-in for the error of the RongCloud demo's network library (com.http.error.ApiError): a request that failed. */
public class ApiError extends Exception {
}
