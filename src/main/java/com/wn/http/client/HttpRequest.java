package com.wn.http.client;

/**
 * A request's method.
 */
public class HttpRequest {

	/**
	 * HttpHandler sends name() as the method, so the constants must keep their HTTP spelling.
	 */
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE
	}
}
