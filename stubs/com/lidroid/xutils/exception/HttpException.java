/*
 * Replacement for xUtils 2 (com.lidroid.xutils.exception.HttpException), written for this project.
 * Built from a cause, its message is the cause's text (e.g. "java.net.SocketTimeoutException: Read timed out").
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** A reply whose status is not 2xx: exceptionCode is the status code. */
	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
