/*
 * Replacement for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), written for this project.
 * result is the body (String) or the downloaded File; contentLength is the reply's Content-Length, -1 if none.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	public final long contentLength;

	public ResponseInfo(T result, long contentLength) {
		this.result = result;
		this.contentLength = contentLength;
	}
}
