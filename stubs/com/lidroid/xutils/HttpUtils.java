/*
 * Replacement for xUtils 2 (com.lidroid.xutils.HttpUtils), written for this project.
 * send() and download() each run on a new background thread over HttpURLConnection (see HttpHandler);
 * the callbacks come on the main looper. Connect and read timeouts are 15 s unless given.
 */
package com.lidroid.xutils;

import java.io.File;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	public static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;

	private final int timeout;

	public HttpUtils() {
		this(DEFAULT_CONN_TIMEOUT);
	}

	/** connTimeout (ms) is used for both the connect and the read timeout. */
	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/** params may be null. The reply body is handed to onSuccess as ResponseInfo.result. */
	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method.name(), url, params, timeout, null, false, callBack));
	}

	/**
	 * Streams url into the file target. autoResume: the app always passes false, so a download always
	 * starts from the beginning and overwrites target. autoRename: the file takes the name given by the
	 * reply's Content-Disposition, if any.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>("GET", url, null, timeout, target, autoRename, callBack));
	}

	/**
	 * A new thread per request, whereas xUtils queues requests on a small fixed thread pool.
	 */
	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		Thread thread = new Thread(handler, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}
}
