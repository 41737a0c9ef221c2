/*
 * Base for the statement builders. Each subclass's builder writes the statement text into sql and
 * the placeholder values into data, and callers read both back through the getters. getWhere is
 * shared by the count, delete and query builders. Because it appends to data, a builder clears
 * data first and calls getWhere at the point where its values belong in the ? order.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.dao.helper.ParamHelper;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 创建PreparedStatement操作的sql语句依据的对象，该sql语句包括存储sql，data信息
 *
 */
public abstract class SqlBuilder {
	
	/**
	 * 该sql语句的内容
	 */
	private String sql;
	
	/**
	 * 如果使用的是预存储，则对应占位符的内容的集合
	 */
	private List<String> data = new ArrayList<String>();
	
	/**
	 * 创建sql对象
	 */
	public abstract void builder(Bex bex,Map param) throws Exception; 
	
	/**
	 * 获取该sql语句中的where部分信息
	 */
	protected String getWhere(Bex bex,Map param)
	{
		// Starting with 1=1 lets every condition be appended the same way, with "and".
		StringBuffer where = new StringBuffer(" where 1=1 ");
		for(int i=0;i<bex.getParamList().size();i++)
		{
			Map bexParam = (Map)bex.getParamList().get(i);
			String columnName = bexParam.get("name").toString();
			String columnType = bexParam.get("type").toString();
			String columnValue = ParamHelper.getValue(bexParam, bex, param);
			// session values are always bound, even when null or empty.
			if("session".equals(columnType))
			{
				where.append(" and "+columnName+" = ?");
				data.add(columnValue);
			}else if("foreign".equals(columnType))
			{
				where.append(" and "+columnName+" = "+columnValue);
			}else if(columnValue!=null&&columnValue.length()>0)
			{
				// For other types, a null or empty value adds no condition. A value containing
				// commas becomes an in list; for example, "1,2,3" gives "in (?,?,?)" and adds
				// three data entries.
				if(columnValue.indexOf(",")!=-1)
				{
					String[] columns = columnValue.split(",");
					String columnValueChange = "";
					for(int j=0;j<columns.length;j++)
					{
						columnValueChange += "?,";
						data.add(columns[j]);
					}
					columnValueChange = StringUtil.deleteLastComma(columnValueChange);
					where.append(" and "+columnName+" in ("+columnValueChange+") ");
				}else{
					// like is honoured only for varchar parameters and wraps the value in %; for
					// example, "ab" is bound as "%ab%".
					if("varchar".equals(columnType)&&bexParam.get("like")!=null)
					{
						where.append(" and "+columnName+" like ? ");
						data.add("%"+columnValue+"%");
					}else{
						where.append(" and "+columnName+" = ? ");
						data.add(columnValue);
					}
				}
			}
		}
		return StringUtil.deleteLastComma(where).toString();
	}
	
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public List<String> getData() {
		return data;
	}
	public void setData(List<String> data) {
		this.data = data;
	}
	
}
