/*
 * Replacement for xUtils 2 (com.lidroid.xutils.http.RequestParams), written for this project.
 * Query-string parameters go into the URL, body parameters into an
 * application/x-www-form-urlencoded body; both URL-encoded as UTF-8. A null value is sent as the bare name.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private static final String CHARSET = "UTF-8";

	private List<String[]> queryParams = new ArrayList<String[]>();
	private List<String[]> bodyParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	String appendQueryString(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + encode(queryParams);
	}

	byte[] getBody() {
		try {
			return encode(bodyParams).getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String encode(List<String[]> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], CHARSET));
				if (pair[1] != null) {
					sb.append('=').append(URLEncoder.encode(pair[1], CHARSET));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
