package com.wn.exception;

/**
 * A failed request: the HTTP status code, or 0 when no answer came.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	/**
	 * HttpHandler passes a null cause for an error status and the IOException otherwise.
	 */
	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
