package com.wn.http;

/**
 * The parameters of a request; a request without any sends the URL as it is.
 */
public class RequestParams {
}
