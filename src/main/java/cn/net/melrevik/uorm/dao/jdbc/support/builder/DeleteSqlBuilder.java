/*
 * Builds a delete statement for the bex table with the shared where clause. It refuses to build
 * when the bex declares no parameters.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;

import java.util.Map;

/**
 * 执行delete删除操作创建PreparedStatement对象依据的SqlBuilder对象
 * 在本删除sql操作中必须存在删除条件，也就是通常所说的删除不能没有where条件
 *
 */
public class DeleteSqlBuilder extends SqlBuilder {

	@Override
	public void builder(Bex bex,Map param) throws Exception {
		super.getData().removeAll(super.getData());
		StringBuffer sql = new StringBuffer();
		String tableName = bex.getProperty().get("table").toString();
		sql.append("delete from "+tableName);
		sql.append(super.getWhere(bex, param));
		// This check runs after getWhere, so a failed build already holds values in data but has
		// no sql set.
		if(bex.getParamList().size()==0)
		{
			throw new Exception("删除操作必须存在删除条件，请核实！");
		}
		super.setSql(sql.toString());
	}

}
