/*
 * Builds an insert statement that lists every declared parameter as a column and gives each one a
 * value slot in the same order. Values come from ParamHelper. Each placeholder's value is appended
 * to data as its ? is written, so data follows the ? order.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.helper.ParamHelper;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.Map;

/**
 * 执行insert插入操作创建PreparedStatement对象依据的SqlBuilder对象
 * 
 */
public class InsterSqlBuilder extends SqlBuilder {
	
	@Override
	public void builder(Bex bex,Map param) throws Exception {
		super.getData().removeAll(super.getData());
		StringBuffer sql = new StringBuffer();
		String tableName = bex.getProperty().get("table").toString();
		sql.append("insert into "+tableName+"(");
		for(int i=0;i<bex.getParamList().size();i++)
		{
			Map bexParam = (Map)bex.getParamList().get(i);
			sql.append(bexParam.get("name").toString()+",");
		}
		sql = StringUtil.deleteLastComma(sql);
		sql.append(") values(");
		for(int i=0;i<bex.getParamList().size();i++)
		{
			Map bexParam = (Map)bex.getParamList().get(i);
			String columnType = bexParam.get("type").toString();
			String columnValue = ParamHelper.getValue(bexParam, bex, param);
			if("foreign".equals(columnType))
			{
				// foreign values are written into the sql text as they stand, with no placeholder
				// and no data entry.
				sql.append(columnValue+",");
			}else if("rule".equals(columnType)||"encrypt".equals(columnType))
			{
				sql.append("?,");
				super.getData().add(columnValue);
			}else{
				// A null plain value is written as a literal null, so no placeholder is added for
				// it. rule and encrypt values always get a placeholder, even when they are null.
				if(columnValue == null)
				{
					sql.append("null,");
				}else{
					sql.append("?,");
					super.getData().add(columnValue);
				}
			}
		}
		sql = StringUtil.deleteLastComma(sql);
		// The statement ends with a semicolon, which the other builders do not add.
		sql.append(");");
		super.setSql(sql.toString());
	}

}
