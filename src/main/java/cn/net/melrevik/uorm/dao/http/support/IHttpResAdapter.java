/*
 * Contract for turning an HTTP response into a DaoResult, with body text read as UTF-8.
 */
package cn.net.melrevik.uorm.dao.http.support;

import cn.net.melrevik.uorm.dao.DaoResult;

import org.apache.http.HttpResponse;

public interface IHttpResAdapter {
	
	public final static String ENCODE ="UTF-8";

	DaoResult analyze(HttpResponse response);

	
}
