package com.wn.http;

/**
 * A request's answer: its status code and its body.
 */
public class ResponseInfo<T> {
	public final int statusCode;
	/**
	 * Holds the whole body; HttpHandler builds one only for statuses below 400.
	 */
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
