/*
 * In-memory result cache that every instance shares through one static map. Keys join the command
 * with the request parameters sorted by name, minus g_now and bexId, so the same request finds the
 * same entry whatever order its map was in.
 */
package com.talnemex.iarcarphone3.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.net.melrevik.uorm.dao.DaoResult;

/**
 * <p>Title: 内存缓存</p>
 * <p>Description: 进程内共享，键为命令加请求参数（不含BexService加入的g_now、bexId）</p>
 */
public class DefaultCache implements ICache {

	private static final Map<String, DaoResult> results = new HashMap<String, DaoResult>();

	protected String key(String command, Map params) {
		Map sorted = new TreeMap();
		if (params != null) {
			for (Object k : params.keySet()) {
				if (!"g_now".equals(k) && !"bexId".equals(k)) {
					// Example: command "news" with {page=2, g_now=..., bexId=news} gives the key
					// "news{page=2}", because a TreeMap prints as {k=v, ...} and values are turned
					// into text.
					sorted.put(String.valueOf(k), String.valueOf(params.get(k)));
				}
			}
		}
		return command + sorted;
	}

	@Override
	public DaoResult get(String command, Map params) throws Exception {
		synchronized (results) {
			DaoResult result = results.get(key(command, params));
			return result == null ? new DaoResult() : result;
		}
	}

	@Override
	public void save(Map params, DaoResult result) throws Exception {
		synchronized (results) {
			// save takes the command from the params' bexId, so a later get finds the entry only
			// when it passes that same bexId as the command.
			results.put(key(String.valueOf(params.get("bexId")), params), result);
		}
	}
}
