/*
 * Builds a select for the bex table. Plain output fields become the column list, and foreign
 * output fields become correlated subqueries that look up a column in another table. Then come the
 * shared where clause and an optional order. When start and limit are both given, the statement is
 * passed to the database's pagination wrapper.
 */
package cn.net.melrevik.uorm.dao.jdbc.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;
import cn.net.melrevik.uorm.util.StringUtil;

import java.util.Map;

/**
 * 执行query查询操作创建PreparedStatement对象依据的SqlBuilder对象
 *
 */
public class QuerySqlBuilder extends SqlBuilder {
	
	/**
	 * Only stored and returned here; builder does not read it.
	 */
	private Map pageAdapters;
	
	@Override
	public void builder(Bex bex,Map param) throws Exception {
		super.getData().removeAll(super.getData());
		StringBuffer sql = new StringBuffer();
		String tableName = bex.getProperty().get("table").toString();
		String tableOrder =(String) bex.getProperty().get("order");
		sql.append("select ");
		// When no output field is plain, every column is selected with *, and the foreign
		// subqueries are appended after it.
		boolean isSearchAll = true;
		for(int i=0;i<bex.getOutList().size();i++)
		{
			Map outMap = (Map)bex.getOutList().get(i);
			String outType = outMap.get("type").toString();
			String outName = outMap.get("name").toString();
			if(!"foreign".equals(outType))
			{
				isSearchAll = false;
				sql.append(outName+",");
			}
		}
		if(isSearchAll)
		{
			sql.append("*");
		}else{
			sql = StringUtil.deleteLastComma(sql);
		}

		for(int i=0;i<bex.getOutList().size();i++)
		{
        	Map outMap = (Map)bex.getOutList().get(i);
        	String outType = outMap.get("type").toString();
        	String foreignName = outMap.get("name").toString();
        	if("foreign".equals(outType))
        	{
    			String foreignTable = outMap.get("foreign").toString();
    			String tableKey = outMap.get("key").toString();
    			String foreignKey;
    			// fkey names the column of this table to match. Without it, the name given as key
    			// is used on both sides.
    			if(outMap.get("fkey")==null)
    			{
    				foreignKey = tableKey;
    			}else{
    				foreignKey = outMap.get("fkey").toString();
    			}
    			String foreignColumn = outMap.get("column").toString();
    			String alias;
    			// A lookup into the same table needs its own alias, so t plus the field index is
    			// used; for example, field 2 gets t2.
    			if(foreignTable.equals(tableName))
    			{
    				alias = "t"+i;
    			}else{
    				alias = foreignTable;
    			}
    			// For table user and a field {name:deptName, foreign:dept, key:id, fkey:dept_id,
    			// column:name}, this appends ",(select dept.name from dept dept where dept.id =
    			// user.dept_id) as deptName".
    			sql.append(",(select "+alias+"."+foreignColumn+" from "+foreignTable+" "+alias+" where "+alias+"."+tableKey+" = "+tableName+"."+foreignKey+") as "+foreignName+"");
        	}
		}
		sql.append(" from "+tableName);
		sql.append(super.getWhere(bex, param));
		if(tableOrder != null)
		{
			sql.append(" order by "+tableOrder);
		}
		
		// Paging applies only when both keys are present. A non-numeric start or limit throws
		// NumberFormatException.
		if(param.get("start")!=null&&param.get("limit")!=null)
		{
			int start = Integer.parseInt(param.get("start").toString());
			int limit = Integer.parseInt(param.get("limit").toString());
			super.setSql(UormContext.getDataBase().pagination(sql.toString(),start,limit));
		}else{
			super.setSql(sql.toString());
		}
	}

	public Map getPageAdapters() {
		return pageAdapters;
	}

	public void setPageAdapters(Map pageAdapters) {
		this.pageAdapters = pageAdapters;
	}
	
	
}
