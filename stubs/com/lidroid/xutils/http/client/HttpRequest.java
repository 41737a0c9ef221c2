/*
 * Replacement for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), written for this project.
 * Only the nested HttpMethod enum that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public static enum HttpMethod {
		/**
		 * Only GET and POST here; the xUtils enum also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
