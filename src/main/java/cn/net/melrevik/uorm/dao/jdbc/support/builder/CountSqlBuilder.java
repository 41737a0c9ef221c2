/*
 * Builds "select count(*) from <table>" with the shared where clause, giving the total number of
 * rows that match a query's conditions.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;

import java.util.Map;

/**
 * 分页处理的时候使用的一个查询数据总条数的SqlBuilder对象
 *
 */
public class CountSqlBuilder extends SqlBuilder {

	@Override
	public void builder(Bex bex,Map param) throws Exception {
		// Clears values left from an earlier build so that getWhere's values line up with the
		// placeholders.
		super.getData().removeAll(super.getData());
		StringBuffer sql = new StringBuffer();
		String tableName = bex.getProperty().get("table").toString();
		sql.append("select count(*) from "+tableName);
		sql.append(super.getWhere(bex, param));
		super.setSql(sql.toString());
	}

}
