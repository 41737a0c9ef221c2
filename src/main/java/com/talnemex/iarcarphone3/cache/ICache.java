/*
 * Contract for storing and looking up Bex command results by command and request parameters; both
 * methods may throw.
 */
package com.talnemex.iarcarphone3.cache;

import java.util.Map;

import cn.net.melrevik.uorm.dao.DaoResult;

/**
 * <p>Title: 数据缓存</p>
 * <p>Description: 按命令和请求参数保存、读取Bex命令的结果；未命中时返回空的DaoResult</p>
 */
public interface ICache {

	public DaoResult get(String command, Map params) throws Exception;

	/** params 为执行过的请求参数（BexService已放入bexId） */
	public void save(Map params, DaoResult result) throws Exception;
}
