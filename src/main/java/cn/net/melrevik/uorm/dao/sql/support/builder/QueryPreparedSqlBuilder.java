/*
 * Builds the prepared query SQL and, when the param map holds both start and limit, lets the
 * database in UormContext rewrite it into its own paging form; otherwise the SQL is left as built.
 */
package cn.net.melrevik.uorm.dao.sql.support.builder;

import cn.net.melrevik.uorm.bean.Bex;
import cn.net.melrevik.uorm.context.UormContext;

import java.util.Map;

/**
 * 预编译查询SQL构造器
 *
 */
public class QueryPreparedSqlBuilder extends PreparedSqlBuilder {

    private Map pageAdapters;

    /**
     * SQL语句构造方法
     *
     */
    public void builder(Bex bex, Map param) throws Exception {
        super.builder(bex, param);

        // 从父类获取sql语句
        String sql = super.getSql();

        // 如果有起始行数和总行数的设置，则进行分页处理
        if (param.get("start") != null && param.get("limit") != null) {
            // Both values go through Integer.parseInt, so a non-numeric start or limit throws
            // NumberFormatException out of builder.
            int start = Integer.parseInt(param.get("start").toString());
            int limit = Integer.parseInt(param.get("limit").toString());

            // 取得对应数据库的分页语句，并赋值到sql变量。
            sql = UormContext.getDataBase().pagination(sql, start,
                    limit);

            super.setSql(sql);
        } else {
            super.setSql(sql);
        }
    }

    public Map getPageAdapters() {
        return pageAdapters;
    }

    public void setPageAdapters(Map pageAdapters) {
        this.pageAdapters = pageAdapters;
    }
}
