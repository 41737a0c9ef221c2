/*
 * Builds an update for the bex table by sorting each declared parameter into the set list or, for
 * non-null primary parameters, the where clause. Set values and where values are collected
 * separately, and the where values are appended last so data follows the ? order of the finished
 * statement. The build fails unless at least one primary parameter has a value.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.helper.ParamHelper;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 执行update更新操作创建PreparedStatement对象依据的SqlBuilder对象
 * 该更新操作必须存在where条件
 *
 */
public class UpdateSqlBuilder extends SqlBuilder {
	
	@Override
	public void builder(Bex bex,Map param) throws Exception {
		super.getData().removeAll(super.getData());
		StringBuffer sql = new StringBuffer();
		StringBuffer where= new StringBuffer(" where 1 = 1 ");
		List<String> whereData = new ArrayList<String>();
		boolean isWhere = false;
		String tableName = bex.getProperty().get("table").toString();
		sql.append("update "+tableName+" set ");
		for(int i=0;i<bex.getParamList().size();i++)
		{
			Map bexParam = (Map)bex.getParamList().get(i);
			String columnName = bexParam.get("name").toString();
			String columnType = bexParam.get("type").toString();
			String columnValue = ParamHelper.getValue(bexParam, bex, param);
			// session and encrypt values are always set, even when null, and never become
			// conditions, even when marked primary.
			if("session".equals(columnType)||"encrypt".equals(columnType))
			{
				sql.append(columnName+"=?,");
				super.getData().add(columnValue);
			}else if("foreign".equals(columnType))
			{
				sql.append(columnName+"="+columnValue+",");
			}else{
				// Other null values are skipped entirely, so a column with no value in the request
				// is left unchanged.
				if(columnValue!=null&&bexParam.get("primary")==null)
				{
					sql.append(columnName+" = ?,");
					super.getData().add(columnValue);
				}else if(columnValue!=null&&bexParam.get("primary")!=null)
				{
					where.append(" and "+columnName+" = ? ");
					whereData.add(columnValue);
					isWhere = true;
				}
			}
			
		}
		sql = StringUtil.deleteLastComma(sql);
		where = StringUtil.deleteLastComma(where);
		sql.append(where);	
		super.getData().addAll(whereData);
		// Checked after data has been filled, so a failed build leaves values in data but sets no
		// sql.
		if(!isWhere)
		{
			throw new Exception("更新操作必须存在更新条件，请核实！");
		}
		super.setSql(sql.toString());
	}

}
