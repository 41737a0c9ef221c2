/*
 * Callback interface through which a background reload of cached data hands over its DaoResult.
 */
package com.talnemex.iarcarphone3.async.upload;

import cn.net.melrevik.uorm.dao.DaoResult;

/**
 * <p>Title: 缓存数据更新回调</p>
 * <p>Description: 异步缓存模式下，后台重新取得的数据通过它交给调用者（在工作线程中调用）</p>
 */
public interface IUpdate {

	public void update(DaoResult result);
}
