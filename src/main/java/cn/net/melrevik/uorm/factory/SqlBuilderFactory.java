/*
 * Chooses a SqlBuilder from an operation name and a DAO type. "insert" and "delete" ignore the DAO
 * type. "update", "query" and "count" return the plain builder for "jdbc" and the
 * prepared-statement builder for "sql". Any other combination, such as ("update", "http") or an
 * unknown operation, returns null, so callers must check the result.
 */
package cn.net.melrevik.uorm.factory;

import cn.net.melrevik.uorm.dao.jdbc.support.builder.CountSqlBuilder;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.DeleteSqlBuilder;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.InsterSqlBuilder;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.QuerySqlBuilder;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.SqlBuilder;
import cn.net.melrevik.uorm.dao.jdbc.support.builder.UpdateSqlBuilder;
import cn.net.melrevik.uorm.dao.sql.support.builder.CountPreparedSqlBuilder;
import cn.net.melrevik.uorm.dao.sql.support.builder.PreparedSqlBuilder;
import cn.net.melrevik.uorm.dao.sql.support.builder.QueryPreparedSqlBuilder;

public class SqlBuilderFactory {
	
	public static SqlBuilder createSqlBuilder(String builderType, String daoType){
		SqlBuilder builder = null;
		// Each call returns a new builder instance, so builders are not shared between callers.
		if ("insert".equals(builderType)){
			builder = new InsterSqlBuilder();
		} else if ("update".equals(builderType)){
			if ("jdbc".equals(daoType)){
				builder = new UpdateSqlBuilder();
			} else if ("sql".equals(daoType)){
				builder = new PreparedSqlBuilder();
			} 
		} else if ("delete".equals(builderType)){
			builder = new DeleteSqlBuilder();
		} else if ("query".equals(builderType)){
			if ("jdbc".equals(daoType)){
				builder = new QuerySqlBuilder();
			}else if ("sql".equals(daoType)){
				builder = new QueryPreparedSqlBuilder();
			}
		} else if ("count".equals(builderType)){
			if ("jdbc".equals(daoType)){
				builder = new CountSqlBuilder();
			}else if ("sql".equals(daoType)){
				builder = new CountPreparedSqlBuilder();
			}
		}
		return builder;
	}
}
