/*
 * Replacement for xUtils 2 (com.lidroid.xutils.http.HttpHandler), written for this project.
 * Runs one request over HttpURLConnection on a background thread (started by HttpUtils) and delivers
 * onStart / onLoading / onSuccess / onFailure on the main looper. A non-2xx status is a failure.
 * After cancel() no further callback is delivered.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> implements Runnable {

	private static final long RATE = 1000; // least time between two onLoading calls, ms

	private final String method;
	private final String url;
	private final byte[] body; // null for GET
	private final int timeout;
	private final String target; // file to download into; null: the body is read as a String
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile HttpURLConnection conn;

	public HttpHandler(String method, String url, RequestParams params, int timeout, String target,
			boolean autoRename, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = params == null ? url : params.appendQueryString(url);
		if ("GET".equals(method)) {
			this.body = null;
		} else {
			this.body = params == null ? new byte[0] : params.getBody();
		}
		this.timeout = timeout;
		this.target = target;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	/**
	 * Unlike xUtils 2, whose cancel also calls the callback's onCancelled, cancelling here only
	 * drops the connection and silences every later callback, so the caller hears nothing at all.
	 */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	/**
	 * Each request is tried once: xUtils 2 retries a failed request through its retry handler
	 * (three times by default), while here any error goes straight to onFailure.
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		postStart();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			conn = c;
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(body.length);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			try {
				c.connect();
			} catch (SocketTimeoutException e) {
				throw new HttpException("ConnectTimeoutException: " + e.getMessage(), e);
			}
			if (body != null) {
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = c.getResponseCode();
			if (code < 200 || code > 299) {
				throw new HttpException(code, code + " " + c.getResponseMessage());
			}
			long total = c.getContentLength();
			InputStream in = c.getInputStream();
			Object result;
			try {
				if (target == null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out, total);
					result = new String(out.toByteArray(), charset(c.getContentType()));
				} else {
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(file);
					try {
						copy(in, out, total);
					} finally {
						out.close();
					}
					if (autoRename) {
						file = rename(file, c.getHeaderField("Content-Disposition"));
					}
					result = file;
				}
			} finally {
				in.close();
			}
			postSuccess(new ResponseInfo<T>((T) result, total));
		} catch (HttpException e) {
			postFailure(e);
		} catch (Exception e) {
			postFailure(new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out, long total) throws java.io.IOException {
		byte[] buf = new byte[4096];
		long current = 0;
		long last = System.currentTimeMillis();
		postLoading(total, 0);
		int n;
		while (!cancelled && (n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (now - last >= RATE) {
				last = now;
				postLoading(total, current);
			}
		}
		postLoading(total, current);
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			int i = contentType.toLowerCase().indexOf("charset=");
			if (i >= 0) {
				return contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
			}
		}
		return "UTF-8";
	}

	/** Renames the file to the name the reply gives in Content-Disposition, if it gives one. */
	private static File rename(File file, String disposition) {
		if (disposition == null) {
			return file;
		}
		int i = disposition.toLowerCase().indexOf("filename=");
		if (i < 0) {
			return file;
		}
		String name = disposition.substring(i + 9).split(";")[0].replace("\"", "").trim();
		File renamed = new File(file.getParentFile(), new File(name).getName());
		if (name.length() == 0 || renamed.equals(file) || !file.renameTo(renamed)) {
			return file;
		}
		return renamed;
	}

	private void postStart() {
		handler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callBack.onStart();
				}
			}
		});
	}

	private void postLoading(final long total, final long current) {
		handler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private void postSuccess(final ResponseInfo<T> info) {
		handler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private void postFailure(final HttpException e) {
		handler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					callBack.onFailure(e, e.getMessage());
				}
			}
		});
	}
}
