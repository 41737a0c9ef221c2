/*
 * Lazily builds one Apache HttpClient that every caller shares, with connect and socket timeouts
 * of 15000 milliseconds each.
 */
package cn.net.melrevik.uorm.dao.http.support;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * HttpDao 共用的 HttpClient
 */
public class UormHttpClient {
	private static final int TIMEOUT = 15000;
	private static HttpClient httpClient;

	/**
	 * Synchronized so two threads calling at once cannot each build a client; the first call
	 * creates it and later calls return that same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build();
			httpClient = HttpClientBuilder.create().setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}
}
